/*
 * initData decodes the whole input picture into memory and closes the screen with a toast when
 * that fails. The done button runs cropAndUpload. The centred crop is compressed to JPEG once.
 * Those bytes are written to the output URI when one is given, then sent base64-encoded through
 * ChartDataProvider.uploadImage together with the room and user ids taken from the intent. Upload
 * callbacks are moved to the UI thread. Success returns RESULT_OK with the output URI, and failure
 * re-enables the button.
 */
package com.fenrelin.live.chart.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrelin.base.BaseActivity;
import com.fenrelin.live.R;
import com.fenrelin.live.chart.ChartScreenViews;
import com.fenrelin.live.chart.provider.ChartDataProvider;
import com.fenrelin.utils.ToastUtils;
import com.fenrelin.utils.b.JdcnCallbackAdapter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen of the photo picker: shows the picture with the frame of the room's picture ratio,
 * crops the centred frame, saves it to the destination and uploads it to the room's pictures.
 */
public class LiveCropActivity extends BaseActivity implements View.OnClickListener {
    private Uri inputUri;
    private Uri outputUri;
    /**
     * Full-size decoded picture. crop() needs it non-null, which holds once initData has passed
     * its check.
     */
    private Bitmap source;
    private TextView mDone;

    @Override
    protected int getLayoutId() {
        return R.layout.jdcn_live_act_crop;
    }

    @Override
    protected void initView() {
        // Back and right buttons report to onClick. The returned view is the right-hand done text.
        mDone = ChartScreenViews.initTitleBar(this, this, R.string.jdcn_live_crop_title, R.string.jdcn_live_crop_done);
    }

    @Override
    protected void initData() {
        // Missing extras become an empty bundle, so both URIs are null and the no-picture path
        // runs.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        inputUri = extras.getParcelable(LiveCrop.EXTRA_INPUT_URI);
        outputUri = extras.getParcelable(LiveCrop.EXTRA_OUTPUT_URI);
        // A null resource is allowed in try-with-resources, so a null input URI just leaves source
        // null.
        try (InputStream in = inputUri == null ? null : getContentResolver().openInputStream(inputUri)) {
            source = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            ToastUtils.showShort(mContext, R.string.jdcn_live_picture_not_crop_data);
            // The return keeps the image view from being set on a closing screen.
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.live_crop_image)).setImageBitmap(source);
    }

    /** The largest centred part of the picture with the asked ratio (the whole picture without one). */
    Bitmap crop() {
        Bundle extras = getIntent().getExtras();
        float x = extras.getFloat(LiveCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float y = extras.getFloat(LiveCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        int width = source.getWidth();
        int height = source.getHeight();
        if (x > 0 && y > 0) {
            // Compares width/height with x/y by cross-multiplying in float, with no division. For
            // example, 4000x3000 at 1:1 gives 4000 > 3000, so width becomes 3000 and the left
            // offset is 500. For 3000x4000 at 16:9, 27000 is not above 64000, so height becomes
            // round(1687.5) = 1688 and the top offset is 1156.
            if (width * y > height * x) {
                // max(1, ...) keeps createBitmap from getting a zero size.
                width = Math.max(1, Math.round(height * x / y));
            } else {
                height = Math.max(1, Math.round(width * y / x));
            }
        }
        // Integer halving centres the frame. An odd leftover pixel falls to the right or bottom
        // edge.
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.live_title_right) {
            cropAndUpload();
        }
    }

    private void cropAndUpload() {
        int quality = getIntent().getIntExtra(LiveCrop.EXTRA_COMPRESSION_QUALITY, 90);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Each press crops and compresses again. The same bytes feed both the file and the upload.
        crop().compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        if (outputUri != null) {
            // file URIs are opened by path. Other schemes go through the ContentResolver, which
            // may return null, hence the check below.
            try (OutputStream out = "file".equals(outputUri.getScheme())
                    ? new FileOutputStream(outputUri.getPath()) : getContentResolver().openOutputStream(outputUri)) {
                if (out != null) {
                    out.write(jpeg.toByteArray());
                }
            } catch (Exception ignored) {
            }
        }
        // Stops a second press from sending again while the request runs. Only the failure path
        // turns it back on.
        mDone.setEnabled(false);
        showPleaseDialog();
        Bundle bundle = ChartDataProvider.roomRequest(getIntent().getStringExtra("liveRoomId"), getIntent().getStringExtra("userId"));
        // NO_WRAP gives one base64 line with no line breaks.
        bundle.putString("base64", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        ChartDataProvider.uploadImage(bundle, new JdcnCallbackAdapter() {
            @Override
            public void onSuccess(Bundle info) {
                // The adapter's callback thread is not known here, so dialog and result handling
                // go to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        setResult(RESULT_OK, new Intent().putExtra(LiveCrop.EXTRA_OUTPUT_URI, outputUri));
                        finish();
                    }
                });
            }

            @Override
            public void onFail(final int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        mDone.setEnabled(true);
                        // ERROR_CODE_IMG_COUNT_FULL gets its own message. Every other code shows
                        // the network error.
                        ToastUtils.showShort(mContext, code == ChartDataProvider.ERROR_CODE_IMG_COUNT_FULL
                                ? R.string.jdcn_live_picture_count_full : R.string.jdcn_live_response_net_error);
                    }
                });
            }
        });
    }
}
