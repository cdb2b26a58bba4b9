/*
 * Validates the cardholder name and ID number typed into JPPCrossBorderRealNameFragment, submits
 * them through CrossBorderRealName and reports the outcome. The fragment forwards its input and
 * clicks here, and the boot bean, protocol URL and external value are set on the presenter
 * beforehand. A submit runs as a Flow: the network request first, then a check step that fails the
 * flow unless the reply is successful. The callback shows a toast, hides the loading indicator and
 * posts a JPPCrossBorderRealNameEvent carrying success or failure. The info icons open a
 * one-button explanation dialog built here.
 */
package com.branorio.pay.crossborder;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.pay.err.ControlItemBean;
import com.branorio.pay.util.Validator;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPLog;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.widget.toast.JPToast;

import java.util.ArrayList;
import java.util.List;

public class CrossBorderRealNamePresenter extends BasePresenter2<JPPCrossBorderRealNameFragment> {
    /**
     * Passed to showTitleDialog; any type other than these two shows a dialog with an empty title
     * and empty text.
     */
    public static final int TYPE_CREDENTIAL = 0;    //证件号码说明弹窗
    public static final int TYPE_CARDHOLDER = 0x10; //持卡人说明弹窗

    /**
     * Source of package name, session and source for each request; it must be set before
     * submitRealName, whose ReqBean constructor reads its fields.
     */
    JPPBootBean bootBean;
    // 协议是否选中
    boolean protocolChecked;
    String protocolUrl;
    // 扩展信息
    String extraInfo;
    /**
     * Copied into each request's external field, which fills the URL template in
     * CrossBorderRealName.execute.
     */
    String external;

    /**
     * One request object is reused for every submit; setInput replaces its input each time.
     */
    private final CrossBorderRealName realNameService = new CrossBorderRealName(PayCore.getHttpService());

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setProtocolChecked(boolean protocolChecked) {
        this.protocolChecked = protocolChecked;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    // 提交实名资料
    void submitRealName(String owner, String identification) {
        // Returns silently when the fragment is detached, since every step below touches the view.
        if (view == null || !view.isAdded()) return;

        // 检查持卡人
        if (!Validator.isValidName(owner)) {
            view.setErrorMessage(R.string.jpp_cbrn_err_name);
            return;
        }

        // 检查证件号码
        if (!Validator.isValidIdNo(identification)) {
            view.setErrorMessage(R.string.jpp_cbrn_err_identification);
            return;
        }

        // Zero clears the error text rather than naming a string resource.
        view.setErrorMessage(0);

        CrossBorderRealName.ReqBean reqBean = new CrossBorderRealName.ReqBean(bootBean);
        // A fresh random key, made with length argument 16, for every submit; it lives only in the
        // transient, excluded secretKey field.
        reqBean.secretKey = JPUtils.createRandom(16);
        reqBean.realName = owner;
        reqBean.idNo = identification;
        reqBean.external = external;
        realNameService.setInput(reqBean);

        view.showLoading();

        // The request runs on the user-case executor, then the check step runs; an exception
        // thrown in the check step routes the flow to onError.
        new Flow()
                .thenWith(realNameService, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {
                        JPPRespBean<Object,ControlBean> respBean = realNameService.getOutput();
                        // A successful reply proceeds; otherwise the server's message is used, or
                        // the generic error string when the reply is null or its message is empty.
                        if (respBean != null && respBean.isSuccessful()) {
                            flow.proceed();
                        } else if (respBean != null && !TextUtils.isEmpty(respBean.message)) {
                            throw new JPException(respBean.message);
                        } else {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow flow) {
                        // onDestroy may have unbound the view while the request ran, so it is
                        // checked again before touching the UI.
                        if (view != null) {
                            FragmentActivity activity = view.getActivity();
                            if (activity != null) {
                                JPToast.makeText(activity, R.string.jpp_cbrn_success, Toast.LENGTH_SHORT).show();
                                view.hideLoading();
                            }
                        }
                        // Posted even when the view is gone, so listeners learn the result either
                        // way.
                        JPEventManager.post(new JPPCrossBorderRealNameEvent(JPPCrossBorderRealNameFragment.class.getName(), true));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            FragmentActivity activity = view.getActivity();
                            if (activity != null) {
                                String message = JPUtils.getJPThrowableMessage(throwable);
                                // An empty message skips the toast, but the loading indicator is
                                // still hidden.
                                if (!TextUtils.isEmpty(message)) {
                                    JPToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                                view.hideLoading();
                            }
                        }
                        JPEventManager.post(new JPPCrossBorderRealNameEvent(JPPCrossBorderRealNameFragment.class.getName(), false));

                        JPLog.e(throwable);
                    }
                })
        ;
    }

    public void showTitleDialog(int type) {
        // Does nothing when detached, because the strings are read from the view's resources.
        if (view == null || !view.isAdded()) return;

        String title = "", desc = "";
        if (type == TYPE_CREDENTIAL) {
            title = view.getResources().getString(R.string.jpp_dialog_credential_code_title);
            desc = view.getResources().getString(R.string.jpp_dialog_credential_code_desc);
        } else if (TYPE_CARDHOLDER == type) {
            title = view.getResources().getString(R.string.jpp_dialog_cardholder_title);
            desc = view.getResources().getString(R.string.jpp_dialog_cardholder_desc);
        }
        view.showErrorDialog(buildControlBean(title, desc));
    }

    private ControlBean buildControlBean(String title, String desc) {
        // Returns null when detached, though showTitleDialog has already made the same check
        // before calling.
        if (view == null || !view.isAdded()) {
            return null;
        }

        ControlBean controlBean = new ControlBean();
        controlBean.title = title;
        controlBean.content = desc;

        // A single acknowledge button is the only option in the dialog.
        ControlItemBean okItem = new ControlItemBean();
        okItem.button = view.getResources().getString(R.string.jpp_dialog_i_know);
        List<ControlItemBean> items = new ArrayList<>();
        items.add(okItem);
        controlBean.options = items;

        return controlBean;
    }
}
