// Stand-in for the banner view library (com.zhpan.bannerview): a looping, auto-playing ViewPager2 banner with a dot indicator.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.base.BaseIndicatorView;
import com.zhpan.indicator.base.IIndicator;
import com.zhpan.indicator.option.IndicatorOptions;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private static final int LOOP_MULTIPLE = 500;

    private final ViewPager2 viewPager;
    private final List<T> data = new ArrayList<>();
    private final IndicatorOptions options = new IndicatorOptions();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T> bannerAdapter;
    private IIndicator indicator;
    private OnPageClickListener pageClickListener;
    private boolean autoPlay = true;
    private boolean canLoop = true;
    private boolean disallowParentIntercept;
    private int interval = 3000;
    private boolean playing;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (!canLoop && next >= data.size()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next, true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null && !data.isEmpty()) {
                    indicator.onPageSelected(position % data.size());
                }
            }
        });
    }

    public void setAdapter(BaseBannerAdapter<T> adapter) {
        this.bannerAdapter = adapter;
    }

    public List<T> getData() {
        return data;
    }

    public void setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                startLoop();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                stopLoop();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                stopLoop();
            }
        });
    }

    /**
     * In this stub the margin pads the inner RecyclerView on both sides with clipping turned off,
     * so each page narrows by twice the margin and its neighbours show at the edges; the library
     * instead uses the margin as the gap between pages.
     */
    public BannerViewPager<T> setPageMargin(int margin) {
        RecyclerView inner = (RecyclerView) viewPager.getChildAt(0);
        inner.setPadding(margin, 0, margin, 0);
        inner.setClipToPadding(false);
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    /**
     * The style argument is ignored in this stub and pages keep the full width, unlike the
     * library, which uses the page style to lay out neighbouring pages, such as scaled or
     * overlapping side pages.
     */
    public BannerViewPager<T> setPageStyle(int pageStyle) {
        return this;
    }

    public BannerViewPager<T> setOrientation(int orientation) {
        viewPager.setOrientation(orientation);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        options.setSliderWidth(normalWidth, checkedWidth);
        return this;
    }

    /**
     * In this stub the radius sets only the slider height, which the dot indicator uses just for
     * its measured height, so each dot's size still comes from the slider widths; the library
     * instead sets both slider widths to twice the radius.
     */
    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        options.setSliderHeight(radius * 2f);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        options.setSliderGap(gap);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        options.setSliderColor(normalColor, checkedColor);
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
        return this;
    }

    public BannerViewPager<T> disallowParentInterceptDownEvent(boolean disallow) {
        this.disallowParentIntercept = disallow;
        return this;
    }

    public BannerViewPager<T> setIndicatorView(IIndicator indicator) {
        this.indicator = indicator;
        return this;
    }

    public void setCurrentItem(int item) {
        if (data.isEmpty()) {
            viewPager.setCurrentItem(item, false);
        } else {
            viewPager.setCurrentItem(start() + item, false);
        }
    }

    public int getCurrentItem() {
        return data.isEmpty() ? 0 : viewPager.getCurrentItem() % data.size();
    }

    public void create(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        if (indicator == null) {
            DotIndicator dots = new DotIndicator(getContext());
            addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            indicator = dots;
        } else if (indicator instanceof View && ((View) indicator).getParent() == null) {
            addView((View) indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        options.setPageSize(data.size());
        options.setCurrentPosition(0);
        indicator.setIndicatorOptions(options);
        indicator.notifyDataChanged();
        viewPager.setAdapter(new PagesAdapter());
        viewPager.setCurrentItem(start(), false);
        startLoop();
    }

    public void startLoop() {
        stopLoop();
        if (autoPlay && data.size() > 1) {
            playing = true;
            handler.postDelayed(nextPage, interval);
        }
    }

    public void stopLoop() {
        playing = false;
        handler.removeCallbacks(nextPage);
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (disallowParentIntercept && ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    private int start() {
        if (!canLoop || data.size() <= 1) {
            return 0;
        }
        int mid = data.size() * LOOP_MULTIPLE / 2;
        return mid - mid % data.size();
    }

    private class PagesAdapter extends RecyclerView.Adapter<BaseViewHolder<T>> {
        @Override
        public int getItemCount() {
            return canLoop && data.size() > 1 ? data.size() * LOOP_MULTIPLE : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            return bannerAdapter.getViewType(position % data.size());
        }

        @NonNull
        @Override
        public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page = LayoutInflater.from(parent.getContext()).inflate(bannerAdapter.getLayoutId(viewType), parent, false);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new BaseViewHolder<>(page);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
            int real = position % data.size();
            bannerAdapter.bindData(holder, data.get(real), real, data.size());
            holder.itemView.setOnClickListener(v -> {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(v, real);
                }
            });
        }
    }

    /** The dots drawn when the app gives no indicator of its own. */
    private static class DotIndicator extends BaseIndicatorView {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DotIndicator(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int n = mIndicatorOptions.getPageSize();
            float w = n <= 1 ? 0 : mIndicatorOptions.getCheckedSliderWidth() + (n - 1) * (mIndicatorOptions.getNormalSliderWidth() + mIndicatorOptions.getSliderGap());
            setMeasuredDimension((int) w, (int) Math.max(mIndicatorOptions.getSliderHeight(), mIndicatorOptions.getCheckedSliderWidth()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = mIndicatorOptions.getPageSize();
            if (n <= 1) {
                return;
            }
            float x = 0;
            float cy = getHeight() / 2f;
            for (int i = 0; i < n; i++) {
                boolean checked = i == mIndicatorOptions.getCurrentPosition();
                float w = checked ? mIndicatorOptions.getCheckedSliderWidth() : mIndicatorOptions.getNormalSliderWidth();
                paint.setColor(checked ? mIndicatorOptions.getCheckedSliderColor() : mIndicatorOptions.getNormalSliderColor());
                canvas.drawCircle(x + w / 2, cy, w / 2, paint);
                x += w + mIndicatorOptions.getSliderGap();
            }
        }
    }
}
