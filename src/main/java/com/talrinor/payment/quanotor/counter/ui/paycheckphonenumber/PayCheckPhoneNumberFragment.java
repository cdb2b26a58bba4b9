/*
 * Shows the screen where the user types a phone number for the chosen bank card and confirms
 * payment; the fragment only holds views, and the attached presenter decides what they show. On
 * every resume it calls the presenter's start(), which in turn calls initView, initTitleBar and
 * the bottom-logo setters, so views are looked up and listeners re-attached each time. The confirm
 * button forwards to the presenter's pay(). Errors come back through showErrorDialog as a toast or
 * a control dialog handed to CounterActivity.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckphonenumber;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.JPButton;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class PayCheckPhoneNumberFragment extends CPFragment implements PayCheckPhoneNumberContract.View {

    /**
     * Root from onCreateView; initView finds every child view through it, so initView must not run
     * before onCreateView.
     */
    private View mView;
    private CPPhoneInput mCPPhoneInput;
    private TextView mBottomBrand;
    private CPTitleBar mTitleBar;

    private CPSecurityKeyBoard mKeyBoard;
    private JPButton mSureBtn;
    /**
     * Null until initView runs; until then onBackPressed returns false and the keyboard stays
     * unset.
     */
    private CPActivity mActivity;
    private PayCheckPhoneNumberContract.Presenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jdpay_pay_check_mobile, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter registers itself from its constructor through setPresenter; without one,
        // nothing ever calls initView and the screen stays uninitialised.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void setBottomLogo(String desc) {
        // An empty desc leaves the layout's text as it is, and setting text does not undo an
        // earlier hideBottomLogo.
        if (mBottomBrand != null && !TextUtils.isEmpty(desc)) {
            mBottomBrand.setText(desc);
        }
    }

    @Override
    public void hideBottomLogo() {
        if (mBottomBrand != null) {
            mBottomBrand.setVisibility(View.GONE);
        }
    }

    @Override
    public void initTitleBar() {
        // Relies on initView having already set mActivity and mTitleBar, which start() guarantees
        // by calling initView first.
        mTitleBar.setSimpleTitle(mActivity.getString(R.string.jdpay_pay_check_mobile));
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.setTitleTxtSize(20.0F);
        mTitleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public String getPhoneNumber() {
        return mCPPhoneInput.getPhoneNumber();
    }

    @Override
    public void setSureButtonEnable(boolean enable) {
        mSureBtn.setEnabled(enable);
    }

    @Override
    public CPPhoneInput getPhone() {
        return mCPPhoneInput;
    }

    @Override
    public CPActivity getParentActivity() {
        // Asks the base class each time instead of returning mActivity, so it does not depend on
        // initView having run.
        return getCurrentActivity();
    }

    @Override
    public void setPresenter(PayCheckPhoneNumberContract.Presenter presenter) {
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
        if (mActivity == null) {
            return false;
        }
        // When the withhold-flow flag is set, only the top back-stack entry is popped; a failure
        // there is logged and the press still counts as handled.
        if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
            try {
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                BuryManager.getJPBury()
                        .e("PayCheckPhoneNumberFragment_showErrorDialog_ERROR", "PayCheckPhoneNumberFragment onBackPressed() exception" + Log.getStackTraceString(e));
                e.printStackTrace();
            }
            return true;
        }
        //最后一个页面点击事件
        if (mActivity.isLastFragment()) {
            return super.onBackPressed();
        }
        // The remove is committed allowing state loss so it still goes through after state is
        // saved; the immediate pop then drops the back-stack entry.
        mActivity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        mActivity.getSupportFragmentManager().popBackStackImmediate();
        return true;
    }

    @Override
    public void showErrorDialog(String message, final ControlInfo control) {
        // Every call is logged, whichever branch follows.
        BuryManager.getJPBury()
                .e("PayCheckPhoneNumberFragment_showErrorDialog_ERROR", "PayCheckPhoneNumberFragment showErrorDialog 131  message=" + message + " control=" + control + " ");
        // Non-empty message with no control list gives a toast; any non-empty control list gives
        // the dialog even if the message is empty; an empty message with no list shows nothing.
        // For example, showErrorDialog("fail", null) only toasts.
        if (!TextUtils.isEmpty(message) && (control == null || ListUtil.isEmpty(control.controlList))) {
            ToastUtil.showText(message);
            return;
        }
        if (control != null && !ListUtil.isEmpty(control.controlList)) {
            ((CounterActivity) mActivity).initDialogBury(control);
            // The dialog is only built and wired here; it is passed with the message and control
            // to CounterActivity.processErrorControl.
            PayNewErrorDialog dialog = new PayNewErrorDialog(mActivity);
            dialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onMainClick(CheckErrorInfo controls) {
                    if (mPresenter != null) {
                        // Sends the presenter both the whole ControlInfo and the item the user
                        // pressed.
                        mPresenter.onControlButtonClick(control, controls);
                    }
                }

                @Override
                public void onShow() {
                    // The custom keyboard would otherwise stay over the dialog.
                    hideCustomKeyboard();
                }

                @Override
                public void onDismiss() {

                }
            });
            ((CounterActivity) mActivity).processErrorControl(message, control, dialog);
        }
    }

    @Override
    public void hideCustomKeyboard() {
        // Requires initView to have set mKeyBoard.
        mKeyBoard.hideCustomKeyboard();
    }

    @Override
    public void initView() {
        mActivity = getCurrentActivity();
        mBottomBrand = (TextView) mView.findViewById(R.id.jdpay_bottom_brand_text);

        mSureBtn = (JPButton) mView.findViewById(R.id.btn_sure);

        mCPPhoneInput = (CPPhoneInput) mView.findViewById(R.id.edit_phone);
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_pay_check_phone_title);
        mKeyBoard = (CPSecurityKeyBoard) mView.findViewById(R.id.security_keyboard);

        // The secure keyboard is bound to the phone field in numeric mode only when an activity
        // exists.
        if (mActivity != null) {
            mKeyBoard.init(mActivity);
            mCPPhoneInput.setHint(mActivity.getString(R.string.jdpay_pay_check_mobile));
            mKeyBoard.registerEditText(mCPPhoneInput.getEdit(), KeyboardUtil.KeyMode.MODE_NUM);
            mKeyBoard.setVisibility(View.VISIBLE);
        }
        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.pay();
                }
            }
        });
        mSureBtn.observer(mCPPhoneInput);
        mCPPhoneInput.requestFocus();
    }

    @Override
    public PayCheckPhoneNumberFragment getFragment() {
        // The presenter uses this to remove the fragment and to pass it into server-guided
        // navigation.
        return this;
    }
}
