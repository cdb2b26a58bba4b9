/*
 * Shows the channels of a combined-payment response as list rows that the user can pick from.
 * getView inflates a row or reuses a recycled one, caches its child views in a ViewHolder stored
 * as the row's tag, and passes that holder and the item at the position to showItem. setUseful
 * enables or greys out the whole row from the item's canUse flag. The row whose pid equals the
 * response's commendChannel gets the checked icon. When the source type is SOURCE_TYPE_CONTINUE
 * and that row has plans, it also gets an installment line that opens FenQiCombinFragment. Every
 * draw reads the response object passed in, so a new commendChannel written into it appears after
 * notifyDataSetChanged.
 */
package com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfo;
import com.talrinor.payment.quanotor.counter.ui.continuetopay.FenQiCombinFragment;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

import java.util.List;

public class CombinationAdapter extends BaseAdapter
{
    /**
     * Values expected for sourceType; showItem compares only against SOURCE_TYPE_CONTINUE, so any
     * other value hides the installment line.
     */
    public static final String SOURCE_TYPE_COMBINE = "SOURCE_TYPE_COMBINE";
    public static final String SOURCE_TYPE_CONTINUE = "SOURCE_TYPE_CONTINUE";
    /**
     * Used to inflate rows and read colors, and cast to CPActivity by mInstallmentClickListener,
     * so it must be a CPActivity whenever that listener can fire.
     */
    protected Context mContext = null;
    
    /**
     * showItem calls equals on this only when it draws the recommended row, so it must be non-null
     * by then.
     */
    private String mSourceType;
    
    /**
     * Holds the response by reference, so writes to its commendChannel made elsewhere show on the
     * next redraw.
     */
    public CombinationAdapter(Context context, CPPayCombinationResponse combinationResponse,String sourceType)
    {
        mContext = context;
        mCombinationResponse = combinationResponse;
        mSourceType = sourceType;
    }
    
    @Override
    public int getCount()
    {
        // A null response or an empty combinList gives zero rows, so getView is never asked for an
        // item.
        if (mCombinationResponse == null || ListUtil.isEmpty(mCombinationResponse.combinList))
        {
            return 0;
        }
        return mCombinationResponse.combinList.size();
    }
    
    @Override
    public CombineChannelInfo getItem(int position)
    {
        // Returns null when the list is empty; showItem's null check then leaves the row
        // untouched.
        if (mCombinationResponse == null || ListUtil.isEmpty(mCombinationResponse.combinList))
        {
            return null;
        }
        return mCombinationResponse.combinList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // No stable ids: the id is just the row position.
        return position;
    }
    
    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every
     * scroll.
     */
    public static class ViewHolder
    {
        public CPImageView logoImg = null;
        public TextView mainTxt = null;
        public TextView secondTxt = null;
        public ImageView tipImg = null;
        public TextView promationTxt = null;
        public View installmentLayout = null;
        public TextView installment = null;
        public RelativeLayout commonLayout = null;
        public FrameLayout promationFrame = null;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder built; otherwise the holder saved in the tag is reused.
        if (convertView == null)
        {
            convertView = LayoutInflater
                    .from(mContext)
                    .inflate(R.layout.jdpay_pay_combination_by_item, parent,
                            false);
            holder = new ViewHolder();
            holder.logoImg = (CPImageView) convertView
                    .findViewById(R.id.jdpay_pay_combination_by_logo);
            holder.mainTxt = (TextView) convertView
                    .findViewById(R.id.jdpay_pay_combination_by_txt_main);
            holder.secondTxt = (TextView) convertView
                    .findViewById(R.id.jdpay_pay_combination_by_txt_second);
            holder.tipImg = (ImageView) convertView
                    .findViewById(R.id.jdpay_pay_combination_by_img_tip);
            holder.promationTxt = (TextView) convertView
                    .findViewById(R.id.jdpay_pay_combination_by_promation);
            holder.promationFrame = (FrameLayout) convertView
                    .findViewById(R.id.jdpay_pay_combination_by_promation_frame);
            holder.commonLayout = (RelativeLayout) convertView
                    .findViewById(R.id.jdpay_pay_combination_by_layout_common_item);
            holder.installmentLayout = convertView
                    .findViewById(R.id.jdpay_pay_combination_by_installment_text_layout);
            holder.installment = (TextView) convertView
                    .findViewById(R.id.jdpay_pay_combination_by_installment_text);
            
            // Storing the holder on the row lets the else branch recover it when this view is
            // recycled.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        CombineChannelInfo combineChannelInfo = getItem(position);
        showItem(holder, combineChannelInfo);
        
        return convertView;
    }
    
