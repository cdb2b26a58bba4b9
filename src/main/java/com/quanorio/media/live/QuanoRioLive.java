/*
 * Drives a camera-and-microphone live stream with optional local recording. The constructor wires
 * every stage once through initModules. The public start calls check the preview size and, while
 * it is unknown, only raise a pending flag for the size listener to act on. Push and record share
 * one pair of encoders through the push manager, so stopping one keeps the encoders going while
 * the other is active. release stops both outputs before it tears down capture, pushes and the GL
 * render.
 */
package com.quanorio.media.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quanorio.media.live.base.opengl.GLRender;
import com.quanorio.media.live.capture.AudioCapture;
import com.quanorio.media.live.capture.CameraCapture;
import com.quanorio.media.live.coder.EncoderManager;
import com.quanorio.media.live.coder.encoder.Encoder;
import com.quanorio.media.live.coder.encoder.MediaCodecAudioEncoder;
import com.quanorio.media.live.coder.encoder.MediaCodecVideoEncoder;
import com.quanorio.media.live.mixer.AudioMixer;
import com.quanorio.media.live.mixer.ImgTexMixer;
import com.quanorio.media.live.push.BasePush;
import com.quanorio.media.live.push.FilePush;
import com.quanorio.media.live.push.PushManager;
import com.quanorio.media.live.push.RtmpPush;

import java.nio.ByteBuffer;

/**
 * The live streamer: camera and microphone go through the mixers (the camera on pin
 * {@link #mIdxCamera}) to the encoders, whose output goes to the RTMP push and the local
 * recording. Preview, push and record wait for the preview surface's size
 * ({@link #setPreviewSurfaceSize}); the encoders start when a push connects. Errors and infos go
 * to the listeners as (code, extra1, extra2).
 */
public class QuanoRioLive {

