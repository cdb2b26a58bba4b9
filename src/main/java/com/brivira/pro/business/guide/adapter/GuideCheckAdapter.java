/*
 * Binds guide tag items into a grid whose look follows each model's own checked flag, not the
 * adapter's selected position, so several rows can appear checked at once. Checked rows get the
 * checked shape, 0.73 alpha and a visible check mark.
 */
package com.brivira.pro.business.guide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.adapter.BaseListAdapter;
import com.brivira.pro.adapter.ViewHolder;
import com.brivira.pro.business.guide.model.GuideDataModel;

import java.util.List;

public class GuideCheckAdapter extends BaseListAdapter<GuideDataModel> {

    public GuideCheckAdapter(Context context, List<GuideDataModel> dataList) {
        super(context, dataList, R.layout.guide_grid_item);
    }

    @Override
    public void bindView(ViewHolder holder, final int position, int selectedPosition, GuideDataModel item) {



        final TextView title = (TextView) holder.findView(R.id.titleTv);
        title.setText(item.getTagName());

        final ImageView iv_check = (ImageView) holder.findView(R.id.iv_check);
        final FrameLayout fl_item = (FrameLayout) holder.findView(R.id.fl_item);


        // Both branches set background, alpha and check mark, since a recycled view may still
        // carry the other state.
        if(item.isChecked())
        {
            fl_item.setBackgroundResource(R.drawable.guide_check_gender_shape);
            fl_item.setAlpha(0.73f);
            iv_check.setVisibility(View.VISIBLE);

        }
        else{

            fl_item.setBackgroundResource(R.drawable.guide_gender_shape);
            fl_item.setAlpha(1f);
            iv_check.setVisibility(View.GONE);


        }




    }




}
