/*
 * Holds the level views in order and hands the same instances to the pager, which is why
 * instantiateItem detaches a view from any old parent before adding it. getItemPosition reports
 * each view's current index, or POSITION_NONE for one that is no longer held.
 */
package com.talrinor.payment.quanotor.widget.areapicker;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the area picker, one AreaView per level.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<AreaView> data = new ArrayList<>();

    public void addData(AreaView view) {
        data.add(view);
        notifyDataSetChanged();
    }

    /**
     * An out-of-range index gives null instead of throwing.
     */
    public AreaView getView(int index) {
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    /**
     * The live list is returned, and adding to it directly skips notifyDataSetChanged.
     */
    public List<AreaView> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AreaView view = data.get(position);
        // A View can have only one parent, so without this step re-adding a page still attached
        // elsewhere would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = data.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
