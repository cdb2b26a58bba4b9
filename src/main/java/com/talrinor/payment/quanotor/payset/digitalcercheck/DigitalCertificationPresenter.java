/*
 * Drives the digital certificate page: start fills the view from the certificate result data and
 * the pay configuration, installCert opens an SMS verification fragment for installing the
 * certificate, and deleteCert asks for confirmation before deleting it. The constructor registers
 * itself on the view, which is how the view's onResume reaches start. Both actions use the view's
 * activity context and return early when it is null.
 */
package com.talrinor.payment.quanotor.payset.digitalcercheck;

import android.view.View;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.counter.entity.CPCheckDigitalResultData;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterDigitalCer;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;

/**
 * 数字证书点击事件
 */
public class DigitalCertificationPresenter implements DigitalCertificationContract.Presenter {
    private CPCheckDigitalResultData resultData;
    private DigitalCertificationContract.View mView;
    private PayData mPayData;
    /**
     * Holds the outcome of the last confirmed delete, as reported by DesUtil.
     */
    private boolean isDeleteCertSuccess;
    
    public DigitalCertificationPresenter(DigitalCertificationContract.View mView, PayData payData, CPCheckDigitalResultData mResultData) {
        this.mView = mView;
        this.mPayData = payData;
        this.resultData = mResultData;
        mView.setPresenter(this);
    }
    
    @Override
    public void start() {
        // 初始化页面
        mView.initView();
        // Unlike initData, this line needs resultData and its certificateInfo to be non-null.
        mView.showCommonCouponTitleBar(resultData.certificateInfo.getTitle());
        mView.initData(resultData);
        // Runs last, after initView has looked up the bottom text view.
        setBottomDesc();
    }

    private void setBottomDesc() {
        // Both pay data and its config may be absent; then no bottom text is set and the layout's
        // own text stays.
        if(mPayData != null && mPayData.getPayConfig() != null) {
            mView.setBottomDesc(mPayData.getPayConfig().getNewBottomDesc());
        }
    }
    
    @Override
    public void installCert() {
        // 按钮点击事件：安装数字证书
        if (mView.getActivityContext() == null) {
            return;
        } 
        // The SMS model is built from the pay data with fresh, empty pay info and response
        // objects, and is shown full screen.
        SMSModel smsModel = SMSModel.getSMSModel(mPayData, new CPPayInfo(), new CPPayResponse());
        smsModel.setUseFullView(true);
        PaySMSFragment paySMSFragment = new PaySMSFragment();
        // The new presenter object is not kept here; only the fragment is passed on, with the
        // fixed scene string "INSTALL_CERT_FOR_SETTING".
        new PaySMSPresenterDigitalCer(paySMSFragment,mPayData,smsModel,"INSTALL_CERT_FOR_SETTING");
        mView.getActivityContext().startFragment(paySMSFragment);
    }

    /**
     * 自定义dialog
     */
    @Override
    public void deleteCert() {
        if (mView.getActivityContext() == null) {
            return;
        }
        // The dialog is built and shown on the UI thread.
        mView.getActivityContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CPDialog delDialog = new CPDialog(mView.getActivityContext());
                delDialog.setMsg(mView.getActivityContext()
                        .getResources().getString(R.string.jdpay_digital_cert_delete));
                // The button set through setOkButton carries the cancel label and only dismisses
                // the dialog; the one set through setCancelButton carries the confirm label and
                // performs the deletion.
                delDialog.setOkButton(mView.getActivityContext()
                                .getResources().getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BuryManager.getJPBury().onClick("PAY_PAYSET_DC_PAGE_DETELE_CANCEL", DigitalCertificationFragment.class);
                                delDialog.dismiss();
                            }
                        });
                delDialog.setCancelButton(mView.getActivityContext()
                        .getResources().getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BuryManager.getJPBury().onClick("PAY_PAYSET_DC_PAGE_DETELE_OK",DigitalCertificationFragment.class);
                                // DesUtil performs the deletion and reports success; a toast shows
                                // the result, and either way the page goes back to the previous
                                // fragment.
                                isDeleteCertSuccess = DesUtil.isDeleteCertSuccess(mView.getActivityContext());
                                if(isDeleteCertSuccess) {
                                    ToastUtil.showText(mView.getActivityContext(),"删除成功");
                                } else {
                                    ToastUtil.showText(mView.getActivityContext(),"删除失败");
                                }
                                mView.getActivityContext().backToFragment();
                            }
                        });
                delDialog.show();
            }
        });
    }
}
