// Stand-in for the tab indicator library (net.lucode.hackware.magicindicator): gives a CommonNavigator its tab titles and indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    private Runnable observer;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public final void notifyDataSetChanged() {
        if (observer != null) observer.run();
    }

    public final void setObserver(Runnable observer) {
        this.observer = observer;
    }
}
