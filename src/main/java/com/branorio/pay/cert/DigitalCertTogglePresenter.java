/*
 * Backs the certificate toggle screen. queryStatus checks locally whether a certificate exists for
 * the boot bean, sends that with the status request, and caches the returned cert info, which
 * refreshView copies into the view. openInstallFlow either asks to confirm deletion when a
 * certificate exists, or posts event 21 with the brand to open the install screen. uninstallCert
 * deletes the local certificate and then posts 65536 through notifyFinished, which a failed status
 * query also does.
 */
package com.branorio.pay.cert;

import android.content.Context;
import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.log.PayLogger;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.PassThroughStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPUtils;

public class DigitalCertTogglePresenter extends BasePresenter2<JPPDigitalCertToggleFragment> {

    JPPMCert cert;
    JPPBootBean bootBean;

    int requestCode;
    String brand;
    /**
     * Set only by the first queryStatus and false until then; openInstallFlow branches on it.
     */
    private boolean exists;
    private CertHttpService service;
    /**
     * Caches the server's reply; once set, queryStatus skips both the local check and the request.
     */
    DigitalCertStatus.DigitalCertInfo certInfo;

    public void setCert(JPPMCert cert) {
        this.cert = cert;
    }

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    void setService(CertHttpService service) {
        this.service = service;
    }

    void queryStatus() {
        if (view == null || cert  == null) {
            return;
        }
        final Context context = view.getContext();
        if (context == null || bootBean == null) {
            return;
        }
        if (certInfo == null) {
            view.showLoading();
            // The local existence check runs once, before the request, because the server is told
            // the result through isExist.
            exists = cert.isExist(context, bootBean);
            DigitalCertStatus.ReqBean bean = new DigitalCertStatus.ReqBean(bootBean);
            bean.isExist = exists;
            bean.protocolVersion = "2.0.0";
            DigitalCertStatus status = new DigitalCertStatus(service);
            status.setInput(bean);
            new Flow().thenWith(status, PayCore.getUserCaseExecutor())
                    .thenWith(new PassThroughStep<DigitalCertStatus.DigitalCertInfo>() {
                        @Override
                        public void onExecute(Flow flow, Step step) {
                            JPPRespBean bean = (JPPRespBean) step.getOutput();
                            // Any missing level (reply, success flag, data, or cert) is treated as
                            // one error case.
                            if (bean == null || !bean.isSuccessful() || bean.data == null
                                    || ((DigitalCertStatus.RespBean) bean.data).cert == null) {
                                // With the view gone there is no string resource to read, so a
                                // bare RuntimeException ends the flow; onError then logs it and
                                // returns without UI work.
                                if (view == null) {
                                    throw new RuntimeException();
                                } else {
                                    // The server's message is preferred; a null reply or an empty
                                    // message falls back to the generic error string.
                                    String msg = bean != null ? bean.message : null;
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = view.getString(R.string.jpp_err);
                                    }
                                    throw new JPException(msg);
                                }
                            }
                            certInfo = ((DigitalCertStatus.RespBean) bean.data).cert;
                            // The content is filled before proceed, so it is already in place when
                            // onNext hides the loading indicator.
                            refreshView();
                            flow.proceed();
                        }
                    }, PayCore.getUserCaseManager())
                    .start(new FlowCallback() {
                        @Override
                        public void onNext(Flow flow) {
                            if (view == null) {
                                return;
                            }
                            view.hideLoading();
                        }

                        @Override
                        public void onError(Throwable error) {
                            PayLogger.exception(error);
                            if (view == null) {
                                return;
                            }
                            view.hideLoading();
                            String msg = JPUtils.getJPThrowableMessage(error);
                            if (!TextUtils.isEmpty(msg)) {
                                view.showMessage(msg);
                            }
                            // A failed status query closes the screen through notifyFinished.
                            notifyFinished();
                        }
                    });
        } else {
            refreshView();
        }
    }

    private void refreshView() {
        if (view == null || !view.isAdded() || certInfo == null) {
            return;
        }
        view.loadIcon(certInfo.brightLogoUrl);
        // exists comes from the local check, while status and button text come from the server.
        view.setStatusAndButton(exists, certInfo.status, certInfo.button);
        view.setTitle(certInfo.title);
        view.setTips(certInfo.tipsTitle, certInfo.tips);
        view.setBrand(brand);
        view.setContentVisibility(0);
    }

    protected void uninstallCert() {
        if (view == null || !view.isAdded()) {
            return;
        }
        final Context context = view.getContext();
        if (context == null) {
            return;
        }

        PayLogger.info("DigitalCert delete");
        // The screen is closed afterwards whether the delete succeeded or not; only the message
        // differs.
        if (cert.uninstall(context, bootBean)) {
            view.showMessageRes(R.string.jpp_digital_cert_delete_success);
        } else {
            view.showMessageRes(R.string.jpp_digital_cert_delete_failure);
        }
        notifyFinished();
    }

    void notifyFinished() {
        JPEventManager.post(new JPRequestEvent(65536,
                JPPDigitalCertToggleFragment.class.getName(), requestCode));
    }

    void openInstallFlow() {
        if (view == null || !view.isAdded()) {
            return;
        }
        // When exists is true only the delete confirmation is shown; deletion itself happens in
        // uninstallCert.
        PayLogger.info("DigitalCert is exist:" + exists);
        if (exists) {
            view.showDeleteConfirmDialog();
        } else {
            // Only the brand is carried to the install screen, which uses it as its tips text.
            DigitalCertInstallBean installBean = new DigitalCertInstallBean();
            installBean.brand = brand;
            JPEventManager.post(new JPRequestEvent(21,
                    JPPDigitalCertToggleFragment.class.getName(), installBean, requestCode));
        }
    }
}
