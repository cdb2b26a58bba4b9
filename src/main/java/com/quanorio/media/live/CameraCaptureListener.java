/*
 * Relays CameraCapture events to the owning QuanoRioLive: errors are mapped to a small set of
 * codes for its error listener, a facing switch is stored and applied before the info listener
 * hears of it, and a capture start is reported as info 1000.
 */
package com.quanorio.media.live;

import android.util.Log;

import com.quanorio.media.live.capture.CameraCapture;

class CameraCaptureListener implements CameraCapture.OnCameraCaptureListener {
    final QuanoRioLive live;

    CameraCaptureListener(QuanoRioLive jdcloudlive) {
        live = jdcloudlive;
    }

    @Override
    public void onError(int errorCode) {
        Log.e("QuanoRioLive", (new StringBuilder()).append("Camera Capture error is ").append(errorCode).toString());
        // Codes -2007, -2006 and -2002 pass through as they are; every other code, such as -2099,
        // becomes -2001.
        int error = -2002;
        if (errorCode != -2007) {
            if (errorCode != -2006) {
                if (errorCode == -2002)
                    error = -2002;
                else
                    error = -2001;
            } else {
                error = -2006;
            }
        } else {
            error = -2007;
        }
        if (live.mErrorListener != null)
            live.mErrorListener.onError(error, 0, 0);
    }

    @Override
    public void onFacingChanged(int facing) {
        // The facing is stored before applyCameraFacing runs and before info 1002 is sent with
        // that same facing as its first argument.
        live.mCameraFacing = facing;
        live.applyCameraFacing();
        if (live.mInfoListener != null)
            live.mInfoListener.onInfo(1002, facing, 0);
    }

    @Override
    public void onStarted() {
        Log.d("QuanoRioLive", (new StringBuilder()).append("CameraCapture ready").toString());
        if (live.mInfoListener != null)
            live.mInfoListener.onInfo(1000, 0, 0);
    }
}
