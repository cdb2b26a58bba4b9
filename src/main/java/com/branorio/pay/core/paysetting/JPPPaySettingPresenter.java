/*
 * Loads the payment-setting page data and routes taps on its rows. loadPaySetting builds an
 * ObtainPaySetting request from the boot bean and biz type and runs it in a Flow. A second step
 * keeps the response, rebuilds payWayList from the shown top and bottom entries, and asks the
 * fragment to redraw. onJPEvent takes outside signals: row clicks go to handlePayWayClick, which
 * posts a browser, small-amount, fingerprint or certificate event, and reload events call
 * loadPaySetting again. The list, response, boot bean and biz type are parcelled so the presenter
 * can be rebuilt with its state.
 */
package com.branorio.pay.core.paysetting;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PayWayBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.verify.fingerprint.JPPFingerPrintToggleEvent;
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

public class JPPPaySettingPresenter extends BasePresenter2<JPPPaySettingFragment> implements Parcelable, JPEventObserver {

    /**
     * Final and refilled in place, so the list handed out by getPayWayList is the same one the
     * fragment draws from after every load.
     */
    protected final List<PayWayBean> payWayList;
    /**
     * Last accepted response; null until a load succeeds, and read by handlePayWayClick for the
     * brand and for the certificate event.
     */
    protected ObtainPaySetting.RespBean paySettingResp;
    protected JPPBootBean bootBean;

    protected String bizType;

    public JPPPaySettingPresenter() {
        payWayList = new ArrayList<>();
    }

