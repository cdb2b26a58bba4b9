/*
 * Binds payment channel rows on goods_jx_buy_item_layout the same way AllBuyAdapter does, with one
 * addition: a JDP_BAITIAO channel of type ZJ with a non-zero prizeAmount shows that amount in its
 * label. WeChat rows use fixed text and a bundled icon with all extra texts hidden. Other rows
 * take the logo URL from the item and choose their box style from canUse, guideOpen and planList.
 * The checkbox's checked state always mirrors item.isCheckPay.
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
 * 支付方式Adapter
 */

class JxBuyAdapter(val hostContext : Context) : BaseQuickAdapter<PayChannelsInfo.PayChannelListBean,BaseViewHolder>(R.layout.goods_jx_buy_item_layout) {


    override fun convert(holder: BaseViewHolder, item: PayChannelsInfo.PayChannelListBean) {
        if (item == null) return
        //支付方式名称
        val payName = holder.getView<TextView>(R.id.tv_pay_ico)
        //支付方式图标
        val payIco = holder.getView<ImageView>(R.id.iv_all_buy_ico)
        //描述
        val description = holder.getView<TextView>(R.id.tv_all_buy_desc)
        //开通白条
        val btOpenBt = holder.getView<TextView>(R.id.tv_open_baitiao)
        //不可支付提示
        val btnOverruns = holder.getView<TextView>(R.id.tv_all_buy_beyond_desc)
        //选择按钮
        val cbCheckPay = holder.getView<CheckBox>(R.id.cb_all_check_pay)

       val channelId = item.channelId
        if (channelId=="JDP_WEIXIN"){
            payName!!.text = "微信支付"
            Glide.with(this.hostContext)
                    .load(R.mipmap.wechat_pay_all_ico)
                    .into(payIco)
            cbCheckPay!!.setBackgroundResource(R.mipmap.all_buy_checkbox_false)
            description!!.visibility = View.GONE
            btOpenBt!!.visibility = View.GONE
            btnOverruns!!.visibility = View.GONE
        }else{
            // JDP_BAITIAO always gets the fixed label, while other channels use channelName as
            // given, with no empty-string fallback.
            var channelName = if (channelId=="JDP_BAITIAO") "白条支付" else item.channelName
            if (channelId=="JDP_BAITIAO"){ //星豆
                if (item.channelType == "ZJ"){
                    val prizeAmt = item.prizeAmount
                    // prizeAmount is compared as text, so only the exact string "0.00" hides it.
                    // For example, "3.50" gives 白条支付（星豆抵扣3.50）.
                    if (!prizeAmt.isNullOrEmpty() && prizeAmt != "0.00" ){
                        channelName="白条支付（星豆抵扣${prizeAmt}）"
                    }
                }

                payName!!.text = channelName
            }else{
                payName!!.text = channelName
            }
            Glide.with(this.hostContext).load(item.logo).into(payIco!!)
            val canUse = item.canUse
            val guideOpen = item.guideOpen
            // These are the same three outcomes as in AllBuyAdapter, tested in a different order.
            // A row that is not usable but has guideOpen shows the open button. A usable row with
            // at least one plan is selectable. Anything else, such as canUse=true with an empty
            // planList, shows canNotUseDesc.
            if (!canUse&&guideOpen){
                cbCheckPay!!.setBackgroundResource(R.mipmap.all_buy_no_ico)
                btOpenBt!!.visibility = View.VISIBLE
                btnOverruns!!.visibility = View.GONE
                //开通白条
                val activeUrl = item.activeUrl
                // activeUrl is captured at bind time, so the button opens the URL of the item
                // currently bound to this row.
                btOpenBt.setOnClickListener{ v -> LoginUtils.openJumpUrl(activeUrl,true,hostContext,"白条激活") }
            }
            else if (canUse&&item.planList.size!=0){
                cbCheckPay!!.setBackgroundResource(R.mipmap.all_buy_checkbox_false)
                btOpenBt!!.visibility = View.GONE
                btnOverruns!!.visibility = View.GONE
            }
            else{
                cbCheckPay!!.setBackgroundResource(R.mipmap.all_buy_no_ico)
                btOpenBt!!.visibility = View.GONE
                btnOverruns!!.visibility = View.VISIBLE
                btnOverruns.text = item.canNotUseDesc
            }
            val baitiaoFirstDesc = item.baitiaoFirstDesc
            if (baitiaoFirstDesc==null||baitiaoFirstDesc.isNullOrEmpty()){
                description!!.visibility = View.GONE
            }else{
                description!!.visibility = View.VISIBLE
                description.text = baitiaoFirstDesc
            }

        }

        // Applied to every row type on every bind so recycled holders don't carry a stale check.
        val checkPay = item.isCheckPay
        cbCheckPay!!.isChecked = checkPay

    }

}
