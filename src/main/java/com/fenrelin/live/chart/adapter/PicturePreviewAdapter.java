/*
 * Pages through ChartInfo items in a ViewPager: the page count comes from the list's size, which
 * is all of the list this adapter reads, and each page is a freshly inflated preview layout tagged
 * with its position.
 */
package com.fenrelin.live.chart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.models.ChartInfo;

import java.util.List;

public class PicturePreviewAdapter extends PagerAdapter {
    private List<ChartInfo> datas;
    private Context mContext;

    public PicturePreviewAdapter(Context context, List<ChartInfo> datas) {
        this.mContext = context;
        this.datas = datas;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and then added to the container, which supplies its layout
        // params; the returned view is the key that isViewFromObject compares by identity and
        // destroyItem removes.
        View view = View.inflate(mContext, R.layout.jdcn_live_item_preview, null);
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
