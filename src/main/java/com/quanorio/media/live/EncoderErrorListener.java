/*
 * Turns an encoder failure into a push stop and one error code for the owning QuanoRioLive, with
 * the code chosen by whether the failing encoder is audio or video.
 */
package com.quanorio.media.live;

import com.quanorio.media.live.coder.encoder.AVCodecAudioEncoder;
import com.quanorio.media.live.coder.encoder.Encoder;
import com.quanorio.media.live.coder.encoder.MediaCodecAudioEncoder;

class EncoderErrorListener implements Encoder.EncoderErrorListener {
    final QuanoRioLive live;

    EncoderErrorListener(QuanoRioLive jdcloudlive) {
        live = jdcloudlive;
    }

    @Override
    public void onError(Encoder encoder, int errorCode) {
        // Any nonzero code stops the push first; a code of 0 still reaches the error listener, as
        // -1003 or -1011.
        if (errorCode != 0) {
            live.stopPush();
        }
        boolean mediaCodecAudio = encoder instanceof MediaCodecAudioEncoder;
        boolean video = true;
        boolean avCodecAudio = encoder instanceof AVCodecAudioEncoder;
        if (mediaCodecAudio || avCodecAudio) {
            video = false;
        }
        int error;
        // Anything but the two audio encoder classes counts as video; -1002 maps to -1004 for
        // video or -1008 for audio, and any other code to -1003 or -1011.
        if (errorCode != -1002) {
            if (video) {
                error = -1003;
            } else {
                error = -1011;
            }
        } else {
            if (video) {
                error = -1004;
            } else {
                error = -1008;
            }
        }
        if (live.mErrorListener != null) {
            live.mErrorListener.onError(error, 0, 0);
        }
    }
}
