/*
 * Backs JPPH5QuickBind2PayFragment. The setters store the order, channel, boot bean and pay token;
 * the has* checks tell the page which order and channel texts are non-empty; and the coupon
 * helpers find the selected coupon. Pay, coupon-list and close requests go out as JPEvents tagged
 * with the fragment class name. A coupon chosen elsewhere comes back through onJPEvent as event 97
 * with request id 33, the same id postCouponRequest sends. It then replaces channel.commonCoupon
 * before the page redraws the coupon row.
 */
package com.branorio.pay.core.bindcard;

import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.bean.CommonCouponOptionBean;
import com.branorio.pay.core.bean.JPPCloseSdkBean;
import com.branorio.pay.core.bean.OrderBean;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.commoncoupon.JPPCommonCouponSelectEvent;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.pay.err.ControlItemBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;

import java.util.ArrayList;
import java.util.List;

public class QuickBind2PayPresenter extends BasePresenter2<JPPH5QuickBind2PayFragment> implements JPEventObserver {
    /**
     * Read only by the order checks; a null order makes each of them false.
     */
    protected OrderBean order;

    protected PayChannelBean channel;

    protected JPPBootBean bootBean;

    protected String payToken;

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public void setChannel(PayChannelBean channel) {
        this.channel = channel;
    }

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    /**
     * 顶部信息是否可用
     */
    public boolean hasBindCardResult() {
        return order != null && !TextUtils.isEmpty(order.bindCardResult);
    }

    /**
     * 交易说明
     */
    public boolean hasOrderDesc() {
        return order != null && !TextUtils.isEmpty(order.desc);
    }


    /**
     * 订单金额
     */
    public boolean hasOrderAmount() {
        return order != null && !TextUtils.isEmpty(order.amount);
    }

    /**
     * 原价金额
     */
    public boolean hasChannelRawAmount() {
        return channel != null && !TextUtils.isEmpty(channel.rawAmountDesc);
    }

    /**
     * 应用优惠描述
     */
    public boolean hasDiscountDesc() {
        return channel != null && !TextUtils.isEmpty(channel.discountDesc2);
    }

    /**
     * 支付通道说明
     */
    public boolean hasChannelDesc() {
        return channel != null && !TextUtils.isEmpty(channel.desc);
    }

    /**
     * 优惠券是否可用
     */
    public boolean hasCommonCoupon() {
        // Coupons are hidden for channel JDP_BAITIAO, and whenever there is no coupon object or
        // its label is empty.
        return channel != null
                && !"JDP_BAITIAO".equals(channel.id)
                && channel.commonCoupon != null
                && !TextUtils.isEmpty(channel.commonCoupon.label);
    }

    /**
     * 获取已选中的优惠券
     */
    public CommonCouponOptionBean getSelectedCoupon() {
        // A coupon is looked up only when selectedId is set, is not JDPCOUPONDISUSE, and
        // getAvailableOption reports more than zero. Otherwise the result is null.
        if (channel != null && channel.commonCoupon != null
                && !TextUtils.isEmpty(channel.commonCoupon.selectedId)
                && !"JDPCOUPONDISUSE".equals(channel.commonCoupon.selectedId)
                && channel.commonCoupon.getAvailableOption() > 0) {
            return channel.commonCoupon.findSelectedOption();
        }
        return null;
    }

    /**
     * 触发支付
     */
    public void postPayEvent() {
        // Event 32 carries no data; neither the order nor the channel is attached.
        JPEventManager.<Void>post(
                new JPEvent(
                        32,
                        JPPH5QuickBind2PayFragment.class.getName()
                )
        );
    }

    /**
     * 点击优惠券项，发出请求优惠券列表的事件，携带当前支付通道
     */
    public void postCouponRequest() {
        // The trailing 33 is the request id that onJPEvent checks on the reply, so selections
        // tagged with other ids do not overwrite this channel's coupon.
        JPEventManager.post(
                new JPRequestEvent(
                        96,
                        JPPH5QuickBind2PayFragment.class.getName(),
                        channel,
                        33
                )
        );
    }

    /**
     * 显示退出dialog
     */
    public void showExitDialog() {
        if (view != null && view.isAdded()) {
            ControlBean controlBean = new ControlBean();
            // ACROSS style with two options in order: quit first, flagged isExitSdk, then continue
            // paying.
            controlBean.style = "ACROSS";
            controlBean.content = view.getResources().getString(R.string.jpp_dialog_quit_content);

            ControlItemBean controlItemQuit = new ControlItemBean();
            controlItemQuit.button = view.getResources().getString(R.string.jpp_dialog_quit);
            controlItemQuit.isExitSdk = true;
            ControlItemBean controlItemContinue = new ControlItemBean();
            controlItemContinue.button = view.getResources().getString(R.string.jpp_dialog_continue_pay);

            List<ControlItemBean> controlItemBeanList = new ArrayList<>();
            controlItemBeanList.add(controlItemQuit);
            controlItemBeanList.add(controlItemContinue);

            controlBean.options = controlItemBeanList;

            view.showErrorDialog(controlBean);
        }
    }

    /**
     * 发送退出sdk事件
     */
    public void postCloseSdk(String type) {
        // The type string is wrapped unchanged and posted as event 65539.
        JPPCloseSdkBean closeSdkBean = new JPPCloseSdkBean(type);
        JPEventManager.<JPPCloseSdkBean>post(
                new JPEvent(
                        65539,
                        JPPH5QuickBind2PayFragment.class.getName(),
                        closeSdkBean
                )
        );
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        // A detached fragment refuses the event with false. An attached one returns true for every
        // event, whether or not it matched.
        if (view != null && view.isAdded()) {
            if (event.id == 97
                    && event instanceof JPPCommonCouponSelectEvent) {
                JPPCommonCouponSelectEvent selectEvent = (JPPCommonCouponSelectEvent) event;
                if (selectEvent.requestId == 33) {
                    // The chosen coupon replaces the whole commonCoupon, so hasCommonCoupon and
                    // getSelectedCoupon read the new one once refreshCoupon redraws.
                    channel.commonCoupon = selectEvent.coupon;
                    if (null != view) {
                        view.refreshCoupon();
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
