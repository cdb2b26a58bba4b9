/*
 * Binds gender tag items into a single-choice list: the icon is picked by tag code, the title
 * comes from the tag name, and the row at the selected position gets the checked shape with a
 * dimmed row and nearly hidden icon plus a check mark.
 */
package com.brivira.pro.business.guide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.adapter.BaseListAdapter;
import com.brivira.pro.adapter.ViewHolder;
import com.brivira.pro.business.guide.model.GuideDataModel;

import java.util.List;

public class GuideGenderAdapter extends BaseListAdapter<GuideDataModel> {

    public GuideGenderAdapter(Context context, List<GuideDataModel> dataList) {
        super(context, dataList, R.layout.guide_check_gender_item);
    }

    @Override
    public void bindView(ViewHolder holder, final int position, int selectedPosition, GuideDataModel item) {
        LinearLayout ll_gender_layout = (LinearLayout) holder.findView(R.id.ll_gender_layout);
        ImageView iv_gender_ico = (ImageView) holder.findView(R.id.iv_gender_ico);
        ImageView iv_check = (ImageView) holder.findView(R.id.iv_check);
        TextView tv_gender_title = (TextView) holder.findView(R.id.tv_gender_title);

        // Only the code "sex_01" gets the man icon; every other code gets the women icon.
        if(item.getTagCode().equals("sex_01"))
        {
            iv_gender_ico.setImageResource(R.mipmap.icon_up_man);

        }
        else {

            iv_gender_ico.setImageResource(R.mipmap.icon_up_women);

        }
        tv_gender_title.setText(item.getTagName());

        if (selectedPosition == position) {

            ll_gender_layout.setBackgroundResource(R.drawable.guide_check_gender_shape);
            ll_gender_layout.setAlpha(0.73f);
            // At 0.05 alpha the icon barely shows, leaving the check mark as the visible sign of
            // selection.
            iv_gender_ico.setAlpha(0.05f);
            iv_check.setVisibility(View.VISIBLE);
        } else {

            // The unselected branch must reset the background, row and icon alpha and check mark, because
            // views are recycled.
            ll_gender_layout.setBackgroundResource(R.drawable.guide_gender_shape);
            ll_gender_layout.setAlpha(1f);
            iv_gender_ico.setAlpha(1f);
            iv_check.setVisibility(View.GONE);
        }


    }


}
