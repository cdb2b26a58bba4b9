/*
 * Replaces the content and the set-button action of GuideOptimizeFacePayPresenter for a credit
 * quick pay checked by face. start only fills the view. The button runs FaceManager's identity
 * with the model's business id and face token. On success, pay writes the face fields, address and
 * default card onto the model's pay info and sends it through the counter processor of the
 * inherited pay data. A CPPayResponse inside a CounterActivity then finishes the pay. mView and
 * mPayData are inherited from the superclass.
 */
package com.talrinor.payment.quanotor.counter.ui.guidefacepay;

import android.text.TextUtils;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.face.FaceManager;

import java.io.Serializable;

/**
 * The face check of a credit quick pay that needs no SMS: once the face is verified the pay is sent
 * with the face token, and its success ends the counter.
 */
public class BtFaceVerifyPresenter extends GuideOptimizeFacePayPresenter {

    /**
     * Kept here because the superclass only receives the pay data, while this presenter also needs
     * the face and quick-pay fields.
     */
    private final VerifyFacePayMode mModel;

    public BtFaceVerifyPresenter(GuideOpenFacePayContract.View view, VerifyFacePayMode model) {
        super(view, model.getPayData());
        mModel = model;
    }

    @Override
    public void start() {
        // Fills the view only; the superclass's start is not called.
        updateViewData();
    }

    @Override
    public void updateViewData() {
        // The strings below need the activity, so without one the page is left as it is.
        if (mView.getActivityContext() == null) {
            return;
        }
        String title = mView.getActivityContext().getString(R.string.jdpay_guide_face_identity_verify);
        String desc = mView.getActivityContext().getString(R.string.jdpay_guide_face_identity_mandesc);
        // The built-in title and text are replaced only by non-empty response values; an empty
        // BtFaceTitle keeps the default title.
        if (mModel.getBtFastResponse() != null) {
            if (!TextUtils.isEmpty(mModel.getBtFastResponse().getBtFaceTitle())) {
                title = mModel.getBtFastResponse().getBtFaceTitle();
            }
            if (!TextUtils.isEmpty(mModel.getBtFastResponse().getBtFaceCommonTip())) {
                desc = mModel.getBtFastResponse().getBtFaceCommonTip();
            }
        }
        mView.showTitleNoRightbtn(title);
        mView.showMainDesc(desc);
        // The protocol area is closed, so clickOnSetButton never looks at its check box argument.
        mView.closeProtocolLayout();
        mView.showIdentityButton(mView.getActivityContext().getString(R.string.jdapy_guide_face_identity_btn_txt1));
        // The bottom text is shown only when it is non-empty; otherwise the bottom area is not
        // touched.
        if (isPayBottomDescNonEmpty()) {
            mView.showBottomLogo(payBottomDesc());
        }
    }

    @Override
    public boolean isComePayGuide() {
        // Always false, for every call.
        return false;
    }

    @Override
    public void clickOnSetButton(boolean mergeProtocolCheckBoxOn) {
        if (mView.getActivityContext() == null) {
            return;
        }
        // Captured once, so the pay sends the same business id that the identity check used.
        final String businessId = mModel.getFaceBusinessId();
        // Read before the async check, so the failure callbacks can still show it if the activity
        // is gone by then.
        final String riskSdkErrorTip = mView.getActivityContext().getString(R.string.jdpay_small_free_risk_sdk_erro);
        FaceManager.getInstance().identity(mView.getActivityContext(), businessId, mModel.getFaceToken(),
                new FaceManager.FaceCallback() {
                    @Override
                    public void onSuccess(String faceReqToken) {
                        // The token sent to pay is the one the face check returned, not the
                        // model's input token.
                        pay(businessId, faceReqToken, mModel.getFaceRequestId());
                    }

                    @Override
                    public void onNoPermission() {
                        mView.exitFaceVerify();
                    }

                    @Override
                    public void onCancel() {
                        // A cancel only records a click event; the page stays open.
                        BuryManager.getJPBury().onClick("PAY_FACE_PAGE_CLOSE", GuideOpenFacePayFragment.class);
                    }

                    @Override
                    public void onFailure(int result, String msg, String msgSrno, String sign) {
                        // The first non-empty of msg, then msgSrno, is shown; the built-in risk
                        // text is the fallback.
                        ToastUtil.showText(!TextUtils.isEmpty(msg) ? msg : !TextUtils.isEmpty(msgSrno) ? msgSrno
                                : riskSdkErrorTip);
                    }

                    @Override
                    public void onException(Throwable t) {
                        ToastUtil.showText(riskSdkErrorTip);
                    }
                });
    }

    private void pay(String businessId, String faceToken, String requestId) {
        // If any prerequisite is missing, the verified face result is dropped with no toast.
        if (mPayData == null || mPayData.counterProcessor == null || mModel.getPayInfo() == null
                || mView.getActivityContext() == null) {
            return;
        }
        CPPayInfo payInfo = mModel.getPayInfo();
        // The face fields are written onto the object the model returns, so they must be set
        // before the pay call reads it.
        payInfo.setFaceBusinessId(businessId);
        payInfo.setFaceToken(faceToken);
        payInfo.setFaceRequestId(requestId);
        payInfo.setAddressInfo(mModel.getAddressInfo());
        // The card info is replaced only when there is a default card; otherwise any card already
        // on the pay info stays.
        if (mModel.getDefaultCardInfo() != null) {
            payInfo.setCardInfo(mModel.getDefaultCardInfo().getCardInfo());
        }
        mPayData.counterProcessor.pay(mView.getActivityContext(), payInfo, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                return mView.showUINetProgress(null);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(Object data, Serializable message) {
                // Any other result type, or a host that is not a CounterActivity, leaves the
                // counter open.
                if (data instanceof CPPayResponse && mView.getActivityContext() instanceof CounterActivity) {
                    ((CounterActivity) mView.getActivityContext()).finishPay((CPPayResponse) data);
                }
            }

            @Override
            public void onFailure(int resultCode, String errorType, String message) {
                ToastUtil.showText(message);
            }

            @Override
            public void onVerifyFailure(String message, String errorType, Object control) {
                // The control object is ignored; only the message is shown.
                ToastUtil.showText(message);
            }
        });
    }
}