    /*****************************    业务接口     *****************************/

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void loadPaySetting() {
        // Skips the request while the fragment is detached, so no loading indicator is shown that
        // could not be hidden again.
        if (view == null || !view.isAdded()) {
            return;
        }

        // The ReqBean constructor dereferences bootBean, so setBootBean must have been called
        // before loading.
        ObtainPaySetting.ReqBean reqBean = new ObtainPaySetting.ReqBean(bootBean);
        reqBean.bizType = bizType;

        ObtainPaySetting obtainPaySetting = new ObtainPaySetting(PayCore.getHttpService());
        obtainPaySetting.setInput(reqBean);

        view.showLoading();
        new Flow()
                .thenWith(obtainPaySetting, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step lastStep) {
                        if (view == null) {
                            return;
                        }
                        ObtainPaySetting.RespBean paySettingResp;

                        @SuppressWarnings("unchecked")
                        JPPRespBean<ObtainPaySetting.RespBean, ControlBean> resp = ((ObtainPaySetting) lastStep).getOutput();
                        // Only a successful response with data is kept. A null response throws the
                        // generic error text. An unsuccessful response, or a successful one with
                        // null data, throws the server message, or the generic text when that
                        // message is empty.
                        if (resp != null && resp.isSuccessful() && resp.data != null) {
                            paySettingResp = resp.data;
                        } else if (resp == null) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        } else {
                            throw new JPException(!TextUtils.isEmpty(resp.message) ? resp.message : view.getString(R.string.jpp_err));
                        }
                        // Stored only after the checks pass, so a failed load leaves the previous
                        // response in place.
                        JPPPaySettingPresenter.this.paySettingResp = paySettingResp;
                        // Cleared first so repeated loads don't duplicate rows; top entries come
                        // before bottom entries and hidden ones are dropped. Example: top [A
                        // shown, B hidden] and bottom [C shown] give [A, C].
                        payWayList.clear();
                        // 置于列表前部
                        if (paySettingResp.payWayInfoList != null) {
                            for (PayWayBean payWay : paySettingResp.payWayInfoList) {
                                if (payWay.isShow) {
                                    payWayList.add(payWay);
                                }
                            }
                        }
                        // 置于列表后部
                        if (paySettingResp.bottomPayWayInfoList != null) {
                            for (PayWayBean payWay : paySettingResp.bottomPayWayInfoList) {
                                if (payWay.isShow) {
                                    payWayList.add(payWay);
                                }
                            }
                        }

                        // The list is updated even when the fragment is not visible; only the
                        // redraw and the brand tip wait for visibility.
                        if (view.isVisible()) {
                            view.refreshItems();
                            if (!TextUtils.isEmpty(paySettingResp.brand)) {
                                view.setBrandTips(paySettingResp.brand);
                            }
                        }
                        // Proceeding lets the flow reach onNext, where the loading indicator is
                        // hidden.
                        flow.proceed();
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow flow) {
                        if (view != null && view.isAdded()) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PayLogger.logError(e);
                        // Falls back to the generic error text when the throwable yields no
                        // message.
                        if (view != null && view.isAdded()) {
                            view.hideLoading();
                            String message = JPUtils.getJPThrowableMessage(e);
                            if (TextUtils.isEmpty(message)) {
                                message = view.getString(R.string.jpp_err);
                            }
                            view.showMessage(message);
                        }
                    }
                });

    }

    /**
     * Returns the live field, not a copy.
     */
    public List<PayWayBean> getPayWayList() {
        return payWayList;
    }

    private void handlePayWayClick(PayWayBean payWay) {
        if (payWay == null) {
            return;
        }

        // A non-empty webUrl wins over type: the row is opened through event 65538 with close set
        // to "0", and the type switch is skipped.
        if (!TextUtils.isEmpty(payWay.webUrl)) {
            JPPBrowserBean data = new JPPBrowserBean();
            data.uri = payWay.webUrl;
            data.close = "0";
            JPEventManager.post(new JPEvent(65538, JPPPaySettingFragment.class.getName(), data));
            return;
        }

        // type must be non-null here, since switching on a null String throws
        // NullPointerException; any type other than the three cases does nothing.
        switch (payWay.type) {

            case "smallfree":
                // The brand is read from paySettingResp, so this path needs a loaded response; the
                // 96 passed here is the same requestId that onJPEvent reloads on.
                JPEventManager.post(new JPPPaySettingEvent(18, JPPPaySettingFragment.class.getName(),
                        96, payWay, paySettingResp.brand));
                break;

            case "fingerprint":
                JPEventManager.post(new JPPFingerPrintToggleEvent(19, JPPPaySettingFragment.class.getName(),
                        64, null, paySettingResp.brand));
                break;

            case "digitalCert":
                // The whole last response is sent as the event's data, with 112 as the extra
                // argument.
                JPEventManager.post(new JPRequestEvent(20, JPPPaySettingFragment.class.getName(), paySettingResp, 112));
                break;

        }
    }

    /*****************************    事件回调     *****************************/

    @Override
    public boolean onJPEvent(JPEvent event) {
        // Returns true only when the event is acted on; an id 17 event whose data is not a
        // PayWayBean falls through and returns false.
        if (event.id == 17) {
            if (event.data instanceof PayWayBean) {
                handlePayWayClick((PayWayBean) event.data);
                return true;
            }
        } else if (event.id == 128) {
            loadPaySetting();
            return true;
        } else if (event.id == 129 && event instanceof JPRequestEvent) {
            // Id 129 events carrying any other request id are not handled and return false.
            if (((JPRequestEvent) event).requestId == 96) {
                loadPaySetting();
                return true;
            }
        }
        return false;
    }

    /*****************************    Parcelable     *****************************/

    protected JPPPaySettingPresenter(Parcel in) {
        // Reads in the same order writeToParcel writes, so both must change together; the attached
        // view is not parcelled.
        payWayList = in.createTypedArrayList(PayWayBean.CREATOR);
        paySettingResp = in.readParcelable(ObtainPaySetting.RespBean.class.getClassLoader());
        bootBean = in.readParcelable(JPPBootBean.class.getClassLoader());
        bizType = in.readString();
    }

    public static final Creator<JPPPaySettingPresenter> CREATOR = new Creator<JPPPaySettingPresenter>() {
        @Override
        public JPPPaySettingPresenter createFromParcel(Parcel in) {
            return new JPPPaySettingPresenter(in);
        }

        @Override
        public JPPPaySettingPresenter[] newArray(int size) {
            return new JPPPaySettingPresenter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(payWayList);
        dest.writeParcelable(paySettingResp, flags);
        dest.writeParcelable(bootBean, flags);
        dest.writeString(bizType);
    }

}
