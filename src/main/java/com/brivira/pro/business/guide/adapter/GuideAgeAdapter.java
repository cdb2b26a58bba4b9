/*
 * Binds guide tag items into a single-choice grid: the row at the adapter's selected position gets
 * the selected background, all others the normal one. Binding also writes the checked flag back to
 * each model it shows.
 */
package com.brivira.pro.business.guide.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.adapter.BaseListAdapter;
import com.brivira.pro.adapter.ViewHolder;
import com.brivira.pro.business.guide.model.GuideDataModel;

import java.util.List;

public class GuideAgeAdapter extends BaseListAdapter<GuideDataModel> {

    public GuideAgeAdapter(Context context, List<GuideDataModel> dataList) {
        super(context, dataList, R.layout.guide_grid_item);
    }

    @Override
    public void bindView(ViewHolder holder, final int position, int selectedPosition, GuideDataModel item) {

        final TextView title = (TextView) holder.findView(R.id.titleTv);
        // Each bound row sets its model's checked flag to match the selection, so only models that
        // have been bound reflect the current choice.
        title.setText(item.getTagName());
        final FrameLayout fl_item = (FrameLayout) holder.findView(R.id.fl_item);
        if (selectedPosition == position) {
            fl_item.setBackgroundResource(R.drawable.bg_age_button_sel);
            item.setChecked(true);
        } else {
            fl_item.setBackgroundResource(R.drawable.bg_age_button_nor);
            item.setChecked(false);
        }
    }


}
