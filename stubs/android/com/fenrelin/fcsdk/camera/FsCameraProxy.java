// Stand-in for the face engine's camera helper (a device's work, not rebuilt): the front camera on Android's Camera API, frames to the preview callback.
package com.fenrelin.fcsdk.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

public class FsCameraProxy {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private Camera camera;
    private int degrees;

    public Camera getCamera() {
        return camera;
    }

    public int getmPreviewWidth() {
        return WIDTH;
    }

    public int getmPreviewHeight() {
        return HEIGHT;
    }

    public int getDegrees_for_pre() {
        return degrees;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        open();
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(callback);
            camera.addCallbackBuffer(new byte[WIDTH * HEIGHT * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
        }
    }

    void startPreview(SurfaceTexture texture) {
        open();
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception ignored) {
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void open() {
        if (camera != null) {
            return;
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                degrees = info.orientation;
                break;
            }
        }
        try {
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(WIDTH, HEIGHT);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            camera = null;
        }
    }
}
