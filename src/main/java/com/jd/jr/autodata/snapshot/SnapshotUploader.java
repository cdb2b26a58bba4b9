/*
 * Builds a JSON description of the current page and posts it, together with a saved screenshot, as
 * a multipart request. writeSnapshotRequest first captures and saves the window image. It then
 * writes header fields (OS, page ctp, device code, optional web location, screen size) into a byte
 * buffer, and lets ViewTreeSerializer append the view array directly into that same buffer.
 * postSnapshot then attaches the screenshot file and the JSON text and sends them through
 * GatewayManager. A failure while writing is logged, and whatever was buffered is still posted.
 */
package com.jd.jr.autodata.snapshot;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.jd.jr.autodata.R;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.logger.Logger2;
import com.jd.jr.autodata.core.tracking.EventTracker;
import com.jd.jr.autodata.network.upload.QidianConfig;
import com.jd.jrapp.bm.bmnetwork.jrgateway.GatewayManager;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.GatewayRequest;
import com.jd.jrapp.library.common.ExceptionHandler;
import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.body.MultipartBody2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class SnapshotUploader {

    private static final String TAG = "QD.VisualizedAutoTrack";
    /**
     * One serializer per uploader; its serialize method is synchronized because it keeps per-call
     * state in fields.
     */
    private ViewTreeSerializer serializer;

    public SnapshotUploader() {
        serializer = new ViewTreeSerializer();
    }

    public void takeSnapshot(final Object context) throws UnsupportedEncodingException {
        // Empty web info and zero offsets, so the webInfos key is omitted and any web location is
        // reported as 0 and minus the status bar height.
        writeSnapshotRequest(context, "", new int[]{0, 0});
    }

    /**
     * locics holds the web content's x and y in window pixels. The y is shifted up by the status
     * bar height, e.g. {0, 300} with a 75 px status bar is written as webLocationY "225".
     */
    public void writeSnapshotRequest(final Object snapshotContext, String webViewInfos, int[] locics) throws UnsupportedEncodingException {

        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Uses the platform default charset, matching bytes.toString() in the post step.
        final OutputStreamWriter writer = new OutputStreamWriter(bytes);

        int widthPixels = 0;
        int heightPixels = 0;
        float mScreenDensity = 0.0f;
        DisplayMetrics metrics = new DisplayMetrics();

        try {
            // The screenshot must be saved before posting, because postSnapshot sends nothing
            // unless the screenshot file exists.
            ViewTreeSerializer.saveScreenshot(serializer.captureWindow(snapshotContext));
            boolean isFragment = false;
            View rootView = null;
            Activity activity = null;
            if (snapshotContext instanceof Fragment) {
                isFragment = true;
                rootView = ((Fragment) snapshotContext).getActivity().getWindow().getDecorView().getRootView();
                activity = ((Fragment) snapshotContext).getActivity();
            } else if (snapshotContext instanceof Activity) {
                rootView = ((Activity) snapshotContext).getWindow().getDecorView().getRootView();
                activity = (Activity) snapshotContext;
            }
            // If the context is neither a Fragment nor an Activity, activity is null and this
            // throws. The catch below logs it, and the (empty) buffer is still posted.
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            String pageCtp = "";
            if (rootView != null) {
                // String.valueOf turns a missing tag into the text "null", which the next check
                // treats as absent.
                pageCtp = String.valueOf(rootView.getTag(R.id.qidian_pv_ctp));
            }
            if (TextUtils.isEmpty(pageCtp) || "null".equals(pageCtp)) {
                // A Fragment's page name is resolved from its Context with the fragment flag set,
                // an Activity's from itself.
                pageCtp = EventTracker.getPageNameWithOptions(isFragment ? ((Fragment) snapshotContext).getContext() : (Activity) snapshotContext, isFragment);
            }

            writer.write("{");
            writer.write("\"os\": \"Android\",");
            if (!TextUtils.isEmpty(pageCtp))
                writer.write("\"ctp\":\"" + pageCtp + "\",");
            if (!TextUtils.isEmpty(QidianConfig.deviceId))
                writer.write("\"code\":" + QidianConfig.deviceId + ",");
            // url and the web location fields are written only when a user pin is configured.
            if (!TextUtils.isEmpty(QidianConfig.userPin)) {
                writer.write("\"url\":\"" + QidianConfig.userPin + "\",");
                writer.write("\"webLocationX\":\"" + locics[0] + "\",");
                writer.write("\"webLocationY\":\"" + (locics[1] - serializer.getStatusBarHeight(activity)) + "\",");
            }

            widthPixels = metrics.widthPixels;
            heightPixels = metrics.heightPixels;
            mScreenDensity = metrics.density;

            writer.write("\"width\":" + widthPixels + ",");
            // Height is the root view height minus the status bar, e.g. 2340 − 75 = 2265, matching
            // the cropped screenshot, while width comes from display metrics.
            writer.write("\"height\":" + (rootView.getHeight() - serializer.getStatusBarHeight(activity)) + ",");
            writer.write("\"density\":" + mScreenDensity + ",");
            if (!TextUtils.isEmpty(webViewInfos))
                writer.write("\"webInfos\":" + webViewInfos + ",");
            writer.write("\"viewInfos\":");
            // This flush is required because the serializer writes into bytes through its own
            // writer. Without it, the buffered header would land after the view array.
            writer.flush();
            serializer.serialize(bytes, rootView, widthPixels, heightPixels, pageCtp);
            writer.write("}");
            // Flushes the closing brace so bytes holds the complete object before it is read.
            writer.flush();

        } catch (final Exception e) {
            Logger2.e(TAG, "Can't write snapshot request to server", e);
        } finally {
            try {
                writer.close();
            } catch (final Exception e) {
                Logger2.e(TAG, "Can't write snapshot request to server", e);
            }
        }
        // Runs even after a write failure, posting whatever partial text reached the buffer.
        postSnapshot(bytes.toString());
    }

    /**
     * Sends the snapshot to the receiveStream endpoint under the base URL from the
     * qidian.snapshotBaseUrl system property, with caching off and the session id as cookie.
     * Returns without sending when no screenshot file exists.
     */
    private void postSnapshot(String snapshot) throws UnsupportedEncodingException {
        MultipartBody2.MultipartBuilder multipartBuilder = new MultipartBody2.MultipartBuilder();
        GatewayRequest.Builder requestBuilder = new GatewayRequest.Builder();
        String requestUrl = System.getProperty("qidian.snapshotBaseUrl", "https://snapshot.example/") + "receiveStream";
        requestBuilder.setUrlString(requestUrl);
        requestBuilder.disableCache();
        requestBuilder.addHeader("cookie", QidianConfig.sessionId);

        try {
            File file = new File(ViewTreeSerializer.getScreenshotPath());
            if (file.isFile() && file.exists()) {
                multipartBuilder.addFilePart("image", "", file);
                multipartBuilder.addFormField("data", snapshot);
            } else {
                return;
            }
        } catch (Exception e) {
            // An exception while adding the parts is reported, but the request is still built and
            // sent with whatever parts were added.
            ExceptionHandler.handleException(e);
        }

        requestBuilder.setBody(multipartBuilder.build());
        Type objectType = new TypeToken<Object>() {
        }.getType();
        GatewayCallback<Type> callback = new GatewayCallback<Type>(objectType) {
            @Override
            public void onError(int type, int code, String message, Exception e) {
                super.onError(type, code, message, e);
                // Code 4000 clears the device id, so later snapshots omit the "code" field, and
                // shows the server's message.
                if (4000 == code) {
                    QidianConfig.deviceId = "";
                    Toast.makeText(QidianAnalysis.getContext(), message, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                // Any message callback is shown to the user as a success toast.
                Toast.makeText(QidianAnalysis.getContext(), "操作成功", Toast.LENGTH_LONG).show();
            }
        };

        GatewayManager gatewayManager = new GatewayManager(QidianAnalysis.getContext());
        gatewayManager.sendRequest((JRRequest) requestBuilder.build(), (Callback2) callback);
    }

}
