/*
 * Wraps one QuanoRioLive streamer built in init. init also routes the preview mixer's output into
 * the beauty filter and adds a full-size TextureView whose size events go to the streamer.
 * setLivingPath hands the streamer its url and records it in WealthConstant's static fields.
 * onPageEnter, onPageLeave and onPageRelease start the camera preview, stop it and release the
 * streamer. Torch state is kept here in torchOn, and frontCamera decides which camera id the torch
 * calls address.
 */
package com.fenrelin.live.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.fenrelin.live.biz.WealthConstant;
import com.fenrelin.live.pusher.ILivePushStateChangedListener;
import com.fenrelin.live.pusher.ILivePusher;
import com.fenrelin.utils.Logger2;
import com.quanorio.media.live.QuanoRioLive;
import com.quanorio.media.live.filter.beauty.imgtex.BeautySimpleFilter;

/**
 * The anchor's camera push view over the media SDK's streamer (QuanoRioLive): the preview surface's size starts
 * the camera and any pending push; the beauty stage sits on the preview's output; the streamer's infos and
 * errors go to the push state listener. The torch is the camera device's (CameraManager).
 */
public class JDCNLivePushView extends FrameLayout {
    private static final String TAG = "JDCNLivePushView";

    private QuanoRioLive live;
    private BeautySimpleFilter beautyFilter;
    private ILivePusher livePusher;
    private boolean frontCamera = true;
    private boolean torchOn;

    public JDCNLivePushView(Context context) {
        super(context);
        init(context);
    }

    public JDCNLivePushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        live = new QuanoRioLive(context);
        beautyFilter = new BeautySimpleFilter(live.getGLRender(), context);
        // Connects the preview mixer's source pin to the filter's first sink, so preview frames
        // pass through the beauty stage.
        live.getImgTexPreviewMixer().getSrcPin().connect(beautyFilter.getSinkPin(0));
        TextureView render = new TextureView(context);
        render.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The streamer gets the surface's size when it is created and again on every
                // resize.
                live.setPreviewSurfaceSize(width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                live.setPreviewSurfaceSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself once it is
                // destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(render, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        livePusher = new ILivePusher() {
            @Override
            public void setBeautyLevel(int beautyLevel) {
                // Maps level 0..4 onto the filter's 0..1 scale: level 2 gives 0.5, and level 4
                // gives 1.0.
                beautyFilter.setBeautyLevel(beautyLevel / 4f);
            }

            @Override
            public void setFilterStyle(int filterStyle) {
                // The styles' colour lookups are the GL renderer's work (no lookup pictures here).
                Logger2.logInfo(TAG, "filter style " + filterStyle);
            }
        };
    }

    public ILivePusher getLivePusher() {
        return livePusher;
    }

    public void setOnPushStateChanged(final ILivePushStateChangedListener listener) {
        // The listener is called without a null check, so a non-null one has to be passed.
        live.setOnInfoListener(new QuanoRioLive.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra1, int extra2) {
                listener.onInfo(what, extra1, extra2);
            }
        });
        live.setOnErrorListener(new QuanoRioLive.OnErrorListener() {
            @Override
            public void onError(int what, int extra1, int extra2) {
                listener.onError(what, extra1, extra2);
            }
        });
    }

    public void setLivingPath(String pushUrl) {
        live.setUrl(pushUrl);
        // Records in WealthConstant's static fields that this session pushes and to which url.
        WealthConstant.liveType = WealthConstant.TYPE_LIVE_PUSH;
        WealthConstant.liveUrl = pushUrl;
    }

    public void startPush() {
        live.startPush();
    }

    public void stopPush() {
        live.stopPush();
    }

    public boolean isPushing() {
        return live.isPushing();
    }

    public void switchCamera() {
        // A lit torch is switched off first, while frontCamera still names the old camera, because
        // torchCameraId picks the camera by that flag. The flag flips only after the switch.
        if (torchOn) {
            setFlash();
        }
        live.switchCamera();
        frontCamera = !frontCamera;
    }

    public boolean isTorchSupported() {
        // True when a camera facing the current side reports a flash unit; false otherwise, and
        // also when the camera service is missing or fails.
        return torchCameraId() != null;
    }

    /** Turns the torch of the camera in use on or off; true when it is on now. */
    public boolean setFlash() {
        // With no torch camera for this side, nothing changes and false comes back.
        String id = torchCameraId();
        if (id == null) {
            return false;
        }
        try {
            ((CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE)).setTorchMode(id, !torchOn);
            // torchOn flips only after setTorchMode succeeds, so a CameraAccessException leaves it
            // as it was and the old state is returned.
            torchOn = !torchOn;
        } catch (CameraAccessException e) {
            Logger2.logError(TAG, String.valueOf(e));
        }
        return torchOn;
    }

    private String torchCameraId() {
        CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            // frontCamera picks the lens facing to look for, and the first id with that facing and
            // an available flash wins.
            int facing = frontCamera ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer lens = characteristics.get(CameraCharacteristics.LENS_FACING);
                // LENS_FACING can be null, so it is checked before it is unboxed.
                if (lens != null && lens == facing
                        && Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            Logger2.logError(TAG, String.valueOf(e));
        }
        return null;
    }

    public void onPageEnter() {
        live.startCameraPreview();
    }

    public void onPageLeave() {
        live.stopCameraPreview();
    }

    public void onPageRelease() {
        live.release();
    }
}
