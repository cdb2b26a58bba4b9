/*
 * Binds each payment channel row in a BaseQuickAdapter list: its name, its icon, an optional
 * description, and one of three styles for the selection box. The WeChat channel is drawn from
 * fixed text and a bundled icon, with the plain box and every extra text hidden. Every other
 * channel takes its name and logo URL from the item and picks its style from canUse, guideOpen and
 * planList. The checked state always comes from item.isCheckPay, so this adapter only styles the
 * box and never decides the selection.
 */
package com.brivira.pro.business.pay.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.utils.LoginUtils

/**
 * 购买方式适配器
 */

class AllBuyAdapter(val hostContext : Context) : BaseQuickAdapter<PayChannelsInfo.PayChannelListBean,BaseViewHolder> (R.layout.goods_all_buy_item_layout){


    override fun convert(helper: BaseViewHolder, item: PayChannelsInfo.PayChannelListBean) {
        if (null == item){
            return
        }

        //支付方式名称
        val payName = helper.getView<TextView>(R.id.tv_pay_ico)
        //支付方式图标
        val payIco = helper.getView<ImageView>(R.id.iv_all_buy_ico)
        //描述
        val description = helper.getView<TextView>(R.id.tv_all_buy_desc)
        //开通白条
        val btOpenBt = helper.getView<TextView>(R.id.tv_open_baitiao)
        //不可支付提示
        val btnOverruns = helper.getView<TextView>(R.id.tv_all_buy_beyond_desc)

        //选择按钮
        val cbCheckPay = helper.getView<CheckBox>(R.id.cb_all_check_pay)

        val channelId = item.channelId
        //微信
        if (channelId == "JDP_WEIXIN"){
            payName.text = "微信支付"

            Glide.with(this.hostContext)
                    .load(R.mipmap.wechat_pay_all_ico)
                    .into(payIco)
            //选择按钮
            cbCheckPay.setBackgroundResource(R.mipmap.all_buy_checkbox_false)

            description.visibility = View.GONE
            btOpenBt.visibility = View.GONE
            btnOverruns.visibility = View.GONE
        }else{

            var channelName = item.channelName
            // A null or empty channelName becomes an empty label, and JDP_BAITIAO then replaces
            // whatever name came from the item.
            if (channelName.isNullOrEmpty()){
                channelName = ""
            }

            if (channelId == "JDP_BAITIAO"){
                channelName = "白条支付"
            }

            payName.text = channelName

            Glide.with(this.hostContext).load(item.logo).into(payIco)

            val canUse = item.canUse
            val guideOpen = item.guideOpen

            // Branch order matters. canUse=false with guideOpen=true shows the open button and no
            // reason text. canUse=false with guideOpen=false, or canUse=true with an empty
            // planList, shows canNotUseDesc. Only canUse=true with at least one plan gets the
            // selectable box.
            if (!canUse && guideOpen){
                cbCheckPay.setBackgroundResource(R.mipmap.all_buy_no_ico)
                btOpenBt.visibility = View.VISIBLE
                btnOverruns.visibility = View.GONE

                val activeUrl = item.activeUrl

                // The listener captures this item's activeUrl. Rows bound through the other
                // branches keep any older listener, but the button is hidden there.
                btOpenBt.setOnClickListener {
                    LoginUtils.openJumpUrl(activeUrl, true, this.hostContext, "白条激活")
                }
            }else if (!canUse || item.planList.size == 0){
                cbCheckPay.setBackgroundResource(R.mipmap.all_buy_no_ico)
                btOpenBt.visibility = View.GONE
                btnOverruns.visibility = View.VISIBLE
                btnOverruns.text = item.canNotUseDesc
            }else{
                cbCheckPay.setBackgroundResource(R.mipmap.all_buy_checkbox_false)
                btOpenBt.visibility = View.GONE
                btnOverruns.visibility = View.GONE
            }

            val baitiaoFirstDesc = item.baitiaoFirstDesc
            if (baitiaoFirstDesc.isNullOrEmpty()){
                description.visibility = View.GONE
            }else{
                description.visibility = View.VISIBLE
                description.text = baitiaoFirstDesc
            }


        }

        // Set on every bind, WeChat rows included, so a recycled view never keeps the previous
        // item's check.
        val checkPay = item.isCheckPay
        cbCheckPay.isChecked = checkPay


    }
}
