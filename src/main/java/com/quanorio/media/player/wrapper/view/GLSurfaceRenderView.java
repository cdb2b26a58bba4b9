/*
 * Shows decoded video through OpenGL ES 2. On the GL thread the inner renderer creates an external
 * OES texture wrapped in a SurfaceTexture. It passes that texture to the registered
 * RenderCallbacks inside a GLRenderTarget, and a player attached through the target decodes into a
 * Surface built on it. Each new decoded frame sets a flag and requests a render; because the view
 * renders on demand, onDrawFrame then takes in the latest image, builds projection × view × model
 * and draws the texture. When a GLFilter is set, the frame is drawn through an offscreen viewport
 * first. Public setters change the aspect ratio used for drawing, and filters are swapped on the
 * GL thread.
 */
package com.quanorio.media.player.wrapper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.quanorio.media.player.jdcplayer.IMediaPlayer;
import com.quanorio.media.player.jdcplayer.log.PlayerLog;
import com.quanorio.media.player.wrapper.util.MeasureHelper;
import com.quanorio.media.player.wrapper.view.gles.BaseRenderer;
import com.quanorio.media.player.wrapper.view.gles.GLFilter;
import com.quanorio.media.player.wrapper.view.gles.GLTextureUtils;
import com.quanorio.media.player.wrapper.view.gles.GLViewport;
import com.quanorio.media.player.wrapper.view.gles.TextureDrawer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * 播放器视频显示控件，也可用于自定义GLES Filter
 */
public class GLSurfaceRenderView extends GLSurfaceView implements IRenderView {

    private final static String TAG = "GLSurfaceRenderView";

    /**
     * The renderer installed in initView; the public methods delegate to it, and setVideoSize
     * writes its fields directly from the caller's thread.
     */
    private SurfaceRenderer mSurfaceCallback;
    private MeasureHelper mMeasureHelper;

    /**
     * Pairs this view with the SurfaceTexture current at the moment it is built; a fresh instance
     * is made for each notification, so callbacks never get a stale texture.
     */
    private static final class GLRenderTarget implements RenderTarget {
        private GLSurfaceRenderView view;
        private SurfaceTexture surfaceTexture;

        public GLRenderTarget(GLSurfaceRenderView view, SurfaceTexture surfaceTexture) {
            this.view = view;
            this.surfaceTexture = surfaceTexture;
        }

        @Override
        public IRenderView getView2() {
            return view;
        }

        @Override
        public void attachToPlayer(IMediaPlayer player) {
            if (player == null)
                return;

            // openSurface makes a new Surface on every call, and a null texture hands the player a
            // null surface.
            player.setSurface(openSurface());
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            // Output goes through a SurfaceTexture, so there is no SurfaceHolder to give.
            return null;
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }

        @Override
        public Surface openSurface() {
            if (surfaceTexture == null)
                return null;
            return new Surface(surfaceTexture);
        }
    }


    /**
     * Builds an orthographic box that fits the video inside the surface by widening the shorter
     * axis. For a 1080x1920 surface (ratio 0.5625) and 16:9 video (1.778), y spans ±3.16, so a
     * unit quad fills about a third of the height. A zero height gives Infinity or NaN, not an
     * exception.
     */
    private void _setVideoSize(int w, int h) {
        PlayerLog.verbose("haoran","video w:h "+w+"："+h+"surface w:h "+mSurfaceCallback.surfaceWidth+":"+mSurfaceCallback.surfaceHeight);
        float surfaceRatio = (float) mSurfaceCallback.surfaceWidth / mSurfaceCallback.surfaceHeight;
        float videoRatio = (float) w / h;
        if (videoRatio > surfaceRatio) {
            Matrix.orthoM(mSurfaceCallback.projectionMatrix, 0, -1, 1, -videoRatio / surfaceRatio, videoRatio / surfaceRatio, -1, 1);
        } else {
            Matrix.orthoM(mSurfaceCallback.projectionMatrix, 0, -surfaceRatio / videoRatio, surfaceRatio / videoRatio, -1, 1, -1, 1);
        }
    }
    /**
     * 渲染器，通过IRenderView.RenderCallback把渲染目标传回
     */
    private final class SurfaceRenderer extends BaseRenderer {

