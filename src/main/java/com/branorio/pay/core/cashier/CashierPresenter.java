/*
 * Keeps the cashier's prepare data, boot data and baitiao flag, and turns the selected pay
 * channel's order, installment, coupon and common-coupon data into calls on the cashier fragment.
 * User actions leave as events posted through JPEventManager, and results come back through
 * onJPEvent, which rewrites fields of the selected channel and re-renders. Two network flows share
 * one pattern: obtainCoupon loads coupon options before the first pay request, and
 * obtainInstallment fetches a new amount and installment for a coupon id. Each shows loading first
 * and hides it in both flow callbacks. The render methods return early while the view is null or
 * not added, so data can be stored before the fragment attaches.
 */
package com.branorio.pay.core.cashier;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.AbstractPayFlow;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.CommonCouponBean;
import com.branorio.pay.core.bean.CommonCouponOptionBean;
import com.branorio.pay.core.bean.CouponBean;
import com.branorio.pay.core.bean.InstallmentBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.OrderBean;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.bean.PrepareBean;
import com.branorio.pay.core.bean.RecommendBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.core.channel.JPPPayChannelSelectEvent;
import com.branorio.pay.core.commoncoupon.JPPCommonCouponSelectEvent;
import com.branorio.pay.core.coupon.JPPCouponSelectEvent;
import com.branorio.pay.core.event.EventCodes;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.core.installment.JPPInstallmentEvent;
import com.branorio.pay.core.installment.JPPInstallmentSelectEvent;
import com.branorio.pay.core.pay.ObtainCoupon;
import com.branorio.pay.core.pay.ObtainInstallment;
import com.branorio.pay.log.PayLogger;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;
import com.branorio.v2.widget.toast.JPToast;

/**
 * 收银台Presenter
 */
public class CashierPresenter extends BasePresenter2<JPPCashierFragment> implements JPEventObserver {

    /**
     * Boot data. renderCashier dereferences it for isInternal whenever a channel is selected, and
     * both obtain methods read appId and payParam from it, so it must be set before any of those
     * run.
     */
    JPPBootBean bootBean;
    /**
     * Source of every render. It is written by setPrepareData and also directly by
     * CashierPresenterBinder. While it is null, most methods log and return.
     */
    PrepareBean prepareData;
    /**
     * Once true, renderRecommend hides the recommend row. A channel-select event for JDP_BAITIAO
     * or JDP_BAITIAO_ONE sets it, and only the setter or the binder can set it back to false.
     */
    boolean baitiaoSelected;

    /**
     * Gates submitPay. It stays false until obtainCoupon's onNext runs with a live view, so a
     * failed or abandoned fetch makes the next submit fetch again.
     */
    private volatile boolean couponFetched;

