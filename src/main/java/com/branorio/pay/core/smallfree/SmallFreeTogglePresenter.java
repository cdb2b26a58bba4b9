/*
 * Backs the page that opens or closes password-free small payments. start() runs a two-step flow:
 * the ObtainPaySettingTypeStatus request, then a step that stores the result in settingStatus and
 * renders it. A failure shows the error and leaves the page. The action click takes one of three
 * paths. If the setting is closed, it posts the options event. If it is open and closing needs a
 * check, it posts verification event 36. Otherwise it submits a close request. Event 132 (an
 * amount was picked) either asks for verification or submits an open request. Event 37 with
 * request id 96 or 97 submits with the entered password. The click paths read settingStatus, so
 * they rely on a successful query first.
 */
package com.branorio.pay.core.smallfree;

import android.text.TextUtils;
import android.view.View;

import com.selroza.risk.biometric.core.BiometricManager;
import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.PaySettingToggle;
import com.branorio.pay.core.bean.JPPCloseSdkBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PaySettingTypeBean;
import com.branorio.pay.core.bean.PayWayBean;
import com.branorio.pay.core.bean.SmallFreeBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.core.event.JPPControlEvent;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.paysetting.JPPSmallFreeOptionEvent;
import com.branorio.pay.core.paysetting.ObtainPaySettingTypeStatus;
import com.branorio.pay.core.paysetting.PaySettingStatusBean;
import com.branorio.pay.core.verify.JPPPasswordInputBean;
import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.encryption.RSA;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPLog;
import com.branorio.v2.lib.util.JPUtils;

public class SmallFreeTogglePresenter extends BasePresenter2<JPPSmallFreeToggleFragment> {

    /**
     * The value 97 changes two behaviours: back closes the SDK with a success result, and
     * refreshView shows the un-action control.
     */
    protected int bizType;
    protected JPPBootBean bootBean;
    /**
     * Null until the status query succeeds; refreshView hides the content while it is null.
     */
    protected PaySettingStatusBean settingStatus;
    protected boolean selected;

    protected String tipText;
    protected PayWayBean payWay;