    protected void showItem(ViewHolder holder,
            final CombineChannelInfo combineChannelInfo)
    {
        if (holder == null || combineChannelInfo == null)
        {
            return;
        }
        
        // The recommended-row test below calls equals on commendChannel, so drawing stops here
        // when it is null.
        if (mCombinationResponse == null
                || ListUtil.isEmpty(mCombinationResponse.combinList)
                || mCombinationResponse.commendChannel == null)
        {
            return;
        }
        
        // Sets enabled state and colors before content, so a reused row from a usable channel does
        // not keep its colors on an unusable one.
        setUseful(holder, combineChannelInfo.canUse);
        
        if (!TextUtils.isEmpty(combineChannelInfo.logo))
        {
            holder.logoImg.setImageUrl(combineChannelInfo.logo);
        }
        
        if (!TextUtils.isEmpty(combineChannelInfo.desc))
        {
            holder.mainTxt.setText(combineChannelInfo.desc);
        }
        
        // GONE rather than INVISIBLE, so rows without a promotion take no space for the badge.
        if (!TextUtils.isEmpty(combineChannelInfo.promotionInfo))
        {
            holder.promationFrame.setVisibility(View.VISIBLE);
            holder.promationTxt.setText(combineChannelInfo.promotionInfo);
        }
        else
        {
            holder.promationFrame.setVisibility(View.GONE);
        }
        
        if (!TextUtils.isEmpty(combineChannelInfo.remark))
        {
            holder.secondTxt.setVisibility(View.VISIBLE);
            holder.secondTxt.setText(combineChannelInfo.remark);
        }
        else
        {
            holder.secondTxt.setVisibility(View.GONE);
        }
        
        // Example: with commendChannel "A", the row with pid "A" takes the else branch and every
        // other row shows the unselected icon with no installment line.
        if (!mCombinationResponse.commendChannel
                .equals(combineChannelInfo.pid))
        {
            // 不是推荐支付方式
            holder.tipImg
                    .setImageResource(R.drawable.jp_pay_select_item_enable);
            holder.installmentLayout.setVisibility(View.GONE);
        }
        else
        {
            // 推荐支付方式
            holder.tipImg.setVisibility(View.VISIBLE);
            holder.tipImg
                    .setImageResource(R.drawable.jp_pay_select_right_icon);
            
            // The recommended row has no plans, so the installment line is hidden and its click
            // handler from a recycled row is removed.
            if (combineChannelInfo.planInfo == null)
            {
                holder.installmentLayout.setVisibility(View.GONE);
                holder.installmentLayout.setOnClickListener(null);
                return;
            }
            
            PlaneInfo planInfo = combineChannelInfo.planInfo;
            List<ChannelInstallment> planList = planInfo.planList;
            if (ListUtil.isEmpty(planList))
            {
                holder.installmentLayout.setVisibility(View.GONE);
                holder.installmentLayout.setOnClickListener(null);
                return;
            }
            
            // 显示当前选中的分期数
            if (!TextUtils.isEmpty(planInfo.defaultPlanId))
            {
                // Each plan whose pid equals defaultPlanId writes its selectInfo; with duplicate
                // pids the last match's text is shown.
                for (ChannelInstallment plane : planList)
                {
                    if (plane.pid.equals(planInfo.defaultPlanId))
                    {
                        // 选中的计划
                        holder.installment.setText(plane.selectInfo);
                    }
                }
            }
            
            
            
            // Only the continue flow shows a clickable installment line; the combine flow hides it
            // on the recommended row too.
            if(mSourceType.equals(SOURCE_TYPE_CONTINUE))
            {
                holder.installmentLayout.setVisibility(View.VISIBLE);
                holder.installmentLayout.setOnClickListener(mInstallmentClickListener);
            }else
            {
                holder.installmentLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Applies canUse to every cached view: true gives the title and red promotion colors with the
     * enabled background, false gives the content color to both texts with the disabled
     * background.
     */
    private void setUseful(ViewHolder holder, boolean canUse)
    {
        holder.logoImg.setEnable(canUse);
        holder.mainTxt.setEnabled(canUse);
        holder.secondTxt.setEnabled(canUse);
        holder.tipImg.setEnabled(canUse);
        holder.promationTxt.setEnabled(canUse);
        holder.promationFrame.setEnabled(canUse);
        holder.installmentLayout.setEnabled(canUse);
        holder.installment.setEnabled(canUse);
        holder.commonLayout.setEnabled(canUse);
        
        if (canUse)
        {
            holder.mainTxt.setTextColor(mContext.getResources().getColor(
                    R.color.jp_pay_common_title_text_color));
            holder.promationTxt.setTextColor(mContext.getResources().getColor(
                    R.color.jp_pay_common_remind_red_text_color));
            holder.tipImg
                    .setBackgroundResource(R.drawable.jp_pay_select_item_enable);
        }
        else
        {
            holder.mainTxt.setTextColor(mContext.getResources().getColor(
                    R.color.jp_pay_common_content_text_color));
            holder.promationTxt.setTextColor(mContext.getResources().getColor(
                    R.color.jp_pay_common_content_text_color));
            holder.tipImg
                    .setBackgroundResource(R.drawable.jp_pay_select_item_disable);
        }
    }
    
    private CPPayCombinationResponse mCombinationResponse = null;
    
    /**
     * One shared instance is attached to the installment line of the recommended row; each click
     * pushes a new FenQiCombinFragment through the hosting CPActivity.
     */
    public final View.OnClickListener mInstallmentClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            // 跳转分期界面
            ((CPActivity)mContext).startFragment(new FenQiCombinFragment());
        }
    };
}
