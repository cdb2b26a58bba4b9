/*
 * An image view that draws an optional tip bitmap over its top edge, passes clicks to a listener
 * set from outside, loads remote images through ImageLoader over a placeholder, and can run frame
 * or tween animations. Each constructor registers the internal click listener and decodes the tip
 * bitmap. Because setOnClickListener is overridden only to store the outer listener, the listener
 * actually registered on the view never changes. setImageUrl tags the view with the URL and shows
 * the placeholder, and it starts a load only when the URL is non-empty.
 */
package com.talrinor.payment.quanotor.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.image.ImageLoader;

import java.util.Properties;

/**
 * 通用ImageView
 */
public class CPImageView extends AppCompatImageView {

    /**
     * Read only by drawTip. It starts false, so the tip stays hidden until setTipShow(true) is
     * called.
     */
    private boolean mShowTip = false; // 是否显示提醒
    private android.graphics.Bitmap mTipBitmap = null; // 提醒
    private OnClickListener mOuterClickListener = null; // 由外部传入的监听事件。要把它和实际的click事件分开

    // 埋点参数
    private String mBuryName = null;
    private Properties mProperties = null;

    public CPImageView(Context context) {
        super(context);
        initView(context);
    }

    public CPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The tip is drawn after super.onDraw so that it sits on top of the image.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTip(canvas);
    }

    /**
     * 内部点击监听，转发给外部传入的OnClickListener
     */
    private OnClickListener mInternalClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no outer listener, a click does nothing. The view still takes clicks because
            // the internal listener stays registered.
            if (mOuterClickListener != null) {
                mOuterClickListener.onClick(v);
            }
        }
    };

    private void drawTip(Canvas canvas) {
        if (mShowTip && mTipBitmap != null) {
            // The left edge is one and a half bitmap widths in from the right, with integer
            // division. For a view width of 100 and a bitmap width of 21, x = 100 - 63/2 = 69, so
            // the bitmap covers 69 to 90.
            canvas.drawBitmap(mTipBitmap, getWidth() - mTipBitmap.getWidth() * 3 / 2, 0, null); // 1.5倍宽度的位置处绘制
        }
    }

    public void setTipShow(boolean isShow) {
        mShowTip = isShow;
        // The invalidate forces onDraw to run again, so the tip appears or disappears at once.
        invalidate();
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // This calls super directly because this class's own setOnClickListener only stores the
        // listener and would register nothing.
        super.setOnClickListener(mInternalClickListener);
        mTipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jdpay_main_ic_menu_alert);
    }

    public void setImageUrl(String url) {
        // The null literal picks the Bitmap overload, so an empty URL leaves the view with no
        // image.
        setImageUrl(url, null);
    }

    /**
     * 设置远程Url
     *
     * @param url
     * @param errBitmapId
     */
    public void setImageUrl(final String url, final int errBitmapId) {
        // The tag is set before the empty check, so it follows the latest URL even when nothing is
        // loaded.
        setTag(url);

        // This returns false only for an empty URL. The placeholder resource has already been
        // shown either way.
        if (!prepareUrlImage(url, errBitmapId)) {
            return;
        }

        loadUrlImage(url, errBitmapId, null);
    }

    public void setImageUrl(final String url, Bitmap defaultBitmap) {
        setTag(url);

        if (!prepareUrlImage(url, defaultBitmap)) {
            return;
        }

        // Passing 0 tells loadUrlImage that there is no resource to show.
        loadUrlImage(url, 0, defaultBitmap);
    }

    /**
     * 设置预备图片
     *
     * @param url
     * @param defaultBitmap
     * @return
     */
    private boolean prepareUrlImage(String url, Bitmap defaultBitmap) {
        // Both branches show the same bitmap. The return value only tells the caller whether to
        // load.
        if (TextUtils.isEmpty(url)) {
            setImageBitmap(defaultBitmap);
            return false;
        }

        setImageBitmap(defaultBitmap);
        return true;
    }

    private boolean prepareUrlImage(String url, int defaultBitmap) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(defaultBitmap);
            return false;
        }

        setImageResource(defaultBitmap);
        return true;
    }

    private void loadUrlImage(String url, int errBitmapId,
                              Bitmap errBitmap) {
        // A value of 0 means no resource. A non-null bitmap is applied after the resource, so it
        // wins if both are given.
        if (errBitmapId != 0) {
            setImageResource(errBitmapId);
        }

        if (errBitmap != null) {
            setImageBitmap(errBitmap);
        }
        // The loader gets the application context for its cache and this view as the target, which
        // replaces the placeholder once the load finishes.
        ImageLoader.getImageLoader().uri(url).defaultCache(this.getContext().getApplicationContext()).to(this).load();
    }

    private Animation mAnim = null;
    /**
     * The delay in milliseconds that stopDurationCloseAnimation waits before resetting and
     * clearing the animation.
     */
    private int mDuration = 0;

    public void setDurationCloseAnimation(Animation anim, int duration) {
        mAnim = anim;
        mDuration = duration;
    }

    /**
     * This does nothing unless setDurationCloseAnimation has supplied an animation first.
     */
    public void startDurationCloseAnimation() {
        if (mAnim != null) {
            super.startAnimation(mAnim);
        }
    }

    public void stopDurationCloseAnimation() {
        if (mAnim != null) {
            // Resetting and clearing are posted to run mDuration ms later, so the animation keeps
            // running until then.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mAnim != null) {
                        mAnim.reset(); // 重置动画
                        clearAnimation(); // 清除动画
                    }
                }
            }, mDuration);
        }
    }

    public void setAnim(int resourcesId, boolean isOneShot) {
        setImageResource(resourcesId);

        // This throws ClassCastException if the resource is not an animation-list drawable.
        AnimationDrawable anim = (AnimationDrawable) getDrawable();
        anim.setOneShot(isOneShot);
        // AnimationDrawable.start has no effect while the animation is running, so stopping it
        // first makes it restart from the first frame.
        if (anim.isRunning()) {
            anim.stop();
        }
        anim.start();
    }


    public void setEnable(boolean enable) {
        if (enable) {
            // The int alpha is on a 0 to 255 scale, so 77 is about 30% opacity. Only the look
            // changes; the enabled state and clicks are untouched.
            setAlpha(255);
        } else {
            setAlpha(77);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is only stored and is reached through mInternalClickListener.
        mOuterClickListener = l;
    }

    /**
     * 设置埋点参数
     */
    public void setBuryName(String themeID, Properties properties) {
        // Both values are only stored here.
        mBuryName = themeID;
        mProperties = properties;
    }

    public void setBuryName(String themeID) {
        setBuryName(themeID, null);
    }
}