    /**
     * Set from event 132; the password path sends its pid as openSmallFreeId, falling back to the
     * default id when it is null.
     */
    protected SmallFreeBean selectedSmallFree;

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPayWay(PayWayBean payWay) {
        this.payWay = payWay;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void queryPaySettingStatus() {
        // Skips the query when the fragment is missing or not attached, because the request needs
        // the view's context for the biometric token.
        if (null == view || !view.isAdded()) {
            return;
        }
        PayLogger.log("");

        ObtainPaySettingTypeStatus.ReqBean reqBean = new ObtainPaySettingTypeStatus.ReqBean(bootBean);
        reqBean.payWayType = "smallfree";
        reqBean.bizId = "quanotor";
        // The account parameter is copied only when a pay way is set and its value is non-empty;
        // otherwise the request keeps whatever the constructor gave it.
        if (null != payWay && !TextUtils.isEmpty(payWay.accountParam)) {
            reqBean.accountParam = payWay.accountParam;
        }
        reqBean.sdkToken = BiometricManager.getInstance().getCacheTokenByBizId(view.getContext(), "pay", bootBean.session);

        ObtainPaySettingTypeStatus obtainPaySettingTypeStatus = new ObtainPaySettingTypeStatus(PayCore.getHttpService());
        obtainPaySettingTypeStatus.setInput(reqBean);

        view.showLoading();
        // The request step runs first, and the SimpleStep then reads its output through the step
        // argument, cast back to ObtainPaySettingTypeStatus.
        new Flow()
                .thenWith(obtainPaySettingTypeStatus, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow useCase, Step step) {
                        // The response can arrive after the view is gone; throwing here avoids
                        // touching a detached view.
                        if (null == view) {
                            throw new RuntimeException();
                        }
                        view.hideLoading();
                        ObtainPaySettingTypeStatus status = (ObtainPaySettingTypeStatus) step;
                        JPPRespBean respBean = (JPPRespBean) status.getOutput();
                        if (respBean == null) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }

                        // Success needs both the success flag and non-null data; otherwise the
                        // server message is thrown, or the generic error text when that message is
                        // empty.
                        if (respBean.isSuccessful() && respBean.data != null) {
                            PaySettingStatusBean result = (PaySettingStatusBean) respBean.data;
                            settingStatus = result;
                            refreshView();
                        } else {
                            String msg = !TextUtils.isEmpty(respBean.message) ? respBean.message : view.getString(R.string.jpp_err);
                            throw new JPException(msg);
                        }
                        // Reached only on the success path, since each failure throws before this
                        // point.
                        useCase.proceed();
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow useCase) {
                        PayLogger.log("小额免密开通状态查询完成");
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After the toast, onBackClick leaves the page, or closes the SDK when
                        // bizType is 97.
                        showError(t);
                        onBackClick();
                    }
                });
    }

    private void showError(Throwable t) {
        // The error is always logged, but a toast appears only when a view exists and the message
        // is non-empty.
        PayLogger.logError(t);
        if (null == view) {
            return;
        }
        String message = JPUtils.getJPThrowableMessage(t);
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
    }

    public void refreshView() {
        if (null == view || !view.isAdded()) {
            return;
        }
        // Example: with isOpen true, the protocol text is cleared and the close-style background
        // with primary text colour is used; with isOpen false, the protocol is shown on the
        // primary background with white text.
        if (null != settingStatus) {
            view.setFullHeight(selected);
            view.setContentVisibility(View.VISIBLE);
            PaySettingTypeBean paySettingTypeBean = settingStatus.settingInfo;
            if (null != paySettingTypeBean) {
                view.setTitle(paySettingTypeBean.title);
                view.setActionText(paySettingTypeBean.btnText);
                if (!TextUtils.isEmpty(paySettingTypeBean.brightLogoUrl)) {
                    view.loadIcon(paySettingTypeBean.brightLogoUrl);
                }
                view.setDescription(paySettingTypeBean.openDescription);
                if (settingStatus.isOpen) {
                    view.setProtocol(null);
                } else {
                    view.setProtocol(paySettingTypeBean.protocolText);
                }
                view.setActionStyle(
                        settingStatus.isOpen ? R.drawable.jpp_primary_close_btn_bg : R.drawable.jpp_primary_btn_bg,
                        settingStatus.isOpen ? R.color.jpp_primary : R.color.jpp_text_white);
            }
            // The chosen-amount row appears only when the setting is open and has both a default
            // id and a remark; the remark is shown as is and also formatted into the template
            // string.
            if (settingStatus.isOpen
                    && !TextUtils.isEmpty(settingStatus.smallFreeDefaultId)
                    && !TextUtils.isEmpty(settingStatus.remark)
            ) {
                String smallFreeRemark = settingStatus.remark;
                String smallFreeText = String.format(view.getResources().getString(R.string.jpp_small_free_toggle_select_template), smallFreeRemark);
                view.showSelectedGroup(smallFreeRemark, smallFreeText);
            }
            if (97 == bizType) {
                view.showUnAction();
            }
        } else {
            view.setContentVisibility(View.INVISIBLE);
        }
        // The brand text is set in both branches, so it shows even while the status is still
        // missing.
        view.setBrand(tipText);
    }

    public void onBackClick() {
        // Event 65539 carries a close-SDK bean with a success code; any other bizType posts 65536
        // for this fragment instead.
        if (97 == bizType) {
            closeSdkOnSuccess();
        } else {
            JPEventManager.post(new JPEvent(65536, JPPSmallFreeToggleFragment.class.getName()));
        }
    }

    public void onToggleClick() {
        // Closed: opens the options page. Open with closeShouldCheck: asks for verification with
        // the current status and bizType. Open without a check: sends a close request at once.
        if (!settingStatus.isOpen) {
            JPEventManager.post(new JPPSmallFreeOptionEvent(130, JPPSmallFreeToggleFragment.class.getName(), bizType, settingStatus, tipText));
        } else if (settingStatus.closeShouldCheck) {
            JPEventManager.post(new JPRequestEvent(36, JPPSmallFreeToggleFragment.class.getName(), settingStatus, bizType));
        } else {
            submitToggle(buildToggleRequest());
        }
    }

    public void closeSdkOnSuccess() {
        JPPCloseSdkBean closeSdkBean = new JPPCloseSdkBean("JDP_PAY_SUCCESS");
        JPEventManager.post(new JPEvent(65539, JPPSmallFreeToggleFragment.class.getName(), closeSdkBean));
    }

    public void postOptionEvent() {
        // Posts the same event as the closed branch of onToggleClick, so the amount row reopens
        // the options page.
        JPEventManager.post(new JPPSmallFreeOptionEvent(130, JPPSmallFreeToggleFragment.class.getName(), bizType, settingStatus, tipText));
    }

    public void openProtocol() {
        // The URL comes from the status, so this needs a completed query.
        JPPBrowserBean bean = new JPPBrowserBean(settingStatus.protocolUrl, true);
        JPEventManager.post(new JPEvent(65538, JPPSmallFreeToggleFragment.class.getName(), bean));
    }

    private void submitToggle(PaySettingToggle.ReqBean reqBean) {
        if (null == view) {
            return;
        }
        PaySettingToggle paySettingToggle = new PaySettingToggle(PayCore.getHttpService());
        paySettingToggle.setInput(reqBean);
        view.showLoading();
        new Flow()
                .thenWith(paySettingToggle, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow useCase, Step step) {
                        // Posted before the view check, so it goes out even when the page is gone.
                        JPEventManager.post(new JPEvent(65540, Pay.class.getName()));
                        if (null == view) {
                            throw new RuntimeException();
                        }
                        view.hideLoading();
                        JPPRespBean respBean = (JPPRespBean) step.getOutput();
                        if (respBean == null) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }

                        if (respBean.isSuccessful() && respBean.data != null) {
                            // The toast follows the returned state. For example, isOpen true in
                            // the response gives the open-success text. Event 129 with bizType is
                            // then posted.
                            view.showToastRes(((PaySettingStatusBean) respBean.data).isOpen ? R.string.jpp_small_free_open_success : R.string.jpp_small_free_close_success);
                            JPEventManager.post(new JPRequestEvent(129, JPPSmallFreeToggleFragment.class.getName(), bizType));
                        } else if (ControlBean.isAvailable((ControlBean) respBean.ctrl)){
                            JPEventManager.post(new JPPControlEvent(JPPSmallFreeToggleFragment.class.getName(), (ControlBean) respBean.ctrl));
                        } else {
                            String msg = TextUtils.isEmpty(respBean.message) ? view.getString(R.string.jpp_err) : respBean.message;
                            throw new JPException(msg);
                        }
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow useCase) {
                        JPLog.i("onComplete");
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Unlike the status query, a failed toggle only shows the error and keeps
                        // the page open.
                        showError(t);
                    }
                });
    }

    private void submitWithPassword(JPPPasswordInputBean input, boolean fromCheck) {
        PaySettingToggle.ReqBean reqBean = buildToggleRequest();
        reqBean.openSmallFreeId = null != selectedSmallFree ? selectedSmallFree.pid : settingStatus.smallFreeDefaultId;
        String password = input.getPassword();
        boolean openSecurityKeyboard = input.isSecurityKeyboard();
        // Security-keyboard input is sent as returned. Other input is RSA-encrypted with the
        // server's public key (the setting branorio.pay.rsaPublicKey, else the embedded one) and
        // Base64-encoded.
        if (!openSecurityKeyboard) {
            password = RSA.encryptToBase64(System.getProperty("branorio.pay.rsaPublicKey", "MIIBIjANBgkqhkiG9w0TPEBLWCPHIX6NJMRVXpQDWGZP1V50r02gNAIb9EI+/F9Pf3S9/6Ih0IBta8UDZxc8y9lhRDfP0ZV8N0Du6UX1H2WybmeHXByPYqWNhC3FA5e1G81RIjqBhpYiCG3rzDzxhxnIXKgBbo3fE5V4I7Fwy1Zk3TT3F9DSZfeYoz8fqY8EF4paBUPOpbNF5S/gK5aM9sP/6huoC4NnFv5Z5euAtAqbzBcrIfM8mNFs1YAPgW6Aol8YYXL/qjScBHTIwWB1tJHB2uEs6Er46VvffgXNwSiE2Il4R7Sy3Os0WQXTOkAzZEXWVIU1SbZYa6w06D6dq3Edwcm5ImTwYiY+Hozvtldo7O9TzAFOrjIqvTzo3yzyspHZDDYF"),
                    password);
        }
        // The check type selects the request field: "pcPwd" fills pcPwd and "pwd" fills mobilePwd.
        // Any other value only logs a warning, and the request is still sent without a password.
        if ("pcPwd".equals(settingStatus.checkType)) {
            reqBean.pcPwd = password;
        } else if ("pwd".equals(settingStatus.checkType)) {
            reqBean.mobilePwd = password;
        } else {
            JPLog.w("FingerprintToggle except password, but passwordType is not support。this is " + settingStatus.checkType);
        }
        // Tells the request which of the two forms the password field holds.
        reqBean.isSecurityKeyboard = openSecurityKeyboard;

        submitToggle(reqBean);
    }

    private PaySettingToggle.ReqBean buildToggleRequest() {
        PaySettingToggle.ReqBean reqBean = new PaySettingToggle.ReqBean(bootBean);
        reqBean.payWayType = "smallfree";
        reqBean.bizId = "quanotor";
        // The operation is the opposite of the current state; for example, isOpen true gives
        // "close".
        reqBean.opType = settingStatus.isOpen ? "close" : "open";
        reqBean.bizTokenKey = settingStatus.toggleToken;
        // The application context is used here, while the status query uses the view's own
        // context.
        reqBean.sdkToken = BiometricManager.getInstance().getCacheTokenByBizId(view.getContext().getApplicationContext(), "pay", bootBean.session);
        return reqBean;
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        // Every event is logged, and false is returned for all of them.
        JPLog.i("ID:" + event.id + " From:" + event.from);
        if (event.id == 37) {
            if (event instanceof JPRequestEvent) {
                int requestId = ((JPRequestEvent) event).requestId;
                // Only request ids 96 and 97 are handled; their data is cast to a password input
                // without a type check.
                if (96 == requestId
                        || 97 == requestId) {
                    JPPPasswordInputBean inputBean = (JPPPasswordInputBean) event.data;
                    submitWithPassword(inputBean, true);
                }
            }
        } else if (event.id == 132) {
            PayLogger.log("小额免密选中金额");
            if (event.data instanceof SmallFreeBean) {
                selectedSmallFree = (SmallFreeBean) event.data;
                // When opening needs a check, verification is requested only for the "pcPwd" and
                // "pwd" check types; any other type leaves the event without effect. Without a
                // check, the open request goes out with the chosen pid.
                if (settingStatus.openShouldCheck) {
                    if ("pcPwd".equals(settingStatus.checkType)
                            || "pwd".equals(settingStatus.checkType)
                    ) {
                        JPLog.d("smallfree to verify pwd");
                        JPEventManager.post(new JPRequestEvent(36, JPPSmallFreeToggleFragment.class.getName(), settingStatus, bizType));
                    }
                } else {
                    PaySettingToggle.ReqBean reqBean = buildToggleRequest();
                    reqBean.openSmallFreeId = selectedSmallFree.pid;
                    submitToggle(reqBean);
                }
            }
        }
        return false;
    }


    //region the page's clicks

    public void start() {
        queryPaySettingStatus();
    }

    public void onProtocolClick() {
        openProtocol();
    }

    public void onActionClick() {
        onToggleClick();
    }

    /** The amount row: the options page. */
    public void onSelectedGroupClick() {
        postOptionEvent();
    }

    /**
     * Same as the back click, so for bizType 97 it closes the SDK with the success result.
     */
    public void onUnActionClick() {
        onBackClick();
    }

    //endregion
}
