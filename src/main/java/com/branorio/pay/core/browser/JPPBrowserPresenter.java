/*
 * Holds the browser screen's state: the boot bean, the page bean and the latest pay result.
 * JPPBrowserFragment reads these package-private fields directly. loadJumpUrl runs a two-step
 * Flow: DealH5Url asks the HTTP service for a jump URL on the use-case executor, then a SimpleStep
 * has the attached view load either that URL or the original uri.
 */
package com.branorio.pay.core.browser;

import android.text.TextUtils;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.DealH5Url;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPLog;

public class JPPBrowserPresenter extends BasePresenter2<JPPBrowserFragment> {

    JPPBootBean bootBean;

    JPPBrowserBean browserBean;

    JPPBrowserPayResultBean payResultBean;

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setBrowserBean(JPPBrowserBean browserBean) {
        this.browserBean = browserBean;
    }

    public void setPayResultBean(JPPBrowserPayResultBean payResultBean) {
        this.payResultBean = payResultBean;
    }

    /**
     * Requires bootBean, browserBean and an attached view. The session, mode and package come from
     * bootBean, and the url comes from browserBean.
     */
    public void loadJumpUrl() {
        DealH5Url.ReqBean reqBean = new DealH5Url.ReqBean();
        reqBean.sessionKey = bootBean.session;
        reqBean.sessionKeyMode = bootBean.mode;
        reqBean.appPackage = bootBean.packageName;
        reqBean.url = browserBean.uri;

        DealH5Url dealH5Url = new DealH5Url(PayCore.getHttpService());
        dealH5Url.setInput(reqBean);
        // The request step runs on the use-case executor, and the step that loads the page runs
        // through the use-case manager.
        new Flow().thenWith(dealH5Url, PayCore.getUserCaseExecutor()).thenWith(new SimpleStep() {
            @Override
            public void onExecute(Flow flow, Step step) {
                DealH5Url dealH5Url = (DealH5Url) step;
                JPPRespBean<DealH5Url.RespBean, ?> respBean = dealH5Url.getOutput();
                // A null response loads the original uri, and so does a response with an empty
                // jumpUrl or with null data.
                if (respBean != null) {
                    if (respBean.data != null) {
                        if (!TextUtils.isEmpty(respBean.data.jumpUrl)) {
                            view.loadUrl(respBean.data.jumpUrl);
                        } else {
                            view.loadUrl(browserBean.uri);
                        }
                    } else {
                        view.loadUrl(browserBean.uri);
                    }
                } else {
                    view.loadUrl(browserBean.uri);
                }
                // Called after loadUrl, so the flow moves past this step only once the page load
                // has been started.
                flow.proceed();
            }
        }, PayCore.getUserCaseManager()).start(new FlowCallback() {
            @Override
            public void onNext(Flow flow) {
                JPLog.i("onComplete - " + flow.toString());
            }

            // Errors are only logged; no fallback load of the uri happens here.
            @Override
            public void onError(Throwable errInfo) {
                JPLog.e(errInfo);
            }
        });
    }

    public void postPayParam(JPPBrowserPayParamBean payParamBean) {
        // Posts event 38, tagged with the fragment's class name, carrying the pay parameters.
        JPEventManager.post(new JPEvent(38, JPPBrowserFragment.class.getName(), payParamBean));
    }

}
