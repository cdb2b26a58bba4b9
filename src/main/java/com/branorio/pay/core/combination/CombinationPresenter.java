/*
 * Drives the combined-payment method list: requestCombination fetches the combined order once
 * through a CombinationPay flow, caches it in combinationInfo and renders it, and later calls
 * reuse that cached copy. Plan, coupon and pay-method picks arrive through onJPEvent, which
 * changes the master part or the current slave part of combinationInfo in place and then either
 * re-renders or has loadInstallment fetch fresh plans and an amount. Each server call runs as a
 * Flow: a request step on the use-case executor, then a SimpleStep on the use-case manager that
 * checks the response, updates state and renders. Failures are thrown as JPException and shown as
 * toasts in the FlowCallback. lastAskedOf records the newest plan query per part, so a slower,
 * superseded answer is dropped.
 */
package com.branorio.pay.core.combination;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.CombinationChannelBean;
import com.branorio.pay.core.bean.CouponBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.channel.JPPPayChannelSelectEvent;
import com.branorio.pay.core.coupon.JPPCouponSelectEvent;
import com.branorio.pay.core.event.EventCodes;
import com.branorio.pay.core.installment.JPPInstallmentEvent;
import com.branorio.pay.core.installment.JPPInstallmentSelectEvent;
import com.branorio.pay.core.pay.CombinationPay;
import com.branorio.pay.core.pay.ObtainCoupon;
import com.branorio.pay.core.pay.ObtainInstallment;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;
import com.branorio.v2.widget.toast.JPToast;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 合单-付款方式列表界面 Presenter
 *
 */
public class CombinationPresenter extends BasePresenter2<JPPCombinationPayFragment> implements JPEventObserver {

    /**
     * bootBean, appId and payParam go into every request bean built here; businessType and
     * channelId go only into the combined-order query. All are read when a request is built, so
     * they need to be set before requestCombination or any load.
     */
    private JPPBootBean bootBean;
    private String appId;
    private String payParam;
    private String businessType;
    private String channelId;
    private String extra;

    /**
     * Cached combined order, set only from a successful answer that has a master channel, then
     * changed in place by the event handlers and plan loads. While it is null, requestCombination
     * queries the server and postCombinationData only logs.
     */
    private CombinationInfoBean combinationInfo;
    /**
     * One CombinationPay is reused across queries: its input is replaced before each flow, and the
     * result step reads its output back.
     */
    private final CombinationPay combinationPay = new CombinationPay(PayCore.getHttpService());
    /** The last plan query asked for each part (see loadInstallment). */
    private final Map<CombinationChannelBean, ObtainInstallment.ReqBean> lastAskedOf = new IdentityHashMap<>();

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    CombinationInfoBean getCombinationInfo() {
        return combinationInfo;
    }

