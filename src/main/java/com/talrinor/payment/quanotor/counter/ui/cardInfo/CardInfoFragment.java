/*
 * Shows the card-detail rows for a bank card (card number, expiry date, CVV, holder name,
 * certificate type and number, phone), collects what the user enters and enables the next button
 * only when the rows and the agreement checkbox pass their checks. A presenter drives the screen:
 * setPresenter stores it, onResume calls its start, updateView fills every row from a
 * CardInfoModel, and getBankCardInfo reads back only the values that are visible or changed. Text
 * listeners and the checkbox listener call updateNextButtonState after each edit, and next saves
 * the certificate and phone to the presenter before calling bindCard. A custom keypad handles
 * numeric and certificate entry, the name row uses the system soft keyboard, and a date picker
 * fills the expiry row and then passes focus to the next field in a fixed order. When the model
 * hides a row, the view that follows it in itemContainer is hidden too.
 */
package com.talrinor.payment.quanotor.counter.ui.cardInfo;

import android.app.Activity;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.commonbiz.BankCardType;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.JDPCertTypeInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.JPPayKeyBoard;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.dialog.TipDialog;
import com.talrinor.payment.quanotor.widget.edit.CPCheckCodeEdit;
import com.talrinor.payment.quanotor.widget.edit.TipContent;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.input.CPBankCardInput;
import com.talrinor.payment.quanotor.widget.input.CPCVVInput;
import com.quanotor.payment.generalflow.widget.input.CPNameInput;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;
import com.quanotor.payment.generalflow.widget.input.CPValidDateInput;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.talrinor.payment.quanotor.widget.input.JDPCertNumInput;
import com.talrinor.payment.quanotor.widget.input.JDPCertTypeInput;
import com.talrinor.payment.quanotor.widget.picker.DatePicker;
import com.talrinor.payment.quanotor.widget.picker.Picker;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

public class CardInfoFragment extends CPFragment implements CardInfoContract.View {
    private ViewGroup cardNumberContainer;
    private ViewGroup itemContainer;
    private View placeholder;
    private ViewGroup mProtocolContainer;
    private ViewGroup mValidLayout;
    private CheckBox mCheckBox;
    private CPTitleBar mTitleBar;
    private View mView;
    private JDPCertNumInput mCertNum;
    private JDPCertTypeInput mCertTypeInput;
    private JPPayKeyBoard mKeyBoard;
    private CPBankCardInput mCardNumInput;
    private CPImageView mCardNumTip;
    private CPValidDateInput mValidDateInput;
    private CPCVVInput mCvvInput;
    private CPNameInput mNameInput;
    private CPPhoneInput mMobileInput;
    private TextView mCardTypeTextView;
    private TextView mCardPromotionTxtView;
    private TextView mProtocolTxt;
    private TextView mProtocolBankTxt;
    private TextView mSureBtn;
    private TextView mBottomBrand;
    private TextView mCommonTip;
    private TipDialog cerNumDialog;
    private TipDialog validDateDialog;
    private TipDialog cardHolderDialog;
    private PayNewErrorDialog controlDialog;
    private CardInfoContract.Presenter mPresenter;

    /**
     * Pixel height given to the placeholder while the custom keypad is showing. initKeyBoard reads
     * it from a dimension resource, so it is zero until that method runs.
     */
    private int placeholderMaxHeight;
    /**
     * Created only in initValidDate when the expiry row applies, so it stays null for cards
     * without one; onStop checks it for null before use.
     */
    private DatePicker mStartDatePicker;