    public void setBootBean(final JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    /**
     * 渲染界面
     *
     * @param prepareData 数据
     */
    public void setPrepareData(final PrepareBean prepareData) {
        // The data is always stored. The render is queued through view.post only when the view
        // exists and is visible; otherwise the data waits for a later renderCashier call.
        this.prepareData = prepareData;
        if (null != this.view && this.view.isVisible()) {
            this.view.post(new Runnable() {

                @Override
                public void run() {
                    renderCashier();
                }
            });
        }
    }

    public void setBaitiaoSelected(final boolean baitiaoSelected) {
        this.baitiaoSelected = baitiaoSelected;
    }

    /**
     * 渲染界面
     */
    void renderCashier() {
        // Both guards return without touching any row. getString and every setter below need an
        // attached fragment.
        if (null == this.view || !this.view.isAdded()) {
            return;
        }

        if (null == this.prepareData) {
            PayLogger.e("Prepare data is null");
            return;
        }

        if (!TextUtils.isEmpty(this.prepareData.logoUrl)) {
            this.view.loadLogo(this.prepareData.logoUrl);
        }
        // The help icon appears only when a help URL exists, which matches the check in
        // openHelpPage. Passing 0 clears the icon.
        if (null != this.prepareData.uris && !TextUtils.isEmpty(this.prepareData.uris.helpUrl)) {
            this.view.setTitleRightIcon(R.drawable.jpp_ic_help_svg);
        } else {
            this.view.setTitleRightIcon(0);
        }

        // 订单信息
        OrderBean order = this.prepareData.order;
        if (null != order) {
            // This order amount is provisional. With a selected channel it is overwritten by
            // channel.payAmount, and the common-coupon "not use" branch can overwrite it once
            // more.
            this.view.setAmount(order.amount);

            // 顶部提示
            String topTip = TextUtils.isEmpty(order.promotion) ? order.desc : order.promotion;
            boolean icDetail = null != order.goods && !order.goods.isEmpty();
            this.view.setTopTip(topTip, icDetail ? R.drawable.jpp_ic_info_svg : 0);

            // 外汇套餐
            this.view.setForex(order.forex);
        }

        // 推广信息
        this.renderRecommend();

        // A selected channel fills the channel rows. With no selected channel, the else branch
        // clears every row and falls back to the "next" action.
        PayChannelBean channel = this.prepareData.getSelectedPayChannel();
        if (null != channel) {
            // External credit activation applies only outside internal boots. It enables limitDesc
            // for the four credit ids below and, if no earlier branch matches, picks the external
            // action label.
            boolean baitiaoActive = !bootBean.isInternal && channel.isBaitiaoActivation();
            String desc2 = null;
            String desc = null;
            boolean addNewCard = false;
            // The switch only flags the add-new-card id or takes limitDesc for the credit ids.
            // Every other id leaves desc null.
            switch (channel.id) {
                case "JDP_ADD_NEWCARD":
                    addNewCard = true;
                    break;
                case "JDP_BAITIAO":
                case "JDP_XJK":
                case "JDP_XJK_XF":
                case "JDP_QBB":
                    if (baitiaoActive) {
                        desc = channel.limitDesc;
                    }
                    break;
            }
            // moreDiscount1 always takes the main line when present and pushes limitDesc to the
            // second line. For example, limitDesc "L" with moreDiscount1 "M" gives desc "M" and
            // desc2 "L". limitDesc empty with "M" gives "M" and null. "L" with no discount gives
            // "L" and null.
            if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(channel.moreDiscount1)) {
                desc2 = desc;
                desc = channel.moreDiscount1;
            } else if (TextUtils.isEmpty(desc) && !TextUtils.isEmpty(channel.moreDiscount1)) {
                desc = channel.moreDiscount1;
            }
            this.view.setPayChannel(channel.logoUrl, channel.desc, desc, desc2);
            this.view.setAmount(channel.payAmount);
            this.view.setDiscountTip(channel.rawAmountDesc, channel.discountDesc2);
            this.view.setAccount(channel.ownerLabel, channel.ownerMask);
            // JDP_BAITIAO shows the installment and coupon rows and hides the common coupon. Every
            // other channel hides installment and coupon and shows the common coupon instead.
            if ("JDP_BAITIAO".equals(channel.id)) {
                // 分期
                if (null != channel.installment) {
                    // The row shows the label plus the selected option's selectText, or null text
                    // when no option is selected.
                    InstallmentBean.OptionBean selected = channel.installment.findSelectedOption();
                    this.view.setInstallment(channel.installment.label
                            , null == selected ? null : selected.selectText);

                    // 优惠券
                    this.renderCoupon(channel);
                } else {
                    // Without installment data the coupon row is hidden too, because renderCoupon
                    // looks options up by installment id.
                    this.view.setInstallment(null, null);
                    this.view.setCoupon(null, null, null, false);
                }

                // 优惠券
                this.view.setCommonCoupon(null, null, null, false);
            } else {
                // 分期
                this.view.setInstallment(null, null);

                // 优惠券
                this.view.setCoupon(null, null, null, false);
                // It runs after setAmount and setDiscountTip above, so it can replace both with
                // coupon-specific values.
                this.renderCommonCoupon(channel);
            }

            // The first matching case wins: new card, then fingerprint, then face, then external
            // credit. If none matches, setActionIcon is not called and the previous icon stays.
            // For a new card the channel row set above is cleared again.
            if (addNewCard) {
                this.view.setActionIcon(R.string.jpp_cashier_new_channel_pay, R.mipmap.jpp_ic_add);
                this.view.setPayChannel(null, null, null, null);
            } else if ("fingerprint".equals(channel.commendPayWay)) {
                this.view.setActionIcon(R.string.jpp_cashier_fingerprint_pay, 0);
            } else if ("jdFacePay".equals(channel.commendPayWay)) {
                this.view.setActionIcon(R.string.jpp_cashier_face_pay, 0);
            } else if (baitiaoActive) {
                this.view.setActionIcon(R.string.jpp_cashier_external_bt_pay, 0);
            }
        } else {
            this.view.setPayChannel(null, null, null, null);
            this.view.setDiscountTip(null, null);
            this.view.setInstallment(null, null);
            this.view.setCoupon(null, null, null, false);
            this.view.setCommonCoupon(null, null, null, false);
            this.view.setActionIcon(R.string.jpp_next, 0);
        }

        // Every call that gets past the two guards ends here, whichever branch ran.
        this.view.updateCouponBackground();
    }