    public interface OnErrorListener {
        void onError(int what, int extra1, int extra2);
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra1, int extra2);
    }

    /**
     * Sink-pin indices in the image mixers; only the camera index (0) is wired in this class.
     */
    protected int mIdxCamera = 0;
    protected int mIdxWmLogo = 1;
    protected int mIdxWmTime = 2;
    protected int mIdxWmText = 3;
    protected int mIdxWmPhoto = 4;

    protected Context mContext;
    OnErrorListener mErrorListener;
    OnInfoListener mInfoListener;
    int mCameraFacing = CameraCapture.FACING_FRONT;
    CameraCapture mCameraCapture;
    AudioCapture mAudioCapture;
    GLRender mGLRender;
    /**
     * Receives the GL context for encoding; initModules sets it to the video encoder manager.
     */
    EncoderManager mGLContextTarget;
    CameraCapture mPreviewSizeTarget;
    /**
     * These stay 0 until the preview size is known; each start method treats 0 as not ready and
     * defers.
     */
    int mPreviewWidth;
    int mPreviewHeight;
    /**
     * Set when a start is asked for before the preview size is known. Each matching stop clears
     * its flag, so a deferred start is cancelled.
     */
    boolean mPendingStartCamera;
    boolean mPendingStartPush;
    boolean mPendingStartRecord;
    String mRecordPath;
    Handler mMainHandler;
    boolean mIsAudioOnly;
    boolean mIsFileRecording;
    boolean mAutoAdjustBitrate = true;
    int mBitrateOffset = 0;
    int mMaxVideoBitrate = 1200 * 1000;
    int mMinVideoBitrate = 300 * 1000;
    EncoderManager mAudioEncoderManager;
    EncoderManager mVideoEncoderManager;
    BasePush mLocalPush;
    BasePush mRemotePush;
    PushManager mPushManager;

    private ImgTexMixer mImgTexPreviewMixer;
    private ImgTexMixer mImgTexMixer;
    private AudioMixer mAudioMixer;
    private String mUrl;
    private boolean mIsPushing;
    private boolean mAudioPreviewing;
    private boolean mMute;

    public QuanoRioLive(Context context) {
        // Keeps the application context rather than the caller's; the given context is the
        // fallback when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mMainHandler = new Handler(Looper.getMainLooper());
        initModules();
    }

    /** Builds the capture, mixing, encoding and push chain and hooks its listeners. */
    public void initModules() {
        mGLRender = new GLRender();
        mCameraCapture = new CameraCapture();
        mAudioCapture = new AudioCapture();
        mImgTexPreviewMixer = new ImgTexMixer();
        mImgTexMixer = new ImgTexMixer();
        mAudioMixer = new AudioMixer();
        mAudioEncoderManager = new EncoderManager(new MediaCodecAudioEncoder());
        mVideoEncoderManager = new EncoderManager(new MediaCodecVideoEncoder());
        mPushManager = new PushManager();
        mRemotePush = new RtmpPush();
        mLocalPush = new FilePush();
        mGLContextTarget = mVideoEncoderManager;
        mPreviewSizeTarget = mCameraCapture;

        // The camera output fans out to both mixers, since a source pin feeds every connected
        // target. The second mixer is the one that feeds the video encoder, and both treat the
        // camera pin as main.
        mCameraCapture.getSrcPin().connect(mImgTexPreviewMixer.getSinkPin(mIdxCamera));
        mCameraCapture.getSrcPin().connect(mImgTexMixer.getSinkPin(mIdxCamera));
        mImgTexPreviewMixer.setMainSinkPinIndex(mIdxCamera);
        mImgTexMixer.setMainSinkPinIndex(mIdxCamera);
        mImgTexMixer.getSrcPin().connect(mVideoEncoderManager.getEncoder().getSinkPin());
        // Audio path: the microphone goes into mixer pin 0, and the mixer goes into the audio
        // encoder.
        mAudioCapture.getSrcPin().connect(mAudioMixer.getSinkPin(0));
        mAudioMixer.getSrcPin().connect(mAudioEncoderManager.getEncoder().getSinkPin());

        // One output listener serves both encoders; encoder.isAudio() tells the push manager which
        // stream each packet belongs to.
        Encoder.OutputListener output = new Encoder.OutputListener() {
            @Override
            public void onEncoded(Encoder encoder, ByteBuffer data, long pts, boolean config, boolean keyFrame) {
                mPushManager.onEncodedFrame(encoder.isAudio(), data, pts, config, keyFrame);
            }
        };
        EncoderErrorListener encoderErrors = new EncoderErrorListener(this);
        mAudioEncoderManager.getEncoder().setOutputListener(output);
        mAudioEncoderManager.getEncoder().setEncoderErrorListener(encoderErrors);
        mVideoEncoderManager.getEncoder().setOutputListener(output);
        mVideoEncoderManager.getEncoder().setEncoderErrorListener(encoderErrors);
        mCameraCapture.setOnCameraCaptureListener(new CameraCaptureListener(this));
        mAudioCapture.setOnAudioCaptureListener(new AudioCaptureListener(this));
        mRemotePush.setPushListener(new RemotePushListener(this));
        mLocalPush.setPushListener(new LocalPushListener(this));
        mGLRender.addListener(new GLReadyListener(this));
        mGLRender.addListener(new SizeChangedListener(this));
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setAudioOnly(boolean audioOnly) {
        mIsAudioOnly = audioOnly;
    }

    public void setEnableAutoBitrate(boolean enable) {
        mAutoAdjustBitrate = enable;
    }

    public void setVideoBitrateRange(int min, int max, int offset) {
        mMinVideoBitrate = min;
        mMaxVideoBitrate = max;
        mBitrateOffset = offset;
    }

    /** The preview surface is ready with this size: pending starts run (see SizeChangedListener). */
    public void setPreviewSurfaceSize(int width, int height) {
        // Only the GL render is initialised here. mPreviewWidth and mPreviewHeight are not set by
        // this method, so pending starts wait for the render's size callback.
        mGLRender.init(width, height);
    }

    public void startCameraPreview() {
        // A zero width or height means the surface size is not yet known, so the start is only
        // remembered. startPush and startRecord follow the same rule.
        if (mPreviewWidth == 0 || mPreviewHeight == 0) {
            mPendingStartCamera = true;
            return;
        }
        mCameraCapture.start(mCameraFacing);
    }

    public void stopCameraPreview() {
        // The pending flag is cleared first, so a start deferred before the size was known does
        // not run later.
        mPendingStartCamera = false;
        mCameraCapture.stop();
    }

    public void switchCamera() {
        mCameraCapture.switchCamera();
    }

    void applyCameraFacing() {
        mImgTexPreviewMixer.setRenderRect(mIdxCamera, 0f, 0f, 1f, 1f, 1.0f);
    }

    void applyPreviewSize() {
        // Both mixers draw the camera full-frame, 0..1 on both axes.
        mImgTexPreviewMixer.setRenderRect(mIdxCamera, 0f, 0f, 1f, 1f, 1.0f);
        mImgTexMixer.setRenderRect(mIdxCamera, 0f, 0f, 1f, 1f, 1.0f);
    }

    public boolean startPush() {
        // A missing URL is refused with false. A missing size instead defers and still returns
        // true, so true does not mean pushing has begun.
        if (mUrl == null) {
            return false;
        }
        if (mPreviewWidth == 0 || mPreviewHeight == 0) {
            mPendingStartPush = true;
            return true;
        }
        mIsPushing = true;
        // The microphone starts first, and the push is added to the push manager before it is
        // started.
        mAudioCapture.start();
        mRemotePush.setUrl(mUrl);
        mPushManager.addPush(mRemotePush);
        mRemotePush.start();
        return true;
    }

    public void stopPush() {
        mPendingStartPush = false;
        // When not pushing, the only effect is cancelling a deferred start.
        if (!mIsPushing) {
            return;
        }
        mIsPushing = false;
        mPushManager.removePush(mRemotePush);
        mRemotePush.stop();
        // The encoders and microphone stop only if recording is not also using them.
        stopEncodersIfIdle();
    }

    public boolean isPushing() {
        return mIsPushing;
    }

    public boolean startRecord(String path) {
        // The path is stored before the size check, so it is known even for a deferred start.
        mRecordPath = path;
        if (mPreviewWidth == 0 || mPreviewHeight == 0) {
            mPendingStartRecord = true;
            // Returns true when deferred as well; this method has no failure result.
            return true;
        }
        mIsFileRecording = true;
        mAudioCapture.start();
        mLocalPush.setUrl(path);
        mPushManager.addPush(mLocalPush);
        mLocalPush.start();
        return true;
    }

    public void stopRecord() {
        mPendingStartRecord = false;
        if (!mIsFileRecording) {
            return;
        }
        // The flag is cleared and the file push removed before stopEncodersIfIdle checks the
        // manager, so this stop counts as idle when not pushing.
        mIsFileRecording = false;
        mPushManager.removePush(mLocalPush);
        mLocalPush.stop();
        stopEncodersIfIdle();
    }

    public boolean isRecording() {
        return mIsFileRecording;
    }

    private void stopEncodersIfIdle() {
        // Recording is judged by whether the file push is still in the push manager. Example:
        // while pushing and recording, stopRecord leaves mIsPushing true, so the encoders keep
        // running; a later stopPush finds neither, so both encoders and the microphone stop.
        if (!mIsPushing && !mPushManager.contains(mLocalPush)) {
            mAudioEncoderManager.stop();
            mVideoEncoderManager.stop();
            mAudioCapture.stop();
        }
    }

    public void setMuteAudio(boolean mute) {
        mMute = mute;
        // Muting is done in the audio mixer; the microphone is not stopped.
        mAudioMixer.setMute(mute);
    }

    public boolean isAudioMuted() {
        return mMute;
    }

    /** Plays the microphone back while streaming (ear monitor). */
    public void setEnableAudioPreview(boolean enable) {
        mAudioPreviewing = enable;
    }

    public boolean isAudioPreviewing() {
        return mAudioPreviewing;
    }

    public GLRender getGLRender() {
        return mGLRender;
    }

    public ImgTexMixer getImgTexPreviewMixer() {
        return mImgTexPreviewMixer;
    }

    public ImgTexMixer getImgTexMixer() {
        return mImgTexMixer;
    }

    public AudioMixer getMixerFilter() {
        return mAudioMixer;
    }

    public void release() {
        // Stopping push and record first lets stopEncodersIfIdle shut the encoders before capture,
        // pushes and render are released.
        stopPush();
        stopRecord();
        mCameraCapture.stop();
        mAudioCapture.stop();
        mRemotePush.release();
        mLocalPush.release();
        mGLRender.release();
        // Drops any callbacks still queued on the main thread through this handler.
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
