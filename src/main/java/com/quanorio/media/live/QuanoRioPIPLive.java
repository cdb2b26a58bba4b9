/*
 * Extends QuanoRioLive with two extra image sources, a still picture and a media player. Both feed
 * the same preview and output mixers as the camera, and the player's audio also joins the audio
 * mixer. initModules moves the parent's mixer indices before the base pipeline is built, then
 * wires the extra captures. updateIdx chooses which sink pin carries the player and which the
 * camera.
 */
package com.quanorio.media.live;

import android.content.Context;

import com.quanorio.media.live.capture.MediaPlayerCapture;
import com.quanorio.media.live.capture.PictureCapture;

public class QuanoRioPIPLive extends QuanoRioLive {
    // override video sink pin
    private static final int MAIN_SINK_PIN = 0;
    private static final int PLAYER_SINK_PIN = 2;
    private static final int PICTURE_SINK_PIN = 2;
    private static final String TAG = "QuanoRioPIPLive";
    private MediaPlayerCapture mediaPlayerCapture;
    private PictureCapture pictureCapture;
    /**
     * The sink pin the player's image feeds on both mixers; set by updateIdx.
     */
    private int playerIdx;

    public QuanoRioPIPLive(Context context) {
        super(context);
    }


    public int getCameraIdx() {
        return mIdxCamera;
    }

    public MediaPlayerCapture getMediaPlayerCapture() {
        return this.mediaPlayerCapture;
    }

    public PictureCapture getPictureCapture() {
        return this.pictureCapture;
    }

    public int getPlayerIdx() {
        return this.playerIdx;
    }

    public void hideBgPicture() {
        this.pictureCapture.stop();
    }

    public void hideBgVideo() {
        this.mediaPlayerCapture.stop();
    }

    @Override
    public void initModules() {
        // These indices are assigned before super.initModules runs. With the camera at 1 and
        // watermarks at 3 to 6, pins 0 and 2 stay free for the picture and the player.
        super.mIdxCamera = 1;
        super.mIdxWmLogo = 3;
        super.mIdxWmTime = 4;
        super.mIdxWmText = 5;
        super.mIdxWmPhoto = 6;
        super.initModules();
        // Both captures are created after super.initModules so they can render through the
        // parent's GLRender.
        this.pictureCapture = new PictureCapture(super.getGLRender());
        this.mediaPlayerCapture = new MediaPlayerCapture(super.mContext, super.getGLRender());
        this.pictureCapture.getSrcPin().connect(getImgTexPreviewMixer().getSinkPin(MAIN_SINK_PIN));
        // The picture's pin gets mode 2 here, as the camera pin does in updateIdx, while the
        // player pin gets mode 1.
        getImgTexPreviewMixer().setSinkPinMode(MAIN_SINK_PIN, 2);
        this.pictureCapture.getSrcPin().connect(getImgTexMixer().getSinkPin(MAIN_SINK_PIN));
        getImgTexMixer().setSinkPinMode(MAIN_SINK_PIN, 2);
        this.mediaPlayerCapture.mAudioBufSourcePipeline.connect(getMixerFilter().getSinkPin(PLAYER_SINK_PIN));
        updateIdx(super.mIdxCamera, PLAYER_SINK_PIN);
    }

    @Override
    public void release() {
        super.release();
        this.mediaPlayerCapture.release();
    }

    @Override
    public void setEnableAudioPreview(boolean enableAudioPreview) {
        super.setEnableAudioPreview(enableAudioPreview);
        // The player is muted while audio preview is on and unmuted when it is turned off.
        this.mediaPlayerCapture.getMediaPlayer().setPlayerMute(enableAudioPreview);
    }

    @Override
    public void setMuteAudio(boolean mute) {
        super.setMuteAudio(mute);
        // Mute reaches the player only when audio preview is off, since during preview the player
        // stays muted.
        if (!super.isAudioPreviewing()) {
            this.mediaPlayerCapture.getMediaPlayer().setPlayerMute(mute);
        }

    }

    public void setRect(int idx, float x, float y, float w, float h) {
        // Sets the same rectangle on the preview and output mixers, keeping both in one layout,
        // with 1.0f as the last argument.
        getImgTexPreviewMixer().setRenderRect(idx, x, y, w, h, 1.0f);
        getImgTexMixer().setRenderRect(idx, x, y, w, h, 1.0f);
    }

    public void showBgPicture(Context context, String path) {
        this.pictureCapture.start(context, path);
    }

    public void showBgVideo(String path) {
        this.mediaPlayerCapture.start(path);
        if (isAudioPreviewing()) {
            this.mediaPlayerCapture.getMediaPlayer().setPlayerMute(true);
        }
    }

    /**
     * Makes the camera pin the main pin on both mixers. For example, updateIdx(1, 2), as called
     * from initModules, connects the player to pin 2 with mode 1 and gives camera pin 1 mode 2.
     */
    public void updateIdx(int cameraIdx, int playerIdx) {
        super.mIdxCamera = cameraIdx;
        this.playerIdx = playerIdx;
        this.mediaPlayerCapture.mImgTexSourcePipeline.connect(getImgTexPreviewMixer().getSinkPin(playerIdx));
        getImgTexPreviewMixer().setSinkPinMode(playerIdx, 1);
        getImgTexPreviewMixer().setSinkPinMode(cameraIdx, 2);
        getImgTexPreviewMixer().setMainSinkPinIndex(cameraIdx);
        this.mediaPlayerCapture.mImgTexSourcePipeline.connect(getImgTexMixer().getSinkPin(playerIdx));
        getImgTexMixer().setSinkPinMode(playerIdx, 1);
        getImgTexMixer().setSinkPinMode(cameraIdx, 2);
        getImgTexMixer().setMainSinkPinIndex(cameraIdx);
    }
}