        private TextureDrawer drawer;
        private GLFilter filter;//可自定义Filter
        /**
         * Set after setFilter or a new GL surface, so that filter.init runs on the next frame
         * while the context is current.
         */
        private boolean filterPending;//是否要立即使能filter

        //提供的回调函数，支持监听渲染的情况
        private Map<RenderCallback, Object> callbacks = new ConcurrentHashMap<RenderCallback, Object>();

        /**
         * Name of the external OES texture generated in onSurfaceCreated; it changes each time the
         * surface is recreated.
         */
        private int textureId;
        private SurfaceTexture surfaceTexture;
        /**
         * False from onSurfaceCreated until the first onSurfaceChanged; addCallback uses it to
         * decide whether to replay onSurfaceChanged.
         */
        private boolean surfaceReady;//surface 是否ready

        private int surfaceWidth;
        private int surfaceHeight;

        /**
         * Passed to the drawer every frame; reset to 16/9 on each size change and overwritten by
         * setVideoSize.
         */
        private float videoAspectRatio = 1f;


        /**
         * Offscreen target used only while a filter is set; its texture is the filter's input.
         */
        private GLViewport viewport;
        /**
         * Read and cleared under the renderer lock on the GL thread.
         */
        private boolean frameAvailable = false;
        private float[] mvpMatrix = new float[16];
        private float[] projectionMatrix = new float[16];//投影矩阵(透视投影)
        private float[] modelMatrix = new float[16];//模型矩阵
        private float[] viewMatrix = new float[16];//观察者矩阵 相机
        /**
         * Starts as identity, so draws before the first decoded frame use untransformed
         * coordinates; afterwards it holds the SurfaceTexture transform.
         */
        private float[] textureMatrix = new float[16];//解决视频显示方向的
        /**
         * Weak so the renderer does not keep the view alive; get() returns null once the view is
         * collected.
         */
        private WeakReference<GLSurfaceRenderView> viewRef;

        SurfaceRenderer(GLSurfaceRenderView glSurfaceView) {
            Matrix.setIdentityM(textureMatrix, 0);
            viewRef = new WeakReference<>(glSurfaceView);
        }

        void release() {
            if (filter != null)
                filter.release();
            if (surfaceTexture != null)
                surfaceTexture.release();
        }

        @Override
        public void onSurfaceChanged(int w, int h) {
            PlayerLog.info(TAG, "onSurfaceChanged width = " + w + "  height = " + h);
            viewport.setSize(w, h);
            drawer.setSize(w, h);
            if (filter != null)
                filter.setSize(w, h);
            this.surfaceWidth = w;
            this.surfaceHeight = h;
            surfaceReady = true;
            // A ratio set by setVideoSize before this point is lost here and has to be sent again.
            videoAspectRatio = 16.0f / 9.0f;
            //视锥体-----定义了在这个范围内可以看到
            Matrix.frustumM(projectionMatrix, 0, -16.0f / 9.0f, 16.0f / 9.0f, -1, 1, 5, 7);
            Matrix.setIdentityM(modelMatrix, 0);
            // Sizes are stored before the callbacks run, so a callback can read a consistent
            // state; format is always reported as 0.
            GLRenderTarget renderTarget = new GLRenderTarget(viewRef.get(), surfaceTexture);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceChanged(renderTarget, 0, w, h);
            }
        }

