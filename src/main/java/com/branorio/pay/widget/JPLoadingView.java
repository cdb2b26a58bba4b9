/*
 * Builds a vertical, centered stack of a logo image above a row of pulsing dots. The dot settings
 * come from XML attributes with defaults. They are pushed into an inner PointView and can later be
 * changed through setters that forward to it and return it for chaining. PointView keeps one alpha
 * per dot. ValueAnimators with staggered start delays rewrite those alphas and post redraws, and
 * onDraw paints each dot with its current alpha. Animation starts when the PointView is attached
 * to a window and is cancelled when it is detached.
 */
package com.branorio.pay.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branorio.pay.R;

import java.util.ArrayList;
import java.util.List;

public class JPLoadingView extends LinearLayout {

    @DrawableRes
    private int logoRes;

    private ImageView logoView;

    private PointView pointView;

    private int pointSpacing;
    private int pointAlpha;
    private int pointDuration;
    private int pointCount;

    public JPLoadingView(Context context) {
        this(context, null);
    }

    public JPLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JPLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);

    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Defaults apply when an attribute is absent: logo 0, spacing 20 px, minimum alpha 50,
        // cycle 600 ms, three dots. The TypedArray is recycled before the views are built, so
        // initViews reads only the copied fields.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JPLoadingView);
        logoRes = a.getResourceId(R.styleable.JPLoadingView_loading_icon, 0);
        pointSpacing = a.getDimensionPixelSize(R.styleable.JPLoadingView_loading_spacing, 20);
        pointAlpha = a.getInteger(R.styleable.JPLoadingView_loading_alpha, 50);
        pointDuration = a.getInteger(R.styleable.JPLoadingView_loading_duration, 600);
        pointCount = a.getInteger(R.styleable.JPLoadingView_loading_count, 3);
        a.recycle();
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        Resources res = context.getResources();
        logoView = new ImageView(context);
        logoView.setImageResource(logoRes);
        addView(logoView, res.getDimensionPixelSize(R.dimen.jpp_loading_logo_width),
                res.getDimensionPixelSize(R.dimen.jpp_loading_logo_height));

        // The setPointCount call in this chain allocates the alpha array that onDraw and the
        // animators index, so it must run before the view draws or animates.
        pointView = new PointView(context);
        pointView.setSpacing(pointSpacing)
                .setDuration(pointDuration)
                .setMinAlpha(pointAlpha)
                .setPointCount(pointCount);
        addView(pointView);
    }

    public void setLogo(@DrawableRes int logoRes) {
        this.logoRes = logoRes;
        logoView.setImageResource(logoRes);
    }

    /**
     * These setters change only the stored values and request no layout or redraw, so the change
     * shows on the next measure or draw pass.
     */
    public void setPointWidth(int width) {
        pointView.setPointSize(width);
    }

    public PointView setPointSpacing(int pointSpacing) {
        return pointView.setSpacing(pointSpacing);
    }

    public PointView setPointColor(int pointColor) {
        return pointView.setColor(pointColor);
    }

    public PointView setPointDuration(int pointDuration) {
        return pointView.setDuration(pointDuration);
    }

    public PointView setPointAlpha(int pointAlpha) {
        return pointView.setMinAlpha(pointAlpha);
    }

    public PointView setPointCount(int pointCount) {
        return pointView.setPointCount(pointCount);
    }

    public void startAnimation() {
        pointView.startAnimations();
    }

    public void stopAnimation() {
        pointView.stopAnimations();
    }


    public void setPointInterface(PointDrawer drawer) {
        pointView.setDrawer(drawer);
    }

    /**
     * Hook that replaces the default circle for each dot. It receives the same arguments drawPoint
     * does, and onDraw wraps each call in save and restore, so any canvas transform it makes ends
     * with that dot.
     */
    interface PointDrawer {

        void draw(Canvas canvas, float originX, int index, float originY,
                  Paint paint, int alpha, int pointWidth, int spacing);
    }


    static class PointView extends View {

        public static final int MAX_ALPHA = 255;

        private final Paint paint = new Paint();

        private final List<ValueAnimator> animators = new ArrayList<>();

        private int spacing = 10;

        private int pointSize = 30;

        private int pointCount = 3;
        /**
         * One alpha per dot, written by the animators and read by onDraw; a new array replaces it
         * whenever setPointCount runs.
         */
        int[] alphas;

        private int duration = 600;

        private int minAlpha = 50;

        private int offsetY = 40;

        private PointDrawer drawer;


        public PointView(Context context) {
            super(context);
            initPaint();
        }

        public PointView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initPaint();
        }

        private void initPaint() {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
        }

        public PointView setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public PointView setPointSize(int pointSize) {
            this.pointSize = pointSize;
            return this;
        }

        public PointView setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public PointView setMinAlpha(int minAlpha) {
            this.minAlpha = minAlpha;
            return this;
        }

        public PointView setPointCount(int pointCount) {
            // Reallocates the array at full opacity. Running animators keep their old indices,
            // which is why the update listener checks each index against the current length.
            alphas = new int[pointCount];
            for (int i = 0; i < pointCount; i++) {
                alphas[i] = MAX_ALPHA;
            }
            this.pointCount = pointCount;
            return this;
        }

        public PointView setColor(int color) {
            paint.setColor(color);
            return this;
        }

        public PointView setDrawer(PointDrawer drawer) {
            this.drawer = drawer;
            return this;
        }


        public void drawPoint(Canvas canvas, float originX, int index,
                              float originY, Paint paint, int alpha, int pointWidth, int spacing) {
            // Worked numbers: originX 95, spacing 10, width 30, index 2 gives x = 95 + 40 * 2 =
            // 175. The canvas is moved there so the circle is drawn at 0,0, and the translate
            // lasts until onDraw restores the canvas.
            final float x = originX + (spacing + pointWidth) * index;
            final float y = originY;
            canvas.translate(x, y);
            paint.setAlpha(alpha);
            canvas.drawCircle(0, 0, pointWidth / 2, paint);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            final int width = this.getWidth();

            // With three 30 px dots and 10 px spacing the row spans 30 * 3 + 10 * 2 = 110 px. In a
            // 300 px view the integer halves give originX = 150 - 55 = 95.
            final int totalWidth = pointSize * pointCount + spacing * (pointCount - 1);

            final float originX = (width / 2) - (totalWidth / 2);
            final float originY = offsetY;
            for (int i = 0; i < pointCount; i++) {
                canvas.save();
                if (drawer != null) {
                    drawer.draw(canvas, originX, i, originY, paint, alphas[i], pointSize, spacing);
                } else {
                    drawPoint(canvas, originX, i, originY, paint, alphas[i], pointSize, spacing);
                }
                canvas.restore();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

            final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            // The preferred width is the same row width onDraw uses, and the preferred height is
            // pointSize plus offsetY, 30 + 40 = 70 px by default. When neither dimension is
            // AT_MOST, the size set by super.onMeasure stands.
            final int preferWidth = (pointSize * pointCount) + ((pointCount - 1) * spacing);
            final int preferHeight = pointSize + offsetY;

            if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(preferWidth, preferHeight);
            } else if (widthSpecMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(preferWidth, heightSpecSize);
            } else if (heightSpecMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(widthSpecSize, preferHeight);
            }
        }

        public void startAnimations() {
            // Staggers the dots by an equal share of the cycle: 600 ms over three dots gives
            // delays of 0, 200 and 400 ms, so the fade moves along the row.
            final int startDelay = duration / pointCount;
            int[] delays = new int[pointCount];
            for (int i = 0; i < pointCount; i++) {
                delays[i] = i * startDelay;
            }

            for (int i = 0; i < pointCount; i++) {
                // Each animator goes linearly from full opacity down to minAlpha and back within
                // one duration, then restarts until it is cancelled.
                ValueAnimator animator = ValueAnimator.ofInt(MAX_ALPHA, minAlpha, MAX_ALPHA);
                animator.setDuration(duration);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setStartDelay(delays[i]);
                final int index = i;
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        // Each listener writes only its own dot's slot, then posts a redraw, which
                        // may be called from any thread.
                        if (index < alphas.length) {
                            alphas[index] = (int) animator.getAnimatedValue();
                        }
                        postInvalidate();
                    }
                });
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                animators.add(animator);
            }
        }

        /**
         * Animation is tied to the window: the animators start on attach and are cancelled on
         * detach, so they do not keep running for a view that is no longer attached.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            startAnimations();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            stopAnimations();
        }

        private void stopAnimations() {
            // Cancelling leaves each dot at its last animated alpha. Clearing the list means a
            // later start begins with an empty set.
            for (ValueAnimator animator : animators) {
                animator.cancel();
            }
            animators.clear();
        }

    }
}
