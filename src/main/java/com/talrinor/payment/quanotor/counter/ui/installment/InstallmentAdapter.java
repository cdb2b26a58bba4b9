/*
 * Binds a PlaneInfo's planList to ListView rows, one ChannelInstallment per row. getView inflates
 * a row once, caches its child views in a ViewHolder stored as the row's tag, and reuses it when
 * recycled. showItem fills the text and decides the enabled state and check icon. In full mode
 * every row is enabled; otherwise only rows with canUse are. The row whose pid equals the plan's
 * defaultPlanId shows the selected icon.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfo;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

public class InstallmentAdapter extends BaseAdapter {

    /**
     * Protected, so subclasses overriding showItem can reach resources through it.
     */
    protected Context mContext = null;
    private PlaneInfo mPlanInfo = null;
    /**
     * Fixed at construction. The fragment builds a new adapter whenever the mode changes.
     */
    private boolean mIsFullFenQi;

    public InstallmentAdapter(Context context, PlaneInfo planInfo, boolean isFullFenQi) {
        mContext = context;
        mPlanInfo = planInfo;
        mIsFullFenQi = isFullFenQi;
    }

    @Override
    public int getCount() {
        // A null plan or an empty list gives zero rows, so the list is empty rather than failing.
        if (mPlanInfo == null || ListUtil.isEmpty(mPlanInfo.planList))
            return 0;
        return mPlanInfo.planList.size();
    }

    @Override
    public ChannelInstallment getItem(int position) {
        // Returns null for an empty plan. Otherwise position goes straight to List.get and must be
        // below getCount().
        if (mPlanInfo == null || ListUtil.isEmpty(mPlanInfo.planList))
            return null;
        return mPlanInfo.planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0. The fragment's click listener looks items up by position, so ids are not
        // used there.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The first use inflates the row and caches the lookups. Recycled rows reuse the cached
        // holder, so every field that showItem sets must be reset for each item.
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

        ChannelInstallment channelInstallment = getItem(position);
        showItem(holder, channelInstallment);
        return convertView;
    }

    /**
     * 展示一条分期；全额分期时所有条目均可选，否则按 canUse 决定是否可选
     */
    protected void showItem(ViewHolder holder, ChannelInstallment item) {
        holder.commonItemLayout.setVisibility(View.VISIBLE);
        // The tag always holds the current item, even null, so a recycled row never carries a
        // stale item.
        holder.commonItemLayout.setTag(item);
        holder.logo.setVisibility(View.GONE);
        // A null item leaves a blank, visible row with its old text, because the text setters
        // below are skipped.
        if (item == null) {
            return;
        }

        holder.logo.setImageUrl(item.logo);//图标
        holder.mainTxt.setText(item.info);//显示分期
        holder.secondTxt.setVisibility(View.VISIBLE);//下面的补充文案也可见
        holder.secondTxt.setText(item.remark);//下面的补充文案也可见
        // Clears the icon so a recycled row does not keep the previous row's check. Rows disabled
        // by canUse end up with no icon.
        holder.tipImg.setImageBitmap(null);//重置勾选图标
        if (mIsFullFenQi) {
            setItemCanUse(holder, item);
        } else {
            if (item.canUse) {
                setItemCanUse(holder, item);
            } else {
                // Disabled rows use the same text color as enabled ones, so only the enabled flags
                // set them apart.
                holder.commonItemLayout.setEnabled(false);
                holder.logo.setEnable(false);
                holder.mainTxt.setEnabled(false);
                holder.mainTxt.setTextColor(mContext.getResources().getColor(R.color.jp_pay_common_title_text_color));
                holder.secondTxt.setEnabled(false);

            }
        }
    }

    private void setItemCanUse(ViewHolder holder, ChannelInstallment item) {
        if (holder != null && item != null) {
            holder.commonItemLayout.setEnabled(true);
            holder.logo.setEnable(true);
            holder.mainTxt.setEnabled(true);
            holder.mainTxt.setTextColor(mContext.getResources().getColor(R.color.jp_pay_common_title_text_color));
            holder.secondTxt.setEnabled(true);
            holder.tipImg.setImageResource(R.drawable.jp_pay_select_item_enable);
            // Example: with defaultPlanId "6", the row with pid "6" gets the right-check icon and
            // the others keep the enabled icon. An empty defaultPlanId marks no row.
            if (!TextUtils.isEmpty(mPlanInfo.defaultPlanId) && item.pid.equals(mPlanInfo.defaultPlanId)) {
                //判断是否是默认选中的分期支付
                holder.tipImg.setImageResource(R.drawable.jp_pay_select_right_icon);
            }
        }
    }

    /**
     * Returns a holder to a blank state with the disabled icon and no item tag.
     */
    protected void reset(ViewHolder holder) {
        holder.commonItemLayout.setVisibility(View.VISIBLE);
        holder.commonItemLayout.setTag(null);
        holder.mainTxt.setText("");
        holder.secondTxt.setText("");
        holder.tipImg.setImageResource(R.drawable.jp_pay_select_item_disable);

    }

    /**
     * Holds the child views found once per inflated row, so findViewById is not repeated when rows
     * are recycled.
     */
    public static class ViewHolder {
        public ViewGroup commonItemLayout = null;
        public CPImageView logo = null;
        public TextView mainTxt = null;
        public TextView secondTxt = null;
        public ImageView tipImg = null;
        public View lineView = null;
        public TextView promationTxt = null;
    }

}
