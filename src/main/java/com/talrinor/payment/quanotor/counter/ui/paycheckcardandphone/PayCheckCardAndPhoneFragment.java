/*
 * Fragment that collects a bank card number and/or the reserved phone number before paying, acting
 * as the View in a presenter contract. onCreateView only inflates the layout, and the widget
 * fields are looked up in initView, so initViewData, the getters and the keyboard calls depend on
 * initView having run first. initViewData shows only the inputs that CPActiveInfo asks for and
 * ties them to the security keyboard. The confirm button runs a local emptiness check and then
 * hands off to the presenter's pay(). Server errors come back through showErrorDialog, which
 * either toasts or opens a control dialog whose button clicks go back to the presenter.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPActiveInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.JPButton;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * 卡号和预留手机号验证界面
 */

public class PayCheckCardAndPhoneFragment extends CPFragment implements PayCheckCardAndPhoneContract.View {

    /**
     * Root view from onCreateView; initView reads all the other widget fields from it.
     */
    private View mView;

    private LinearLayout mCardLayout;
    private CPSecurityKeyBoard mKeyBoard;
    private TextView mCardTextView;
    private CPEdit mCardEditView;
    private LinearLayout mPhoneLayout;
    private TextView mPhoneTextView;
    private CPEdit mPhoneEditView;
    private CPTitleBar mTitleBar;
    private JPButton mSureBtn;

    private TextView mBottomBrand;

    /**
     * Injected through setPresenter and may be null, so every use of it is guarded.
     */
    private PayCheckCardAndPhoneContract.Presenter mPresenter;

