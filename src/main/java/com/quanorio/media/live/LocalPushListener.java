/*
 * Handles events from the live's local push, which backs file recording. Errors end recording and
 * are mapped for the error listener. Info events start the encoders in turn: connecting starts
 * audio, and the audio header starts video. A stop event removes the push from the push manager.
 */
package com.quanorio.media.live;

import android.util.Log;

import com.quanorio.media.live.push.BasePush;

class LocalPushListener implements BasePush.PushListener {
    final QuanoRioLive live;

    LocalPushListener(QuanoRioLive jdcloudlive) {
        live = jdcloudlive;
    }

    @Override
    public void onError(int errorCode, long code) {
        Log.e("QuanoRioLive", (new StringBuilder()).append("Local push error is ").append(errorCode).toString());
        if (errorCode != 0)
            live.stopRecord();
        if (live.mErrorListener != null) {
            // Codes -4001 to -4004 pass through; anything else, such as -4010 or 0, is reported as
            // -4000, with the push's long code narrowed to int as the second argument.
            int error = -4000;
            switch (errorCode) {
                case -4001:
                    error = -4001;
                    break;

                case -4002:
                    error = -4002;
                    break;

                case -4003:
                    error = -4003;
                    break;

                case -4004:
                    error = -4004;
                    break;

                default:
                    error = -4000;
                    break;
            }
            live.mErrorListener.onError(error, (int) code, 0);
        }
    }

    @Override
    public void onInfo(int code, long value) {
        Log.d("QuanoRioLive", (new StringBuilder()).append("Local push is ").append(code).toString());
        switch (code) {
            case BasePush.INFO_CONNECTED:
                // An idle audio encoder is started; if it is already running, its extra goes to
                // the push unless the push already has one.
                if (!live.mAudioEncoderManager.getEncoder().isEncoding()) {
                    live.mAudioEncoderManager.getEncoder().start();
                } else if (!live.mLocalPush.isAudioExtraGot()) {
                    live.mLocalPush.setAudioExtra(live.mAudioEncoderManager.getEncoder().getExtra());
                }
                if (live.mInfoListener != null)
                    live.mInfoListener.onInfo(1, 0, 0);
                break;

            case BasePush.INFO_AUDIO_HEADER:
                // Video follows only the audio header and never in audio-only mode; an idle
                // encoder is started through the manager, while a running one hands over its extra
                // and is asked for a key frame.
                if (!live.mIsAudioOnly)
                    if (!live.mVideoEncoderManager.getEncoder().isEncoding()) {
                        live.mVideoEncoderManager.start();
                    } else if (!live.mLocalPush.isVideoExtraGot()) {
                        live.mLocalPush.setVideoExtra(live.mVideoEncoderManager.getEncoder().getExtra());
                        live.mVideoEncoderManager.getEncoder().forceKeyFrame();
                    }
                break;

            case BasePush.INFO_STOPPED:
                // The push is removed and mIsFileRecording cleared before the listener is told, so
                // a handler of info 2 already sees recording as stopped.
                live.mPushManager.removePush(live.mLocalPush);
                live.mIsFileRecording = false;
                // the stop of the local push is reported with info code 2
                if (live.mInfoListener != null)
                    live.mInfoListener.onInfo(2, 0, 0);
                break;
        }
    }
}