    /**
     * 请求合单详情
     */
    protected void requestCombination() {
        // Without an attached view, nothing is shown and no query is made.
        if (view == null) {
            return;
        }

        view.showLoading(); // 显示加载框

        // A cached order is rendered with no server call, so reopening the list keeps the picks
        // made on it; the loading box just shown is hidden again.
        if (combinationInfo != null) {
            view.render(combinationInfo);
            view.hideLoading();
            return;
        }

        // 进入合单支付信息查询流程
        CombinationPay.ReqBean input = new CombinationPay.ReqBean(bootBean);
        input.appId = appId;
        input.payParam = payParam;
        input.businessType = businessType;
        input.channelId = channelId;
        combinationPay.setInput(input);
        // The two steps run in order; a normal finish reaches onNext, which hides the loading box,
        // and a JPException thrown by the result step is shown by onError.
        new Flow().thenWith(combinationPay, PayCore.getUserCaseExecutor()) // 发起查询请求
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {
                        // 处理合单查询结果
                        JPPRespBean<CombinationInfoBean, ?> resp = combinationPay.getOutput();

                        // If the view is gone, the answer is dropped and not cached, but the flow
                        // still proceeds.
                        if (view != null) {
                            if (resp == null || !resp.isSuccessful()) {
                                // A missing response, or a failure with no message, falls back to
                                // the generic error string.
                                if (resp == null || TextUtils.isEmpty(resp.message)) {
                                    throw new JPException(view.getString(R.string.jpp_err));
                                }
                                throw new JPException(resp.message);
                            } else {
                                // A successful answer is used in this order: data, which must
                                // carry a master channel; then a control instruction; otherwise it
                                // is an error.
                                if (resp.data != null) {
                                    // An order without a master channel is rejected and not
                                    // cached, so the next requestCombination queries the server
                                    // again.
                                    if (resp.data.masterChannel == null) {
                                        throw new JPException(view.getString(R.string.jpp_combination_err_no_master));
                                    }

                                    // 渲染合单信息
                                    combinationInfo = resp.data;
                                    view.render(resp.data);
                                } else if (resp.ctrl != null) {
                                    // 控制指令
                                    view.handleControl((ControlBean) resp.ctrl);
                                } else {
                                    throw new JPException(TextUtils.isEmpty(resp.message) ? view.getString(R.string.jpp_err) : resp.message);
                                }
                            }
                        }

                        // Reached only when nothing above threw.
                        flow.proceed();
                    }
                }, PayCore.getUserCaseManager()) // 处理合单详情
                .start(new FlowCallback() { // 启动流程
                    @Override
                    public void onNext(Flow flow) {
                        if (view == null) {
                            return;
                        }

                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // With no view, nothing happens at all; with no activity, only the loading
                        // box is hidden. Otherwise the close event below is posted for every error,
                        // so a failed query also ends this screen.
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        FragmentActivity activity = view.getActivity();
                        if (activity == null) {
                            return;
                        }

                        // Only a JPException shows its message; any other throwable gets no toast.
                        if (throwable instanceof JPException) {
                            JPToast.makeText(activity, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }

                        // 主动触发关闭事件
                        JPEventManager.post(new JPEvent(65536, JPPCombinationPayFragment.class.getName()));
                    }
                });
    }

    /**
     * 加载指定付款方式的分期信息
     *
     * @param channel       付款方式
     * @param installmentId 分期ID
     */
    protected void loadInstallment(CombinationChannelBean channel, String installmentId) {
        // Asks with the not-use marker as coupon id, meaning no coupon. CouponOptionAdapter
        // renders the same id as its not-use row.
        loadInstallment(channel, installmentId, "JDPCOUPONDISUSE");
    }

    /**
     * A part after a plan or coupon picked on its page: its plans and amount at the plan and the
     * coupon picked (the not-use marker where that coupon does not cover the plan).
     */
    private void loadPicked(CombinationChannelBean channel) {
        // With no plan data there is nothing to query, so the part is only re-rendered as it
        // stands.
        if (channel.installment == null) {
            view.render(combinationInfo);
            return;
        }
        // Example: with coupon selectedId "c1" and plan "p3", an option found for that pair with
        // non-empty info sends that option's id; a null result or empty info sends the not-use
        // marker instead.
        CouponBean.OptionBean coupon = channel.coupon == null ? null : channel.coupon.findOption(channel.coupon.selectedId, channel.installment.selectedId);
        loadInstallment(channel, channel.installment.selectedId, coupon == null || TextUtils.isEmpty(coupon.info) ? "JDPCOUPONDISUSE" : coupon.id);
    }

    /**
     * The plans of a part at a coupon (the not-use marker: none); the part's amount and pay button
     * take the amount they come with.
     */
    private void loadInstallment(CombinationChannelBean channel, String installmentId, String couponId) {
        // The request carries the part's token and the given plan and coupon ids. The coupon token
        // comes from the part's own option for that coupon at that plan, and is null when there is
        // none, as with the not-use marker.
        ObtainInstallment.ReqBean reqBean = new ObtainInstallment.ReqBean(bootBean);
        reqBean.appId = appId;
        reqBean.payParam = payParam;
        reqBean.installmentId = installmentId;
        reqBean.channelToken = channel.token;
        reqBean.couponId = couponId;
        CouponBean.OptionBean coupon = channel.coupon == null ? null : channel.coupon.findOption(couponId, installmentId);
        reqBean.couponToken = coupon == null ? null : coupon.token;
        // Stored by identity before the flow starts, so two distinct channel objects never share
        // an entry. A newer call for the same part replaces the stored bean, and the result step
        // compares against it.
        lastAskedOf.put(channel, reqBean);

        // A fresh ObtainInstallment per call, unlike combinationPay, so overlapping plan loads
        // keep separate inputs and outputs.
        ObtainInstallment obtainInstallment = new ObtainInstallment(PayCore.getHttpService());
        obtainInstallment.setInput(reqBean);

        new Flow().thenWith(obtainInstallment, PayCore.getUserCaseExecutor()) // 发起查询请求
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {

                        JPPRespBean<ObtainInstallment.RespBean, ?> resp = ((ObtainInstallment) step).getOutput();
                        if (resp == null) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }

                        // No data is a failure, shown with the response message when there is one.
                        if (resp.data == null) {
                            throw new JPException(TextUtils.isEmpty(resp.message) ? view.getString(R.string.jpp_err) : resp.message);
                        }
                        // a pick made since asked again: its answer is the one taken
                        if (reqBean != lastAskedOf.get(channel)) {
                            // Example: picking plan 3 and then plan 6 starts two loads. If plan
                            // 3's answer arrives last, its reqBean is no longer the stored one, so
                            // it is skipped and plan 6's result stays.
                            flow.proceed();
                            return;
                        }

                        // The part's plan data is replaced by the answer's object, not merged into
                        // it.
                        channel.installment = resp.data.installment; // 更新分期信息
                        // the coupon follows the one the plans were asked with (else the row asks again)
                        if (channel.coupon != null) {
                            channel.coupon.selectedId = reqBean.couponId;
                        }
                        // An empty amount leaves both the amount and the button label unchanged.
                        if (!TextUtils.isEmpty(resp.data.amount)) {
                            if (channel.payButtonText != null && channel.amount != null) {
                                // Every occurrence of the old amount text in the label is swapped
                                // for the new amount. Example: label "Pay 100.00" with amount
                                // "100.00" and new amount "95.00" becomes "Pay 95.00". A label
                                // that lacks the old amount stays as it was.
                                channel.payButtonText = channel.payButtonText.replace(channel.amount, resp.data.amount);
                            }
                            // Updated after the label, because the replacement needs the old
                            // value.
                            channel.amount = resp.data.amount;
                        }

                        // 重新渲染
                        view.render(combinationInfo);

                        flow.proceed();
                    }
                }, PayCore.getUserCaseManager()) // 处理分期详情
                .start(new FlowCallback() { // 启动流程
                    @Override
                    public void onNext(Flow flow) {
                        // 不需要处理
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Plan loads show no loading box, so an error only toasts, and the screen
                        // stays open, unlike a failed requestCombination.
                        if (view == null) {
                            return;
                        }
                        FragmentActivity activity = view.getActivity();
                        if (activity == null) {
                            return;
                        }

                        if (throwable instanceof JPException) {
                            JPToast.makeText(activity, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 加载指定付款方式的优惠券信息
     *
     * @param channel 付款方式
     */
    protected void loadCoupon(CombinationChannelBean channel) {
        if (view == null) {
            return;
        }

        // Coupons are looked up by the part's token, with a fixed source literal for this screen.
        ObtainCoupon.ReqBean reqBean = new ObtainCoupon.ReqBean(bootBean);
        reqBean.appId = appId;
        reqBean.payParam = payParam;
        reqBean.token = channel.token;
        reqBean.source = "combinPay";

        ObtainCoupon obtainCoupon = new ObtainCoupon(PayCore.getHttpService());
        obtainCoupon.setInput(reqBean);

        // The loading box stays up for the whole flow and is hidden in onNext or onError.
        view.showLoading(); // 显示加载中
        new Flow().thenWith(obtainCoupon, PayCore.getUserCaseExecutor()) // 发起查询请求
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {

                        JPPRespBean<ObtainCoupon.RespBean, ?> resp = ((ObtainCoupon) step).getOutput();
                        if (resp == null) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }

                        if (resp.data == null) {
                            throw new JPException(TextUtils.isEmpty(resp.message) ? view.getString(R.string.jpp_err) : resp.message);
                        }

                        // The fresh options need an existing coupon holder on the part; without
                        // one, the load logs and fails with the generic error.
                        if (channel.coupon == null) {
                            PayLogger.e("CombinationChannelBean(" + channel.id + ").couponInfo is null");
                            throw new JPException(view.getString(R.string.jpp_err));
                        }

                        // Only the option list is replaced; the part's selectedId is kept.
                        channel.coupon.options = resp.data.options; // 保留最新待选优惠信息

                        // 重新渲染
                        view.render(combinationInfo);

                        // Called after rendering, so requestChannelPay sees the refreshed options
                        // on the part.
                        view.requestChannelPay(channel);

                        flow.proceed();
                    }
                }, PayCore.getUserCaseManager()) // 处理优惠信息
                .start(new FlowCallback() { // 启动流程
                    @Override
                    public void onNext(Flow flow) {
                        if (view == null) {
                            return;
                        }

                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        FragmentActivity activity = view.getActivity();
                        if (activity == null) {
                            return;
                        }

                        if (throwable instanceof JPException) {
                            JPToast.makeText(activity, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 将合单数据通过事件传递出去
     */
    void postCombinationData() {
        // Posts event id 32, targeted at the fragment's class name, carrying the cached order;
        // without a cached order it only logs.
        if (combinationInfo != null) {
            JPEventManager.post(new JPEvent(32, JPPCombinationPayFragment.class.getName(), combinationInfo));
        } else {
            PayLogger.e("CombinationData is null");
        }
    }

    //=============================================================================================
    // Event
    //=============================================================================================

    @Override
    public boolean onJPEvent(JPEvent event) {
        // Returns true for a pay-method pick, for any plan pick, and for a coupon pick that passes
        // its null checks. A plan-changed event is applied but still returns false, as does any
        // unmatched event.
        if (view == null) {
            return false;
        }

        // The new slave is recorded by id and rendered; its plans and coupons are not reloaded
        // here.
        if (event.id == 49 && event instanceof JPPPayChannelSelectEvent) {  // 选中付款方式事件
            JPPPayChannelSelectEvent e = (JPPPayChannelSelectEvent) event;
            if (combinationInfo != null && e.selected != null) {
                // 切换从属信息
                combinationInfo.slaveChannelId = e.selected.id;
                view.render(combinationInfo);
            } else {
                PayLogger.e("Data is null(Combination:" + combinationInfo + " Selected:" + e.selected + ")");
            }
            return true;
        }

        if (event.id == EventCodes.INSTALLMENT_SELECT && event instanceof JPPInstallmentSelectEvent) {  // 选中分期事件
            JPPInstallmentSelectEvent e = (JPPInstallmentSelectEvent) event;
            // requestId 17 selects the master part and 18 the slave part; any other id is consumed
            // with no effect.
            if (e.requestId == 17) { // 主付款方式分期
                if (combinationInfo != null) {
                    // 记录分期Id
                    combinationInfo.masterChannel.installment.selectedId = e.selectedId;

                    // 重新渲染
                    loadPicked(combinationInfo.masterChannel);
                } else {
                    PayLogger.e("CombinationData is null");
                }
            } else if (e.requestId == 18) { // 备付款方式分期
                CombinationInfoBean data = combinationInfo;
                if (data != null) {
                    CombinationChannelBean slave = data.findSlaveOption();
                    if (slave != null) {

                        // Unlike the master branch, a slave with no plan data is only logged.
                        if (slave.installment != null) {
                            slave.installment.selectedId = e.selectedId; // 记录分期Id

                            // 重新渲染
                            loadPicked(slave);
                        } else {
                            PayLogger.e("SlaveChannel.Installment is null");
                        }
                    } else {
                        PayLogger.e("CombinationData or SlaveChannel is null(Combination:" + combinationInfo + ")");
                    }
                } else {
                    PayLogger.e("CombinationData or SlaveChannel is null(Combination:" + combinationInfo + ")");
                }
            }
            return true;
        }

        if (event.id == EventCodes.COUPON_SELECT && event instanceof JPPCouponSelectEvent) {  // 选中优惠事件
            JPPCouponSelectEvent e = (JPPCouponSelectEvent) event;
            if (e.coupon == null) {
                PayLogger.e("JPPCouponSelectEvent coupon is null");
                return false;
            }

            if (e.installment == null) {
                PayLogger.e("JPPCouponSelectEvent intallment is null");
                return false;
            }

            if (e.channelId == null) {
                PayLogger.e("JPPCouponSelectEvent channel id is null");
                return false;
            }

            // 查询对应的付款方式
            CombinationChannelBean master = combinationInfo.masterChannel;
            CombinationChannelBean slave = combinationInfo.findSlaveOption();

            // The event's channel id decides which part takes the picked coupon and plans, and the
            // master is checked first. An id matching neither part changes nothing but still
            // returns true.
            if (master != null && e.channelId.equals(master.id)) {
                // 关联优惠信息
                master.coupon = e.coupon;
                // Both values come from the picker's event and replace the part's own before
                // loadPicked asks the server for that pair.
                master.installment = e.installment;
                loadPicked(master);
            } else if (slave != null && e.channelId.equals(slave.id)) {
                // 关联优惠信息
                slave.coupon = e.coupon;
                slave.installment = e.installment;
                loadPicked(slave);
            }

            return true;
        }

        if (event.id == EventCodes.INSTALLMENT_CHANGED && event instanceof JPPInstallmentEvent) {
            JPPInstallmentEvent e = (JPPInstallmentEvent) event;
            if (e.channelId == null || e.installment == null) {
                PayLogger.e("Channel id or installment is null");
                return false;
            }

            // 查询对应的付款方式
            CombinationChannelBean master = combinationInfo.masterChannel;
            CombinationChannelBean slave = combinationInfo.findSlaveOption();

            // Both the request id and the channel id must match a part. The new plans are only
            // rendered, with no server query, unlike a plan pick.
            if (e.requestId == 17 && master != null && e.channelId.equals(master.id)) {
                // 数据关联
                master.installment = e.installment;
                view.render(combinationInfo);
            } else if (e.requestId == 18 && slave != null && e.channelId.equals(slave.id)) {
                // 数据关联
                slave.installment = e.installment;
                view.render(combinationInfo);
            }
        }

        return false;
    }

}