    /**
     * Set in initView from getCurrentActivity; showErrorDialog casts it to CounterActivity.
     */
    private CPActivity mActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jdpay_pay_check_card_and_mobile, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presenter start is re-run on every resume, not just the first, as long as a presenter
        // has been injected.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void setBottomLogo(String bottomDesc) {
        // An empty description leaves the layout's default brand text in place instead of blanking
        // it.
        if (mBottomBrand != null && !StringUtils.isEmpty(bottomDesc)) {
            mBottomBrand.setText(bottomDesc);
        }
    }

    @Override
    public void initTitleBar(String title) {
        if (!StringUtils.isEmpty(title)) {
            mTitleBar.setSimpleTitle(title);
        } else {
            mTitleBar.setSimpleTitle(mActivity.getString(R.string.jdpay_pay_check_card));
        }
        mTitleBar.getTitleRightImg().setVisibility(View.GONE);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        // An empty URL is passed, so the back icon comes from the local drawable resource.
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.setTitleTxtSize(20);
        mTitleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routes the title back arrow through the same removal logic as the system back
                // key.
                onBackPressed();
            }
        });
        mActivity.setTitleBar(mTitleBar);
    }

    @Override
    public String getPhoneNumber() {
        // Reads the raw field text with no trimming or validation; checkUserInput does the only
        // local check.
        return mPhoneEditView.getText().toString();
    }

    @Override
    public String getCardNumber() {
        return mCardEditView.getText().toString();
    }

    @Override
    public void setSureButtonEnable(boolean enable) {
        mSureBtn.setEnabled(enable);
    }

    @Override
    public CPActivity getParentActivity() {
        return getCurrentActivity();
    }

    @Override
    public void setPresenter(PayCheckCardAndPhoneContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String message) {
        return showNetProgress(message);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    protected boolean onBackPressed() {
        BuryManager.getJPBury().i("PAYCHECKCARDANDPHONEFRAGMENT_INFO",
                "PayCheckCardAndPhoneFragment onBackPressed() click");
        // When this is the activity's last fragment, the default back handling is used instead.
        if (mActivity.isLastFragment()) {
            return super.onBackPressed();
        }

        // Removes this fragment, then pops the back stack synchronously; returning true consumes
        // the back event. Allowing state loss lets the removal go through even after the activity
        // has saved its state.
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .remove(PayCheckCardAndPhoneFragment.this)
                .commitAllowingStateLoss();

        mActivity.getSupportFragmentManager().popBackStackImmediate();

        return true;
    }

    @Override
    public void showErrorDialog(String title, final ControlInfo control) {
        BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEFRAGMENT_ERROR",
                "PayCheckCardAndPhoneFragment showErrorDialog()" +
                        " message=" + title +
                        " control=" + control + " ");

        // Chooses among three cases. With a title but no control buttons, a plain toast is shown.
        // With no buttons and an empty title, the error is only logged. Otherwise a
        // PayNewErrorDialog is built.
        if (!TextUtils.isEmpty(title) &&  (control == null || ListUtil.isEmpty(control.controlList))) {
            ToastUtil.showText(title);
            return;
        }
        if (control == null || ListUtil.isEmpty(control.controlList)) {
            BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEFRAGMENT_ERROR",
                    "PayCheckCardAndPhoneFragment showErrorDialog()" +
                            " control == null || ListUtil.isEmpty(control.controlList)");
            return ;
        }

        ((CounterActivity)mActivity).initDialogBury(control);

        // The dialog is handed to the activity's processErrorControl, which receives the title,
        // control and dialog; each main-button click passes the chosen CheckErrorInfo back to the
        // presenter.
        PayNewErrorDialog dialog = new PayNewErrorDialog(mActivity);
        dialog.setControlListner(new PayNewErrorDialog.ControlListener() {

            @Override
            public void onMainClick(CheckErrorInfo item) {
                if (mPresenter != null) {
                    mPresenter.onControlButtonClick(control, item);
                }
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onShow() {
                // Hides the custom keyboard when the dialog appears.
                hideCustomKeyboard();
            }
        });

        ((CounterActivity)mActivity).processErrorControl(title, control, dialog);
    }

    @Override
    public void hideCustomKeyboard() {
        mKeyBoard.hideCustomKeyboard();
    }

    @Override
    public void initView() {
        // Must run before any other view method, since every widget field is null until this
        // point.
        mActivity = getCurrentActivity();
        mBottomBrand = mView.findViewById(R.id.jdpay_bottom_brand_text);
        mSureBtn = mView.findViewById(R.id.btn_sure);
        mCardLayout = mView.findViewById(R.id.jdpay_check_card_input_container);
        mCardTextView = mView.findViewById(R.id.jdpay_check_card_text_view);
        mCardEditView = mView.findViewById(R.id.jdpay_check_card_edit_text);
        mPhoneLayout = mView.findViewById(R.id.jdpay_check_phone_input_container);
        mPhoneTextView = mView.findViewById(R.id.jdpay_check_phone_text_view);
        mPhoneEditView = mView.findViewById(R.id.jdpay_check_phone_edit_text);
        mTitleBar = mView.findViewById(R.id.jdpay_pay_check_card_and_phone_title);
        mKeyBoard = mView.findViewById(R.id.security_keyboard);
    }

    @Override
    public void initViewData(CPActiveInfo activeInfo) {
        initTitleBar(activeInfo.getTitle());
        if (mActivity != null) {
            // The keyboard is initialised and shown only when initView has found an activity.
            mKeyBoard.init(mActivity);
            mKeyBoard.setVisibility(View.VISIBLE);
        }
        // 是否需要验证卡号
        if(activeInfo.isNeedCheckCardNo()){
            mCardLayout.setVisibility(View.VISIBLE);
            mCardTextView.setText(activeInfo.getCardNumDesc());
            mCardEditView.setHint(activeInfo.getCardNumText());
            mKeyBoard.registerEditText(mCardEditView, KeyboardUtil.KeyMode.MODE_NUM);
        }else{
            mCardLayout.setVisibility(View.GONE);
        }

        // 是否需要验证手机号码
        if(activeInfo.isNeedCheckPhoneNo()){
            mPhoneLayout.setVisibility(View.VISIBLE);
            mPhoneTextView.setText(activeInfo.getPhoneNoDesc());
            mPhoneEditView.setHint(activeInfo.getPhoneNoText());
            mKeyBoard.registerEditText(mPhoneEditView, KeyboardUtil.KeyMode.MODE_NUM);
        }else{
            mPhoneLayout.setVisibility(View.GONE);
        }

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local validation runs first, and pay() is skipped when a visible field is empty.
                if (checkUserInput() && mPresenter != null) {
                    mPresenter.pay();
                }
            }
        });
        requestFocus();
    }

    @Override
    public void requestFocus() {
        // 如果有卡号输入框则获取焦点，否则查看手机号输入框是否显示，如果显示则获取焦点
        if(mCardLayout.getVisibility() == View.VISIBLE){
            mCardEditView.requestFocus();
        }else if(mPhoneLayout.getVisibility() == View.VISIBLE){
            mPhoneEditView.requestFocus();
        }
    }

    @Override
    public PayCheckCardAndPhoneFragment getFragment() {
        return this;
    }

    private boolean checkUserInput(){
        // 卡号输入框
        if(mCardLayout.getVisibility() == View.VISIBLE && StringUtils.isEmpty(mCardEditView.getText().toString())){
            ToastUtil.showText("请检查卡号");
            BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEFRAGMENT_ERROR",
                    "PayCheckCardAndPhoneFragment checkUserInput() 请检查卡号");
            return false;
        }

        // 预留手机号输入框
        if(mPhoneLayout.getVisibility() == View.VISIBLE && StringUtils.isEmpty(mPhoneEditView.getText().toString())){
            ToastUtil.showText("请检查手机号");
            BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEFRAGMENT_ERROR",
                    "PayCheckCardAndPhoneFragment checkUserInput() 请检查手机号");
            return false;
        }
        return true;
    }
}