    /**
     * 优惠券
     *
     * @param channel 支付渠道
     */
    void renderCoupon(PayChannelBean channel) {
        // The checks run in a fixed order. A missing label hides the row; no available count shows
        // "none available"; no total count shows "no coupon"; a JDPCOUPONDISUSE selection shows
        // "not used"; a selected id with options shows the matching option's info.
        if (null == this.view || !this.view.isAdded()) {
            return;
        }

        boolean selected = false;
        CouponBean couponBean = channel.coupon;
        // available stays null when the label is missing, so setCoupon gets three nulls and false.
        String label, info, available = null;
        if (null == couponBean || TextUtils.isEmpty(couponBean.label)) {
            label = info = null;
        } else {
            label = couponBean.label;
            available = couponBean.avaliableCountInfo;
            if (TextUtils.isEmpty(couponBean.avaliableCountInfo)) {
                info = this.view.getString(R.string.jpp_coupon_no_available);
            } else if (TextUtils.isEmpty(couponBean.totalCountInfo)) {
                info = this.view.getString(R.string.jpp_coupon_no_coupon);
            } else if ("JDPCOUPONDISUSE".equals(couponBean.selectedId)) {
                info = this.view.getString(R.string.jpp_coupon_not_use);
                // Choosing not to use a coupon also clears the discount tip set by renderCashier.
                this.view.setDiscountTip(null, null);
            } else if (!TextUtils.isEmpty(couponBean.selectedId) && couponBean.hasOptions()) {
                // The lookup is keyed by both the coupon id and the current installment id. After
                // the installment changes, a coupon chosen for another installment can therefore
                // find no match.
                CouponBean.OptionBean option = couponBean.findOption(couponBean.selectedId, channel.installment.selectedId);
                if (null == option) {
                    info = this.view.getString(R.string.jpp_coupon_choose);
                    // With no match it shows the "choose" prompt and requests a new quote for
                    // JDPCOUPONDISUSE. On success obtainInstallment stores that id as
                    // coupon.selectedId.
                    this.obtainInstallment("JDPCOUPONDISUSE");
                } else {
                    info = option.info;
                    selected = true;
                }
            } else {
                info = this.view.getString(R.string.jpp_coupon_choose);
            }
        }
        this.view.setCoupon(label, info, available, selected);
    }

    /**
     * 通用优惠券
     *
     * @param channel 支付渠道
     */
    void renderCommonCoupon(PayChannelBean channel) {
        // The branch order here differs from renderCoupon. An empty selectedId already means "none
        // available", and an available-option count of 0 is checked only after the not-use case.
        if (null == this.view || !this.view.isAdded()) {
            return;
        }

        boolean selected = false;
        CommonCouponBean couponBean = channel.commonCoupon;
        String label, info, available = null;
        if (null == couponBean || TextUtils.isEmpty(couponBean.label)) {
            label = info = null;
        } else {
            label = couponBean.label;
            available = couponBean.avaliableCountInfo;
            if (TextUtils.isEmpty(couponBean.selectedId)) {
                info = this.view.getString(R.string.jpp_coupon_no_available);
            } else if ("JDPCOUPONDISUSE".equals(couponBean.selectedId)) {
                info = this.view.getString(R.string.jpp_coupon_not_use);
                this.view.setDiscountTip(null, null);
                // For "not used", the not-use option's own payAmount, when present, replaces the
                // amount just set from the channel.
                CommonCouponOptionBean option = couponBean.findOption(couponBean.selectedId);
                if (null != option) {
                    this.view.setAmount(option.payAmount);
                }
            } else if (couponBean.getAvailableOption() == 0) {
                info = this.view.getString(R.string.jpp_coupon_no_available);
            } else {
                // The row is marked selected before the lookup, so it stays selected even when it
                // only shows the "choose" prompt.
                selected = true;
                CommonCouponOptionBean beanCoupon = couponBean.findSelectedOption();
                if (null == beanCoupon) {
                    info = this.view.getString(R.string.jpp_coupon_choose);
                } else {
                    info = beanCoupon.info;
                    // The picked option's discount strings replace the channel's discount tip from
                    // renderCashier.
                    this.view.setDiscountTip(beanCoupon.rawAmountDesc, beanCoupon.discountDesc);
                }
            }
        }
        this.view.setCommonCoupon(label, info, available, selected);
    }

