/*
 * Forwards AudioCapture callbacks to the owning QuanoRioLive: errors are logged and reduced to one
 * of two codes for the live's error listener, and status changes are only logged.
 */
package com.quanorio.media.live;

import android.util.Log;

import com.quanorio.media.live.capture.AudioCapture;

class AudioCaptureListener implements AudioCapture.OnAudioCaptureListener {
    final QuanoRioLive live;

    AudioCaptureListener(QuanoRioLive jdcloudlive) {
        live = jdcloudlive;
    }

    @Override
    public void onError(int errorCode) {
        Log.e("QuanoRioLive", (new StringBuilder()).append("Audio Capture error is ").append(errorCode).toString());
        // Only -2003 passes through unchanged; any other capture code, such as -2010, is reported
        // as -2005.
        int error = -2003;
        if (errorCode != -2003)
            error = -2005;
        if (live.mErrorListener != null)
            live.mErrorListener.onError(error, 0, 0);
    }

    @Override
    public void onStatusChanged(int status) {
        Log.d("QuanoRioLive", (new StringBuilder()).append("audio capture status is ").append(status).toString());
    }
}
