// Stand-in for the tab indicator library (net.lucode.hackware.magicindicator): the mark drawn under the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The tabs' views, left to right, once they are laid out. */
    void onPositionDataProvide(List<View> titleViews);
}
