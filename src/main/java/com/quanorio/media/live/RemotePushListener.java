/*
 * Handles events from the live's remote push. Errors stop the push, are mapped to the live's error
 * codes and are logged through LogManager. Info events start the encoders, report the connection,
 * log connect and DNS timings, and apply server-driven bitrate changes within the live's limits.
 */
package com.quanorio.media.live;

import android.util.Log;

import com.quanorio.media.live.push.BasePush;
import com.quanorio.mt.log.LogManager;
import com.quanorio.mt.log.LogRecord;

import java.util.HashMap;
import java.util.Map;

class RemotePushListener implements BasePush.PushListener {
    final QuanoRioLive live;

    RemotePushListener(QuanoRioLive jdcloudlive) {
        live = jdcloudlive;
    }

    @Override
    public void onError(int errorCode, long code) {
        Log.e("QuanoRioLive", (new StringBuilder()).append("push error is ").append(errorCode).toString());
        // Any nonzero code stops the push, even when no error listener is set.
        if (errorCode != 0)
            live.stopPush();
        if (live.mErrorListener != null) {
            // -3020, -3012, -3011 and -3010 become -1007, -1010, -1006 and -1009; any other code,
            // -2004 included, passes through unchanged, so -3099 stays -3099.
            int error = -2004;
            switch (errorCode) {
                case -3020:
                    error = -1007;
                    break;

                case -3012:
                    error = -1010;
                    break;

                case -3011:
                    error = -1006;
                    break;

                case -3010:
                    error = -1009;
                    break;

                case -2004:
                    error = -2004;
                    break;

                default:
                    error = errorCode;
                    break;
            }

            // The log record carries the raw, unmapped code. It is sent only when LogManager has a
            // listener, and also only when an error listener is set, because it sits inside that
            // check.
            LogRecord record = new LogRecord();
            record.setCategory("jdlive_streamError");

            Map<String, Object> map = new HashMap();
            map.put("errorCode", errorCode);

            record.setExtras(map);
            if (LogManager.INSTANCE.getListener() != null)
                LogManager.INSTANCE.getListener().onLog(record);

            live.mErrorListener.onError(error, (int) code, 0);
        }
    }

    @Override
    public void onInfo(int code, long value) {
        switch (code) {
            // Code 1 (connected): start the audio encoder or supply its extra, and start the video
            // encoder if it is idle and the live is not audio-only. Then report info 0 and log the
            // connect time.
            case BasePush.INFO_CONNECTED:
                if (!live.mAudioEncoderManager.getEncoder().isEncoding()) {
                    live.mAudioEncoderManager.getEncoder().start();
                } else if (!live.mRemotePush.isAudioExtraGot()) {
                    live.mRemotePush.setAudioExtra(live.mAudioEncoderManager.getEncoder().getExtra());
                }
                // Unlike the local push, video starts here on connect as well as after the audio
                // header, through the encoder's own start rather than the manager's.
                if (!live.mIsAudioOnly && !live.mVideoEncoderManager.getEncoder().isEncoding())
                    live.mVideoEncoderManager.getEncoder().start();
                if (live.mInfoListener != null)
                    live.mInfoListener.onInfo(0, 0, 0);

                LogRecord logRecordSuccess = new LogRecord();
                logRecordSuccess.setCategory("jdlive_connectSuccess");

                Map<String, Object> mapSuc = new HashMap();
                mapSuc.put("connect_time", live.mRemotePush.getConnectTime());

                logRecordSuccess.setExtras(mapSuc);
                if (LogManager.INSTANCE.getListener() != null)
                    LogManager.INSTANCE.getListener().onLog(logRecordSuccess);
                break;

            case BasePush.INFO_AUDIO_HEADER:
                // An idle video encoder is started through the manager; a running one supplies its
                // extra and a key frame when the push lacks the extra.
                if (!live.mIsAudioOnly)
                    if (!live.mVideoEncoderManager.getEncoder().isEncoding()) {
                        live.mVideoEncoderManager.start();
                    } else if (!live.mRemotePush.isVideoExtraGot()) {
                        live.mRemotePush.setVideoExtra(live.mVideoEncoderManager.getEncoder().getExtra());
                        live.mVideoEncoderManager.getEncoder().forceKeyFrame();
                    }

                // The DNS record is logged on every audio-header event, audio-only or not, with
                // the protocol fixed as rtmp.
                LogRecord record = new LogRecord();
                record.setCategory("jdlive_dns");

                Map<String, Object> map = new HashMap();
                map.put("host_url", live.mRemotePush.getUrl());
                map.put("stream_proto", "rtmp");
                map.put("parse_time", live.mRemotePush.getDnsParseTime());
                map.put("host_ip", live.mRemotePush.getHostIP());

                record.setExtras(map);
                if (LogManager.INSTANCE.getListener() != null)
                    LogManager.INSTANCE.getListener().onLog(record);
                break;

            case 100:
                if (live.mInfoListener != null)
                    live.mInfoListener.onInfo(3001, (int) value, 0);
                break;


            case 101:
                // Both bitrate cases do nothing in audio-only mode or when auto adjustment is off.
                if (!live.mIsAudioOnly && live.mAutoAdjustBitrate) {
                    // Raising is capped at mMaxVideoBitrate. For example, with value 1200, offset
                    // 200 and max 800 the result is 800; with value 900 it is 700.
                    long bitrate = Math.min(value - live.mBitrateOffset, live.mMaxVideoBitrate);
                    live.mVideoEncoderManager.getEncoder().adjustBitrate((int) bitrate);
                    if (live.mInfoListener != null)
                        live.mInfoListener.onInfo(3002, (int) bitrate, 0);
                }
                break;

            case 102:
                if (!live.mIsAudioOnly && live.mAutoAdjustBitrate) {
                    // Lowering is floored at mMinVideoBitrate. For example, with value 500, offset
                    // 200 and min 400 the result is 400; with value 800 it is 600.
                    long bitrate = Math.max(value - live.mBitrateOffset, live.mMinVideoBitrate);
                    live.mVideoEncoderManager.getEncoder().adjustBitrate((int) bitrate);
                    if (live.mInfoListener != null)
                        live.mInfoListener.onInfo(3003, (int) bitrate, 0);
                }
                break;
        }
    }
}