        /**
         * Replays current state to a late subscriber: a size event if a texture exists, then
         * onSurfaceChanged if the surface is ready. Adding the same callback again replaces its
         * entry but replays both events.
         */
        public void addCallback(RenderCallback callback) {
            // The map serves as a set; being concurrent, it lets the GL thread iterate while other
            // threads add or remove callbacks.
            callbacks.put(callback, callback);
            GLRenderTarget renderTarget = null;
            if (surfaceTexture != null) {
                renderTarget = new GLRenderTarget(viewRef.get(), surfaceTexture);
                callback.onSurfaceSizeChanged(renderTarget, surfaceWidth, surfaceHeight);
            }
            if (surfaceReady) {
                if (renderTarget == null)
                    renderTarget = new GLRenderTarget(viewRef.get(), surfaceTexture);
                callback.onSurfaceChanged(renderTarget, 0, surfaceWidth, surfaceHeight);
            }
        }

        public void removeCallback(RenderCallback callback) {
            callbacks.remove(callback);
        }


        /**
         * 绘制一帧
         *
         * @param glViewport 目标视口
         */
        @Override
        public void onDrawFrame(GLViewport glViewport) {
            //update frame if available
            synchronized (SurfaceRenderer.this) {
                // updateTexImage must run on the GL thread with the context current, which is why
                // the listener only sets the flag.
                if (frameAvailable) {
                    surfaceTexture.updateTexImage();//将Surface中的图像数据提交给OpenGL es
                    surfaceTexture.getTransformMatrix(textureMatrix); //获取纹理变换矩阵
                    frameAvailable = false;
                }
            }

            // Filter setup waits until here because it needs the GL context; it is sized to the
            // destination viewport.
            if (filterPending) {
                if (filter != null) {
                    filter.init();
                    filter.setSize(glViewport.getWidth(), glViewport.getHeight());
                }
                filterPending = false;
            }

            //after _updateTexImage, draw to target SurfaceView
            if (filter != null) {
                // With a filter, the base draw goes into the offscreen viewport instead of the
                // screen.
                viewport.bind();
                GLES20.glViewport(0, 0, viewport.getWidth(), viewport.getHeight());
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            //true rendering glTexture to glSuface
            //Multiplies two 4x4 matrices together and stores the result in a third 4x4 matrix. In matrix notation: result = lhs x rhs. Due to the way matrix multiplication works, the result matrix will have the same effect as first multiplying by the rhs matrix, then multiplying by the lhs matrix. This is the opposite of what you might expect.
            //The same float array may be passed for resultMatrix, lhsMatrix or rhsMatrix. The result element values are computed fully before being written to the result matrix, so aliasing of the input and result matrices will not produce incorrect results.
            //(projectionMatrix)(viewMatrix)(modelMatrix)=mvpMatrix
            android.opengl.Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0);
            android.opengl.Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0);