    // 标识因为默认值导致的 tag 的内容，目前认为只要是有 tag 并且 tag 不是 null 那么就是默认值
    private String mTagServer = "server";
    /**
     * Cleared on the first certificate-number edit so the input events at the top of
     * afterTextChanged are sent once for each fragment instance.
     */
    private boolean isCertNumFirst = true;
    /**
     * Sentinel that getChildIndexById returns and getNextViewById checks; -1 can never be a real
     * child index.
     */
    private final int ITEM_NOT_FOUND = -1;
    private View mValidDateTipImg;
    /**
     * Only afterTextChanged does anything here; the other callbacks are empty. initCertNum
     * attaches this listener only when the certificate number is masked and its mask is editable.
     */
    private final CPXInput.TextChangeListener mIdCardTextChangerListener = new CPXInput.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String tag) {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus, String tag) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after, String tag) {

        }

        @Override
        public void afterTextChanged(Editable s, String tag) {
            // Sends the first-input events on the first change only, then clears the flag so later
            // edits skip them.
            if (isCertNumFirst) {
                BuryWrapper.onEvent("COMPLETE_BANK_INFO5");
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_CERTIFICATE_INPUT", CardInfoFragment.class);
                isCertNumFirst = false;
            }

            // An empty tag counts as a deletion. Otherwise, when the certificate type is "ID" and
            // the tag is 18 characters long, focus moves straight to the phone edit, so a complete
            // ID number skips the user to the next row.
            if (TextUtils.isEmpty(tag)) {
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_CERTIFICATE_DELETE", CardInfoFragment.class);
            } else if (mCertTypeInput != null && "ID".equals(mCertTypeInput.getCertType())) {
                if (tag.length() == 18) {
                    if (mMobileInput != null && mMobileInput.getEdit() != null) {
                        mMobileInput.getEdit().requestFocus();
                    }
                }
            }

            // Runs on every change, including deletions, so the next button follows the current
            // contents.
            updateNextButtonState();
        }
    };


    // 表示手机号第一次输入
    private boolean isMobileFirst = true;
    /**
     * Phone-row listener: sends the first-input events once, scrolls to the next button when the
     * tag is exactly 13 characters long, reports an empty tag as a deletion, and always recomputes
     * the button state.
     */
    private final CPXInput.TextChangeListener mMobileNumberTextChangerListener = new CPXInput.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String tag) {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus, String tag) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after, String tag) {

        }

        @Override
        public void afterTextChanged(Editable s, String tag) {
            if (isMobileFirst) {
                BuryWrapper.onEvent("COMPLETE_BANK_INFO7");
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_PHONE_INPUT", CardInfoFragment.class);
                isMobileFirst = false;
            }

            // Checks for null before reading the length, unlike the certificate listener, which
            // relies on TextUtils.isEmpty to catch null first.
            if (tag != null && tag.length() == 13) {
                mActivity.scrollToView(mSureBtn);
            }

            if (TextUtils.isEmpty(tag)) {
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_PHONE_DELETE", CardInfoFragment.class);
            }

            updateNextButtonState();
        }
    };

    private boolean isNameFirst = true;
    /**
     * Name-row listener, attached in initName only when the name row is shown. It sends the
     * first-input events once, reports an empty tag as a deletion, and recomputes the button
     * state.
     */
    private final CPXInput.TextChangeListener mNameTextChangerListener = new CPXInput.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String tag) {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus, String tag) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after, String tag) {

        }

        @Override
        public void afterTextChanged(Editable s, String tag) {
            if (isNameFirst) {
                BuryWrapper.onEvent("COMPLETE_BANK_INFO2");
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_NAME_INPUT", CardInfoFragment.class);
                isNameFirst = false;
            }

            if (TextUtils.isEmpty(tag)) {
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_NAME_DELETE", CardInfoFragment.class);
            }

            updateNextButtonState();
        }
    };

    /**
     * Every focus change, text change and after-change makes the expiry tip image visible again.
     * Only afterTextChanged recomputes the button state.
     */
    private final CPXInput.TextChangeListener mValidDateTextChangeListener = new CPXInput.TextChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus, String tag) {
            showCvvTipImage();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String tag) {
            showCvvTipImage();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after, String tag) {

        }

        @Override
        public void afterTextChanged(Editable s, String tag) {
            showCvvTipImage();
            updateNextButtonState();
        }
    };

    /**
     * CVV-row listener, attached by initCVV only when the CVV row is shown. It only recomputes the
     * button state after each change.
     */
    private final CPXInput.TextChangeListener mCvvTextChangeListener = new CPXInput.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String tag) {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus, String tag) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after, String tag) {

        }

        @Override
        public void afterTextChanged(Editable s, String tag) {
            updateNextButtonState();
        }
    };

    /**
     * Set to true by initValidDate and initName and never reset. isShowKeyBoard reads both, so
     * those two init methods must run before initCertType, as updateView orders them.
     */
    private boolean mHasValidData = false;
    private boolean mHasName = false;

    /**
     * Builds the fragment with an empty argument bundle. Everything the screen shows comes later
     * from the presenter through updateView.
     */
    public static CardInfoFragment newInstance() {
        Bundle args = new Bundle();
        CardInfoFragment fragment = new CardInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the page-open event and switches the window to pan mode. onStop replaces that mode
     * with resize plus always-hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuryManager.getJPBury().onPage("PAY_BANK_COMPLETE_PAGE_OPEN", CardInfoFragment.class);
        Activity activity = getActivity();
        // Assumes the fragment is already attached. getActivity() is dereferenced without a null
        // check, and only the window is checked.
        if (activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 避免键盘遮挡输入框
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jdpay_cardinfo_fragment, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Sets the status bar and calls the presenter's start on every resume, not only the first, so
     * start runs again after the fragment comes back from the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        BuryWrapper.onEvent("COMPLETE_BANK_INFO_START");
        FragmentActivity activity = getActivity();

        if (activity != null) {
            UIContralUtil.getInstance().setStatusBar(activity);
        }
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    /**
     * Pairs the end event here with the start event sent in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        BuryWrapper.onEvent("COMPLETE_BANK_INFO_END");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BuryManager.getJPBury().onPage("PAY_BANK_COMPLETE_PAGE_CLOSE", CardInfoFragment.class);
    }

    private void showCvvTipImage() {
        mValidDateTipImg.setVisibility(View.VISIBLE);
    }

    /**
     * The card-number tip image is shown only when the model allows editing the card number (see
     * initCardNum). A tap hands the change to the presenter's modifyCardNo.
     */
    @Override
    public void setCardNumTipOnClickListener() {
        mCardNumTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.modifyCardNo();
                }
            }
        });
    }

    /**
     * The keypad's finish key reaches this same listener through performClick, so both paths check
     * the agreement first.
     */
    @Override
    public void setNextButtonOnClickListener() {

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the agreement is unchecked, shows a toast, logs the view and message, and
                // returns without calling nextStep.
                if (!mCheckBox.isChecked()) {
                    String str = mActivity.getResources().getString(R.string.jdpay_protocol_unchecked_desc);
                    ToastUtil.showText(str);
                    BuryManager.getJPBury().e("CardInfoFragment_onClick_ERROR", "CardInfoFragment onClick 418 " + " view=" + view + " " + str);
                    return;
                }
                BuryWrapper.onEvent("COMPLETE_BANK_INF10");
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_NEXT", CardInfoFragment.class);
                nextStep();
            }
        });
    }

    /**
     * Saves the certificate type and number and the phone number to the presenter before bindCard,
     * so the bind step reads the values currently on screen. With no presenter, nothing happens.
     */
    private void nextStep() {
        if (mPresenter != null) {
            mPresenter.saveCertInfo(mCertNum.getCertType(), mCertNum.getCertNum());
            mPresenter.savePhoneNum(mMobileInput.getPhoneNumber());
        }
        if (mPresenter != null) {
            mPresenter.bindCard();
        }
    }

    /**
     * Looks up every row and control in the inflated layout, then hands the scroll view to the
     * activity so scrollToView calls can move it. Must run before updateView, which uses these
     * fields without null checks.
     */
    @Override
    public void initView() {


        itemContainer = (ViewGroup) mView.findViewById(R.id.item_container);

        mKeyBoard = (JPPayKeyBoard) mView.findViewById(R.id.jdpay_security_keyboard);
        placeholder = mView.findViewById(R.id.placeholder);

        mSureBtn = (TextView) mView.findViewById(R.id.btn_next);
        mBottomBrand = (TextView) mView.findViewById(R.id.jdpay_bottom_brand_text);

        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_verify_cardinfo_bin_title);
        mCommonTip = (TextView) mView.findViewById(R.id.jdpay_common_tip_bottom);
        mCardTypeTextView = (TextView) mView.findViewById(R.id.jdpay_cardtype_txt_view);
        mCardPromotionTxtView = (TextView) mView.findViewById(R.id.jdpay_promation_txt_view);

        cardNumberContainer = (ViewGroup) mView.findViewById(R.id.jdpay_card_number_container);
        mCardNumInput = (CPBankCardInput) mView.findViewById(R.id.jdpay_cardinfo_cardnum);
        mCardNumTip = (CPImageView) mView.findViewById(R.id.jdpay_input_counter_cardnum_tip_img);

        mValidLayout = (ViewGroup) mView.findViewById(R.id.jdpay_valid_date_layout);
        mValidDateInput = (CPValidDateInput) mView.findViewById(R.id.jdpay_input_validdata);
        mValidDateTipImg = mView.findViewById(R.id.valid_date_tip_img);
        mCvvInput = (CPCVVInput) mView.findViewById(R.id.jdpay_input_cvv);
        mCertTypeInput = (JDPCertTypeInput) mView.findViewById(R.id.jdpay_input_certtype);
        mCertNum = (JDPCertNumInput) mView.findViewById(R.id.jdpay_input_cert);
        mNameInput = (CPNameInput) mView.findViewById(R.id.jdpay_input_name);
        mMobileInput = (CPPhoneInput) mView.findViewById(R.id.jdpay_input_mobile);
        mProtocolContainer = (ViewGroup) mView.findViewById(R.id.jdpay_bank_protocol_check_layout);
        mCheckBox = (CheckBox) mView.findViewById(R.id.jdpay_bank_protocol_check);
        mProtocolTxt = (TextView) mView.findViewById(R.id.jdpay_addbankcard_protocol_url);
        mProtocolBankTxt = (TextView) mView.findViewById(R.id.jdpay_bank_protocol_url);

        // initKeyBoard needs mKeyBoard and placeholder, which are both looked up above, so it must
        // run last.
        mActivity.setScrollView((ScrollView) mView.findViewById(R.id.jdpay_cardinfo_scrollview));

        initKeyBoard();
    }


    /**
     * Fills every row from the model in a fixed order. initValidDate and initName set the flags
     * that initCertType reads through isShowKeyBoard, so their order matters. getBankCardInfo and
     * getCertInfo must both return non-null objects.
     */
    @Override
    public void updateView(CardInfoModel model) {
        BankCardInfo bankCardInfo = model.getBankCardInfo();
        CertInfo certInfo = model.getCertInfo();

        initTitleBar(model.getTitle());
        initCommonTip(bankCardInfo.commonTip);
        initCardTypeTextView(bankCardInfo);
        initCardPromotionTextView(bankCardInfo);
        initCardNum(certInfo, bankCardInfo);
        initValidDate(bankCardInfo);
        initCVV(bankCardInfo);
        initName(certInfo);
        initCertType(certInfo);
        initCertNum(model);
        initMobile(model);
        initProtocol(bankCardInfo);//初始化协议
        initSureBtn(model.getBtnText());

        // Recomputes the button state at the end. Prefilled text such as the phone is set before
        // its listener is attached, so those changes never trigger a recompute on their own.
        updateNextButtonState();
    }

    /**
     * Ignores an empty or null brand text and keeps whatever the layout already shows.
     */
    @Override
    public void showBottomBrand(String brandText) {
        if (mBottomBrand != null && !TextUtils.isEmpty(brandText)) {
            mBottomBrand.setText(brandText);
        }
    }

    @Override
    public void setPresenter(CardInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Taps on the title bar layout or the item container close both keyboards through
     * hideKeyBoard.
     */
    @Override
    public void clickBlankHideKeyBoard() {
        if (null != mTitleBar) {
            mTitleBar.getTitleLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard();
                }
            });
        }
        if (null != itemContainer) {
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard();
                }
            });
        }
    }

    /**
     * Hides the custom keypad if it is on screen. It then asks the system to hide the soft
     * keyboard only when the name edit has focus, because the name row is the only one that opens
     * the system keyboard.
     */
    private void hideKeyBoard() {
        if (mKeyBoard != null && mKeyBoard.isShown()) {
            mKeyBoard.hideCustomKeyboard();
        }

        // The null checks below stop early and log without touching the system keyboard. The
        // custom keypad has already been hidden by this point.
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            if (mNameInput == null) {
                BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoFragment hideKeyBoard() mNameInput == null");
                return;
            }

            if (mNameInput.getEdit() == null) {
                BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoFragment hideKeyBoard() mNameInput.getEdit() == null");
                return;
            }
            if (mNameInput.getEdit().isFocused()) {
                inputManager.hideSoftInputFromWindow(mNameInput.getEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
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

    /**
     * A non-empty message with no control list becomes a toast. A non-empty control list builds a
     * PayNewErrorDialog and hands it to the host activity. Otherwise the call is only logged. The
     * host must be a CounterActivity, or the cast below throws ClassCastException.
     */
    @Override
    public void showErrorDialog(String message, final ControlInfo control) {
        BuryManager.getJPBury().e("CARDINFOFRAGMENT_ERROR", "CardInfoFragment showErrorDialog() message=" + message + " control=" + control + " ");
        if (!TextUtils.isEmpty(message) && (control == null || ListUtil.isEmpty(control.controlList))) {
            ToastUtil.showText(message);
            return;
        }
        // An empty message together with a control list still reaches this branch, so the dialog
        // path does not need a message.
        if (control != null && !ListUtil.isEmpty(control.controlList)) {
            ((CounterActivity) mActivity).initDialogBury(control);
            controlDialog = new PayNewErrorDialog(mActivity);

            // On show, the dialog hides the custom keypad so the keypad does not cover it. The
            // main button sends the original control and the chosen button to the presenter.
            controlDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onShow() {
                    mKeyBoard.hideCustomKeyboard();
                }

                @Override
                public void onMainClick(CheckErrorInfo controlBtn) {
                    if (mPresenter != null)
                        mPresenter.controlBtnClick(control, controlBtn);
                }

                @Override
                public void onDismiss() {

                }
            });
            ((CounterActivity) mActivity).processErrorControl(message, control, controlDialog);
        } else {
            BuryManager.getJPBury().e("CARDINFOFRAGMENT_ERROR", "CardInfoFragment showErrorDialog() control == null || ListUtil.isEmpty(control.controlList)");
        }
    }

    @Override
    public CPActivity getActivityContext() {
        return getCurrentActivity();
    }

    /**
     * Returns false without a presenter, which leaves the back press to the default handling.
     * Otherwise the presenter's answer decides whether the press is consumed.
     */
    @Override
    protected boolean onBackPressed() {
        if (mPresenter == null) {
            BuryManager.getJPBury().e("CARDINFOFRAGMENT_ERROR", "CardInfoFragment onBackPressed() mPresenter == null");
            return false;
        }
        BuryManager.getJPBury().i("CARDINFOFRAGMENT_INFO", "CardInfoFragment onBackPressed() click");
        return mPresenter.onBackPressed();
    }

    /**
     * Hides the tip row for an empty or null text, so no empty row is left on screen.
     */
    private void initCommonTip(String commonTip) {
        if (TextUtils.isEmpty(commonTip)) {
            mCommonTip.setVisibility(View.GONE);
        } else {
            mCommonTip.setText(commonTip);
            mCommonTip.setVisibility(View.VISIBLE);
        }
    }

    private void initSureBtn(String title) {
        mSureBtn.setText(title);
    }

    /**
     * The keypad listener grows the placeholder to placeholderMaxHeight while the keypad shows and
     * shrinks it back to WRAP_CONTENT on hide, which reserves room under the rows for the keypad.
     */
    private void initKeyBoard() {
        placeholderMaxHeight = getResources().getDimensionPixelSize(R.dimen.jp_pay_bindcard_keyboard_height);
        mKeyBoard.init(mActivity, new KeyboardUtil.OnKeyBordStatusLisener() {
            @Override
            public void onShow() {
                if (null != placeholder) {
                    placeholder.getLayoutParams().height = placeholderMaxHeight;
                    placeholder.requestLayout();
                }

            }

            @Override
            public void onHide() {
                if (null != placeholder) {
                    placeholder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    placeholder.requestLayout();
                }
            }

            @Override
            public void onKeyFinish() {

            }
        });
        // 动画
        mKeyBoard.setNeedAnim(false);
        // The keypad's finish key clicks the next button only when it is enabled, so it follows
        // the same rules as a direct tap.
        mKeyBoard.setOnKeyBordFinishLisener(new JPPayKeyBoard.OnKeyBordFinishLisener() {
            @Override
            public void onKeyFinish() {
                //键盘确认键点击“下一步”
                if (null != mSureBtn && mSureBtn.isEnabled()) {
                    mSureBtn.performClick();
                }
            }
        });
    }

    /**
     * Unchecks the agreement on every updateView. setChecked runs before the listener is attached,
     * so this reset does not trigger the listener; updateView recomputes the button state itself
     * at the end.
     */
    private void initProtocol(final BankCardInfo bankCardInfo) {
        mCheckBox.setChecked(false);
        mCheckBox.setClickable(true);
        mCheckBox.setOnCheckedChangeListener(mCheckChangeListener);
        // Each protocol link is hidden when its name is empty. When shown, a tap opens the URL in
        // the host CounterActivity and then saves the certificate and phone values to the
        // presenter. An empty URL only sends the event.
        if (TextUtils.isEmpty(bankCardInfo.protocolName)) {
            mProtocolTxt.setVisibility(View.GONE);
        } else {
            mProtocolTxt.setText(bankCardInfo.protocolName);
            mProtocolTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryWrapper.onEvent("COMPLETE_BANK_INFO9");
                    if (!TextUtils.isEmpty(bankCardInfo.protocolUrl)) {
                        ((CounterActivity) mActivity).openUrl(bankCardInfo.protocolUrl, false);
                        if (mPresenter != null) {
                            mPresenter.saveCertInfo(mCertNum.getCertType(), mCertNum.getCertNum());
                            mPresenter.savePhoneNum(mMobileInput.getPhoneNumber());
                        }
                    }
                }
            });
        }

        if (TextUtils.isEmpty(bankCardInfo.bankProtocolName)) {
            mProtocolBankTxt.setVisibility(View.GONE);
        } else {
            mProtocolBankTxt.setText(bankCardInfo.bankProtocolName);
            mProtocolBankTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryWrapper.onEvent("COMPLETE_BANK_INF11");

                    if (!TextUtils.isEmpty(bankCardInfo.bankProtocolURL)) {
                        ((CounterActivity) mActivity).openUrl(bankCardInfo.bankProtocolURL, false);
                        if (mPresenter != null) {
                            mPresenter.saveCertInfo(mCertNum.getCertType(), mCertNum.getCertNum());
                            mPresenter.savePhoneNum(mMobileInput.getPhoneNumber());
                        }
                    }
                }
            });
        }
        // The container is always shown, even when both links are hidden, so the checkbox stays
        // reachable.
        mProtocolContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Gives the input the original mobile value, fills the server phone if there is one and tags
     * it with mTagServer, and enables the tip status and tip dialog. It then registers the numeric
     * keypad mode and attaches the listener.
     */
    private void initMobile(CardInfoModel model) {
        BankCardInfo bankCardInfo = model.getBankCardInfo();
        mMobileInput.setOriginMobile(model.getOriginMobile());
        if (!TextUtils.isEmpty(bankCardInfo.telephone)) {
            mMobileInput.setText(bankCardInfo.telephone);
            mMobileInput.setTag(mTagServer);
        }
        mMobileInput.setShowTipStatus(true);
        mMobileInput.setDialogTipEnable(true);
        mMobileInput.setVisibility(View.VISIBLE);
        if (mMobileInput.getEdit() != null) {
            mKeyBoard.registerEditText(mMobileInput.getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_NUM);
        }
        mMobileInput.setTextChangeListener(mMobileNumberTextChangerListener);
        // When the phone row gains focus, the scroll view moves to the next button so the button
        // stays visible above the keypad.
        mMobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View editView, boolean isFocus) {
                if (isFocus) {
                    mActivity.scrollToView(mSureBtn);
                }
            }
        });
    }

    /**
     * Shows or hides the type row together with the view after it in itemContainer. A non-editable
     * type is shown but disabled. An editable type gets the drop list with the keypad, the
     * certificate-number input and the isShowKeyBoard result.
     */
    private void initCertType(CertInfo certInfo) {
        View view = getNextViewById(R.id.jdpay_input_certtype);
        if (!certInfo.isShowCertType) {
            mCertTypeInput.setVisibility(View.GONE);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            mCertTypeInput.setVisibility(View.VISIBLE);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            mCertTypeInput.setCertTypeStr(certInfo.defaultCertType);
            if (!certInfo.isEditCertType) {
                mCertTypeInput.setEnabled(false);
            } else {
                mCertTypeInput.setDropListData(certInfo.certTypeList, certInfo.defaultCertType, mKeyBoard, mCertNum, isShowKeyBoard());
            }
        }
    }

    /**
     * True only when there is no expiry row and no name row. For example, with the name shown and
     * no expiry, mHasValidData is false, so the result is !mHasName, which is false.
     */
    private boolean isShowKeyBoard() {
        return mHasValidData ? false : !mHasName;
    }

    /**
     * Shows or hides the certificate-number row and the view after it. When shown, it picks the
     * keypad mode, fills the masked or plain number, and enables editing only for a masked number
     * whose mask is editable.
     */
    private void initCertNum(CardInfoModel model) {
        CertInfo mCertInfo = model.getCertInfo();
        View view = getNextViewById(R.id.jdpay_input_cert);
        if (!mCertInfo.isShowCertNumMask) {
            mCertNum.setVisibility(View.GONE);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            mCertNum.setVisibility(View.VISIBLE);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            List<JDPCertTypeInfo> certTypeList = mCertInfo.certTypeList;
            // The keypad mode follows the first entry in certTypeList, not defaultCertType. An
            // empty list registers no keypad for this edit, and a null list throws here.
            if (certTypeList.size() >= 1) {
                String certType = certTypeList.get(0).getCertType();
                // "ID" sets the ID key label, an 18-character limit and the ID keypad mode. Any
                // other type gets the letter keypad.
                if ("ID".equals(certType)) {
                    mCertNum.setKeyText(mActivity.getResources().getString(R.string.input_key_idcard));
                    mCertNum.setMaxLength(18);
                    mKeyBoard.registerEditText(mCertNum.getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_IDCARD);
                } else {
                    mKeyBoard.registerEditText(mCertNum.getEdit(), KeyboardUtil.KeyMode.MODE_QWE);
                }
            }
            mCertNum.setCertType(mCertInfo.defaultCertType, mActivity, mKeyBoard);
            mCertNum.setShowTipStatus(true);
            mCertNum.setDialogTipEnable(true);
            // A masked number is filled from certNumMask and tagged with mTagServer. An unmasked
            // one is filled from certNum without a tag. Both record the original number for the
            // model's change check.
            if (mCertInfo.isCertNumMask) {
                if (!StringUtils.isEmpty(mCertInfo.certNumMask)) {
                    mCertNum.setText(mCertInfo.certNumMask);
                    mCertNum.setOriginText(model.getOriginCertNum());
                    mCertNum.setTag(mTagServer);
                }
            } else {
                if (!TextUtils.isEmpty(mCertInfo.certNum)) {
                    mCertNum.setText(mCertInfo.certNum);
                    mCertNum.setOriginText(model.getOriginCertNum());
                }
            }
            // Editable only when isCertNumMask and isEditCertNumMask are both true. In every other
            // case the row is disabled, grayed, and gets no text listener.
            if (!(mCertInfo.isCertNumMask && mCertInfo.isEditCertNumMask)) {
                mCertNum.setEnabled(false);
                mCertNum.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));
            } else {
                mCertNum.setEnabled(true);
                mCertNum.setTextChangeListener(mIdCardTextChangerListener);
            }

            mCertNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View editView, boolean isFocus) {
                    if (isFocus) {
                        mActivity.scrollToView(mSureBtn);
                    }
                }
            });

        }
    }

    /**
     * CVV is shown only for a credit card whose info has isCVV set. Otherwise the CVV row and the
     * view after it are hidden.
     */
    private void initCVV(BankCardInfo bankCardInfo) {
        View cvvHorizontalLine = getNextViewById(R.id.jdpay_input_cvv);
        if (!BankCardType.isCreditCard(bankCardInfo.bankCardType) || !bankCardInfo.isCVV) {
            mCvvInput.setVisibility(View.GONE);
            if (null != cvvHorizontalLine) {
                cvvHorizontalLine.setVisibility(View.GONE);
            }
        } else {
            mCvvInput.setTextChangeListener(mCvvTextChangeListener);
            mCvvInput.setVisibility(View.VISIBLE);
            if (null != cvvHorizontalLine) {
                cvvHorizontalLine.setVisibility(View.VISIBLE);
            }
            mCvvInput.setShowTipStatus(true);
            mCvvInput.setDialogTipEnable(true);
            if (mCvvInput.getEdit() != null) {
                mKeyBoard.registerEditText(mCvvInput.getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_NUM);
            }
        }
    }

    /**
     * The expiry row is shown only for a credit card whose info has isValidate set. Only then does
     * it set mHasValidData, create the DatePicker bound to the expiry edit, and wire the tip
     * image.
     */
    private void initValidDate(BankCardInfo bankCardInfo) {
        if (!BankCardType.isCreditCard(bankCardInfo.bankCardType) || !bankCardInfo.isValidate) {
            //有效年月
            mValidLayout.setVisibility(View.GONE);
        } else {
            mHasValidData = true;
            mValidDateInput.setDialogTipEnable(true);
            mValidDateInput.setTextChangeListener(mValidDateTextChangeListener);
            mStartDatePicker = new DatePicker(mActivity, mStartDateChangeListener);
            if (mValidDateInput.getEdit() != null) {
                mStartDatePicker.registerTxt(mValidDateInput.getEdit());
            }
            mValidDateTipImg.setVisibility(View.VISIBLE);
            // Tapping the tip dismisses any expiry tip dialog that is already showing before
            // opening a new one, so only one is on screen. Nothing opens while the activity is
            // finishing.
            mValidDateTipImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipContent tipContent = new TipContent();
                    tipContent.titleId = R.string.tip_validate;
                    tipContent.imgId = R.drawable.quanotor_tip_icon_validate;
                    BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_VALIDITY", CardInfoFragment.class);
                    if (getActivityContext() != null && !getActivityContext().isFinishing()) {
                        if (validDateDialog != null && validDateDialog.isShowing()) {
                            validDateDialog.dismiss();
                        }
                        validDateDialog = new TipDialog(mActivity, tipContent);
                        validDateDialog.show();
                    }
                }
            });
        }
    }

    /**
     * The card-number row is always shown read-only. It holds the masked or plain number tagged
     * with mTagServer, and the tip image shows only when isEditCardNo allows changing the card
     * through the presenter.
     */
    private void initCardNum(CertInfo certInfo, BankCardInfo bankCardInfo) {
        View view = getNextViewById(R.id.jdpay_card_number_container);
        if (!certInfo.isShowCardNo) {
            cardNumberContainer.setVisibility(View.GONE);
            if (view != null) {
                view.setVisibility(View.GONE);
            }

        } else {
            cardNumberContainer.setVisibility(View.VISIBLE);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            // isBankCardMask selects between bankCardNumMask and bankCardNum. An empty value
            // leaves the input untagged, and setCardInfoFocus reads the tag.
            if (certInfo.isBankCardMask) {
                if (!StringUtils.isEmpty(bankCardInfo.bankCardNumMask)) {
                    mCardNumInput.setText(bankCardInfo.bankCardNumMask);
                    mCardNumInput.setTag(mTagServer);
                }
            } else {
                if (!StringUtils.isEmpty(bankCardInfo.bankCardNum)) {
                    mCardNumInput.setText(bankCardInfo.bankCardNum);
                    mCardNumInput.setTag(mTagServer);
                }
            }

            mCardNumInput.setKeyText(mActivity.getResources().getString(R.string.jdpay_counter_card_num_key));

            mCardNumInput.setEnabled(false);
            if (certInfo.isEditCardNo) {
                mCardNumTip.setVisibility(View.VISIBLE);
            } else {
                mCardNumTip.setVisibility(View.GONE);
            }
            mCardNumInput.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));
        }

    }


    /**
     * Shows the bank name in the same gray as the other rows that cannot be changed.
     */
    private void initCardTypeTextView(BankCardInfo bankCardInfo) {

        mCardTypeTextView.setText(bankCardInfo.bankName);
        mCardTypeTextView.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));
        mCardTypeTextView.setHintTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));
    }

    /**
     * The discount text is shown in red only when it is non-empty. Otherwise the view is hidden.
     */
    private void initCardPromotionTextView(BankCardInfo bankCardInfo) {
        if (!TextUtils.isEmpty(bankCardInfo.bankDiscountDesc)) {
            mCardPromotionTxtView.setText(bankCardInfo.bankDiscountDesc);
            mCardPromotionTxtView.setTextColor(mActivity.getResources().getColor(R.color.red));
            mCardPromotionTxtView.setVisibility(View.VISIBLE);
        } else {
            mCardPromotionTxtView.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the title text and the back image. A tap on back sends the event and goes through the
     * activity's onBackPressed. The title bar is also registered with the activity.
     */
    private void initTitleBar(String title) {
        mTitleBar.getTitleTxt().setText(title);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryWrapper.onEvent("COMPLETE_BANK_INFO1");
                mActivity.onBackPressed();
            }
        });
        mActivity.setTitleBar(mTitleBar);
    }

    /**
     * Shows or hides the name row and the view after it. When shown, it sets mHasName, fills the
     * masked or full name tagged with mTagServer, and opens the system keyboard on focus.
     */
    private void initName(CertInfo certInfo) {
        View view = getNextViewById(R.id.jdpay_input_name);
        if (!certInfo.isShowNameMask) {
            mNameInput.setVisibility(View.GONE);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            mNameInput.setVisibility(View.VISIBLE);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            mHasName = true;
            mNameInput.setKeyText(getString(R.string.input_key_cardholder_card_info));
            mNameInput.setShowTipStatus(true);
            mNameInput.setDialogTipEnable(true);
            if (certInfo.isNameMask) {
                if (!StringUtils.isEmpty(certInfo.nameMask)) {
                    mNameInput.setText(certInfo.nameMask);
                    mNameInput.setTag(mTagServer);
                }
            } else {
                if (!TextUtils.isEmpty(certInfo.fullName)) {
                    mNameInput.setText(certInfo.fullName);
                    mNameInput.setTag(mTagServer);
                }
            }

            // Editable when the name is masked and the mask may be edited, or when it is unmasked
            // and the full name may be edited. Otherwise the row is disabled and grayed.
            if ((certInfo.isNameMask && certInfo.isEditNameMask) || (!certInfo.isNameMask && certInfo.isEditFullName)) {
                mNameInput.setEnabled(true);
            } else {
                mNameInput.setEnabled(false);
                mNameInput.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));
            }
            mNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        showSoftKeyBoardForNameInput();
                    }
                }
            });
            mNameInput.setTextChangeListener(mNameTextChangerListener);
        }
    }

    /**
     * Hides the custom keypad first so only one keyboard is on screen. It then asks the system to
     * show its soft keyboard for the name edit, with SHOW_IMPLICIT.
     */
    @Override
    public void showSoftKeyBoardForNameInput() {
        mKeyBoard.hideCustomKeyboard();
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mNameInput.getEdit(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Builds a new BankCardInfo holding only what the server needs back. The certificate type is
     * always included; the other fields are filled only when their row is visible, editable or
     * changed, and the rest stay at their defaults.
     */
    @Override
    public BankCardInfo getBankCardInfo(CardInfoModel model) {

        CertInfo certInfoFromCache = model.getCertInfo();
        BankCardInfo bankCardInfoFromServer = model.getBankCardInfo();
        BankCardInfo bankCardInfo;
        CertInfo certInfo = new CertInfo();
        certInfo.certType = mCertTypeInput.getCertType();
        // The certificate number is sent only when its row is visible, the cached info allows
        // editing the mask, and the model reports that the number changed.
        if (mCertNum.getVisibility() == View.VISIBLE && certInfoFromCache.isEditCertNumMask && model.isCertNumChanged(mCertNum.getCertNum())) {
            certInfo.certNum = mCertNum.getCertNum();
        }

        // A name held by the model takes priority. Otherwise the text of a visible name row is
        // sent only when editing is allowed and the text differs from the mask or full name it was
        // filled with.
        if (!TextUtils.isEmpty(model.getName())) {
            certInfo.fullName = model.getName();
        } else if (mNameInput.getVisibility() == View.VISIBLE) {
            if (certInfoFromCache.isNameMask && certInfoFromCache.isEditNameMask && !mNameInput.getText().equals(certInfoFromCache.nameMask)) {
                certInfo.fullName = mNameInput.getText();
            }
            if (!certInfoFromCache.isNameMask && certInfoFromCache.isEditFullName && !mNameInput.getText().equals(certInfoFromCache.fullName)) {
                certInfo.fullName = mNameInput.getText();
            }
        }
        bankCardInfo = new BankCardInfo();
        bankCardInfo.certInfo = certInfo;

        // The phone is included only when the model reports it changed, so an unchanged prefilled
        // number is left out.
        if (model.isMobileChanged(mMobileInput.getPhoneNumber())) {
            bankCardInfo.telephone = mMobileInput.getPhoneNumber();
        }

        // Expiry and CVV values are read only from visible rows, so a debit card sends neither.
        if (mValidLayout.getVisibility() == View.VISIBLE) {
            bankCardInfo.validYear = mValidDateInput.getYear();
            bankCardInfo.validMonth = mValidDateInput.getMonth();
        }
        if (mCvvInput.getVisibility() == View.VISIBLE) {
            bankCardInfo.cvv2 = mCvvInput.getText();
        }

        // When the model holds a card number, the bank code and card type are copied from the
        // server's BankCardInfo so the three values match.
        if (!TextUtils.isEmpty(model.getCardNum())) {
            bankCardInfo.bankCardNum = model.getCardNum();
            bankCardInfo.bankCodeEn = bankCardInfoFromServer.bankCodeEn;
            bankCardInfo.bankCardType = bankCardInfoFromServer.bankCardType;
        }
        return bankCardInfo;
    }

    /**
     * Focuses the first row in a fixed order that still needs input: card number, expiry, CVV,
     * name, certificate number, phone. Rows tagged with mTagServer count as filled for card number
     * and name only.
     */
    @Override
    public void setCardInfoFocus() {
        // The card-number branch needs the input to be enabled. initCardNum always disables it, so
        // after updateView the search starts at the expiry row.
        if (cardNumberContainer.getVisibility() == View.VISIBLE
                && mCardNumInput.getVisibility() == View.VISIBLE && mCardNumInput.isEnabled() && mCardNumInput.getTag() == null) {
            //卡号填写
            mCardNumInput.requestFocus();
        } else if (mValidLayout.getVisibility() == View.VISIBLE
                && mValidDateInput.getVisibility() == View.VISIBLE && mValidDateInput.isEnabled()) {
            //有效年月获取焦点
            //有效年月不用判断是否虚拟键盘显示，有效期是自定义弹窗的DatePicker
            mKeyBoard.hideCustomKeyboard();
            // If the date picker is already open, it returns early so the picker is not opened a
            // second time. Otherwise the expiry edit is focused and clicked; the picker registered
            // itself on that edit in initValidDate.
            if (mStartDatePicker.isCustomKeyboardVisible()) {
                return;
            }
            mValidDateInput.getEdit().requestFocus();
            mValidDateInput.getEdit().performClick();
        } else if (mValidLayout.getVisibility() == View.VISIBLE
                && mCvvInput.getVisibility() == View.VISIBLE && mCvvInput.isEnabled()) {
            //cvv输入框获取焦点
            mCvvInput.requestFocus();
            // edit 有可能是空，添加一下空判断
            if (mCvvInput.getEdit() != null) {
                mKeyBoard.registerEditText(mCvvInput.getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_NUM);
            }
        } else if (mNameInput.getVisibility() == View.VISIBLE
                && mNameInput.isEnabled() && mNameInput.getTag() == null) {

            // The name row uses the system keyboard, so it asks the presenter to show it after a
            // delay rather than showing the custom keypad.
            if (mNameInput.getEdit() != null) {
                mNameInput.getEdit().requestFocus();
                if (mPresenter != null) {

                    mPresenter.delayShowSoftKeyboard();

                }
            }
        } else if (mCertNum.getVisibility() == View.VISIBLE
                && mCertNum.isEnabled()) {   //证件号输入框获取焦点
            // Certificate and phone rows use the custom keypad, which is shown for the focused
            // edit at once.
            mCertNum.requestFocus();
            mKeyBoard.showCustomKeyboard(mCertNum.getEdit());
        } else if (mMobileInput.getVisibility() == View.VISIBLE
                && mMobileInput.isEnabled()) {   //手机号输入框获取焦点
            mMobileInput.requestFocus();
            mKeyBoard.showCustomKeyboard(mMobileInput.getEdit());
        }

    }

    /**
     * Same search as setCardInfoFocus but starting after the expiry row. The date picker calls it
     * on pick or cancel. The name branch here does not check the mTagServer tag, so a prefilled
     * editable name still receives focus.
     */
    public void setCardInfoFocusExceptValidData() {
        if (mValidLayout.getVisibility() == View.VISIBLE
                && mCvvInput.getVisibility() == View.VISIBLE && mCvvInput.isEnabled()) {
            //cvv输入框获取焦点
            mCvvInput.requestFocus();
            BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_CVV2_INPUT", CardInfoFragment.class);
            // edit 有可能是空，添加一下空判断
            if (mCvvInput.getEdit() != null) {
                mKeyBoard.registerEditText(mCvvInput.getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_NUM);
            }
        } else if (mNameInput.getVisibility() == View.VISIBLE
                && mNameInput.isEnabled()) {

            if (mNameInput.getEdit() != null) {
                mNameInput.getEdit().requestFocus();
                if (mPresenter != null) {
                    mPresenter.delayShowSoftKeyboard();
                }
            }
        } else if (mCertNum.getVisibility() == View.VISIBLE
                && mCertNum.isEnabled()) {   //证件号输入框获取焦点
            mCertNum.requestFocus();
            mKeyBoard.showCustomKeyboard(mCertNum.getEdit());
        } else if (mMobileInput.getVisibility() == View.VISIBLE
                && mMobileInput.isEnabled()) {   //手机号输入框获取焦点
            mMobileInput.requestFocus();
            mKeyBoard.showCustomKeyboard(mMobileInput.getEdit());
        }
    }


    @Override
    public String getResourceString(int res) {
        return mActivity.getResources().getString(res);
    }

    /**
     * Closes the date picker, puts the window back to resize and always-hidden, and, while the
     * activity is not finishing, dismisses the dialogs still showing and the title-bar popup.
     */
    @Override
    public void onStop() {

        if (mStartDatePicker != null)
            mStartDatePicker.hideCustomKeyboard();

        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 还原修改
        }

        if (getActivityContext() != null && !getActivityContext().isFinishing()) {
            // The error dialog reference is only cleared here, not dismissed.
            if (controlDialog != null) {
                controlDialog = null;
            }
            if (cerNumDialog != null && cerNumDialog.isShowing()) {
                cerNumDialog.dismiss();
                cerNumDialog = null;
            }

            if (validDateDialog != null && validDateDialog.isShowing()) {
                validDateDialog.dismiss();
                validDateDialog = null;
            }

            if (cardHolderDialog != null && cardHolderDialog.isShowing()) {
                cardHolderDialog.dismiss();
                cardHolderDialog = null;
            }

            if (null != mTitleBar) {
                mTitleBar.dismissPop();
            }
        }

        super.onStop();
    }

    /**
     * Enabled only with the agreement checked and the certificate, phone, name and CVV rows all
     * passing isVerified. The expiry row is not part of this check.
     */
    private void updateNextButtonState() {
        boolean isEnabled = mCheckBox.isChecked()
                && isVerified(mCertNum)
                && isVerified(mMobileInput)
                && isVerified(mNameInput)
                && isVerified(mCvvInput);
        mSureBtn.setEnabled(isEnabled);
    }

    /**
     * Hidden or missing inputs pass, so rows turned off by the model never block the button.
     * Visible check-code edits use their own verifyText, and other inputs pass when not empty.
     */
    private boolean isVerified(CPXInput phoneInput) {
        if (phoneInput == null)
            return true;
        View parent = (View) phoneInput.getParent();
        // Also looks at the direct parent, so a row hidden through its container counts as hidden
        // even if the input itself is visible.
        if (parent != null && parent.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (phoneInput.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (phoneInput instanceof CPCheckCodeEdit) {
            CPCheckCodeEdit et = (CPCheckCodeEdit) phoneInput;
            return et.verifyText();
        } else {
            return !phoneInput.isEmpty();
        }
    }

    /**
     * Linear scan of itemContainer's direct children. It returns the first index whose view id
     * matches, or ITEM_NOT_FOUND.
     */
    private int getChildIndexById(int id) {
        for (int i = 0, childCount = itemContainer.getChildCount(); i < childCount; i++) {
            View childAt = itemContainer.getChildAt(i);
            if (id == childAt.getId()) {
                return i;
            }
        }

        return ITEM_NOT_FOUND;
    }

    /**
     * Returns the child right after the one with the id, which is the view each init method hides
     * or shows with its row. For example, an id at index 3 of 5 children returns index 4; an id at
     * index 4 or not found returns null.
     */
    private View getNextViewById(int id) {
        int pos = getChildIndexById(id);
        if (pos != ITEM_NOT_FOUND) {
            pos = pos + 1;
            if (pos >= itemContainer.getChildCount()) {
                return null;
            } else {
                return itemContainer.getChildAt(pos);
            }
        }

        return null;
    }


    /**
     * Date picker callbacks. onDatePick writes the expiry text and moves focus onward; onCancel
     * only moves focus onward. The other callbacks are empty, and onBeforeChange returns false.
     */
    private Picker.OnStateChangeListener mStartDateChangeListener = new Picker.OnStateChangeListener() {
        @Override
        public void onAfterChange() {

        }

        @Override
        public boolean onBeforeChange(int year, int month) {

            return false;
        }

        @Override
        public void onDatePick(int year, int month) {
            BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_VALIDITY_OK", CardInfoFragment.class);
            String yearString = String.valueOf(year);
            String monthString = String.valueOf(month);
            // The year keeps only its last two digits when longer than two, and a one-digit month
            // gets a leading zero. For example, month 7 becomes "07", so the text reads month,
            // slash, two-digit year.
            if (yearString.length() > 2) {
                yearString = yearString.substring(2);
            }
            if (monthString.length() < 2) {
                monthString = "0" + monthString;
            }
            mValidDateInput.setText(monthString + "/" + yearString);
            // After a pick, focus skips the expiry row so the picker does not open again.
            setCardInfoFocusExceptValidData();
        }

        @Override
        public void onCancel() {
            BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_VALIDITY_CANCEL", CardInfoFragment.class);
            setCardInfoFocusExceptValidData();
        }

        @Override
        public void onShowChange(Picker picker) {
        }
    };
    /**
     * Every checkbox change recomputes the button state. The agreement event is sent only when the
     * box becomes checked.
     */
    private CompoundButton.OnCheckedChangeListener mCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateNextButtonState();
            if (isChecked) {
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_AGREEMENT", CardInfoFragment.class);
            }
        }
    };

    @Override
    public CPFragment getFragment() {
        return this;
    }
}