    /**
     * It shares renderCashier's guards because selectRecommendedChannel and the cashier render
     * both reach it.
     */
    void renderRecommend() {
        if (null == this.view || !this.view.isAdded()) {
            return;
        }

        if (null == this.prepareData) {
            PayLogger.e("Prepare data is null");
            return;
        }

        RecommendBean bean = this.prepareData.recommend;
        // With no recommend data the row is left as it was, not cleared.
        if (null == bean) {
            return;
        }

        // The recommend row is hidden whenever either baitiao channel id is the selected channel
        // or the flag is set. Otherwise all three promotion lines are shown.
        if ("JDP_BAITIAO".equals(this.prepareData.selectedChannel)
                || "JDP_BAITIAO_ONE".equals(this.prepareData.selectedChannel)) {
            this.view.setRecommend(null, null, null);
        } else if (this.baitiaoSelected) {
            this.view.setRecommend(null, null, null);
        } else {
            this.view.setRecommend(bean.promotion1, bean.promotion2, bean.promotion3);
        }
    }

    /**
     * 选推荐渠道
     */
    void selectRecommendedChannel() {
        // It switches the selection to the recommended channel only when its id appears in
        // channels. Otherwise selectedChannel is unchanged, but the cashier is still re-rendered
        // below.
        if (null == this.prepareData || null == this.prepareData.recommend || null == this.prepareData.channels) {
            PayLogger.e("Prepare or Recommend or PayChannels data is null");
            return;
        }

        final String channelId = this.prepareData.recommend.channelId;
        if (TextUtils.isEmpty(channelId)) {
            PayLogger.e("Recommend channel id is null");
            return;
        }

        for (PayChannelBean channel : this.prepareData.channels) {
            if (channelId.equals(channel.id)) {
                this.prepareData.selectedChannel = channelId;
                // The id is resolved again through getSelectedPayChannel. The event carries the
                // resolved bean, and only a null result is logged.
                PayChannelBean selected = this.prepareData.getSelectedPayChannel();
                if (null == selected) {
                    PayLogger.e("Couldn't find channel id(" + channelId + ")");
                } else {
                    // Event 49 with request id 1 and the chosen channel is the same shape
                    // obtainInstallment posts after a new quote.
                    JPEventManager.post(new JPPPayChannelSelectEvent(
                            49
                            , JPPCashierFragment.class.getName()
                            , 1
                            , selected
                    ));
                }
                break;
            }
        }

        // It runs even when no channel matched, so the view always reflects the current selection.
        this.renderCashier();
    }

    /**
     * 显示分期选择对话框
     */
    void showInstallmentSelector() {
        if (null == this.prepareData) {
            PayLogger.e("Installment is null");
            return;
        }

        // Both a channel and its installment are required; otherwise nothing is posted and no
        // selector opens.
        PayChannelBean channel = this.prepareData.getSelectedPayChannel();
        if (null == channel || null == channel.installment) {
            PayLogger.e("PayChannel or Installment is null");
            return;
        }

        // The request id matches the id that onJPEvent checks on the installment select result.
        JPEventManager.post(new JPPInstallmentEvent(EventCodes.INSTALLMENT_CHANGED
                , JPPCashierFragment.class.getName()
                , AbstractPayFlow.REQ_INSTALLMENT_PAY
                , channel.id
                , channel.installment
        ));
    }

    /**
     * 提交支付
     */
    void submitPay() {
        // The first submit only starts the coupon fetch, and the pay request is then posted from
        // that flow's success step. Once couponFetched is true, each later submit posts directly.
        if (!this.couponFetched) {
            this.obtainCoupon();
            return;
        }

        if (null != this.prepareData) {
            PayChannelBean channel = this.prepareData.getSelectedPayChannel();
            if (null != channel) {
                this.postPayRequest(channel);
                return;
            }
        }
        PayLogger.e("Prepare or PayChannel is null");
    }

    /**
     * 发布返回事件
     */
    protected void postBackEvent() {
        // onActionClick posts this when there is no channel or the channel id is empty.
        JPEventManager.post(new JPEvent(
                48
                , JPPCashierFragment.class.getName()
        ));
    }

