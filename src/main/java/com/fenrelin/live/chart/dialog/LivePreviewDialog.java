/*
 * A full-screen pager over a copy of the picture list; each page loads its url and closes the
 * dialog on tap, and the title shows a "page/total" counter. setData fills the list and sets up
 * the pager, and can be called again to replace it; until it runs the pager has no adapter.
 */
package com.fenrelin.live.chart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.adapter.PicturePreviewAdapter;
import com.fenrelin.live.chart.models.ChartInfo;
import com.fenrelin.live.models.ChartConfigResult;
import com.fenrelin.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's pictures full screen over the current screen, from setData's bundle:
 * KEY_PREVIEW_DATA (ChartConfigResult) and KEY_PREVIEW_IDX (the page to open, zero-based).
 * A tap on a picture closes it.
 */
public class LivePreviewDialog extends Dialog {
    /**
     * Filled from the bundle by addAll, so later changes to the caller's list order do not affect
     * the pages.
     */
    private final List<ChartInfo> mData = new ArrayList<>();
    private ViewPager mPager;
    private TextView mIndex;
    private int mStart;

    public LivePreviewDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.jdcn_live_dialog_preview);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mPager = findViewById(R.id.preview_pager);
        mIndex = findViewById(R.id.live_title_center);
    }

    public void setData(Bundle bundle) {
        mData.clear();
        ChartConfigResult result = bundle == null ? null : (ChartConfigResult) bundle.getSerializable("KEY_PREVIEW_DATA");
        if (result != null && result.imageList != null) {
            mData.addAll(result.imageList);
        }
        // Clamped to the list: with 5 pictures, 7 gives 4 and -2 gives 0. An empty list gives
        // min(idx, -1), then max 0, so 0.
        mStart = bundle == null ? 0 : Math.max(0, Math.min(bundle.getInt("KEY_PREVIEW_IDX", 0), mData.size() - 1));
        mPager.setAdapter(new PicturePreviewAdapter(getContext(), mData) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The base adapter builds the page; this override adds the tap-to-close and the
                // image load.
                View page = (View) super.instantiateItem(container, position);
                ImageView image = page.findViewById(R.id.preview_image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                ImageLoader2.load(getContext(), mData.get(position).url, image);
                return page;
            }
        });
        // Keeps the counter in step when the user swipes.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        mPager.setCurrentItem(mStart);
        // Shown directly because setCurrentItem to the page already current, e.g. a start of 0,
        // does not report a page change.
        showIndex(mStart);
    }

    public int getCurrentIndex() {
        return mPager.getCurrentItem();
    }

    private void showIndex(int position) {
        // One-based for display: position 1 of 5 shows "2/5"; an empty list shows nothing.
        mIndex.setText(mData.isEmpty() ? "" : (position + 1) + "/" + mData.size());
    }
}
