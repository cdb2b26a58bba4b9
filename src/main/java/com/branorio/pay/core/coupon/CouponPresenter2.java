/*
 * Drives the coupon list of JPPCouponFragment. Callers fill requestId, tag, coupon, installment,
 * boot data, channel token and the more-entry settings through the setters before the view uses
 * the presenter. getDisplayOptions appends two synthetic entries, the no-coupon option and a more
 * entry, to the coupon's own option list. A click either posts COUPON_MORE, publishes the choice
 * at once, or sends an ObtainInstallment request whose answer decides between publishing the
 * coupon and posting INSTALLMENT_CHANGED. In that last case the clicked option waits in
 * pendingOption until a matching INSTALLMENT_SELECT event reaches onJPEvent, which completes the
 * selection with both ids.
 */
package com.branorio.pay.core.coupon;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.CouponBean;
import com.branorio.pay.core.bean.InstallmentBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.event.EventCodes;
import com.branorio.pay.core.installment.JPPInstallmentEvent;
import com.branorio.pay.core.installment.JPPInstallmentSelectEvent;
import com.branorio.pay.core.pay.ObtainInstallment;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;
import com.branorio.v2.lib.util.JPObjects;
import com.branorio.v2.widget.toast.JPToast;

import java.util.ArrayList;
import java.util.List;

public class CouponPresenter2 extends BasePresenter2<JPPCouponFragment> implements JPEventObserver {

    /**
     * Sent in every event this presenter posts, and compared with incoming installment-select
     * events so only answers meant for this request are handled.
     */
    protected int requestId;
    protected InstallmentBean installment;
    protected CouponBean coupon;

    protected String tag;
    protected String channelToken;
    private JPPBootBean bootBean;
    /**
     * Option whose server round trip is in progress or awaiting an installment choice; written by
     * obtainInstallment and read back in onJPEvent.
     */
    private CouponBean.OptionBean pendingOption;