    /**
     * 打开帮助页面
     */
    protected void openHelpPage() {
        // The page opens only when both uris and helpUrl are present. The URL is wrapped in a
        // JPPBrowserBean and posted as event 65538.
        if (null == this.prepareData || null == this.prepareData.uris) {
            return;
        }
        String helpUrl = this.prepareData.uris.helpUrl;
        if (!TextUtils.isEmpty(helpUrl)) {
            final JPPBrowserBean bean = new JPPBrowserBean();
            bean.uri = helpUrl;
            JPEventManager.post(new JPEvent(
                    65538
                    , JPPCashierFragment.class.getName()
                    , bean
            ));
        }
    }

    /**
     * 点击Action
     */
    void onActionClick() {
        // Routing: no selected channel or an empty id posts the back event, JDP_ADD_NEWCARD posts
        // event 257, and any other id posts event 32.
        if (null == this.prepareData) {
            PayLogger.log("onActionClick PrepareData is null");
            return;
        }
        PayChannelBean channel = this.prepareData.getSelectedPayChannel();
        if (null == channel) {
            this.postBackEvent();
            return;
        }
        if (TextUtils.isEmpty(channel.id)) {
            this.postBackEvent();
        } else if ("JDP_ADD_NEWCARD".equals(channel.id)) {
            JPEventManager.post(new JPEvent(
                    257
                    , JPPCashierFragment.class.getName()
            ));
        } else {
            JPEventManager.post(new JPEvent(
                    32
                    , JPPCashierFragment.class.getName()
            ));
        }
    }

    /**
     * 发起支付请求
     *
     * @param channel 渠道
     */
    protected void postPayRequest(PayChannelBean channel) {
        // It carries the selected channel as event 80 with 32 as its last argument. submitPay and
        // obtainCoupon's success step both call it.
        JPEventManager.post(new JPRequestEvent(
                80
                , JPPCashierFragment.class.getName()
                , channel
                , 32
        ));
    }

