// Stand-in for the banner indicator library (com.zhpan.indicator): what a banner tells its indicator.
package com.zhpan.indicator.base;

import com.zhpan.indicator.option.IndicatorOptions;

public interface IIndicator {
    void setIndicatorOptions(IndicatorOptions options);

    void notifyDataChanged();

    void onPageSelected(int position);
}
