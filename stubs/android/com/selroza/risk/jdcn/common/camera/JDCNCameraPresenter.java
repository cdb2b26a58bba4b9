// Stand-in for the vendor camera kit: opens the back camera on the given surface and hands NV21 preview frames through one reused buffer.
package com.selroza.risk.jdcn.common.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.List;

public class JDCNCameraPresenter {
    public interface ICameraView {
        Context getMVPContext();
    }

    private static final int WANT_WIDTH = 1280;
    private static final int WANT_HEIGHT = 720;

    private ICameraView mView;
    private Camera mCamera;
    private int mCameraId = -1;
    private Camera.PreviewCallback mPreviewCallback;
    private JDCNCameraParamCallback mParamCallback;
    private byte[] mBuffer;

    public JDCNCameraPresenter(ICameraView view) {
        mView = view;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(callback);
        }
    }

    public void setPreviewSelfCallback(JDCNCameraParamCallback callback) {
        mParamCallback = callback;
    }

    public synchronized void openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        try {
            mCameraId = backCameraId();
            mCamera = mCameraId >= 0 ? Camera.open(mCameraId) : Camera.open();
            if (mCamera == null) {
                throw new IllegalStateException("no camera");
            }
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = chooseSize(params.getSupportedPreviewSizes());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            params.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(params);
            mCamera.setDisplayOrientation(displayOrientation());
            Camera.Size preview = mCamera.getParameters().getPreviewSize();
            int width = preview != null ? preview.width : WANT_WIDTH;
            int height = preview != null ? preview.height : WANT_HEIGHT;
            mBuffer = new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
            if (mParamCallback != null) {
                mParamCallback.previewBound(width, height);
                if (preview != null) {
                    mParamCallback.resizeSurface(preview);
                }
                mParamCallback.previewBufferCreated(mBuffer);
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
            mCamera.addCallbackBuffer(mBuffer);
            mCamera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            if (mParamCallback != null) {
                mParamCallback.cameraException(e);
            }
        }
    }

    /** Gives the frame buffer back to the camera for the next frame. */
    public void addCallbackBuffer() {
        Camera camera = mCamera;
        if (camera != null && mBuffer != null) {
            camera.addCallbackBuffer(mBuffer);
        }
    }

    public void focus() {
        Camera camera = mCamera;
        if (camera == null) {
            return;
        }
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                }
            });
        } catch (RuntimeException e) {
            if (mParamCallback != null) {
                mParamCallback.cameraException(e);
            }
        }
    }

    public void openFlash() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlash() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    public boolean isCameraOpened() {
        return mCamera != null;
    }

    private void setFlash(String mode) {
        Camera camera = mCamera;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(mode);
            camera.setParameters(params);
        } catch (RuntimeException e) {
            if (mParamCallback != null) {
                mParamCallback.cameraException(e);
            }
        }
    }

    public synchronized void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    public void release() {
        releaseCamera();
        mPreviewCallback = null;
        mParamCallback = null;
        mView = null;
    }

    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    private static Camera.Size chooseSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                long diff = Math.abs((long) s.width * s.height - (long) WANT_WIDTH * WANT_HEIGHT);
                if (diff < bestDiff) {
                    best = s;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    private int displayOrientation() {
        int rotation = Surface.ROTATION_0;
        Context context = mView == null ? null : mView.getMVPContext();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                rotation = wm.getDefaultDisplay().getRotation();
            }
        }
        int degrees = rotation * 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (mCameraId >= 0) {
            Camera.getCameraInfo(mCameraId, info);
        } else {
            info.orientation = 90;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
