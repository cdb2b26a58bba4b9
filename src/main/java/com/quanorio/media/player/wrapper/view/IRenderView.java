/*
 * Contract for video output views. Player code registers a RenderCallback, receives RenderTarget
 * objects when the surface appears or changes, and connects a player with attachToPlayer or
 * openSurface. The constants choose the view kind, scaling mode and mirror state.
 */
package com.quanorio.media.player.wrapper.view;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.quanorio.media.player.jdcplayer.IMediaPlayer;

public interface IRenderView {

    // 使用Surface
    int RENDER_SURFACE_VIEW = 0x01;

    // 使用TextureView
    int RENDER_TEXTURE_VIEW = 0x02;

    // 使用GLSurfaceView
    int RENDER_GLSURFACE_VIEW = 0x03;

    // 保持宽高比适应
    int SCALING_MODE_ASPECT_FIT = 0;

    // 保持宽高比并填充
    int SCALING_MODE_ASPECT_FILL = 1;
    // 宽高都适合
    int SCALING_MODE_WRAP_CONTENT = 2;
    // 宽高都填充
    int SCALING_MODE_MATCH_PARENT = 3;


    // 视频镜像为正常
    int VIDEO_NORMAL = 0;
    // 视频镜像为左右反转
    int VIDEO_MIRROR = 1;
    // 视频镜像为上下反转
    int VIDEO_FLIP = 2;
    // 视频镜像为旋转180度
    int VIDEO_ROTATE = 3;

    View getView();

    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);
    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);
    void setVideoRotation(int degree);
    void addRenderCallback(RenderCallback callback);
    void removeRenderCallback(RenderCallback callback);

    void setScalingMode(int scalingMode);
    boolean setMirror(boolean mirror);
    Bitmap takeSnapShot();

    /**
     * A target offers either a holder or a texture; the GL view returns a null holder.
     */
    interface RenderTarget{
        IRenderView getView2();
        Surface openSurface();
        SurfaceHolder getSurfaceHolder();//获取holder，和surface相关
        SurfaceTexture getSurfaceTexture();
        void attachToPlayer(IMediaPlayer player);
    }

    /**
     * The GL view calls only onSurfaceSizeChanged and onSurfaceChanged, always with format 0.
     */
    interface RenderCallback{
        void onSurfaceAvailable(RenderTarget holder);
        void onSurfaceSizeChanged(RenderTarget holder, int width, int height);
        void onSurfaceChanged(RenderTarget holder, int format, int width, int height);


    }
}
