/*
 * Binds each PayChannelListBean to a row of the mark_pay_item layout for a list adapter built on
 * BaseListAdapter. bindView gets the row position and pos, and compares the two to choose the
 * check icon. From the item's fields it also sets the discount note, the divider, the logo, the
 * display name, the unavailable message and the default-payment badge. The JDP_BAITIAO channel
 * follows its own rules for both the name and availability.
 */
package com.brivira.pro.business.pay.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.brivira.pro.R
import com.brivira.pro.adapter.BaseListAdapter
import com.brivira.pro.adapter.ViewHolder
import com.brivira.pro.business.pay.model.PayChannelsInfo.PayChannelListBean

/**
 *
 * 给ListView设置适配器
 *
 **/
class PayChannelAdapter(context: Context, daces: List<PayChannelListBean>) :
    BaseListAdapter<PayChannelListBean>(context, daces, R.layout.mark_pay_item) {
    /**
     * Both viewHolder and item must be non-null, because the first dereference of each uses !!.
     */
    override fun bindView(viewHolder: ViewHolder?, position: Int, pos: Int, item: PayChannelListBean?) {
        val ivCheckIco = viewHolder!!.findView(R.id.iv_check_ico) as ImageView
        val ivLogo = viewHolder.findView(R.id.iv_logo) as ImageView
        val tvBillName = viewHolder.findView(R.id.tv_bill_name) as TextView
        val tvBillError = viewHolder.findView(R.id.tv_bill_error) as TextView
        val tvShowBind = viewHolder.findView(R.id.tv_show_bind) as TextView //绑定银行卡
        val tvDefaultPay = viewHolder.findView(R.id.tv_default_pay) as TextView //默认支付
        val tvYh = viewHolder.findView(R.id.tv_yh_msg) as TextView

        //优惠文案
        val couponDesc = item!!.couponDesc
        //支付码
        val payCode = item!!.payCode
        // The discount note appears only when couponDesc is non-empty and the pay code is not
        // "ZJ".
        if (!TextUtils.isEmpty(couponDesc) && payCode != "ZJ") {
            tvYh.setVisibility(View.VISIBLE)
            tvYh.setText(couponDesc)
        } else {
            tvYh.setVisibility(View.GONE)
        }

        //影藏最后一个分割线
        val viewBillLine = viewHolder.findView(R.id.view_bill_line) as View
        // Only the last row, where position equals the adapter's count minus one, hides its
        // divider; INVISIBLE keeps the divider's space in the layout.
        if (position == count - 1) {
            viewBillLine.setVisibility(View.INVISIBLE)
        } else {
            viewBillLine.setVisibility(View.VISIBLE)
        }

        Log.i("==当前选择==", "====下标==$position==状态：==$pos")
        // For example, with pos 2, row 2 shows icon_sel_pre and every other row shows pay_type_no;
        // a pos of -1 never produces the selected icon.
        val f = if (position == pos) {
            if (position == -1) {
                R.mipmap.pay_type_no
            } else {
                R.mipmap.icon_sel_pre
            }
        } else {
            R.mipmap.pay_type_no
        }

        Glide.with(context).load(f).into(ivCheckIco)

        //设置logo地址
        var resultLogo = item!!.logoUrl
        Glide.with(context).load(resultLogo).into(ivLogo)
        val bindCard = item!!.bindCard //0 是没有绑定 1 是绑定
        var result: String
        // JDP_BAITIAO always shows channelName with no bind prompt. Other channels show bankName
        // with the bind-card prompt when bindCard is 0, and channelName otherwise.
        if (item!!.channelId == "JDP_BAITIAO") {
            result = item!!.channelName
            tvShowBind.setVisibility(View.GONE)
        } else {
            if (bindCard == 0) {
                result = item!!.bankName
                tvShowBind.setVisibility(View.VISIBLE)
            } else {
                result = item!!.channelName
                tvShowBind.setVisibility(View.GONE)
            }
        }
        //设置界面上显示的名字
        tvBillName.setText(result)

        val channelId = item!!.channelId
        //是否可以使用
        val canUse = item!!.canUse

        //得到是否可以使用的cannotuse
        val isCanNotUseDesc: String?
        val isShowError: Int

        //如果是白条支付需要单独处理
        if (channelId == "JDP_BAITIAO") {
            val bitList = item!!.planList
            // The JDP_BAITIAO channel counts as unusable when canUse is false or planList is null
            // or empty; its message is remark, or the default text when remark is empty.
            if (!canUse || bitList == null || bitList.size < 1) { //不可以使用的时候
                run {
                    isShowError = View.VISIBLE
                    val strTips = item!!.remark //白条附加文本提示
                    isCanNotUseDesc = if (TextUtils.isEmpty(strTips)) "暂不可用" else strTips
                }
            } else {//白条可以使用的时候
                run {
                    isShowError = View.GONE
                    isCanNotUseDesc = ""
                }
            }

        } else {//不是白条支付方式
            // Every other channel depends on canUse alone and shows canNotUseDesc when it is
            // unusable.
            if (canUse) {//可以使用
                isShowError = View.GONE
                isCanNotUseDesc = ""
            } else {//不可以使用
                isShowError = View.VISIBLE
                isCanNotUseDesc = item!!.canNotUseDesc
            }
        }

        //显示不可用
        tvBillError.setVisibility(isShowError)
        // The text is also set when the error view is hidden, using an empty string, which clears
        // any message left in a reused row.
        tvBillError.setText(isCanNotUseDesc)

        //默认支付
        val defaultPay = item!!.defaultPay
        // defaultPay is compared as the string "1", so any other value, including null, hides the
        // badge.
        if (defaultPay == "1") {
            tvDefaultPay.setVisibility(View.VISIBLE)
        } else {
            tvDefaultPay.setVisibility(View.GONE)
        }

    }
}
