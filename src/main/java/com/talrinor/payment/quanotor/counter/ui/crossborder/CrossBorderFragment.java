/*
 * Shows the cross-border real-name form: a name field, an ID number field, a reason line, an error
 * line and a protocol checkbox that enables the Next button. Taps on the title's cancel icon, the
 * protocol link and Next, and the back key, are passed to the CrossBorderContract presenter, which
 * is also told to start on every resume. On Next, the name and then the ID number are checked with
 * CheckUtil; the first problem is shown in the error line, and only valid input reaches the
 * presenter. The view fields are bound in initView, so the contract methods that touch them need
 * it to have run first.
 */
package com.talrinor.payment.quanotor.counter.ui.crossborder;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.CheckUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.dialog.TipDialog;
import com.talrinor.payment.quanotor.widget.edit.TipContent;
import com.quanotor.payment.generalflow.widget.input.CPNameInput;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.talrinor.payment.quanotor.widget.input.JDPCertNumInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class CrossBorderFragment extends CPFragment implements CrossBorderContract.View {
    private CrossBorderContract.Presenter mPresenter;
    private View mView;
    private CPTitleBar mTitleBar;
    private TextView mReason;
    private TextView mErrorTip;
    private JDPCertNumInput mCertNum;
    private CPNameInput mNameInput;
    private CPSecurityKeyBoard mKeyBoard;
    private View mNameTipImgView;
    private View mCertNumTipImgView;
    private TextView mProtocol;
    private CheckBox mCheckBox;
    private CPButton mNextBtn;

    /**
     * The currently shown ID and cardholder tip dialogs, kept so that a repeat tap or onStop can
     * dismiss them.
     */
    private TipDialog cerNumDialog;
    private TipDialog cardHolderDialog;

    /**
     * The title's cancel icon makes the same presenter call as the back key.
     */
    private final View.OnClickListener mTitleLeftOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                mPresenter.finishCrossBoard();
            }
        }
    };

    private final View.OnClickListener onProtocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenter != null){
                mPresenter.onProtocolClick();
            }
        }
    };

    private final View.OnClickListener mNextBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the inputs only after validation passes; validation checks the ID input's
            // getText, while the value sent comes from getCertNum.
            if (checkUserInput()){
                String name = mNameInput.getText();
                String certNum = mCertNum.getCertNum();
                if (mPresenter != null){
                    mPresenter.onRealName(name, certNum);
                }
            }
        }
    };

    /**
     * Keeps Next enabled exactly while the protocol box is checked.
     */
    private final CheckBox.OnCheckedChangeListener mCheckChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mNextBtn.setEnabled(isChecked);
        }
    };

    private final CPXInput.TextChangeListener mNameTextChangerListener = new CPXInput.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String id) {
        }

        @Override
        public void afterTextChanged(Editable s, String id) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after, String id) {

        }

        // Both branches hide the name tip icon, so any focus change leaves it hidden.
        @Override
        public void onFocusChange(View view, boolean hasFocus, String id) {
            if (hasFocus) {
                mNameTipImgView.setVisibility(View.GONE);
            } else {
                mNameTipImgView.setVisibility(View.GONE);
            }
        }
    };

    private final CPXInput.TextChangeListener mIdCardTextChangerListener = new CPXInput.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String id) {
        }

        @Override
        public void afterTextChanged(Editable s, String id) {
            // Whether or not id is empty, the ID tip icon is hidden after each edit.
            if (TextUtils.isEmpty(id)){
                if (mCertNumTipImgView.getVisibility() != View.GONE) {
                    mCertNumTipImgView.setVisibility(View.GONE);

                }
            }else {
                mCertNumTipImgView.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after, String id) {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus, String id) {
            if (hasFocus) {
                mCertNumTipImgView.setVisibility(View.GONE);
            } else {
                mCertNumTipImgView.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ADJUST_PAN shifts the window to keep the focused input visible instead of resizing the
        // layout; the null checks skip this when there is no activity or window.
        mView = inflater.inflate(R.layout.jdpay_cross_border_real_name_fragment, container, false);
        if (getActivity() != null){
            if (getActivity().getWindow() != null){
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
        return mView;
    }

    @Override
    public void initTitleBar() {
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_cross_border_real_name_title);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_cancel);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleRightBtn().setVisibility(View.GONE);
        mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.jdpay_cross_border_real_name_title));
        // Registers this title bar with the host activity.
        mActivity.setTitleBar(mTitleBar);
        mTitleBar.getTitleLeftImg().setOnClickListener(mTitleLeftOnclickListener);
    }

    @Override
    public void initCheckProtocol(boolean isChecked) {
        // Sets the checkbox and the button together, because setChecked only fires the change
        // listener when the state actually changes, so an unchanged state would otherwise leave
        // Next out of step.
        mCheckBox.setChecked(isChecked);
        mNextBtn.setEnabled(isChecked);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null){
            // The presenter's start runs on each resume, not only the first one.
            mPresenter.start();
        }
    }

    @Override
    public void initView() {
        mReason = (TextView) mView.findViewById(R.id.jdpay_cross_border_real_name_reason);
        mErrorTip = (TextView) mView.findViewById(R.id.jdpay_cross_border_real_name_error_tip);
        mCertNum = (JDPCertNumInput) mView.findViewById(R.id.jdpay_cross_border_input_cert);
        mNameInput = (CPNameInput) mView.findViewById(R.id.jdpay_cross_border_input_name);
        mKeyBoard = (CPSecurityKeyBoard) mView.findViewById(R.id.jdpay_security_keyboard);
        // The security keyboard is given the activity here; both show methods below hide it before
        // raising the system keyboard.
        mKeyBoard.init(mActivity);
        mNameTipImgView = mView.findViewById(R.id.id_name_tip_img);
        mCertNumTipImgView = mView.findViewById(R.id.id_card_tip_img);
        mProtocol = (TextView) mView.findViewById(R.id.jdpay_cross_border_real_name_protocol);
        mNextBtn = (CPButton) mView.findViewById(R.id.jdpay_cross_border_real_name_next);
        mCheckBox = (CheckBox) mView.findViewById(R.id.jdpay_cross_border_real_name_check_protocol);
        mCheckBox.setOnCheckedChangeListener(mCheckChangeListener);
        mProtocol.setOnClickListener(onProtocolClickListener);
        mNextBtn.setOnClickListener(mNextBtnOnClickListener);
        initName();
        initCertNum();
    }

    /**
     * Returns false with no message if the inputs are not bound yet.
     */
    private boolean checkUserInput() {
        boolean res = false;
        if (mNameInput == null || mCertNum == null){
            return res;
        }
        String name = mNameInput.getText();
        // Name is checked first, so when both values are wrong only the name message appears.
        boolean isName = CheckUtil.isName(name);
        if (!isName){
            setErrorTip(getString(R.string.jdpay_cross_border_real_name_tip_name));
            return res;
        }

        String certNum = mCertNum.getText();
        boolean isID = CheckUtil.isID(certNum);
        if (!isID){
            setErrorTip(getString(R.string.jdpay_cross_border_real_name_tip_cert));
            return res;
        }
        // Clears any earlier message once both checks pass.
        setErrorTip("");
        res = true;
        return res;
    }

    @Override
    public void setReason(String reason) {
        mReason.setText(reason);
    }

    @Override
    public void setErrorTip(String errorTip) {
        mErrorTip.setText(errorTip);
    }

    public static CrossBorderFragment newInstance(){
        return new CrossBorderFragment();
    }

    @Override
    public void setPresenter(CrossBorderContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Requires the host activity to be CounterActivity; the cast throws otherwise.
     */
    @Override
    public void onProtocolClick(String url) {
        ((CounterActivity)mActivity).openUrl(url, false);
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String msg) {
        return showNetProgress(msg);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public CPActivity getActivityContext() {
        // Prefers the attached activity field and falls back to getCurrentActivity when it is
        // null.
        if (mActivity != null){
            return mActivity;
        }
        return getCurrentActivity();
    }

    @Override
    protected boolean onBackPressed() {
        // The back key goes to the presenter, just like the title's cancel icon, and true is
        // returned whether or not a presenter is set.
        if (mPresenter != null){
            mPresenter.finishCrossBoard();
        }
        return true;
    }

    private void initName() {
        mNameInput.setKeyText(getString(R.string.input_key_cardholder_card_info));
        mNameInput.setShowTipStatus(false);
        mNameInput.setDialogTipEnable(false);
        mNameInput.setEnabled(true);
        // Focusing the name field raises the system keyboard for it.
        mNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSoftKeyBoardForNameInput();
                }
            }
        });
        mNameInput.setTextChangeListener(mNameTextChangerListener);
        mNameTipImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipContent tip = new TipContent();
                tip.titleId = R.string.tip_cardholder;
                tip.describeId = R.string.tip_cardholder_desc;
                // Shows a tip only while the activity is alive; a tip that is already showing is
                // dismissed first so repeated taps don't stack dialogs.
                if (mActivity != null && !mActivity.isFinishing()) {
                    if ((cardHolderDialog != null) && cardHolderDialog.isShowing()) {
                        cardHolderDialog.dismiss();
                    }
                    cardHolderDialog = new TipDialog(mActivity, tip);
                    cardHolderDialog.show();
                }
            }
        });
    }

    //为姓名输入框弹起键盘
    @Override
    public void showSoftKeyBoardForNameInput() {
        // Hides the custom security keyboard first so it and the system keyboard are not both up;
        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        mKeyBoard.hideCustomKeyboard();
        ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).
            showSoftInput(mNameInput.getEdit(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Same as the name version but targets the ID field's edit view; the ID field's focus listener
     * calls it.
     */
    public void showSoftKeyBoardForCertInput(){
        mKeyBoard.hideCustomKeyboard();
        ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).
            showSoftInput(mCertNum.getEdit(), InputMethodManager.SHOW_IMPLICIT);
    }

    private void initCertNum() {
        // Sets the ID field's label, an 18-character limit and its hint, turns off its built-in
        // tip status and dialog, and routes its text and focus events to the listeners in this
        // class.
        mCertNum.setKeyText(mActivity.getResources().getString(R.string.input_key_id_card));
        mCertNum.setMaxLength(18);
        mCertNum.setHint(mActivity.getResources().getString(R.string.input_key_idcard_hint));
        mCertNum.setShowTipStatus(false);
        mCertNum.setDialogTipEnable(false);
        mCertNum.setEnabled(true);
        mCertNum.setTextChangeListener(mIdCardTextChangerListener);

        mCertNumTipImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipContent tip = new TipContent();
                tip.titleId = R.string.tip_idcard;
                tip.describeId = R.string.tip_idcard_desc;
                // Same single-dialog rule as the cardholder tip: dismiss any showing one, then
                // create and show a fresh dialog.
                if ((mActivity != null) && !mActivity.isFinishing()) {
                    if ((cerNumDialog != null) && cerNumDialog.isShowing()) {
                        cerNumDialog.dismiss();
                    }
                    cerNumDialog = new TipDialog(mActivity, tip);
                    cerNumDialog.show();
                }
            }
        });
        // Focusing the ID field swaps to the system keyboard for it.
        mCertNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //为证件号码输入框弹起键盘
                    showSoftKeyBoardForCertInput();
                }
            }
        });
    }


    @Override
    public void onStop() {
        // Dismisses and drops any open tip dialog when the fragment stops while its activity lives
        // on; if the activity is finishing, the dialogs are left untouched.
        if ((mActivity != null) && !mActivity.isFinishing()) {
            if ((cardHolderDialog != null) && cardHolderDialog.isShowing()) {
                cardHolderDialog.dismiss();
                cardHolderDialog = null;
            }
            if ((cerNumDialog != null) && cerNumDialog.isShowing()) {
                cerNumDialog.dismiss();
                cerNumDialog = null;
            }
        }
        super.onStop();
    }
}