    protected boolean disableMore;
    protected String moreText;

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setInstallment(InstallmentBean installment) {
        this.installment = installment;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setDisableMore(boolean disableMore) {
        this.disableMore = disableMore;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }

    /**
     * The no-coupon id is looked up without the installment, so it resolves even when installment
     * is null; any other id needs both beans and is matched on the coupon id plus installment id,
     * giving null when either bean is missing.
     */
    @Nullable
    CouponBean.OptionBean getSelectedOption() {
        if(coupon != null && "JDPCOUPONDISUSE".equals(coupon.selectedId)) {
            return coupon.findSelectedOption();
        }

        if(installment != null && coupon != null) {
            return coupon.findOption(coupon.selectedId, installment.selectedId);
        } else {
            return null;
        }
    }

    /**
     * Mutates coupon.options in place, and the find checks keep repeated calls from adding the
     * synthetic entries twice; when coupon or its list is null a new empty list is returned and
     * not stored.
     */
    @NonNull
    List<CouponBean.OptionBean> getDisplayOptions() {
        List<CouponBean.OptionBean> options;
        if(coupon == null || coupon.options == null) {
            options = new ArrayList<>(3);
        } else {
            if(coupon.findOption("JDPCOUPONDISUSE") == null) {
                CouponBean.OptionBean noneCoupon = new CouponBean.OptionBean();
                noneCoupon.id = "JDPCOUPONDISUSE";
                if(coupon.options != null) {
                    coupon.options.add(noneCoupon);
                }
            }

            // The more entry is removed whenever it is disabled or its text is empty, e.g.
            // moreText "" drops an entry added on an earlier call.
            if(disableMore || TextUtils.isEmpty(moreText)) {
                coupon.removeOption("MORE");
            } else {
                if(coupon.findOption("MORE") == null) {
                    CouponBean.OptionBean moreCoupon = new CouponBean.OptionBean();
                    moreCoupon.id = "MORE";
                    moreCoupon.info = moreText;
                    coupon.options.add(moreCoupon);
                }
            }
            // The live list is returned, not a copy, so changes made by the caller land in
            // coupon.options.
            options = coupon.options;
        }

        return options;
    }

    void onOptionClick(CouponBean.OptionBean option) {
        // prepareCompute is tested first, so any option carrying it, even the more entry, goes to
        // the server instead of the id-based branches.
        if(option.prepareCompute) {
            obtainInstallment(option);
        } else if("JDPCOUPONDISUSE".equals(option.id)) {
            obtainInstallment(option);
        } else if("MORE".equals(option.id)) { // 点击更多优惠
            JPEventManager.post(new JPEvent(EventCodes.COUPON_MORE, JPPCouponFragment.class.getName()));
        } else {
            selectCoupon(option.id);
        }
    }

    void selectCoupon(String couponId) {
        applySelection(couponId, null);
    }

    /**
     * selectCoupon passes a null installmentId, which leaves installment.selectedId as it was;
     * only a non-empty id replaces it.
     */
    void applySelection(String couponId, String installmentId) {
        if (coupon == null || installment == null) {
            PayLogger.e("Coupon or installment is null");
            return;
        }

        coupon.selectedId = couponId;
        if (!TextUtils.isEmpty(installmentId)) {
            installment.selectedId = installmentId;
        }

        // When the more entry is present, a clone without it is published, so listeners never see
        // the synthetic entry while the presenter's own list keeps it for display.
        CouponBean couponBean = coupon;
        if (couponBean.findOption("MORE") != null) {
            couponBean = JPObjects.cloneObject(coupon);
            couponBean.removeOption("MORE");
        }

        JPEventManager.post(new JPPCouponSelectEvent(EventCodes.COUPON_SELECT,
                JPPCouponFragment.class.getName(), requestId, tag, couponBean, installment));
    }

    /**
     * bootBean and installment are dereferenced directly, so both must be set before the first
     * call.
     */
    protected void obtainInstallment(final CouponBean.OptionBean option) {
        // Stored before the request so onJPEvent can finish this option if the server answers with
        // a changed installment.
        pendingOption = option;
        ObtainInstallment.ReqBean reqBean = new ObtainInstallment.ReqBean(bootBean);
        reqBean.appId = bootBean.appId;
        reqBean.payParam = bootBean.payParam;
        reqBean.installmentId = installment.selectedId;
        reqBean.channelToken = channelToken;
        reqBean.couponId = option.id;
        reqBean.couponToken = option.token;

        ObtainInstallment obtainInstallment = new ObtainInstallment(PayCore.getHttpService());
        obtainInstallment.setInput(reqBean);

        // Loading is hidden again in onNext on success or in onError on failure.
        view.showLoading();
        // The request runs on the user-case executor; the second step then inspects its output
        // under the user-case manager.
        Flow flow = new Flow()
                .thenWith(obtainInstallment, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {
                        JPPRespBean<ObtainInstallment.RespBean, ?> output = ((ObtainInstallment) step).getOutput();
                        if (output != null && output.isSuccessful() && output.data != null) {
                            // An answer equal to the current installment means the coupon applies
                            // as is, so it is selected and published now; otherwise the new
                            // installment is posted and the selection waits for
                            // INSTALLMENT_SELECT.
                            if (installment.equals(output.data.installment)) { // 取优惠券
                                installment = output.data.installment;

                                if (view != null) {
                                    view.setSelectedId(option.id);
                                }
                                selectCoupon(option.id);
                            } else { // 取分期
                                installment = output.data.installment;

                                JPEventManager.post(new JPPInstallmentEvent(EventCodes.INSTALLMENT_CHANGED,
                                        JPPCouponFragment.class.getName(), requestId, tag, output.data.installment));
                            }

                            // Only reached on success; every failure throws JPException, which
                            // ends the flow in onError.
                            flow.proceed();
                        } else if (output == null || TextUtils.isEmpty(output.message)) {
                            // A missing response or empty server message falls back to the generic
                            // R.string.jpp_err text.
                            throw new JPException(view.getString(R.string.jpp_err));
                        } else {
                            throw new JPException(output.message);
                        }
                    }
                }, PayCore.getUserCaseManager());
        flow.start(new FlowCallback() {
            @Override
            public void onNext(Flow flow) {
                if (view == null) {
                    return;
                }

                view.hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                // The view may be gone by the time the asynchronous result arrives, so nothing is
                // touched then.
                if (view == null) {
                    return;
                }

                view.hideLoading();

                FragmentActivity activity = view.getActivity();
                if (activity == null) {
                    return;
                }

                // Only JPException messages are shown; other throwables just hide the loading
                // state.
                if (throwable instanceof JPException) {
                    JPToast.makeText(activity, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns true only when the event is consumed. Id, type and requestId must all match, and
     * each missing piece of state is logged and leaves the event unconsumed. Example:
     * pendingOption id "C1" and e.selectedId "3" set coupon.selectedId to "C1" and
     * installment.selectedId to "3", then post COUPON_SELECT.
     */
    @Override
    public boolean onJPEvent(JPEvent event) {
        if (event.id == EventCodes.INSTALLMENT_SELECT && event instanceof JPPInstallmentSelectEvent) {
            JPPInstallmentSelectEvent e = ((JPPInstallmentSelectEvent) event);
            if (e.requestId == requestId) {
                if (installment == null) {
                    PayLogger.e("Installment is null");
                    return false;
                }

                if (coupon == null) {
                    PayLogger.e("Coupon is null");
                    return false;
                }

                if (pendingOption == null) {
                    PayLogger.e("Wait installment confirm coupon option is null");
                    return false;
                }

                if (e.selectedId == null) {
                    PayLogger.e("Installment selectedId is null");
                    return false;
                }

                if (view != null) {
                    view.setSelectedId(pendingOption.id);
                }
                applySelection(pendingOption.id, e.selectedId);
                return true;
            }
        }

        return false;
    }
}
