// Stand-in for the vendor camera kit: a SurfaceView that forwards its surface's life and takes the preview's aspect ratio.
package com.selroza.risk.jdcn.common.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class JDCNCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private JDCNSurfaceViewCallback mCallback;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mStarted;

    public JDCNCameraSurfaceView(Context context) {
        this(context, null);
    }

    public JDCNCameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setPreviewSelfCallback(JDCNSurfaceViewCallback callback) {
        mCallback = callback;
    }

    /** Surface events reach the callback only between onStart and onStop. */
    public void onStart() {
        mStarted = true;
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid() && mCallback != null) {
            mCallback.onSurfaceViewCreated(getHolder());
        }
    }

    public void onStop() {
        mStarted = false;
    }

    /** The camera delivers landscape frames: on a portrait screen width and height swap. */
    public void resizeSurface(Camera.Size size) {
        if (size == null) {
            return;
        }
        boolean portrait = getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        mPreviewWidth = portrait ? size.height : size.width;
        mPreviewHeight = portrait ? size.width : size.height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (mPreviewWidth > 0 && mPreviewHeight > 0 && width > 0 && height > 0) {
            // fill the view, keeping the preview's ratio (the overflow is cropped by the parent)
            if (width * mPreviewHeight > height * mPreviewWidth) {
                height = width * mPreviewHeight / mPreviewWidth;
            } else {
                width = height * mPreviewWidth / mPreviewHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mStarted && mCallback != null) {
            mCallback.onSurfaceViewCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCallback != null) {
            mCallback.onSurfaceViewChanged(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCallback != null) {
            mCallback.onSurfaceViewDestoryed();
        }
    }
}