    /**
     * 获取优惠券
     */
    protected void obtainCoupon() {
        // With no view it returns before showing loading, so showLoading and hideLoading stay
        // paired.
        if (null == this.view) {
            return;
        }

        if (null == this.prepareData) {
            PayLogger.e("Prepare or PayChannel is null");
            return;
        }
        final PayChannelBean channel = this.prepareData.getSelectedPayChannel();
        if (null == channel) {
            PayLogger.e("Prepare or PayChannel is null");
            return;
        }

        // 参数
        ObtainCoupon.ReqBean param = new ObtainCoupon.ReqBean(this.bootBean);
        param.appId = this.bootBean.appId;
        param.payParam = this.bootBean.payParam;
        param.token = channel.token;
        param.source = "payIndex";

        // Case
        final ObtainCoupon obtainCoupon = new ObtainCoupon(PayCore.getHttpService());
        obtainCoupon.setInput(param);

        this.view.showLoading();
        // The ObtainCoupon use case runs first on the use-case executor. The SimpleStep then
        // checks its output and runs through the user-case manager.
        new Flow().thenWith(obtainCoupon, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {

                    @Override
                    public void onExecute(final Flow
                                                     flow
                            , final Step step
                    ) {
                        JPPRespBean<ObtainCoupon.RespBean, ?>
                                output = (JPPRespBean<ObtainCoupon.RespBean, ?>) ((ObtainCoupon) step).getOutput();
                        // A null output and a server failure both become a JPException, which
                        // onError shows as a toast.
                        if (null == output) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }
                        if (output.isSuccessful() && null != output.data) {
                            // The channel is looked up again here, so the channel selected when
                            // the response arrives is the one updated, not necessarily the one
                            // whose token was sent.
                            PayChannelBean channel = prepareData.getSelectedPayChannel();
                            if (null == channel.coupon) {
                                PayLogger.e("PayChannle(" + channel.id + ").coupon is null");
                                // Without a coupon object on the channel, the options have nowhere
                                // to go. The flow then fails and couponFetched stays false.
                                throw new JPException(view.getString(R.string.jpp_err));
                            }
                            // The response's options replace the coupon's option list before the
                            // pay request is posted with that channel.
                            channel.coupon.options = output.data.options;
                            postPayRequest(channel);
                            // Proceeding is what lets onNext run and set couponFetched.
                            flow.proceed();
                        } else {
                            // The server message is preferred; otherwise the generic error string
                            // is used.
                            String msg = !TextUtils.isEmpty(output.message)
                                    ? output.message
                                    : view.getString(R.string.jpp_err);
                            throw new JPException(msg);
                        }
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {

                    @Override
                    public void onNext(Flow flow) {
                        // When the view is gone it returns before couponFetched is set, so the
                        // next submit fetches again.
                        if (null == view) {
                            return;
                        }
                        couponFetched = true;

                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (null == view) {
                            return;
                        }

                        view.hideLoading();
                        final FragmentActivity activity = view.getActivity();
                        if (null == activity) {
                            return;
                        }
                        // Only JPException failures are shown as a toast. Other throwables just
                        // hide loading.
                        if (throwable instanceof JPException) {
                            JPToast.makeText(activity, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 发起支付
     */
    void requestPay() {
        // Same null checks as submitPay, but it posts event 96 and skips the coupon fetch.
        if (null != this.prepareData) {
            PayChannelBean channel = this.prepareData.getSelectedPayChannel();
            if (null != channel) {
                JPEventManager.post(new JPRequestEvent(
                        96
                        , JPPCashierFragment.class.getName()
                        , channel
                        , 32
                ));
                return;
            }
        }
        PayLogger.e("Prepare or PayChannel is null");
    }

    /**
     * 获取分期报价
     *
     * @param couponId 优惠券Id
     */
    protected void obtainInstallment(final String couponId) {
        if (null == this.view) {
            return;
        }

        if (null == this.prepareData) {
            PayLogger.e("Prepare or PayChannel is null");
            return;
        }
        final PayChannelBean channel = this.prepareData.getSelectedPayChannel();
        if (null == channel) {
            PayLogger.e("Prepare or PayChannel is null");
            return;
        }

        // 参数
        ObtainInstallment.ReqBean param = new ObtainInstallment.ReqBean(this.bootBean);
        param.appId = this.bootBean.appId;
        param.payParam = this.bootBean.payParam;
        // The quote uses the current installment selection, or null when the channel has none.
        // couponToken is always sent as null.
        param.installmentId = null != channel.installment ? channel.installment.selectedId : null;
        param.channelToken = channel.token;
        param.couponId = couponId;
        param.couponToken = null;

        // Case
        final ObtainInstallment obtainInstallment = new ObtainInstallment(PayCore.getHttpService());
        obtainInstallment.setInput(param);

        this.view.showLoading();
        // Same two-step flow as obtainCoupon: the use case runs on the executor, then the
        // SimpleStep runs on the manager.
        new Flow().thenWith(obtainInstallment, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {

                    @Override
                    public void onExecute(final Flow
                                                     flow
                            , final Step step
                    ) {
                        JPPRespBean<ObtainInstallment.RespBean, ?>
                                output = (JPPRespBean<ObtainInstallment.RespBean, ?>) ((ObtainInstallment) step).getOutput();
                        if (null != output && output.isSuccessful() && null != output.data) {
                            // The selected channel is read at response time, as in obtainCoupon.
                            PayChannelBean channel = prepareData.getSelectedPayChannel();
                            if (null != channel.coupon) {
                                // On success the requested coupon id becomes the selection,
                                // including JDPCOUPONDISUSE from renderCoupon or null from a
                                // coupon-select event.
                                channel.coupon.selectedId = couponId;
                            }
                            channel.payAmount = output.data.amount;
                            channel.rawAmountDesc = output.data.rawAmountDesc;
                            // The installment is replaced whole, so a selectedId set earlier
                            // survives only if the response carries it.
                            channel.installment = output.data.installment;
                            // It posts the updated channel as event 49 with request id 1, the same
                            // shape selectRecommendedChannel uses.
                            JPEventManager.post(new JPPPayChannelSelectEvent(
                                    49
                                    , JPPCashierFragment.class.getName()
                                    , 1
                                    , channel
                            ));
                            flow.proceed();
                        } else {
                            if (null !=output && !TextUtils.isEmpty(output.message)) {
                                throw new JPException(output.message);
                            }
                            // An empty or absent server message falls back to the generic error
                            // string.
                            throw new JPException(view.getString(R.string.jpp_err));
                        }
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {

                    @Override
                    public void onNext(Flow flow) {
                        // This flow only hides loading. It never touches couponFetched.
                        if (null == view) {
                            return;
                        }

                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (null == view) {
                            return;
                        }

                        view.hideLoading();
                        final FragmentActivity activity = view.getActivity();
                        if (null == activity) {
                            return;
                        }
                        if (throwable instanceof JPException) {
                            JPToast.makeText(activity, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        boolean consumed = false;
        if (49 == event.id && event instanceof JPPPayChannelSelectEvent) {
            final JPPPayChannelSelectEvent e = (JPPPayChannelSelectEvent) event;
            // Only these two request ids with a non-null channel are handled. A non-direct-pay
            // channel leaves selectedChannel unchanged but still re-renders, and either baitiao id
            // sets the flag.
            if ((AbstractPayFlow.REQ_CHANNEL_NORMAL == e.requestId || AbstractPayFlow.REQ_CHANNEL_CASHIER == e.requestId) && null != e.selected) {
                if (null == this.prepareData) {
                    PayLogger.e("Prepare data is null");
                    return false;
                }
                if (e.selected.isDirectPay()) {
                    this.prepareData.selectedChannel = e.selected.id;
                }
                if ("JDP_BAITIAO".equals(e.selected.id)
                        || "JDP_BAITIAO_ONE".equals(e.selected.id)) {
                    this.baitiaoSelected = true;
                }
                this.renderCashier();
                consumed = true;
            }
        } else if (EventCodes.INSTALLMENT_SELECT == event.id && event instanceof JPPInstallmentSelectEvent) {
            final JPPInstallmentSelectEvent e = (JPPInstallmentSelectEvent) event;
            // Writing the new installment id changes what renderCoupon finds, because coupon
            // options are looked up by installment id.
            if (AbstractPayFlow.REQ_INSTALLMENT_PAY == e.requestId) {
                if (null == this.prepareData) {
                    PayLogger.e("Prepare or PayChannel is null");
                    return false;
                }
                PayChannelBean channel = this.prepareData.getSelectedPayChannel();
                if (null == channel) {
                    PayLogger.e("Prepare or PayChannel is null");
                    return false;
                }
                if (null == channel.installment) {
                    PayLogger.e("PayChannel.installment is null");
                    return false;
                }
                channel.installment.selectedId = e.selectedId;
                this.renderCashier();
                consumed = true;
            }
        } else if (EventCodes.COUPON_SELECT == event.id && event instanceof JPPCouponSelectEvent) {
            final JPPCouponSelectEvent e = (JPPCouponSelectEvent) event;
            if (AbstractPayFlow.REQ_PAY_START == e.requestId) {
                if (null == this.prepareData) {
                    PayLogger.e("Prepare or PayChannel is null");
                    return false;
                }
                PayChannelBean channel = this.prepareData.getSelectedPayChannel();
                if (null == channel) {
                    PayLogger.e("Prepare or PayChannel is null");
                    return false;
                }
                // An existing installment is required even though the event's installment replaces
                // it just below.
                if (null == channel.installment) {
                    PayLogger.e("PayChannel.installment is null");
                    return false;
                }
                // Both values come from the event. After rendering, a new quote is requested with
                // the event coupon's selectedId, or null when the event has no coupon.
                channel.coupon = e.coupon;
                channel.installment = e.installment;
                this.renderCashier();
                // the amount the channel pays with the picked coupon, from the server's quote
                this.obtainInstallment(null == e.coupon ? null : e.coupon.selectedId);
                consumed = true;
            }
        } else if (97 == event.id && event instanceof JPPCommonCouponSelectEvent) {
            // Unlike the other branches, there is no request-id filter: any common-coupon select
            // event is applied whenever a channel is selected.
            final JPPCommonCouponSelectEvent e = (JPPCommonCouponSelectEvent) event;
            if (null == this.prepareData) {
                PayLogger.e("Prepare or PayChannel is null");
                return false;
            }
            PayChannelBean channel = this.prepareData.getSelectedPayChannel();
            if (null == channel) {
                PayLogger.e("Prepare or PayChannel is null");
                return false;
            }
            channel.commonCoupon = e.coupon;
            // the picked coupon's amount is what the channel pays (the cashier and the password page read it)
            CommonCouponOptionBean picked = null == e.coupon ? null : e.coupon.findSelectedOption();
            if (null != picked && !TextUtils.isEmpty(picked.payAmount)) {
                channel.payAmount = picked.payAmount;
            }
            this.renderCashier();
            consumed = true;
        }
        return consumed;
    }
}
