/*
 * Drives a one-time-code verification screen as the passive View half of PayUPSMSMContract, with
 * every decision made by the presenter. Lifecycle hooks feed it: onResume calls start and
 * onDestroy stops the countdown, so setPresenter must run before the first onResume or start is
 * skipped. The view is inflated in onCreateView and read by initView, which must come after it.
 * Clicks on the confirm button, the refresh link and the back arrow go to the presenter. The
 * presenter pushes text, button state and errors back through the setters, and each setter does
 * nothing while its widget is still null.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayResultInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.DuplicateUtil;
import com.talrinor.payment.quanotor.util.GsonUtil;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class PayUPSMSFragment extends CPFragment implements PayUPSMSMContract.View {

    private PayUPSMSMContract.Presenter mPresenter;
    private ViewGroup mView;
    private TextView mBottomBrand;
    private CPButton sureBtn;
    private TextView verifyInfoTv;
    private CPTitleBar mTitleBar = null;
    private TextView refreshTv;
    private CPDialog cancelDialog;
    private PayNewErrorDialog errorDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as a field because initView looks up every widget from this root, so initView fails
        // if it runs before onCreateView.
        mView = (ViewGroup)inflater.inflate(R.layout.jdpay_counter_up_sms_fragment, container, false);
        return mView;
    }

    public static PayUPSMSFragment getInstance() {
        return new PayUPSMSFragment();
    }

    @Override
    public void onResume() {
        BuryWrapper.onEvent("HALF_UPSMS_START");
        if(mPresenter != null) {
            // start runs before super.onResume, on every resume, not only the first one.
            mPresenter.start();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if(mPresenter != null) {
            // Stops the presenter's countdown, so no tick updates the refresh link after the
            // fragment is gone.
            mPresenter.countDownCancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        BuryWrapper.onEvent("HALF_UPSMS_END");
        // Cleanup runs only while the host activity is still alive. The error dialog reference is
        // dropped and a showing cancel dialog is closed, so a fresh one is built next time.
        if (this.mActivity != null && !this.mActivity.isFinishing()) {
            if (errorDialog != null) {
                errorDialog = null;
            }
            if (this.cancelDialog != null && this.cancelDialog.isShowing()) {
                this.cancelDialog.cancel();
                this.cancelDialog = null;
            }
        }
        super.onStop();
    }

    @Override
    public void initView() {
        verifyInfoTv = (TextView) mView.findViewById(R.id.jdpay_up_sms_verify_info);
        refreshTv = (TextView) mView.findViewById(R.id.jdpay_up_sms_refresh_count_down);
        mBottomBrand = (TextView)mView.findViewById(R.id.jdpay_bottom_brand_text);
        sureBtn = (CPButton) mView.findViewById(R.id.jdpay_up_sms_restore_btn);
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_up_sms_title);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.counter_mobile_paypwd_verify));
        mTitleBar.setTitleTxtSize(20);
        // The title bar is registered with the activity only after it is fully set up.
        mTitleBar.setTitleBackground(1);
        mActivity.setTitleBar(mTitleBar);

        mTitleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryWrapper.onEvent("HALF_MESSAGE7");
                // The back arrow uses the same path as the hardware back key, which ends in this
                // fragment's onBackPressed.
                mActivity.onBackPressed();
            }
        });
    }
    @Override
    public void initListener() {
        if (this.sureBtn != null) {
            this.sureBtn.setOnClickListener(this.mSureClick);
        }

        if (this.refreshTv != null) {
            this.refreshTv.setOnClickListener(this.mRefreshClick);
        }



    }
    @Override
    public void setBottomLogo(String bottomWords) {
        if (mBottomBrand != null) {
            // A null or empty text leaves whatever label the layout already shows.
            if (!TextUtils.isEmpty(bottomWords)) {
                mBottomBrand.setText(bottomWords);
            }
        }
    }

    @Override
    public void hideBottomLogo() {
        if(mBottomBrand != null) {
            mBottomBrand.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVerify(String desc) {
        if(verifyInfoTv != null) {
            verifyInfoTv.setText(desc);
        }
    }

    @Override
    public void setRefreshTip(String refreshTip) {
        if(refreshTv != null) {
            refreshTv.setText(refreshTip);

        }
    }

    @Override
    public void setRefreshTipEnable(boolean isEnable) {
        if(refreshTv != null) {
            // The enabled state is set even without a context. Only the colour change needs the
            // activity resources, and it is skipped when there is no activity.
            refreshTv.setEnabled(isEnable);
            if(getActivityContext() == null) {
                return;
            }
            if(isEnable) {
                // Enabled links get the link colour and disabled ones the hint colour, so the two
                // states look different.
                this.refreshTv.setTextColor(getActivityContext().getResources().getColor(R.color.common_text_color_url));

            } else  {
                this.refreshTv.setTextColor(getActivityContext().getResources().getColor(R.color.hint));

            }
        }
    }

    @Override
    public void setTitle(String title) {
        if (this.mTitleBar != null) {
            this.mTitleBar.getTitleTxt().setText(title);
        }
    }



    @Override
    public void setSureButtonDisabled() {
        if(sureBtn != null) {
            sureBtn.setEnabled(false);
        }

    }

    @Override
    public void setSureButtonEnabled() {
        if(sureBtn != null) {
            sureBtn.setEnabled(true);
        }
    }

    @Override
    public void waitingForCloseLoadingDialog() {

    }



    @Override
    public void setPresenter(PayUPSMSMContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String title) {
       return showNetProgress(title);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public CPActivity getActivityContext() {
        return this.mActivity;
    }

    @Override
    public String getStringResources(int res) {
        return mActivity.getString(res);
    }

    @Override
    public void showErrorDialog(String controlErrorTip, final ControlInfo controlInfo) {
        BuryManager.getJPBury().e("PayUPSMSFragment_showErrorDialog_ERROR", "PayUPSMSFragment showErrorDialog 249  message="+controlErrorTip +" control="+controlInfo+" ");
        // The full dialog is used only when the server sent at least one control entry. A null
        // ControlInfo or an empty list falls back to a plain toast of the message.
        if(controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {
            ((CounterActivity) mActivity).initDialogBury(controlInfo);
            errorDialog = new PayNewErrorDialog(mActivity);
            errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onMainClick(CheckErrorInfo control) {
                    if (mPresenter != null) {
                        // The on-screen code tip is cleared before the presenter handles the
                        // chosen entry, so a stale message is not left behind.
                        mPresenter.clearSmsTip();
                        mPresenter.onErrorDialogMainClick(controlInfo, control);
                    }
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {

                }
            });
            ((CounterActivity) mActivity).processErrorControl(controlErrorTip, controlInfo, errorDialog);
        }else {
            ToastUtil.showText(controlErrorTip);
        }

    }

    private View.OnClickListener mSureClick =  new View.OnClickListener() {
        // Each listener keeps its own DuplicateUtil, so repeated taps that it flags as duplicates
        // never reach the presenter.
        private final DuplicateUtil duplicateUtil = new DuplicateUtil();
        @Override
        public void onClick(View v) {
            if(duplicateUtil.isDuplicate()){
                return;
            }
            BuryWrapper.onEvent("HALF_MESSAGE9");
            if(mPresenter != null) {
                mPresenter.OnSureButtonListenerClick();
            }
        }
    };

    private View.OnClickListener mRefreshClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BuryWrapper.onEvent("HALF_MESSAGE8");
            if(mPresenter != null) {
                mPresenter.OnRefreshListenerClick();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the real-name authentication flow
        if(requestCode == 2048) {
            if(data!= null) {
                // The extra holds a JSON string that is parsed into CPPayResultInfo. A missing
                // extra, an empty string or unparsable JSON all count as failure.
                String realNameStatus = (String) data.getSerializableExtra("JDPAY_ACCOUNT_RESULT");
                if(TextUtils.isEmpty(realNameStatus)) {
                    this.authFail();
                    return;
                }
                CPPayResultInfo resultInfo = GsonUtil.fromJson(realNameStatus, CPPayResultInfo.class);
                if (resultInfo == null){
                    this.authFail();
                    return;
                }
                // Only REAL_NAME_SUCCESS is treated as success. Cancel, fail and any unknown
                // status all go to authFail.
                if("REAL_NAME_SUCCESS".equals(resultInfo.realNameStatus)) {
                    this.authSuccess();
                } else if("REAL_NAME_CANCEL".equals(resultInfo.realNameStatus)) {
                    this.authFail();
                } else if("REAL_NAME_FAIL".equals(resultInfo.realNameStatus)) {
                    this.authFail();
                }else {
                    this.authFail();
                }

            } else {
                this.authFail();
            }
        }
    }

    private void authSuccess(){
        if (mPresenter != null) {
            // closeSms(false) signals success. authFail passes true.
            mPresenter.closeSms(false);
        }

    }

    private void authFail(){
        if(mPresenter != null) {
            mPresenter.closeSms(true);
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Every branch returns true, so the back key is always consumed here. When the shared flag
        // is set, two back-stack entries are popped at once, which removes this screen and the
        // entry below it.
        if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
            mActivity.getSupportFragmentManager().popBackStackImmediate();
            mActivity.getSupportFragmentManager().popBackStackImmediate();
            return true;
        } else {
            if (mActivity.isLastFragment()) {
                // The last fragment in the activity does not leave directly. It asks the user
                // first through the abandon dialog.
                return abandonPayDialog();
            } else {
                // The fragment is removed before the pop, with state loss allowed, so it is
                // dropped even after the activity state has been saved.
                mActivity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                mActivity.getSupportFragmentManager().popBackStackImmediate();
                return true;
            }
        }
    }

    @Override
    public boolean abandonPayDialog(){
        // With no live activity there is nothing to show, and the key still counts as handled.
        if (this.mActivity == null || this.mActivity.isFinishing()) {
            return true;
        }
        // A dialog that is already showing is closed first, so at most one abandon dialog is on
        // screen.
        if (this.cancelDialog != null && this.cancelDialog.isShowing()) {
            this.cancelDialog.cancel();
            this.cancelDialog = null;
        }
        this.cancelDialog = new CPDialog(mActivity);
        this.cancelDialog.setMsg(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        // The dialog cannot be dismissed by back or an outside tap, so the user must pick one of
        // the two buttons.
        this.cancelDialog.setCancelable(false);
        this.cancelDialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button only closes the dialog and keeps the user on this screen.
                PayUPSMSFragment.this.cancelDialog.dismiss();
            }
        });
        this.cancelDialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // Abandoning is left entirely to the presenter. The dialog is not dismissed
                    // here.
                    mPresenter.onAbandonPayDialogCancelListenerClick();
                }
            }
        });
        this.cancelDialog.show();
        return true;
    }

    @Override
    public CPFragment getFragmentContext() {
        return this;
    }
}
