/*
 * Holds the coupon state for the common-coupon fragment and turns the user's pick into either a
 * local selection or a server request. The caller sets the request code, boot bean, coupon,
 * channel id and token before any selection, because obtainCoupon and the posted select event read
 * them. selectCoupon routes each pick: the JDPCOUPONDISUSE entry goes through obtainCoupon, a
 * two-step Flow that fetches a fresh option and merges it into coupon.options by id. Every other
 * id goes straight to chooseOption, which records the id, posts a select event and refreshes the
 * view. The coupon bean is shared and changed in place, so anything else holding it sees each
 * change.
 */
package com.branorio.pay.core.commoncoupon;

import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.CommonCouponBean;
import com.branorio.pay.core.bean.CommonCouponOptionBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.ObtainCommonCoupon;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;
import com.branorio.v2.lib.util.JPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Common Coupon Presenter
 */
public class CommonCouponPresenter2 extends BasePresenter2<JPPCommonCouponFragment> implements JPEventObserver {

    /**
     * Carried into every select event so the receiver can match it to its own request.
     */
    protected int requestCode;
    protected JPPBootBean bootBean;
    protected CommonCouponBean coupon;
    protected String channelId;
    protected String channelToken;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    /**
     * Stores the bean as given and may append to its options list, so the caller's bean is changed
     * too.
     */
    public void setCoupon(CommonCouponBean couponBean) {
        this.coupon = couponBean;
        // Adds the JDPCOUPONDISUSE entry only once, and only when an options list exists; a null
        // list stays null here.
        if (coupon != null && coupon.findOption("JDPCOUPONDISUSE") == null) {
            CommonCouponOptionBean notUse = new CommonCouponOptionBean();
            notUse.id = "JDPCOUPONDISUSE";
            if (coupon.options != null) {
                coupon.options.add(notUse);
            }
        }
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    /**
     * Handles no events: it returns false for each one.
     */
    @Override
    public boolean onJPEvent(JPEvent event) {
        return false;
    }

    CommonCouponOptionBean getSelectedOption() {
        return coupon != null ? coupon.findSelectedOption() : null;
    }

    List<CommonCouponOptionBean> getOptions() {
        return coupon != null ? coupon.options : null;
    }

    /**
     * Routes a pick. With a null coupon it only logs; JDPCOUPONDISUSE asks the server first; any
     * other id is selected at once with no request.
     */
    void selectCoupon(String couponId) {
        if (coupon == null) {
            PayLogger.e("Coupon is null");
        } else if ("JDPCOUPONDISUSE".equals(couponId)) {
            obtainCoupon(couponId);
        } else {
            chooseOption(couponId);
        }
    }

    /**
     * Needs a non-null coupon; both callers check for that first. selectedId is set before the
     * event is built, so the event carries the new pick, and the event is posted even when no view
     * is attached.
     */
    void chooseOption(String couponId) {
        coupon.selectedId = couponId;
        JPEventManager.post(new JPPCommonCouponSelectEvent(97, JPPCommonCouponFragment.class.getName(),
                requestCode, channelId, coupon));
        if (view != null) {
            view.setSelectedId(couponId);
        }
    }

    /**
     * Does nothing while no view is attached. bootBean must already be set, since its fields fill
     * the request.
     */
    protected void obtainCoupon(final String couponId) {
        if (view == null) return;
        final ObtainCommonCoupon.ReqBean req = new ObtainCommonCoupon.ReqBean(bootBean);
        req.appId = bootBean.appId;
        req.payParam = bootBean.payParam;
        req.channelId = channelId;
        req.channelToken = channelToken;
        req.couponId = couponId;

        ObtainCommonCoupon obtainCommonCoupon = new ObtainCommonCoupon(PayCore.getHttpService());
        obtainCommonCoupon.setInput(req);

        // Loading stays up until onNext or onError hides it.
        view.showLoading();
        // The first step runs the request on the use-case executor; the second step reads the
        // result from that step, which it receives as host.
        new Flow()
                .thenWith(obtainCommonCoupon, PayCore.getUserCaseExecutor())
                .then(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step host) {
                        ObtainCommonCoupon obtainCommonCoupon = (ObtainCommonCoupon) host;
                        JPPRespBean res = (JPPRespBean) obtainCommonCoupon.getOutput();
                        // A null output ends the flow in onError with the generic error string.
                        if (res == null) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }

                        if (res.data != null) {
                            // Only the first option in the response is used.
                            CommonCouponOptionBean coupon = ((ObtainCommonCoupon.RespBean) res.data).getFirst();
                            if (coupon != null && CommonCouponPresenter2.this.coupon != null) {
                                // Replaces the option by id. With options [A, JDPCOUPONDISUSE] and
                                // the server returning JDPCOUPONDISUSE, the old entry is removed
                                // and the new one is appended, giving [A, JDPCOUPONDISUSE(new)].
                                CommonCouponOptionBean old = CommonCouponPresenter2.this.coupon.findOption(coupon.id);
                                if (old == null) {
                                    // A missing list is created so the add below succeeds.
                                    if (CommonCouponPresenter2.this.coupon.options == null) {
                                        CommonCouponPresenter2.this.coupon.options = new ArrayList<>(1);
                                    }
                                } else {
                                    CommonCouponPresenter2.this.coupon.options.remove(old);
                                }
                                CommonCouponPresenter2.this.coupon.options.add(coupon);
                                chooseOption(coupon.id);
                                // The return skips the throw below, which is only for failed
                                // responses.
                                flow.proceed();
                                return;
                            }
                        }

                        // Reached when data is missing, the first option is null or coupon was
                        // cleared. The server's message is used when it has one.
                        throw new JPException(!TextUtils.isEmpty(res.message) ? res.message
                                : view.getString(R.string.jpp_err));
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow flow) {
                        // The view may detach while the request is running.
                        if (view == null) return;
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view == null) return;
                        view.hideLoading();
                        // The message is shown only while the fragment still has an activity.
                        if (view.getActivity() == null) return;
                        final String message = JPUtils.getJPThrowableMessage(e);
                        if (!TextUtils.isEmpty(message)) {
                            view.showMessage(message);
                        }
                    }
                });
    }
}