            //draw base to screen 绘制
            drawer.draw(textureId, mvpMatrix, textureMatrix, videoAspectRatio);
            //draw filter glTexture to glFbo then glFbo to glSurface
            if (filter != null) {
                // Second pass: bind the destination, clear it, and let the filter read the
                // offscreen texture.
                glViewport.bind();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                filter.draw(viewport.getTextureId(), glViewport);
            }
        }

        /**
         * 切换滤镜
         *
         * @param filter
         */
        void setFilter(final GLFilter filter) {
            //run in glThread
            viewRef.get().queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The old filter is released on the GL thread before it is replaced; passing
                    // null removes filtering, and the next frame draws directly.
                    if (SurfaceRenderer.this.filter != null) {
                        SurfaceRenderer.this.filter.release();
                        SurfaceRenderer.this.filter = null;
                    }
                    SurfaceRenderer.this.filter = filter;
                    // A render is requested explicitly because the view only draws when dirty.
                    filterPending = true;
                    viewRef.get().requestRender();
                }
            });
        }

        @Override
        public void onSurfaceCreated(EGLConfig eglConfig) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);

            textureId = tex[0];
            // A new context means a new texture and SurfaceTexture. The old texture is released,
            // so players on its Surface must reattach through the callbacks notified below.
            surfaceReady = false;
            if (surfaceTexture != null)
                surfaceTexture.release();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    // Runs on whatever thread produced the frame; it only sets the flag and
                    // schedules a draw.
                    frameAvailable = true;
                    //主动渲染
                    viewRef.get().requestRender();
                }
            });

            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLTextureUtils._initTextureParams(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_LINEAR, GLES20.GL_NEAREST);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0); //unbind

            //视频渲染视图
            viewport = new GLViewport();
            drawer = new TextureDrawer(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            drawer.init();

            new Surface(surfaceTexture);

            GLRenderTarget renderTarget = new GLRenderTarget(viewRef.get(), surfaceTexture);
            for (RenderCallback callback : callbacks.keySet()) {
                // Size is reported as 0,0 because the surface dimensions arrive only in
                // onSurfaceChanged.
                callback.onSurfaceSizeChanged(renderTarget, 0, 0);
            }

            // Camera at z=5 looking at the origin with +y up. With the frustum's near plane at 5,
            // the z=0 plane lies on the near plane, so the visible area there is x in ±16/9 and y
            // in ±1.
            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 5f, 0f, 0f, 0f, 0f, 1f, 0);

            synchronized (SurfaceRenderer.this) {
                // Discards a flag left from the previous SurfaceTexture.
                frameAvailable = false;
            }

            if (filter != null) {
                filterPending = true;
            }

            //check max texture size
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, tex, 0);
        }
    }

    /**
     * 下面是对外接口
     */
    @Override
    public void addRenderCallback(RenderCallback callback) {
        mSurfaceCallback.addCallback(callback);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        mSurfaceCallback.removeCallback(callback);
    }

    public void setGLFilter(GLFilter filter) {
        mSurfaceCallback.setFilter(filter);
    }

    @Override
    public boolean setMirror(boolean isOpen) {
        // Mirroring is not supported by this view.
        return false;
    }

    @Override
    public void setScalingMode(int scalingMode) {
        PlayerLog.debug(TAG, "setScalingMode: " + scalingMode);
        mMeasureHelper.setScalingMode(scalingMode);
        // Relayout so that measurement uses the new mode.
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // do nothing;
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        // Non-positive values are ignored, keeping the previous ratio.
        if (videoSarNum > 0 && videoSarDen > 0) {
            mMeasureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }


    @Override
    public void setVideoSize(int w,int h){
        // Stores the larger ratio over the smaller, so the value is at least 1. For a 1920x1080
        // surface (1.778) and 640x480 video (1.333), the else branch gives 1.333. Before any size
        // change, 0/0 gives NaN. Each later onSurfaceChanged replaces the value with 16/9.
        PlayerLog.verbose("haoran","video w:h "+w+"："+h+"surface w:h "+mSurfaceCallback.surfaceWidth+":"+mSurfaceCallback.surfaceHeight);
        float surfaceRatio = (float) mSurfaceCallback.surfaceWidth / mSurfaceCallback.surfaceHeight;
        float videoRatio = (float) w / h;
        if (videoRatio > surfaceRatio) {
            mSurfaceCallback.videoAspectRatio = videoRatio / surfaceRatio;
        }else{
            mSurfaceCallback.videoAspectRatio = surfaceRatio / videoRatio;
        }
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public Bitmap takeSnapShot() {
        // Snapshots are not supported; callers get null.
        return null;
    }

    /**
     * 下面是构造函数和初始渲染
     */
    public GLSurfaceRenderView(Context context) {
        super(context);
        initView(context);
    }

    public GLSurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mMeasureHelper = new MeasureHelper(this);
        mSurfaceCallback = new SurfaceRenderer(this);
        // The client version must be set before setRenderer, or GLSurfaceView throws.
        setEGLContextClientVersion(2);
        // setRenderer starts the GL thread; setRenderMode is only valid after this call.
        setRenderer(mSurfaceCallback);
        // RENDERMODE_WHEN_DIRTY 表示按需渲染，只在调用requestRender或surface创建/大小变化时才调用onDrawFrame进行渲染
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

}
