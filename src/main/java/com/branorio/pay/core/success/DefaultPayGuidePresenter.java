/*
 * Drives the default-payment guide screen. renderGuide copies the non-empty texts and the logo URL
 * of the PaySettingTypeBean into the host fragment. confirmDefault and cancelDefault both go
 * through submitReport, which fills a DefaultPayWayReport request from the setting bean and the
 * boot bean, shows loading, and runs the request followed by a result step inside a Flow. On a
 * successful response the result step shows a toast and posts a close event; otherwise it throws,
 * and the Flow's onError logs the throwable and toasts its message. submitReport reads settingType
 * and bootBean directly, so both setters must have been called before either button is pressed.
 */
package com.branorio.pay.core.success;

import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.JPPCloseSdkBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PaySettingTypeBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

/**
 * 默认支付方式引导逻辑
 */
public class DefaultPayGuidePresenter extends BasePresenter2<JPPGuide4DefaultPayFragment> {

    /**
     * Source of the session key, session mode and source that submitReport copies into every
     * report.
     */
    protected JPPBootBean bootBean;
    protected String pageToken;
    /**
     * Holds the guide texts, the logo URL and the token reported as the default pay tool; when
     * null, renderGuide logs and draws nothing.
     */
    protected PaySettingTypeBean settingType;

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public void setSettingType(PaySettingTypeBean settingType) {
        this.settingType = settingType;
    }


    /**
     * Called from the fragment's onViewCreated, after onCreate has made the fragment the host.
     * Each field is pushed only when non-empty, so an empty field leaves the layout's own text in
     * place.
     */
    protected void renderGuide() {
        if (null == settingType) {
            PayLogger.error("PaySettingTypeBean datasource == null");
            return;
        }

        //渲染标题
        if (!TextUtils.isEmpty(settingType.title)) {
            host.setTitle(settingType.title);
        }
        //渲染品牌角标
        if (!TextUtils.isEmpty(settingType.brightLogoUrl)) {
            host.loadLogo(settingType.brightLogoUrl);
        }
        //渲染描述
        if (!TextUtils.isEmpty(settingType.description)) {
            host.setMainDesc(settingType.description);
        }
        //渲染设置按钮
        if (!TextUtils.isEmpty(settingType.btnText)) {
            host.setActionText(settingType.btnText);
        }
        //渲染取消文案
        if (!TextUtils.isEmpty(settingType.negativeText)) {
            // setNotActionText also makes the cancel view visible, so the cancel button appears
            // only when this text is present.
            host.setNotActionText(settingType.negativeText);
        }
    }

    /**
     * 设置为默认支付
     */
    private static final String SET_DEFAULT_STATUS = "1";

    /**
     * 设置为默认支付
     */
    protected void confirmDefault() {
        // Status "1" records the choice to set the tool as default; submitReport adds the token
        // and session fields.
        DefaultPayWayReport.ReqBean bean = new DefaultPayWayReport.ReqBean();
        bean.status = SET_DEFAULT_STATUS;
        submitReport(bean);
    }

    /**
     * 不设置为默认支付
     */
    private static final String CANCEL_DEFAULT_STATUS = "0";

    /**
     * 否认设置
     */
    protected void cancelDefault() {
        // Status "0" records the refusal; apart from the status, the request is the same as in
        // confirmDefault.
        DefaultPayWayReport.ReqBean bean = new DefaultPayWayReport.ReqBean();
        bean.status = CANCEL_DEFAULT_STATUS;
        submitReport(bean);
    }

    /**
     * Completes the request bean from settingType and bootBean, then runs the report and handles
     * its result asynchronously; loading is shown before the flow starts and hidden in the result
     * step.
     */
    private void submitReport(DefaultPayWayReport.ReqBean bean) {
        bean.defaultPayToolToken = settingType.token;
        // Reports from this guide are always sent with isExternal set to false.
        bean.isExternal = false;
        bean.sessionKey = bootBean.session;
        bean.sessionKeyMode = bootBean.mode;
        bean.source = bootBean.source;
        // Held as a raw BaseRequest, so setInput is an unchecked call, which the inspection
        // comment suppresses.
        final BaseRequest request = new DefaultPayWayReport(PayCore.getHttpService());
        {
            //noinspection unchecked
            request.setInput(bean);
        }

        //显示loading
        host.showLoading();
        // The request runs on the use-case executor first; the next step receives the finished
        // request as step, which is why it is cast to DefaultPayWayReport to read the output.
        new Flow().thenWith(request, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, final Step step) {
                        //销毁loading
                        if (null == host) {
                            PayLogger.error("host == null");
                            return;
                        }
                        host.hideLoading();
                        final JPPRespBean<DefaultPayWayReport.RespBean, ControlBean> response = ((DefaultPayWayReport) step).getOutput();
                        // A null or unsuccessful response becomes a JPException with the generic
                        // error string, which the flow hands to onError to show as a toast.
                        if (null == response || !response.isSuccessful()) {
                            throw new JPException(host.getResources().getString(R.string.jpp_err));
                        }

                        // The toast is posted to the UI thread because this step runs inside the
                        // flow rather than on a view callback.
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                host.showToast(host.getResources().getString(R.string.jpp_guide_4_default_pay_set_success));

                            }
                        });

                        //上报成功后通知关闭SDK
                        JPPCloseSdkBean bean = new JPPCloseSdkBean("JDP_PAY_SUCCESS");
                        // Event 65539 carries a close bean with a success code. It is posted after
                        // any successful report, whether the user confirmed or declined.
                        JPEventManager.post(new JPEvent(65539, JPPGuide4DefaultPayFragment.class.getName(), bean));

                    }
                }, PayCore.getUserCaseManager())

                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow flow) {
                        // Only logs; the success work has already been done in the result step.
                        PayLogger.info("onComplete");
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        // The throwable is logged even when the host has already been cleared.
                        PayLogger.exception(throwable);
                        if (null == host) {
                            PayLogger.error("host == null");
                            return;
                        }
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For a failed response this is the generic error string; for
                                // other throwables it is their own message.
                                host.showToast(throwable.getMessage());
                            }
                        });
                    }
                });
    }
}
