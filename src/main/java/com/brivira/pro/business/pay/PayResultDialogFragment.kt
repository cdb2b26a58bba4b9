/*
 * Shows a payment-result dialog whose layout and content depend on the fragment arguments read in
 * initData. For any afford type other than 2 with an order id, a delayed handler message asks the
 * presenter to submitPayment, and the presenter answers through showPaymentResult, which fills the
 * rolling fee view and the status text. A Lottie animation starts a looping sound, and handler
 * message 1 stops it half a second after the animation ends; onPause and onDestroy also release
 * it. The share buttons read the fields filled in initData, and WXEntryActivity calls onMessage
 * after a share, which closes the dialog.
 */
package com.brivira.pro.business.pay

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.login.country.OnMessageListener
import com.brivira.pro.business.main.bean.PaymentInfo
import com.brivira.pro.business.main.contract.PaymentContract
import com.brivira.pro.business.main.presenter.OrderPayMentPresenter
import com.brivira.pro.business.mine.BenefitOrderDetailActivity
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.ShareUtils
import com.brivira.pro.utils.callback.ValueListener
import com.brivira.pro.view.commonUI.JdFontUtil
import com.brivira.pro.view.number.NumberRollingView
import com.brivira.pro.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class PayResultDialogFragment : BaseDialogFragment<OrderPayMentPresenter>(), View.OnClickListener, OnMessageListener, PaymentContract.PaymentView, ValueListener {
    /**
     * Defaults to 1 and is overwritten from AFFORD_TYPE; Bundle.getInt gives 0 for a missing key,
     * so only an explicit 2 selects the goods-submitted layout and skips the payment lookup.
     */
    private var affordType = 1

    /**
     * These share fields are filled in initData and read with !! in onClick, so sharing assumes
     * initData found them.
     */
    var benefitSku: String? = null
    var title: String? = null
    var subtitle: String? = null
    var imageUrl: String? = null
    var goodsDetail: GoodsDetail? = null
    /**
     * The FEE argument, shown in the rolling view when the payment response does not supply a
     * rebate.
     */
    private var fee: String? = null

    /**
     * Holds at most one player; playMoneyVoice releases any existing one before creating the next.
     */
    private var mediaPlayer: MediaPlayer? = null

    // 1：停止音效；2：提交订单号获取支付信息
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // The handler runs on the main looper, so the presenter call and the later view updates
        // happen on the UI thread; message 2 must carry the order id as a String in obj.
        override fun dispatchMessage(msg: Message) {
            when (msg.what) {
                1 -> releaseMoneyVoice()
                2 ->
                    presenter!!.submitPayment(buildOrderParams(msg.obj as String))
            }

        }
    }

    /**
     * Delegates so the presenter is also attached to this view before use.
     */
    override fun createPresenter(): OrderPayMentPresenter {
        return createPaymentPresenter()
    }

    /**
     * Each share button picks image sharing when goodsDetail is null and goods sharing otherwise;
     * WXSceneSession targets a WeChat chat, WXSceneTimeline the Moments timeline. The two QQ
     * buttons only show a toast.
     */
    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.iv_address_back -> dismissAll()
            R.id.iv_wx_share -> {
                if (goodsDetail == null) {
                    ShareUtils.shareImage(requireContext(), title!!, subtitle!!, imageUrl!!, SendMessageToWX.Req.WXSceneSession)
                } else {
                    ShareUtils.shareGoods(requireContext(), benefitSku!!, title!!, subtitle!!, imageUrl!!, SendMessageToWX.Req.WXSceneSession)
                }
            }
            R.id.iv_wxf_share -> if (goodsDetail == null) {
                ShareUtils.shareImage(requireContext(), title!!, subtitle!!, imageUrl!!, SendMessageToWX.Req.WXSceneTimeline)
            } else {
                ShareUtils.shareGoods(requireContext(), benefitSku!!, title!!, subtitle!!, imageUrl!!, SendMessageToWX.Req.WXSceneTimeline)
            }
            R.id.iv_qq_share -> Toast.makeText(context, "暂不支持QQ好友分享", Toast.LENGTH_LONG).show()
            R.id.iv_space_share -> Toast.makeText(context, "暂不支持QQ空间分享", Toast.LENGTH_LONG).show()
        }
    }

    override fun onViewUpdated() {}
    override fun onCountChanged(count: Int) {
    }

    override fun onIndexChanged(index: Int) {
    }

    override fun onStateChanged(state: Int) {
    }

    override fun getLayoutId(): Int {
        return R.layout.pay_result_dialog_layout
    }

    /**
     * Shows the dialog as show does, but commits allowing state loss: the pay result can arrive
     * after the host saved its state.
     */
    fun show2(manager: FragmentManager, tag: String) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    /**
     * The fee view is cast to TextView so the custom font helper can apply to it.
     */
    override fun initView(view: View) {
        val tvRollingView = requireView().findViewById<NumberRollingView>(R.id.nrv_fee)
        JdFontUtil.setJdFont(requireContext(), tvRollingView as TextView)
        val ivClose = requireView().findViewById<ImageView>(R.id.iv_address_back)
        ivClose.setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_wx_share).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_wxf_share).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_qq_share).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_space_share).setOnClickListener(this)
        // Registers this fragment so WXEntryActivity can call onMessage and close the dialog
        // after a share.
        WXEntryActivity.setOnMessageListener(this)
    }

    /**
     * Uses requireView, so it must run after the view exists.
     */
    override fun initData() {
        val args = arguments
        if (args != null) {
            affordType = args.getInt("AFFORD_TYPE")
            goodsDetail = args.getParcelable("GOODS")
            // In both branches subtitle is copied from the title, not from a separate argument.
            if (goodsDetail != null) {
                benefitSku = goodsDetail!!.skuId
                title = goodsDetail!!.title
                subtitle = goodsDetail!!.title
                imageUrl = goodsDetail!!.smallImage
            } else {
                benefitSku = args.getString("extra_benefit_sku")
                title = args.getString("extra_title")
                subtitle = args.getString("extra_title")
                imageUrl = args.getString("extra_image_url")
            }
            // Any afford type except 2 shows the fee path: hint text, action buttons, then the
            // delayed lookup.
            if (affordType != 2) {
                val tvPayResultHint = requireView().findViewById<TextView>(R.id.tv_pay_result_hint)
                tvPayResultHint.text = "星豆已预存至星豆罐"

                val orderId = args.getString("ORDERID")
                fee = args.getString("FEE")
                configureActionButtons(args.getInt("GOOD_PAY_TYPE"), orderId)

                // With an empty order id no lookup is sent, so showPaymentResult never runs and
                // the fee is never put into the rolling view. Otherwise the submit fires 1000 ms
                // later.
                if (!TextUtils.isEmpty(orderId)) {
                    val msg = Message()
                    msg.what = 2
                    msg.obj = orderId
                    handler.sendMessageDelayed(msg, 1000)
                }
            } else {
                // Afford type 2 hides the status line and the fee view, and no payment lookup is
                // made.
                val tvPayResultHint = requireView().findViewById<TextView>(R.id.tv_pay_result_hint)
                tvPayResultHint.text = "订单提交成功，包裹发货准备中"

                val tvShowGoodsStatus = requireView().findViewById<TextView>(R.id.tv_show_goods_status)
                tvShowGoodsStatus.visibility = View.GONE
                val tvRollingView = requireView().findViewById<NumberRollingView>(R.id.nrv_fee)
                tvRollingView.visibility = View.GONE
            }
        }
        // The listener is added before playAnimation so that onAnimationStart reaches
        // playMoneyVoice.
        val mPigAnimationView = requireView().findViewById<LottieAnimationView>(R.id.animation_result_view)
        mPigAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                Log.d("==animator==", "==开始==")
                playMoneyVoice()
            }

            // The stop is delayed by 500 ms, so the looping sound keeps playing for half a second
            // after the animation ends. A cancel does not stop it; onPause and onDestroy cover
            // that case.
            override fun onAnimationEnd(animator: Animator) {
                Log.d("==animator==", "==结束==")
                //发送消息以停止音效
                handler.sendEmptyMessageDelayed(1, 500)
            }

            override fun onAnimationCancel(animator: Animator) {
                Log.d("==animator==", "==取消==")
            }

            override fun onAnimationRepeat(animator: Animator) {
                Log.d("==animator==", "==重复==")
            }
        })
        // The assets folder is set before setAnimation so the images referenced by the JSON
        // resolve under images/pig/.
        val mPigAnimation = requireView().findViewById<LottieAnimationView>(R.id.animation_result_view)
        mPigAnimation.setImageAssetsFolder("images/pig/")
        requireView().findViewById<LottieAnimationView>(R.id.animation_result_view).setAnimation("lottie_pig.json")
        requireView().findViewById<LottieAnimationView>(R.id.animation_result_view).setCacheComposition(true)
        requireView().findViewById<LottieAnimationView>(R.id.animation_result_view).adjustViewBounds = true
        requireView().findViewById<LottieAnimationView>(R.id.animation_result_view).scaleType = ImageView.ScaleType.CENTER_CROP
        requireView().findViewById<LottieAnimationView>(R.id.animation_result_view).playAnimation()
    }

    /**
     * 构建下单接口需要的参数
     *
     * @return params
     */
    private fun buildOrderParams(orderId: String): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        map["orderId"] = orderId
        return map
    }

    /**
     * Because the player loops, the sound plays until releaseMoneyVoice runs.
     */
    private fun playMoneyVoice() {
        if (null != mediaPlayer) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        mediaPlayer = MediaPlayer.create(context, R.raw.money_voice)
        mediaPlayer!!.isLooping = true
        mediaPlayer!!.start()
    }

    /**
     * Repeat calls do nothing once the player is null, so the handler, onPause and onDestroy may
     * all call it.
     */
    private fun releaseMoneyVoice() {
        if (null != mediaPlayer) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Window attributes are set before super.onStart: full width, content height, centered, a
     * transparent decor background so the layout's own shape shows, and outside taps do not
     * cancel.
     */
    override fun onStart() {
        val dialog = dialog!!
        val window = dialog.window
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        dialog.window!!.attributes = params
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.decorView.background = ColorDrawable(Color.TRANSPARENT)
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        Log.i("====", "==onPause==")
        releaseMoneyVoice()
    }

    /**
     * The view may already be gone here, so the animation lookup is null-aware.
     */
    override fun onDestroy() {
        super.onDestroy()
        val mPigAnimationView = view?.findViewById<LottieAnimationView>(R.id.animation_result_view)
        mPigAnimationView?.cancelAnimation()
        releaseMoneyVoice()
    }

    /**
     * The presenter is kept in the base's field so the handler can call it directly.
     */
    protected fun createPaymentPresenter(): OrderPayMentPresenter {
        presenter = OrderPayMentPresenter()
        presenter!!.attachView(this)
        return presenter as OrderPayMentPresenter
    }

    /**
     * Only code 10 with non-null data fills the status text. takePrizeType 0, 2 and 3 choose
     * different prefixes, and any other value keeps the default. Example: periods "3" and rebate
     * "12.5" show 12.5; an empty periods falls back to fee. Any other response shows fee and hides
     * the status line.
     */
    override fun showPaymentResult(info: BaseResponse<PaymentInfo>) {
        if (info.code == 10 && null != info.data) {
            val paymentInfo = info.data
            var showHintInfo = "订单完成"
            when (paymentInfo!!.takePrizeType) {
                0 -> showHintInfo = "支付完成"
                2 -> showHintInfo = "收货后7天"
                3 -> showHintInfo = "激活后"
            }
            val tvShowGoodsStatus = requireView().findViewById<TextView>(R.id.tv_show_goods_status)
            tvShowGoodsStatus.text = showHintInfo + "即可到账，下次购物可抵扣"

            val index = if (!TextUtils.isEmpty(paymentInfo.periods) && !TextUtils.isEmpty(paymentInfo.rebate)) {
                paymentInfo.rebate
            } else fee
            // Comma grouping is turned off, so the amount is shown as plain digits.
            val nrvFee = requireView().findViewById<NumberRollingView>(R.id.nrv_fee)
            nrvFee.setUseCommaFormat(false)
            nrvFee.setContent(index)
        } else {
            val nrvFee = requireView().findViewById<NumberRollingView>(R.id.nrv_fee)
            nrvFee.setUseCommaFormat(false)
            nrvFee.setContent(fee)
            val tvShowGoodsStatus = requireView().findViewById<TextView>(R.id.tv_show_goods_status)
            tvShowGoodsStatus.visibility = View.GONE
        }
    }

    /**
     * Type 1 hides the share title and divider and shows a button that opens the order detail,
     * which converts the order id with toLong, and then closes the dialog. Any other type shows
     * the share section and hides that button.
     */
    private fun configureActionButtons(goodsType: Int, orderId: String?) {
        if (goodsType == 1) {
            requireView().findViewById<View>(R.id.divider).visibility = View.GONE
            requireView().findViewById<View>(R.id.tv_share_title).visibility = View.GONE
            requireView().findViewById<View>(R.id.tv_active_btn).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tv_active_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!TextUtils.isEmpty(orderId)) {
                        BenefitOrderDetailActivity.start(requireContext(), orderId!!.toLong())
                        dismissAll()
                    }
                }
            })
        } else {
            requireView().findViewById<View>(R.id.divider).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tv_share_title).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tv_active_btn).visibility = View.GONE
        }
    }

    /**
     * The identify argument is ignored; dismissAllowingStateLoss lets the close go through even
     * after the host has saved its state.
     */
    override fun onMessage(identify: String) {
        dismissAllowingStateLoss()
    }
}
