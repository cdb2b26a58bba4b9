/*
 * Lists the installment plans of one PlaneInfo for a combination payment and records the user's
 * pick. Each row shows the plan's info and remark. Usable plans are clickable and show the
 * selected icon when their pid equals defaultPlanId, and the rest are disabled with the disabled
 * icon. A click stores the row's pid as defaultPlanId on the first planInfo found in the PayData
 * combination list and calls backToFragment on the CPActivity context. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.talrinor.payment.quanotor.counter.ui.continuetopay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

public class FenQiCombinAdapter extends BaseAdapter {

    protected Context mContext;
    /**
     * Plan list drawn in the rows and read for the selected icon.
     */
    private PlaneInfo mPlanInfo;
    private PayData mPayData;
    /**
     * The PlaneInfo that clicks write to. FenQiCombinFragment finds the plan it passes in by the
     * same first-non-null search, so there both fields hold one object.
     */
    private PlaneInfo mPlaneInfo = null;

    public FenQiCombinAdapter(Context context, PlaneInfo planInfo, PayData payData) {
        this.mContext = context;
        this.mPlanInfo = planInfo;
        this.mPayData = payData;
        // Takes the first channel whose planInfo is set. The return then ends the constructor,
        // after the other fields have already been assigned.
        if (payData != null && payData.combinationResponse != null){
            for (CombineChannelInfo info : payData.combinationResponse.combinList){
                if (info.planInfo != null){
                    mPlaneInfo = info.planInfo;
                    return;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Zero rows when there is no plan info or its list is empty; a planList of three plans
        // gives 3.
        if (null != mPlanInfo && !ListUtil.isEmpty(mPlanInfo.planList)) {
            return mPlanInfo.planList.size();
        }
        return 0;
    }

    @Override
    public ChannelInstallment getItem(int position) {
        if (null != mPlanInfo && !ListUtil.isEmpty(mPlanInfo.planList)) {
            return mPlanInfo.planList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row inflates the layout and looks up its children; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jdpay_pay_fenqi_item, parent, false);

            holder = new ViewHolder();
            holder.commonItemLayout = (ViewGroup) convertView.findViewById(R.id.jdpay_pay_fenqi_layout_common_item);
            holder.logo = (CPImageView) convertView.findViewById(R.id.jdpay_pay_fenqi_logo);
            holder.mainTxt = (TextView) convertView.findViewById(R.id.jdpay_pay_fenqi_txt_main);
            holder.secondTxt = (TextView) convertView.findViewById(R.id.jdpay_pay_fenqi_txt_second);
            holder.tipImg = (ImageView) convertView.findViewById(R.id.jdpay_pay_fenqi_img_tip);
            holder.lineView = convertView.findViewById(R.id.jdpay_pay_fenqi_view_line);
            holder.promationTxt = (TextView) convertView.findViewById(R.id.jdpay_pay_fenqi_txt_promation);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChannelInstallment itemInfo = getItem(position);
        showItem(holder, itemInfo);
        return convertView;
    }

    protected void showItem(ViewHolder holder, ChannelInstallment itemInfo) {
        // Tag and listener are set before the null check, so every row carries its item for
        // mItemClick. The logo is hidden on every row.
        holder.commonItemLayout.setVisibility(View.VISIBLE);
        holder.commonItemLayout.setTag(itemInfo);
        holder.commonItemLayout.setOnClickListener(mItemClick);
        holder.logo.setVisibility(View.GONE);
        if (itemInfo == null) {
            return;
        }
        holder.logo.setImageUrl(itemInfo.logo);
        holder.mainTxt.setText(itemInfo.info);
        holder.secondTxt.setVisibility(View.VISIBLE);
        holder.secondTxt.setText(itemInfo.remark);
        holder.tipImg.setVisibility(View.VISIBLE);
        holder.tipImg.setImageBitmap(null);
        // Both branches set clickable, enabled, text color and tip icon, because a recycled row
        // may still hold the other branch's state.
        if (itemInfo.canUse) {
            setItemCanUse(holder, itemInfo);
        } else {
            holder.commonItemLayout.setClickable(false);
            holder.commonItemLayout.setEnabled(false);
            holder.logo.setEnable(false);
            holder.mainTxt.setEnabled(false);
            holder.mainTxt.setTextColor(mContext.getResources().getColor(R.color.jp_pay_common_title_text_color));
            holder.secondTxt.setEnabled(false);
            holder.tipImg.setImageResource(R.drawable.jp_pay_select_item_disable);
        }
    }

    private void setItemCanUse(ViewHolder holder, ChannelInstallment itemInfo) {
        if (holder == null || itemInfo == null) {
            return;
        }
        holder.commonItemLayout.setClickable(true);
        holder.commonItemLayout.setEnabled(true);
        holder.logo.setEnable(true);
        holder.mainTxt.setEnabled(true);
        holder.mainTxt.setTextColor(mContext.getResources().getColor(R.color.common_text_color_table));
        holder.secondTxt.setEnabled(true);
        // With an empty defaultPlanId no row gets the selected icon. Otherwise only the matching
        // pid does: defaultPlanId "p2" marks the p2 row and leaves p1 with the enabled icon.
        if (!TextUtils.isEmpty(mPlanInfo.defaultPlanId) && itemInfo.pid.equals(mPlanInfo.defaultPlanId)) {
            holder.tipImg.setImageResource(R.drawable.jp_pay_select_right_icon);
        } else {
            holder.tipImg.setImageResource(R.drawable.jp_pay_select_item_enable);
        }
    }

    protected void reset(ViewHolder holder) {
        holder.commonItemLayout.setVisibility(View.VISIBLE);
        holder.commonItemLayout.setTag(null);
        holder.commonItemLayout.setOnClickListener(null);
        holder.commonItemLayout.setClickable(true);
        holder.mainTxt.setText("");
        holder.secondTxt.setText("");
        holder.tipImg.setImageResource(R.drawable.jp_pay_select_item_enable);
    }

    public static class ViewHolder {

        public ViewGroup commonItemLayout = null;
        public CPImageView logo = null;
        public TextView mainTxt = null;
        public TextView secondTxt = null;
        public ImageView tipImg = null;
        public View lineView = null;
        public TextView promationTxt = null;
    }

    /**
     * mContext must be a CPActivity for the cast to succeed. The choice is kept only in
     * mPlaneInfo.defaultPlanId, which is written before the activity goes back.
     */
    protected final View.OnClickListener mItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CPActivity content = (CPActivity) mContext;
            ChannelInstallment itemInfo = (ChannelInstallment) v.getTag();
            mPlaneInfo.defaultPlanId = itemInfo.pid;
            content.backToFragment();
        }
    };
}
