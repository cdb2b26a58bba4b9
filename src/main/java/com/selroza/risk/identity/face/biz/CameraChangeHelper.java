/*
 * Picks, from the camera's supported preview sizes, the one with the largest area above the
 * current width × height and applies it, or puts the old size back. The caller then feeds preview
 * frames to checkSizeChange or checkSizeResume, which judge the size by the NV21 byte length.
 * saveReSizeImg turns one frame into a rotated JPEG.
 */
package com.selroza.risk.identity.face.biz;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * After a passed check, switches the preview to the largest size the camera offers, confirms from
 * the frames that the new size (or, later, the old one) is in place, and keeps one frame of the new
 * size as JPEG (IntentMemoryData.resizeImg).
 */
public class CameraChangeHelper {
    public boolean changeCameraPreviewSize(Camera camera, Activity activity, PolicyConfigForServer policy, int width, int height) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    // Only area counts. With a current 640×480 (307200) and offered sizes 1280×720
                    // (921600) and 1920×1080 (2073600), 1920×1080 wins. A size equal in area to
                    // the current one is never picked.
                    if (size.width * size.height > width * height && (best == null || size.width * size.height > best.width * best.height)) {
                        best = size;
                    }
                }
            }
            if (best == null) {
                return false;
            }
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void resumePreviewSize(Camera camera, Activity activity, int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // A failed restore is silent here, so the caller only notices it when checkSizeResume
            // keeps returning false.
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Whether the frame is of the new preview size (not the old width × height).
     */
    public boolean checkSizeChange(Camera camera, byte[] frame, int width, int height) {
        Camera.Size size = previewSize(camera);
        // Both tests are needed: the camera must report a size other than the old one, and the
        // frame must already have that size's length. A frame still of the old length is therefore
        // not taken as the new size.
        return size != null && frame != null && (size.width != width || size.height != height)
                && frame.length == nv21Length(size.width, size.height);
    }

    /**
     * Whether the frame is of the old preview size again.
     */
    public boolean checkSizeResume(Camera camera, byte[] frame, int width, int height) {
        // Comparing only the length is enough because the size picked by changeCameraPreviewSize
        // is strictly larger in area, so its frames are always longer.
        return frame != null && frame.length == nv21Length(width, height);
    }

    public void saveReSizeImg(Camera camera, byte[] frame, int degrees) {
        Camera.Size size = previewSize(camera);
        if (size == null || frame == null) {
            return;
        }
        // The frame is decoded with the camera's current preview size, so it must be a frame of
        // that size. It is then turned by the negated degrees.
        Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.nv21ToBitmap(null, frame, size.width, size.height), -degrees);
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            IntentMemoryData.resizeImg = out.toByteArray();
        }
    }

    private static Camera.Size previewSize(Camera camera) {
        try {
            return camera == null ? null : camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int nv21Length(int width, int height) {
        // NV21 uses 12 bits per pixel, so 640×480 gives 640*480*12/8 = 460800 bytes.
        return width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
    }
}
