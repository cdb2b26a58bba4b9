/*
 * Converts an NV21 frame to a bitmap, turns it by the negated degrees and scales it to 120 px wide
 * at the same aspect. It then posts the image as Base64 JPEG, with the token, session, count, last
 * flag and extra text, to /face/report on the verify base URL through the shared client. The call
 * blocks until the server answers, and it ignores both the answer and any failure.
 */
package com.selroza.risk.identity.face.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.loader.RequestVerifyLoader;
import com.selroza.risk.identity.face.utils.ImageUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a small JPEG of the current frame to the verify server while a check runs (the record of
 * the check); called on a worker thread.
 */
public final class ThumbnailUpReportProtocol {
    private static final int THUMB_WIDTH = 120;

    private ThumbnailUpReportProtocol() {
    }

    public static void uploadVerifyRecord(Context context, byte[] nv21, int width, int height, int count, int degrees,
                                          boolean last, String extra, IdentitySdkParams params) {
        Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.nv21ToBitmap(context, nv21, width, height), -degrees);
        // A frame that cannot be decoded, such as a null or zero sized one, sends nothing.
        if (bitmap == null) {
            return;
        }
        // The height keeps the aspect: an upright 480×640 bitmap gives 120 × 120*640/480 = 160.
        // Integer division rounds down, and Math.max keeps at least 1 px for very wide frames.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH, Math.max(1, THUMB_WIDTH * bitmap.getHeight() / bitmap.getWidth()), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 70, out);
        try {
            JSONObject body = new JSONObject();
            body.put("verifyToken", params == null ? null : params.getVerifyToken());
            body.put("sessionId", params == null ? null : params.getLocalSessionId());
            body.put("count", count);
            body.put("last", last);
            body.put("extra", extra);
            body.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            Request request = new Request.Builder().url(RequestVerifyLoader.baseUrl() + "/face/report")
                    .post(RequestBody.create(RequestVerifyLoader.JSON, body.toString())).build();
            // execute runs on the calling thread. The body is never read, so the response is
            // closed at once.
            Response response = RequestVerifyLoader.CLIENT.newCall(request).execute();
            response.close();
        } catch (Exception ignored) {
        }
    }
}
