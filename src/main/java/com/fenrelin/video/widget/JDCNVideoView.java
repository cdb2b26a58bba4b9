/*
 * Video surface built on a TextureView that can rotate its content by 0, 90, 180 or 270 degrees
 * and crop-scale it for split modes. For rotation, the first child is measured with swapped specs
 * at 90 and 270, rotated by the negative angle around its top-left corner and translated back into
 * bounds. An optional cover view is sized to the result. The inner RenderTextureView sizes itself
 * through PageNameProvider.measure and, when a split mode is set, applies a centered scale matrix
 * that fills one axis and crops the other. Its SurfaceTexture is kept once it becomes available
 * and is released on detach unless detectWindowNotRelease is set.
 */
package com.fenrelin.video.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.fenrelin.video.measure.PageNameProvider;

/**
 * 播放器的TextureView，用于渲染播放器内容；
 */

public class JDCNVideoView extends BaseVideoView {
    /**
     * Mode codes, compared only for equality in the render view's measure.
     */
    public static final int SPLIT_MODE_VERTICAL = 4567;
    public static final int SPLIT_MODE_HORIZONTAL = 5678;
    public static final int SPLIT_MODE_NONE=6789;

    public JDCNVideoView(Context context) {
        this(context, null);
    }

    public JDCNVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JDCNVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Texture from the last onSurfaceTextureAvailable; this class releases it because the
     * destroyed callback returns false.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * Nulls the field after release, so a later call does nothing.
     */
    private void releaseSurface() {
        if(mSurfaceTexture != null){
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    private RenderTextureView renderView;
    private View mView;
    /**
     * Current rotation: 0, 90, 180 or 270.
     */
    private int degree = 0;

    private int mSplitMode=SPLIT_MODE_NONE;
    /**
     * Passed to PageNameProvider.measure on every measure; set by setSplitMode and zeroed by
     * disableSplitMode.
     */
    private int mVideoSarNum=0;
    private int mVideoSarDen=0;
    /**
     * Reused on every measure; setScale overwrites any earlier scale.
     */
    private Matrix modeMatrix=new Matrix();
    /**
     * Scale factors from the last split-mode measure; -1 for both means no split transform.
     */
    private float widthSpc=-1;
    private float heightSpc=-1;
    /**
     * Also zeroes the ratio values; the change takes effect at the next measure of the render
     * view.
     */
    public void disableSplitMode(){
        mSplitMode=SPLIT_MODE_NONE;
        mVideoSarNum=0;
        mVideoSarDen=0;
    }

    @Override
    protected RenderView getRenderView() {
        return renderView;
    }

    @Override
    protected void initView(Context context) {
        // Created before super.initView runs, so getRenderView returns it from then on.
        renderView = new RenderTextureView(context);

        super.initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // Rotation is applied to the first child; the pivot at 0,0 is what the translations in
        // onMeasure assume.
        mView=getChildAt(0);
        if (mView!=null){
            mView.setPivotX(0);
            mView.setPivotY(0);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // When set, the texture is kept after detach.
        if(detectWindowNotRelease){
            return;
        }
        releaseSurface();
    }

    @Override
    public boolean setDisplayOrientation(int displayOrientation) {
        // Any other value returns false and leaves the rotation unchanged; a layout is requested
        // only when the angle actually changes.
        if (displayOrientation == 0 || displayOrientation == 90 || displayOrientation == 180
                || displayOrientation == 270) {
            displayOrientation = displayOrientation % 360;
            if (degree != displayOrientation) {
                degree = displayOrientation;
                invalidate();
                requestLayout();
            }
            return true;
        }
        return false;
    }

    @Override
    public int getDisplayOrientation() {
        return degree;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mView == null) {
            super.onLayout(changed, l, t, r, b);
        } else {
            // At 90 and 270 the child gets swapped dimensions; the rotation and translation from
            // onMeasure then place it over this view.
            int width = r - l;
            int height = b - t;

            switch (degree) {
                case 0:
                case 180:
                    mView.layout(0, 0, width, height);
                    break;

                case 90:
                case 270:
                    mView.layout(0, 0, height, width);
                    break;
            }
            if (coverView != null && coverView.getParent() == this) { // the cover over the video
                coverView.layout(0, 0, coverView.getMeasuredWidth(), coverView.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int measuredWidth = 0;
            int measuredHeight = 0;
            // At 90 and 270 the child is measured with the width and height specs swapped, and
            // this view takes the swapped size.
            switch (degree) {
                case 0:
                    measureChild(mView, widthMeasureSpec, heightMeasureSpec);
                    measuredWidth = mView.getMeasuredWidth();
                    measuredHeight = mView.getMeasuredHeight();
                    break;

                case 90:
                    measureChild(mView, heightMeasureSpec, widthMeasureSpec);
                    measuredWidth = mView.getMeasuredHeight();
                    measuredHeight = mView.getMeasuredWidth();
                    break;

                case 180:
                    measureChild(mView, widthMeasureSpec, heightMeasureSpec);
                    measuredWidth = mView.getMeasuredWidth();
                    measuredHeight = mView.getMeasuredHeight();
                    break;

                case 270:
                    measureChild(mView, heightMeasureSpec, widthMeasureSpec);
                    measuredWidth = mView.getMeasuredHeight();
                    measuredHeight = mView.getMeasuredWidth();
                    break;
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
            // The cover fills exactly the rotated bounds.
            if (coverView != null && coverView.getParent() == this) {
                measureChild(coverView, MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
            }
            // Example at 90: a child measured at 1920×1080 makes this view 1080×1920. Rotating by
            // -90 about the top-left moves the child to y from -1920 to 0, so translationY 1920
            // brings it back to 0–1920.
            switch (degree) {
                case 0:
                    mView.setTranslationX(0);
                    mView.setTranslationY(0);
                    break;

                case 90:
                    mView.setTranslationX(0);
                    mView.setTranslationY(measuredHeight);
                    break;

                case 180:
                    mView.setTranslationX(measuredWidth);
                    mView.setTranslationY(measuredHeight);
                    break;

                case 270:
                    mView.setTranslationX(measuredWidth);
                    mView.setTranslationY(0);
                    break;
            }
            mView.setRotation(-degree);
        }
    }

    /**
     * The render view picks up the new mode on the next measure requested here, and
     * notifyVideoSizeChanged is called afterwards.
     */
    @Override
    public void setScaleMode(int scaleMode) {
        if (renderView != null) {
            renderView.setRenderScaleMode(scaleMode);

            renderView.invalidate();
            renderView.requestLayout();
            notifyVideoSizeChanged();
        }

    }

    /**
     * Stored only; applied when the render view is next measured.
     */
    public void setSplitMode(int mode,int videoSarNum,int videoSarDen){
        mSplitMode=mode;
        mVideoSarNum=videoSarNum;
        mVideoSarDen=videoSarDen;
    }

    private class RenderTextureView extends TextureView implements RenderView {

        /**
         * Video size from setVideoSize, passed into PageNameProvider.measure.
         */
        private int videoWidth = 0;
        private int videoHeight = 0;

        private int scaleMode = 0;

        private SurfaceListener callback;

        public RenderTextureView(Context context) {
            super(context);
            setSurfaceTextureListener(surfaceListener);
        }

        @Override
        public View getView() {
            return this;
        }

        public void setRenderScaleMode(int scaleMode) {
            this.scaleMode = scaleMode;
        }

        @Override
        public void setVideoSize(int videoWidth, int videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }

        @Override
        public void setSurfaceListener(SurfaceListener callback) {
            this.callback = callback;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The transform is rebuilt only when both the view and the video sizes are non-zero;
            // the measured size is set in all cases.
            PageNameProvider.MeasureResult result = PageNameProvider.measure(scaleMode, widthMeasureSpec, heightMeasureSpec, videoWidth, videoHeight, mVideoSarNum, mVideoSarDen, degree);
            if (result.viewWidth != 0 && result.viewHeight != 0)
                if (result.videoWidth != 0 && result.videoHeight != 0) {
                    switch (mSplitMode) {
                        case SPLIT_MODE_HORIZONTAL:
                            widthSpc = 1.0f;
                            // Both choices keep the video's aspect ratio. For view 1080×1920 and
                            // video 1920×1080, heightSpc is about 0.316. Since 1920×0.316≈607 is
                            // within 1920, widthSpc becomes about 3.16 and the content is
                            // 3413×1920, cropped at the sides.
                            heightSpc = (float) (result.videoHeight) / result.viewHeight * ((float) result.viewWidth / result.videoWidth);
                            if ((int) (result.viewHeight * heightSpc) <= result.viewHeight) {
                                widthSpc = (float) (result.videoWidth) / result.viewWidth * (((float) result.viewHeight) / result.videoHeight);
                                heightSpc = 1.0f;//不裁剪
                            }
                            break;
                        // Vertical tries full height first. For a 1920×1080 view and 1080×1920
                        // video, widthSpc is about 0.316, and 1920×0.316≈607 fits, so widthSpc
                        // becomes 1 and heightSpc about 3.16, cropping top and bottom.
                        case SPLIT_MODE_VERTICAL:
                            widthSpc = (float) (result.videoWidth) / result.viewWidth * ((float) result.viewHeight / result.videoHeight);
                            heightSpc = 1.0f;
                            if ((int) (result.viewWidth * widthSpc) <= result.viewWidth) {
                                widthSpc = 1.0f;
                                heightSpc = (float) (result.videoHeight) / result.viewHeight * ((float) result.viewWidth / result.videoWidth);
                            }
                            break;
                        case SPLIT_MODE_NONE:
                            widthSpc=-1;
                            heightSpc=-1;
                            break;

                    }
                    // With no split, the scale is the identity; otherwise it is scaled about the
                    // view's center, so cropping is equal on both sides.
                    if (widthSpc == -1 && heightSpc == -1) {
                        modeMatrix.setScale(1,1);
                    }else {
                        modeMatrix.setScale(widthSpc, heightSpc, result.viewWidth / 2.0f, result.viewHeight / 2.0f);//无裁剪需求屏幕居中
                    }
                    setTransform(modeMatrix);

                }
            setMeasuredDimension(result.viewWidth, result.viewHeight);
        }

        // SurfaceTextureListener

        private SurfaceTextureListener surfaceListener = new SurfaceTextureListener() {
            // Each callback wraps the texture in a new Surface for the listener.
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurfaceTexture = surface;
                if (callback != null)
                    callback.onSurfaceAvailable(new Surface(surface), width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (callback != null)
                    callback.onSurfaceSizeChanged(new Surface(surface), width, height);
            }

            // Returning false keeps the SurfaceTexture alive after this callback; releaseSurface
            // frees it on detach.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (callback != null)
                    callback.onSurfaceDestroyed(new Surface(surface));
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        };
    }
}
