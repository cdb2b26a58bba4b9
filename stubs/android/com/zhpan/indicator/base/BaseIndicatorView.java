// Stand-in for the banner indicator library (com.zhpan.indicator): a view that draws page dots from its options.
package com.zhpan.indicator.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhpan.indicator.option.IndicatorOptions;

public class BaseIndicatorView extends View implements IIndicator {
    protected IndicatorOptions mIndicatorOptions = new IndicatorOptions();

    public BaseIndicatorView(Context context) {
        this(context, null);
    }

    public BaseIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setIndicatorOptions(IndicatorOptions options) {
        mIndicatorOptions = options;
    }

    @Override
    public void notifyDataChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mIndicatorOptions.setCurrentPosition(position);
        invalidate();
    }

    /**
     * Returns nothing in this stub, while the library's setPageSize returns the indicator view so
     * that setters can be chained.
     */
    public void setPageSize(int pageSize) {
        mIndicatorOptions.setPageSize(pageSize);
    }

    public void setRadius(int normal, int checked) {
        mIndicatorOptions.setSliderWidth(normal * 2f, checked * 2f);
    }

    public void setSelectedRadius(float radius) {
        mIndicatorOptions.setCheckedSliderWidth(radius * 2f);
    }

    public void setIndicatorHeight(float height) {
        mIndicatorOptions.setSliderHeight(height);
    }

    public void setNormalColor(int color) {
        mIndicatorOptions.setNormalSliderColor(color);
    }

    public void setCheckedColor(int color) {
        mIndicatorOptions.setCheckedSliderColor(color);
    }
}
