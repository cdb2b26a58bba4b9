/*
 * Runs a two-step screen for adding a bank card, acting as the View half of CardOptimizeContract
 * while a Presenter set through setPresenter makes the business decisions. In the first step the
 * user enters a card number, by the custom keyboard, by OCR backfill or from an encrypted prefill,
 * and the check button passes it to getCardInfoByCardNum. The presenter then calls initCardInfo,
 * which hides the first-step views and shows only the fields that card needs: valid date, CVV,
 * cardholder name, certificate type and number, mobile and protocol links. Each field's listener
 * calls updateNextButtonState, so the next button is enabled only while every visible field
 * passes. getBankCardInfo and getBtBankCardInfo read the entered values back for binding. Several
 * helpers assume that each input in itemContainer is directly followed by a separator view and
 * show or hide the two together.
 */
package com.talrinor.payment.quanotor.counter.ui.cardoptimize;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.commonbiz.BankCardType;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BindCardDisResultData;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.H5Url;
import com.talrinor.payment.quanotor.counter.entity.JDPCertTypeInfo;
import com.talrinor.payment.quanotor.counter.entity.QuickCardSupportBank;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.CheckUtil;
import com.talrinor.payment.quanotor.util.DateUtil;
import com.talrinor.payment.quanotor.util.DuplicateUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.JPPayKeyBoard;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.dialog.JPListDialog;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.dialog.TipDialog;
import com.talrinor.payment.quanotor.widget.edit.CPCheckCodeEdit;
import com.talrinor.payment.quanotor.widget.edit.TipContent;
import com.talrinor.payment.quanotor.widget.input.CPBankCardInput;
import com.talrinor.payment.quanotor.widget.input.CPCVVInput;
import com.quanotor.payment.generalflow.widget.input.CPNameInput;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;
import com.quanotor.payment.generalflow.widget.input.CPValidDateInput;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.quanotor.payment.generalflow.widget.input.CPXInput.TextChangeListener;
import com.talrinor.payment.quanotor.widget.input.JDPCertNumInput;
import com.talrinor.payment.quanotor.widget.input.JDPCertTypeInput;
import com.talrinor.payment.quanotor.widget.picker.DatePicker;
import com.talrinor.payment.quanotor.widget.picker.Picker;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;
import com.talrinor.payment.quanotor.widget.web.ListviewForScrollView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 银行卡信息输入页面
 */
public class CardOptimizeFragment extends CPFragment implements CardOptimizeContract.View {
    private static final String TAG = "CardOptimizeFragment";
    /**
     * Static, so every instance of this fragment shares one main-thread handler; runOnUiThread
     * posts to it from background threads and the keyboard's delayed scroll is posted through it.
     */
    private static JDHandler UI_HANDLER = JDHandler.createUiHandler();
    /**
     * Rebuilt on each tap of the valid-date tip image, and dismissed in onStop while the activity
     * is still alive.
     */
    private TipDialog validDateDialog;
    private CPTitleBar mTitleBar;
    private ScrollView scrollContainer;
    private CPNameInput mRealNameInput;
    private JDPCertTypeInput mCertTypeInput;
    private JDPCertNumInput mCertNum;
    private TextView mCheckCardBtn;
    private TextView mSupportBankView;
    /**
     * Set by initCommonTip to true when the server sent no common tip; in that case
     * showRealnameTip keeps the age prompt hidden whatever certificate number is typed.
     */
    private boolean isRealNameBankCardPay;
    /**
     * Becomes true once initCard finds a default bank card in the model; hideNextStep then leaves
     * the card type frame alone instead of calling hideCardTypeView.
     */
    private boolean isCreditNewCard;
    private LinearLayout mBindCardDiscountLayout;
    private TextView mBindCardDiscountTxt;
    private LinearLayout mQuickToCardLayout;
    private ImageView mQuickToCardArrowImg;
    private ListviewForScrollView mQuickToCardListView;
    private TextView mQuickToCardTipTxt;
    private TextView mQuickToCardTitleTxt;
    private RelativeLayout mQuickToCardTitleLayout;
    private JPListDialog mDisListDialog;
    private TextView mBindCardTipShow;

    private LinearLayout mCardLayout;
    private View mView;
    private ViewGroup itemContainer;
    private TextView mNextBtn;
    private JPPayKeyBoard mKeyBoard;
    private CPBankCardInput mBankCardInput;
    /**
     * Set just before another page is opened; the real-name textWatcher then skips its tip dialog
     * for the next name change and clears the flag during that same change.
     */
    private boolean mBackFromBankList;
    private View placeholder;
    private CardOptimizeContract.Presenter mPresenter;
    private CPDialog exitDialog;
    private CPDialog tipDialog;
    private TextView mCommonTip;
    private TextView mBottomBrand;
    private TextView mCardTypeTextView;
    private ViewGroup mCardPromotionFrame;
    private TextView mCardPromotionTxtView;
    private ViewGroup mValidLayout;
    private CPValidDateInput mValidDateInput;
    private View mValidDateTipImg;
    private CPCVVInput mCvvInput;
    private CPNameInput mNameInput;
    private CPPhoneInput mMobileInput;
    private LinearLayout mBankCardInputOcr;
    private ImageView mOcrPic;
    /**
     * Raised and lowered around the support-bank openUrl call, together with the view's enabled
     * state.
     */
    private boolean isLaunched;
    private ViewGroup mProtocolContainer;
    private CheckBox mCheckBox;
    private TextView mProtocolTxt;
    private TextView mProtocolBankTxt;
    private TextView mProtocolBaiTiaoTxt;
    /**
     * Tag value put on name, certificate and mobile inputs when the server prefilled them;
     * setCardInfoFocus skips a name input whose tag is set, so a prefilled name does not take the
     * focus.
     */
    private String mTagServer = "server";
    private PayNewErrorDialog controlDialog;
    /**
     * Created in initValidDate only for cards that need a valid date; it stays null otherwise, and
     * onStop checks for that.
     */
    private DatePicker mStartDatePicker;
    /**
     * 屏幕高度
     */
    private int displayHeight;
    /**
     * 占位View的最大高度，当打开键盘显示时，这个placeholder的高度就等于该值（这样才能将界面拉伸起来显示到键盘以上）
     */
    private int placeholderMaxHeight;

    /**
     * First-edit flags such as this one make each bury event fire once per fragment instance;
     * nothing in this class sets them back to true.
     */
    private boolean isCertNumFirst = true;

    private boolean isFirstName = true; //姓名是否第一次输入

    /**
     * Cleared in every onResume, so the real-name tip dialog can appear once more after each
     * return to the page.
     */
    private boolean mDialogShowedBefore;

    /**
     * 提示框文本输入监听
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        // Attached only to mRealNameInput, and only when initRealName finds the name editable and
        // certlevel equal to "2"; the before and on callbacks do nothing.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // The first edit of the name reports both bury events and one exception log entry, and
            // then the flag keeps them from repeating.
            if (isFirstName) {
                BuryWrapper.onEvent("ADD_NEW_BANK_CARD_WEAK2");
                QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "ADD_NEW_BANK_CARD_WEAK2");
                isFirstName = false;
            }
            // The dialog appears at most once per resume; a change that follows a return from an
            // opened page consumes mBackFromBankList instead of showing it.
            if (!mDialogShowedBefore && !mBackFromBankList) {
                showTipDialog();
                mDialogShowedBefore = true;
            }

            if (mBackFromBankList) {
                mBackFromBankList = false;
            }
        }
    };

    /**
     * 卡号输入监听器
     */
    private final TextWatcher cardTextWatcher = new TextWatcher() {

        // Added to the card input by initBankCard after any prefill, so only later changes reach
        // it.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {

            String cardNum = s.toString();
            // Any edit that leaves a number failing CheckUtil.isBankCard sends the page back to
            // the first step, which hides the detail fields that belonged to an earlier card.
            if (!CheckUtil.isBankCard(mBankCardInput.getBankCardNumber())) {
                hideNextStep();
            }
            // Emptiness is judged on the raw editable text, while validity above uses
            // getBankCardNumber; the check button only needs some text to be enabled.
            mCheckCardBtn.setEnabled(!TextUtils.isEmpty(cardNum));
        }
    };

    /**
     * 证件号码输入监听
     */
    private final TextChangeListener mIdCardTextChangerListener = new TextChangeListener() {
        // Set on the certificate number input only when it is editable; only afterTextChanged does
        // any work.
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3, String arg4) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3, String arg4) {

        }

        @Override
        public void afterTextChanged(Editable s, String textInEditText) {
            //用户第一次输入证件号触发
            if (isCertNumFirst) {
                BuryWrapper.onEvent("COMPLETE_BANK_INFO5");
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_CERTIFICATE_INPUT", CardOptimizeFragment.class);
                isCertNumFirst = false;
            }
            // Clearing the field hides the age prompt and reports a delete event; any other text
            // refreshes the prompt through showRealnameTip.
            if (TextUtils.isEmpty(textInEditText)) {
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_CERTIFICATE_DELETE", CardOptimizeFragment.class);
                mCommonTip.setVisibility(View.GONE);
            } else {
                if ("ID".equals(mCertTypeInput.getCertType())) {
                    // With the ID type, reaching 18 characters moves focus straight to the mobile
                    // input, so the user does not have to tap the next field.
                    if (textInEditText.length() == 18) {
                        requestFocus(mMobileInput.getEdit());
                    }
                }
                showRealnameTip(textInEditText);
            }
            // Recomputed after every change, since the certificate number is one of the fields the
            // next button depends on.
            updateNextButtonState();

        }

        @Override
        public void onFocusChange(View arg0, boolean arg1, String arg2) {

        }
    };

    /**
     * Same once-only pattern as isCertNumFirst, for the mobile input.
     */
    private boolean isMobileFirst = true;

    /**
     * 手机号输入监听
     */
    private final TextChangeListener mMobileNumberTextChangerListener = new TextChangeListener() {
        // Set on the mobile input by initMobile; only afterTextChanged does any work.
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3, String arg4) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3, String arg4) {

        }

        @Override
        public void afterTextChanged(Editable s, String textInEditText) {
            //用户第一次输入关键字触发
            if (isMobileFirst) {
                BuryWrapper.onEvent("COMPLETE_BANK_INFO7");
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_PHONE_INPUT", CardOptimizeFragment.class);
                isMobileFirst = false;
            }

            // When the text reaches 13 characters the page scrolls to the next button; the null
            // check guards this length test only.
            if (textInEditText != null && textInEditText.length() == 13) {
                mActivity.scrollToView(mNextBtn);
            }

            // An empty text counts as a deletion and is reported to bury.
            if ("".equals(textInEditText)) {
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_PHONE_DELETE", CardOptimizeFragment.class);
            }
            updateNextButtonState();
        }

        @Override
        public void onFocusChange(View arg0, boolean arg1, String arg2) {


        }
    };

    private boolean isNameFirst = true;
    /**
     * Set on the card-info name input by initName; reports the first edit and deletions, and
     * recomputes the next button.
     */
    private final TextChangeListener mNameTextChangerListener = new TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3, String arg4) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3, String arg4) {

        }

        @Override
        public void afterTextChanged(Editable s, String textInEditText) {
            //用户第一次输入关键字触发
            if (isNameFirst) {
                BuryWrapper.onEvent("COMPLETE_BANK_INFO2");
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_NAME_INPUT", CardOptimizeFragment.class);
                isNameFirst = false;
            }

            // TextUtils.isEmpty also treats null as empty, so a cleared or null text both report a
            // delete.
            if (TextUtils.isEmpty(textInEditText)) {
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_NAME_DELETE", CardOptimizeFragment.class);
            }
            updateNextButtonState();
        }

        @Override
        public void onFocusChange(View arg0, boolean arg1, String arg2) {
        }
    };

    /**
     * Set on the valid-date input by initValidDate; every text and focus callback shows the tip
     * image again, and only afterTextChanged also recomputes the next button.
     */
    private final TextChangeListener mValidDateTextChangeListener = new TextChangeListener() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3, String arg4) {
            showCvvTipImage();
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3, String arg4) {

        }

        @Override
        public void afterTextChanged(Editable arg0, String arg1) {
            showCvvTipImage();
            updateNextButtonState();
        }

        @Override
        public void onFocusChange(View arg0, boolean arg1, String arg2) {
            showCvvTipImage();
        }
    };

    /**
     * Both flags are set by initValidDate and initName and read by isShowKeyBoard; no shown code
     * clears them.
     */
    private boolean mHasValidData = false;
    private boolean mHasName = false;

    /**
     * Only ever shows the valid-date tip image; nothing in this listener hides it.
     */
    private void showCvvTipImage() {
        mValidDateTipImg.setVisibility(View.VISIBLE);
    }

    public static CardOptimizeFragment newInstance() {
        // The arguments bundle stays empty; the fragment gets its data through the presenter
        // instead of arguments.
        Bundle args = new Bundle();
        CardOptimizeFragment fragment = new CardOptimizeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page-open event is reported once per creation, and soft input is set to pan so that the
     * system keyboard moves the window rather than resizing it; the custom keyboard makes its own
     * room through the placeholder.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuryManager.getJPBury().onPage("PAY_BANK_PAGE_OPEN", CardOptimizeFragment.class, true);
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is kept in mView because initView and reSetCardNoLayout look up children
        // and a context from it.
        mView = inflater.inflate(R.layout.jdpay_card_optimize_fragment, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run after inflation and before any presenter callback, because every
        // other method uses the views it looks up.
        initView();
    }

    /**
     * Runs every time the page comes back, including after an opened URL page closes, so
     * presenter.start is called again on each return.
     */
    @Override
    public void onResume() {
        super.onResume();
        BuryWrapper.onEvent("COMPLETE_BANK_INFO_START");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UIContralUtil.getInstance().setStatusBar(activity);
        }
        // Cleared before presenter.start so that any name text the presenter restores can bring up
        // the tip dialog once more.
        mDialogShowedBefore = false;
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BuryWrapper.onEvent("COMPLETE_BANK_INFO_END");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BuryManager.getJPBury().onPage("PAY_BANK_PAGE_CLOSE", CardOptimizeFragment.class);
    }

    /**
     * 显示提示框
     */
    public void showTipDialog() {
        // Does nothing when there is no activity or it is finishing, because a dialog cannot be
        // shown on a finishing window.
        if (getActivityContext() == null || getActivityContext().isFinishing()) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment showTipDialog() getActivityContext() == null || getActivityContext().isFinishing() ");
            return;
        }
        // A dialog that is already showing is cancelled first, so at most one tip dialog exists at
        // a time.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.cancel();
            tipDialog = null;
        }
        tipDialog = new CPDialog(mActivity);
        tipDialog.setMsg(mActivity.getResources().getString(R.string.jdpay_card_info_fragment_tips));
        // The close button only dismisses the dialog; no further action is taken.
        tipDialog.setCancelButton(mActivity.getResources().getString(R.string.jdpay_small_free_risk_erro_close), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        });
        BuryManager.getJPBury().i("CARDOPTIMIZEFRAGMENT_INFO", "CardOptimizeFragment showTipDialog() 为了您的资金账户安全，请务必使用本人真实信息添加银行卡 ");
        tipDialog.show();
    }

    /**
     * Called from initCardInfo each time the card details are shown, and replaces any earlier
     * listener on the next button.
     */
    @Override
    public void setNextButtonOnClickListener() {
        mNextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryWrapper.onEvent("COMPLETE_BANK_INF10");
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_NEXT", CardOptimizeFragment.class);
                nextStep();
            }
        });
    }

    /**
     * 绑卡步骤
     */
    private void nextStep() {
        // The protocol box must be checked; otherwise a toast is shown and nothing is saved or
        // sent.
        if (!mCheckBox.isChecked()) {
            String protocolCheckTip = mActivity.getResources().getString(R.string.jdpay_protocol_unchecked_desc);
            ToastUtil.showText(protocolCheckTip);
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment nextStep() toast= " + protocolCheckTip);
            return;
        }
        // The certificate and phone are saved to the presenter before bindCard, so that binding
        // sees the values now on screen.
        if (mPresenter != null) {
            mPresenter.saveCertInfo(mCertNum.getCertType(), mCertNum.getCertNum());
            mPresenter.savePhoneNum(mMobileInput.getPhoneNumber());
        }
        if (mPresenter != null) {
            mPresenter.bindCard();
        }
    }

    @Override
    public void initView() {
        // Every view used later is looked up here; initKeyBoard comes after the lookups because it
        // needs mKeyBoard and placeholder.
        itemContainer = (ViewGroup) mView.findViewById(R.id.item_container);
        mKeyBoard = (JPPayKeyBoard) mView.findViewById(R.id.jdpay_security_keyboard);
        placeholder = mView.findViewById(R.id.placeholder);
        mCheckCardBtn = (TextView) mView.findViewById(R.id.card_optimize_check_card_btn_next);
        mBottomBrand = (TextView) mView.findViewById(R.id.jdpay_bottom_brand_text);
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_verify_cardinfo_bin_title);
        mCommonTip = (TextView) mView.findViewById(R.id.jdpay_common_tip_bottom);
        mCardTypeTextView = (TextView) mView.findViewById(R.id.jdpay_cardtype_txt_view);
        mCardPromotionFrame = (ViewGroup) mView.findViewById(R.id.jdpay_card_optimize_promation_frame);
        mCardPromotionTxtView = (TextView) mView.findViewById(R.id.jdpay_promation_txt_view);
        mValidLayout = (ViewGroup) mView.findViewById(R.id.jdpay_valid_date_layout);
        mValidDateInput = (CPValidDateInput) mView.findViewById(R.id.jdpay_input_validdata);
        mValidDateTipImg = mView.findViewById(R.id.valid_date_tip_img);
        mCvvInput = (CPCVVInput) mView.findViewById(R.id.jdpay_input_cvv);
        //证件类型
        mCertTypeInput = (JDPCertTypeInput) mView.findViewById(R.id.jdpay_input_certtype);
        //证件号输入框
        mCertNum = (JDPCertNumInput) mView.findViewById(R.id.jdpay_input_cert);
        //真实姓名
        mRealNameInput = (CPNameInput) mView.findViewById(R.id.jdpay_counter_card_optimize_name_input);
        //银行卡
        mBankCardInput = (CPBankCardInput) mView.findViewById(R.id.jdpay_input_counter_cardnum);
        mBankCardInputOcr = (LinearLayout) mView.findViewById(R.id.jdpay_input_counter_cardnum_ocr_content);
        mNextBtn = (TextView) mView.findViewById(R.id.btn_next);
        mSupportBankView = (TextView) mView.findViewById(R.id.jdpay_addbankcard_supportbank_url);
        mNameInput = (CPNameInput) mView.findViewById(R.id.jdpay_input_name);
        mMobileInput = (CPPhoneInput) mView.findViewById(R.id.jdpay_input_mobile);
        mProtocolContainer = (ViewGroup) mView.findViewById(R.id.jdpay_bank_protocol_check_layout);
        mProtocolTxt = (TextView) mView.findViewById(R.id.jdpay_addbankcard_protocol_url);
        mProtocolBankTxt = (TextView) mView.findViewById(R.id.jdpay_bank_protocol_url);
        mProtocolBaiTiaoTxt = (TextView) mView.findViewById(R.id.jdpay_baitiao_protocol_url);
        scrollContainer = (ScrollView) mView.findViewById(R.id.jdpay_cardinfo_scrollview);
        mCheckBox = (CheckBox) mView.findViewById(R.id.jdpay_bank_protocol_check);
        //白条绑卡优惠
        mBindCardDiscountLayout = (LinearLayout) mView.findViewById(R.id.jdpay_addbankcard_discount_layout);
        mBindCardDiscountTxt = (TextView) mView.findViewById(R.id.jdpay_addbankcard_discount_txt);
        //一键绑卡
        mQuickToCardLayout = (LinearLayout) mView.findViewById(R.id.jdpay_quick_to_card_content);
        mQuickToCardTitleLayout = (RelativeLayout) mView.findViewById(R.id.jdpay_quick_to_card_select_content);
        mQuickToCardArrowImg = (ImageView) mView.findViewById(R.id.jdpay_quick_to_card_arrow_img);
        mQuickToCardTitleTxt = (TextView) mView.findViewById(R.id.jdpay_quick_to_card_title_txt);
        mQuickToCardTipTxt = (TextView) mView.findViewById(R.id.jdpay_quick_to_card_tip_txt);
        mQuickToCardListView = (ListviewForScrollView) mView.findViewById(R.id.jdpay_quick_to_card_support_bank_listview);

        mCardLayout = (LinearLayout) mView.findViewById(R.id.layout_card_show);
        mBindCardTipShow = (TextView) mView.findViewById(R.id.tv_bind_card_tip);
        mOcrPic = mView.findViewById(R.id.jdpay_input_counter_cardnum_ocr);
        initKeyBoard();
        initBankCardBury();
    }

    /**
     * An empty or null title leaves the brand text as it is.
     */
    @Override
    public void showBottomBrand(String title) {
        if (mBottomBrand == null || TextUtils.isEmpty(title)) {
            return;
        }
        mBottomBrand.setText(title);
    }

    /**
     * 点击输入卡开始埋点
     */
    private void initBankCardBury() {
        // Adds the first-input bury watcher on top of whatever watchers the card input already
        // has.
        mBankCardInput.addTextWatcher(mBankCardInputWatcher);
    }

    /**
     * Reports the first edit of the card number once; the flag is a field of this watcher object,
     * so it lasts as long as the fragment.
     */
    private TextWatcher mBankCardInputWatcher = new TextWatcher() {
        private boolean isBankCardNumFirst = true;

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (isBankCardNumFirst) {
                BuryWrapper.onEvent("ADD_NEW_BANK_CARD_WEAK4");
                BuryManager.getJPBury().onClick("PAY_BANK_PAGE_CARD_INPUT", CardOptimizeFragment.class);
                isBankCardNumFirst = false;
            }
        }
    };

    /**
     * Builds the first step: real name, certificate type and card number come from the model, then
     * the check button, support-bank link and OCR entry are set up.
     */
    @Override
    public void initCard(CardOptimizeModel cardOptimizeModel) {
        // A default card here marks the page as a credit new-card case, which keeps the card type
        // frame when hideNextStep runs.
        if (cardOptimizeModel.getDefaultBankCardInfo() != null) {
            isCreditNewCard = true;
        }
        CertInfo certInfo = cardOptimizeModel.getCertInfo();
        initRealName(certInfo);
        initCertType(certInfo);
        initBankCard(cardOptimizeModel);
        initCheckCardBtn(getResourceString(R.string.jdpay_card_optimize_check_card_number));
        initSupportBank(cardOptimizeModel.getH5Url());
        // Called after the inputs are filled so that the page opens on the first step with the
        // large card layout.
        hideNextStep();
        initOcr();
    }

    @Override
    public void showQuickToCardTitle(String title) {
        if (mQuickToCardTitleTxt == null) {
            return;
        }

        mQuickToCardTitleTxt.setText(title);
    }

    @Override
    public void showQuickToCardSubtitle(String subtitle) {
        if (mQuickToCardTipTxt == null) {
            return;
        }
        mQuickToCardTipTxt.setText(subtitle);
    }

    /**
     * The list is shown inline, so the arrow is hidden and the title row is disabled; taps on list
     * rows go to mQuickCardListItemClick.
     */
    @Override
    public void showQuickToCardList(List<QuickCardSupportBank> banklist, String tipTxt) {
        mQuickToCardArrowImg.setVisibility(View.GONE);
        mQuickToCardTitleLayout.setEnabled(false);
        QuickCardSupportBankAdapter adapter = new QuickCardSupportBankAdapter(mActivity, banklist, tipTxt);
        mQuickToCardListView.setAdapter(adapter);
        mQuickToCardListView.setOnItemClickListener(mQuickCardListItemClick);
    }

    /**
     * Here the title row itself is the entry point: the arrow is shown and a tap opens the given
     * URL through CounterActivity.
     */
    @Override
    public void showQuickCardwithH5(final String quickCardUrl) {
        mQuickToCardArrowImg.setVisibility(View.VISIBLE);
        mQuickToCardTitleLayout.setEnabled(true);
        mQuickToCardTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DuplicateUtil stops repeated taps; an empty URL makes the tap do nothing.
                if (new DuplicateUtil().isDuplicate()) {
                    BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment showQuickCardwithH5() onClick() 一键绑卡H5样式重复点击");
                    return;
                }
                if (!TextUtils.isEmpty(quickCardUrl)) {
                    ((CounterActivity) mActivity).openUrl(quickCardUrl, true);
                }
            }
        });
    }

    @Override
    public void showQuickToCard() {
        if (mQuickToCardLayout == null) {
            return;
        }
        mQuickToCardLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideQuickToCard() {
        if (mQuickToCardLayout == null) {
            return;
        }
        mQuickToCardLayout.setVisibility(View.GONE);
    }

    /**
     * The layout is made visible only when the title is non-empty, but the click listener is
     * attached in either case.
     */
    @Override
    public void showBindCardDis(String title) {
        if (mBindCardDiscountLayout == null || mBindCardDiscountTxt == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment showBindCardDis() 展示绑卡优惠入口 mBindCardDiscountLayout == null || mBindCardDiscountTxt == null");
            return;
        }

        if (!TextUtils.isEmpty(title)) {
            mBindCardDiscountLayout.setVisibility(View.VISIBLE);
            mBindCardDiscountTxt.setText(title);
        }

        mBindCardDiscountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that passes the duplicate check asks the presenter for discount data,
                // which comes back through showBindDisDialog.
                if (new DuplicateUtil().isDuplicate()) {
                    BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment showBindCardDis() 展示绑卡优惠入口 mBindCardDiscountLayout onClick() 重复点击");
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.queryBindCardDisInfo();
                    BuryManager.getJPBury().onClick("PAY_BANK_PAGE_DISCOUNT", CardOptimizeFragment.class);
                }
            }
        });
    }

    /**
     * Any earlier discount dialog is cancelled before a new one is built from the result's title
     * and marketing list.
     */
    @Override
    public void showBindDisDialog(BindCardDisResultData bindCardDisResultData) {
        if (bindCardDisResultData == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment showBindDisDialog() 展示绑卡优惠弹框 bindCardDisResultData == null ");
            return;
        }

        if (mDisListDialog != null) {
            mDisListDialog.cancel();
        }

        mDisListDialog = new JPListDialog(mActivity);
        mDisListDialog.setTitle(bindCardDisResultData.getTitle());
        mDisListDialog.setList(bindCardDisResultData.getBankMarketingList());
        mDisListDialog.setCloseButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the activity is not finishing.
                if (!mActivity.isFinishing()) {
                    mDisListDialog.dismiss();
                }
            }
        });
        mDisListDialog.show();
    }

    @Override
    public void hideBindCardDis() {
        if (mBindCardDiscountLayout == null) {
            return;
        }
        mBindCardDiscountLayout.setVisibility(View.GONE);
    }

    /**
     * The OCR entry is visible only when RunningContext allows new-card OCR and reports OCR
     * present; the click handler is attached either way and sends taps to presenter.invokeOcr.
     */
    private void initOcr() {
        // 显示OCR扫描
        if (RunningContext.NEW_CARD_OCR_CANUSE && RunningContext.isOcrExist()) {
            mBankCardInputOcr.setVisibility(View.VISIBLE);
        } else {
            mBankCardInputOcr.setVisibility(View.GONE);
        }
        mBankCardInputOcr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new DuplicateUtil().isDuplicate()) {
                    BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment initOcr() 初始化OCR识别 mBankCardInputOcr onClick() 重复点击 ");
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.invokeOcr();
                }
            }
        });
    }

    /**
     * Receives a card number read by OCR; it may be called off the main thread, so the text is set
     * through runOnUiThread.
     */
    @Override
    public void backfillCardNo(final String cardNo) {
        // An empty OCR result shows a toast and leaves the current number untouched.
        if (TextUtils.isEmpty(cardNo)) {
            String cardNoTip = RunningContext.sAppContext.getString(R.string.jdpay_ocr_success_cardno_null);
            ToastUtil.showText(cardNoTip);
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment backfillCardNo() OCR识别回填卡号 TextUtils.isEmpty(cardNo) toast= " + cardNoTip);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Setting the text also runs cardTextWatcher; hideNextStep then returns the
                    // page to the first step for the new number.
                    mBankCardInput.setText(cardNo);
                    hideNextStep();
                }
            });
            // A number that fails the bank card check is still filled in, so the user can correct
            // it, and a format toast is shown.
            if (!CheckUtil.isBankCard(cardNo)) {
                String toast = RunningContext.sAppContext.getString(R.string.tip_format_error_bankcard_ocr);
                ToastUtil.showText(toast);
                BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment backfillCardNo() OCR识别回填卡号 !CheckUtil.isBankCard(cardNo) toast= " + toast);
            }
        }
    }

    /**
     * Switches the page from the check-button layout to the next-button layout; showFirstStep
     * undoes it.
     */
    private void hideFirstStep() {
        mCheckCardBtn.setVisibility(View.GONE);
        mSupportBankView.setVisibility(View.GONE);
        mBindCardDiscountLayout.setVisibility(View.GONE);
        mQuickToCardLayout.setVisibility(View.GONE);
        mNextBtn.setVisibility(View.VISIBLE);
    }

    /**
     * With no presenter the support-bank, discount and quick-bind views keep their current
     * visibility and only the two buttons change.
     */
    private void showFirstStep() {
        mCheckCardBtn.setVisibility(View.VISIBLE);
        if (mPresenter != null) {
            // The support-bank link is hidden for credit card installment.
            if (!mPresenter.creditCardInstallment()) {
                mSupportBankView.setVisibility(View.VISIBLE);
            } else {
                mSupportBankView.setVisibility(View.GONE);
            }
            if (mPresenter.isSupportBindCardDis()) {
                mBindCardDiscountLayout.setVisibility(View.VISIBLE);
            } else {
                mBindCardDiscountLayout.setVisibility(View.GONE);
            }

            if (mPresenter.isSupportQuickToCard()) {
                mQuickToCardLayout.setVisibility(View.VISIBLE);
            } else {
                mQuickToCardLayout.setVisibility(View.GONE);
            }
        }
        mNextBtn.setVisibility(View.GONE);
    }

    /**
     * Returns the page to the first step: protocol and detail fields hidden, first-step views
     * restored and the large card layout put back.
     */
    private void hideNextStep() {
        mProtocolContainer.setVisibility(View.GONE);
        setNextStepGroupViewVisibility(View.GONE);
        showFirstStep();

        // For a credit new card the card type frame is not hidden here; reSetCardNoLayout(true)
        // below still hides mCardPromotionFrame.
        if (!isCreditNewCard) {
            hideCardTypeView();
        }

        reSetCardNoLayout(true);

        BuryManager.getJPBury().onPage("PAY_BANK_COMPLETE_PAGE_CLOSE", CardOptimizeFragment.class);
    }

    /**
     * Entered from initCardInfo after the card number has been checked; hiding the first step also
     * shows the next button.
     */
    private void showNextStep() {
        hideFirstStep();
        mProtocolContainer.setVisibility(View.VISIBLE);
        setNextStepGroupViewVisibility(View.VISIBLE);
        BuryManager.getJPBury().onPage("PAY_BANK_COMPLETE_PAGE_OPEN", CardOptimizeFragment.class);
    }

    /**
     * Before opening the support-bank page, the certificate number and name are saved to the
     * presenter so they can be put back on return.
     */
    private void initSupportBank(final H5Url h5Url) {
        mSupportBankView.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // 跳转到支持的银行列表，跳转前保存已输入信息
                BuryWrapper.onEvent("ADD_NEW_BANK_CARD_WEAK6");
                BuryManager.getJPBury().onClick("PAY_BANK_PAGE_BANK_SUPPORT", CardOptimizeFragment.class);
                // isLaunched and the disabled state are set before openUrl and cleared right after
                // it on the same thread.
                if (!isLaunched) {
                    mSupportBankView.setEnabled(false);
                    isLaunched = true;
                    cancelNameChangeListener();
                    ((CounterActivity) mActivity).openUrl(h5Url.supportBankUrl, false);
                    isLaunched = false;
                    mSupportBankView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 关闭姓名修改的监听
     */
    private void cancelNameChangeListener() {
        // Nothing is detached despite the name: it saves the entered values and raises
        // mBackFromBankList so that the next name change skips the tip dialog.
        saveCertNumberAndFullName();
        mBackFromBankList = true;
    }

    /**
     * 保存证件号和真实姓名
     */
    private void saveCertNumberAndFullName() {
        // Without a presenter nothing is saved.
        if (mPresenter != null) {
            mPresenter.saveCertNum(mCertNum.getCertNum());
            mPresenter.saveFullName(mRealNameInput.getText());
        }
    }

    /**
     * 设置卡号和格式化
     */
    private void initBankCard(CardOptimizeModel cardOptimizeModel) {

        // Fills the card number input from the model; the hint is only replaced when the model has
        // one.
        CertInfo certInfo = cardOptimizeModel.getCertInfo();

        if (!TextUtils.isEmpty(cardOptimizeModel.getCardNoHint())) {
            mBankCardInput.setHint(cardOptimizeModel.getCardNoHint());
        }

        // A non-empty encrypted card number is decrypted with AESEncryptUtil and placed straight
        // into the edit text.
        if (!TextUtils.isEmpty(certInfo.getEncryptCardNo())) {
            mBankCardInput.getEdit().setText(AESEncryptUtil.decrypt(certInfo.getEncryptCardNo(), "AES_KEY_PLACEHOLDER"));

        }

        // When the number may be edited, the check button follows whether a number is present, and
        // the custom numeric keyboard is registered and opened on it; otherwise the input is
        // disabled.
        if (certInfo.isEditIndexCardNo()) {
            mCheckCardBtn.setEnabled(!TextUtils.isEmpty(mBankCardInput.getBankCardNumber()));
            mBankCardInput.setEnabled(true);
            mKeyBoard.registerEditText(mBankCardInput.getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_NUM);
            mKeyBoard.showCustomKeyboard(mBankCardInput.getEdit());
        } else {
            mBankCardInput.setEnabled(false);
        }

        // The watcher is added after the prefill, so filling the number here does not send the
        // page back to the first step.
        mBankCardInput.addTextWatcher(cardTextWatcher);
        reSetCardNoLayout(true);
    }


    /**
     * 重置首次页面布局
     *
     * @param isUnfocused
     */
    @Override
    public void reSetCardNoLayout(boolean isUnfocused) {
        // true gives the first-step look: tip text, large bold number, card background, side
        // margins and 67dp height, with the real name and promotion frame hidden; false gives the
        // compact row used with the card details. Any throwable is logged and the layout is left
        // as far as it got.
        try {
            if (isUnfocused) {
                mBindCardTipShow.setVisibility(View.VISIBLE);
                // The tip text comes from the pay channel "JDP_ADD_NEWCARD" when the pay data has
                // it; otherwise the existing text stays.
                if (mPayData != null &&
                        mPayData.getPayConfig() != null &&
                        mPayData.getPayConfig().getPayChannel("JDP_ADD_NEWCARD") != null) {
                    mBindCardTipShow.setText(mPayData.getPayConfig().getPayChannel("JDP_ADD_NEWCARD").getBindCardContent());
                }
                // 卡前图片
                mBankCardInput.setLeftViewShow(false);
                // 卡号字体设置为大号粗体
                setTypeFace(false);
                // 设置右侧ocr图片
                mOcrPic.setImageResource(R.drawable.jp_pay_ic_camera_normal);
                // 隐藏持卡人姓名
                if (mRealNameInput.getVisibility() == View.VISIBLE) {
                    mRealNameInput.setVisibility(View.GONE);
                }
                // 隐藏优惠标题
                mCardPromotionFrame.setVisibility(View.GONE);
                // 设置卡片背景
                mCardLayout.setBackgroundDrawable(AppCompatResources.getDrawable(mView.getContext(), R.drawable.jp_pay_card_num_bg));

                // The card layout's params are changed in place; the margins come from dimension
                // resources, and the compact branch sets them back to zero.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCardLayout.getLayoutParams();
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.jp_pay_margin_xxmiddle);
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.jp_pay_margin_xxmiddle);
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.jp_pay_height_67dp);
            } else {
                mBindCardTipShow.setVisibility(View.GONE);
                mBankCardInput.setLeftViewShow(true);
                setTypeFace(true);
                mCardLayout.setBackgroundDrawable(null);
                mOcrPic.setImageResource(R.drawable.jp_pay_ic_camera_gray);
                // The real name is shown again in the compact layout only if some name was
                // entered.
                if (mRealNameInput != null && !TextUtils.isEmpty(mRealNameInput.getEdit().getText().toString())) {
                    mRealNameInput.setVisibility(View.VISIBLE);
                }

                mCardPromotionFrame.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCardLayout.getLayoutParams();
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.jp_pay_page_item_height);
            }

        } catch (Throwable e) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment reSetCardNoLayout() exception=" + Log.getStackTraceString(e));
        }
    }

    /***
     * 卡号字体
     *
     * @param isUnfocused
     */
    private void setTypeFace(boolean isUnfocused) {
        // The argument works the opposite way round from reSetCardNoLayout: true gives 16sp normal
        // text and false gives 22sp with a bold asset font. The hint is set again at the same size
        // so that it matches the text.
        try {
            if (isUnfocused) {
                mBankCardInput.getEdit().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mBankCardInput.setHint(mBankCardInput.getEdit().getHint().toString(), 16);
                mBankCardInput.getEdit().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                mBankCardInput.getEdit().setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                mBankCardInput.setHint(mBankCardInput.getEdit().getHint().toString(), 22);
                // The font is loaded from assets on each call; a failure, or a null hint above, is
                // caught and logged.
                Typeface typeface = Typeface.createFromAsset(this.getResources().getAssets(), "fonts/UDC1.04-Bold.otf");
                mBankCardInput.getEdit().setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment setTypeFace() exception " + Log.getStackTraceString(e));
        }
    }

    /**
     * Called by the presenter once the card number has been recognised; fields are set up in this
     * order so that updateNextButtonState and setCardInfoFocus see their final visibility.
     */
    @Override
    public void initCardInfo(final CardOptimizeModel cardOptimizeModel) {
        hideKeyBoard();
        showNextStep();
        BankCardInfo bankCardInfo = cardOptimizeModel.getBankCardInfo();
        CertInfo certInfo = cardOptimizeModel.getCertInfo();

        // Also decides whether showRealnameTip may show age prompts.
        initCommonTip(bankCardInfo.commonTip);
        initCardTypeView(bankCardInfo);
        initValidDate(bankCardInfo);
        initCVV(bankCardInfo);
        initName(certInfo);
        // Called here as well as in initCard, so the certificate type reflects the data sent back
        // with the card.
        initCertType(certInfo);
        initCertNum(cardOptimizeModel);
        initMobile(cardOptimizeModel);
        initProtocol(cardOptimizeModel);
        initSureBtn(cardOptimizeModel.getBtnText());
        updateNextButtonState();
        setNextButtonOnClickListener();
        setCardInfoFocus();
        // Scrolls with a 100 delay so the next button comes into view after the new fields are
        // laid out, and then the compact card layout is applied.
        mActivity.scrollToView(mNextBtn, 100);
        reSetCardNoLayout(false);
    }

    /**
     * Shows a default credit card's type while staying on the first step: check button visible,
     * support-bank link and detail fields hidden.
     */
    @Override
    public void initCreditCardInfo(CardOptimizeModel cardOptimizeModel) {
        if (cardOptimizeModel == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment initCreditCardInfo() model == null ");
            return;
        }
        hideKeyBoard();
        mCheckCardBtn.setVisibility(View.VISIBLE);
        mSupportBankView.setVisibility(View.GONE);
        setNextStepGroupViewVisibility(View.GONE);
        BankCardInfo info = cardOptimizeModel.getDefaultBankCardInfo();
        initCardTypeView(info);
    }

    @Override
    public void setPresenter(CardOptimizeContract.Presenter presenter) {
        this.mPresenter = presenter;

    }

    /**
     * A tap on the title bar's layout closes the custom keyboard and, when the name field has
     * focus, the system keyboard.
     */
    @Override
    public void clickBlankHideKeyBoard() {
        if (mTitleBar != null) {
            mTitleBar.getTitleLayout().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard();
                }
            });
        }
    }

    /**
     * The custom keyboard is hidden only if shown; the system keyboard is hidden only when the
     * card-info name input holds focus, since the other inputs use the custom keyboard.
     */
    private void hideKeyBoard() {
        if (mKeyBoard != null && mKeyBoard.isShown()) {
            mKeyBoard.hideCustomKeyboard();
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (null == mNameInput) {
                BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment hideKeyBoard() mNameInput == null ");
                return;
            }
            if (mNameInput.getEdit() == null) {
                BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment hideKeyBoard() mNameInput.getEdit() == null ");
                return;
            }
            if (mNameInput.getEdit().isFocused()) {
                imm.hideSoftInputFromWindow(mNameInput.getEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Lets the presenter check that the fragment is still attached before it touches the views.
     */
    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void showErrorDialog(final String message, final ControlInfo control) {
        // Three outcomes: a message with no control list becomes a toast; a control list opens
        // PayNewErrorDialog through CounterActivity; an empty message with no control list is only
        // logged.
        BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment showErrorDialog() message=" + message + " control=" + control + " ");
        if (!TextUtils.isEmpty(message) &&
                (control == null || ListUtil.isEmpty(control.controlList))) {
            ToastUtil.showText(message);
            return;
        }

        if (control != null && !ListUtil.isEmpty(control.controlList)) {
            ((CounterActivity) mActivity).initDialogBury(control);
            controlDialog = new PayNewErrorDialog(mActivity);
            controlDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onMainClick(CheckErrorInfo info) {
                    // A main-button tap is passed to the presenter with the chosen item, and then
                    // the custom keyboard is opened again on the card number.
                    if (mPresenter != null) {
                        mPresenter.controlBtnClick(control, info);
                        showCustomKeyBoard();
                    }
                }

                @Override
                public void onShow() {
                    // The custom keyboard is hidden while the error dialog is on screen so that it
                    // does not cover the dialog.
                    mKeyBoard.hideCustomKeyboard();
                }

                @Override
                public void onDismiss() {
                }
            });
            ((CounterActivity) mActivity).processErrorControl(message, control, controlDialog);
        } else {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment showErrorDialog() control == null || ListUtil.isEmpty(control.controlList) ");
        }
    }

    @Override
    public CPActivity getActivityContext() {
        return getCurrentActivity();
    }

    /**
     * Back handling belongs to the presenter; without one, false is returned.
     */
    @Override
    protected boolean onBackPressed() {
        if (mPresenter == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment onBackPressed() mPresenter == null ");
            return false;
        }
        return mPresenter.onBackPressed();
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();

    }

    @Override
    public boolean showUINetProgress(String message) {
        return showNetProgress(message);
    }

    /**
     * 设置免责声明
     */
    private void initCommonTip(String commonTip) {
        // An empty or null commonTip makes isRealNameBankCardPay true, which keeps the age prompt
        // hidden.
        isRealNameBankCardPay = TextUtils.isEmpty(commonTip);
    }

    /**
     * 提示是否是真实银行卡
     */
    private void showRealnameTip(String certNum) {
        // Shows an age prompt under the certificate number. For the ID type the prompt appears
        // only at 18 characters, worded by DateUtil's age: 14 or more gives the older prompt,
        // below 14 the under-14 one. Other types always get the older prompt.
        if (isRealNameBankCardPay) {
            mCommonTip.setVisibility(View.GONE);
        } else {
            //证件类型为ID
            if ("ID".equals(mCertTypeInput.getCertType())) {
                // For example, 17 characters of an ID hide the prompt; the 18th shows it, and an
                // ID that DateUtil maps to age 13 gets the under-14 text.
                if (certNum.length() == 18) { //满足18位
                    mCommonTip.setVisibility(View.VISIBLE);
                    int age = DateUtil.getAgeByIDNumber(certNum);
                    if (age >= 14) { // 号码大于等于14岁
                        mCommonTip.setText(getActivityContext().getResources().getString(R.string.jdpay_certification_order_than_14years_old_prompt));
                    } else {
                        mCommonTip.setText(getActivityContext().getResources().getString(R.string.jdpay_certification_under_14_years_old_prompt));
                    }
                } else {
                    mCommonTip.setVisibility(View.GONE);
                }
            } else {
                mCommonTip.setVisibility(View.VISIBLE);
                mCommonTip.setText(getActivityContext().getResources().getString(R.string.jdpay_certification_order_than_14years_old_prompt));
            }
        }
    }

    private void initSureBtn(String btnText) {
        mNextBtn.setText(btnText);
    }

    private void initCheckCardBtn(String checkBtnText) {
        // An empty text leaves the layout's label, but the click listener is always set.
        if (!StringUtils.isEmpty(checkBtnText)) {
            mCheckCardBtn.setText(checkBtnText);
        }
        setButtonOnClickListener();
    }

    /*
    初始化点击检测按钮
     */
    private void setButtonOnClickListener() {
        // The tap saves the certificate number and name, then asks the presenter to look up the
        // card.
        mCheckCardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                saveCertNumberAndFullName();

                String fullName;
                // The card-info name is sent only while that input is enabled; otherwise an empty
                // string goes with the card number.
                if (mNameInput.isEnabled()) {
                    fullName = mNameInput.getText();
                } else {
                    fullName = "";
                }
                if (mPresenter != null) {
                    BuryWrapper.onEvent("ADD_NEW_BANK_CARD_WEAK7");
                    BuryManager.getJPBury().onClick("PAY_BANK_PAGE_VERIFY", CardOptimizeFragment.class);
                    mPresenter.getCardInfoByCardNum(mBankCardInput.getBankCardNumber(), fullName);
                }
            }
        });
    }

    /**
     * 对键盘进行初始化
     */
    private void initKeyBoard() {
        // The screen height and the keyboard-height dimension are read once here and used in
        // onShow to decide whether the focused field will be covered.
        displayHeight = getResources().getDisplayMetrics().heightPixels;
        placeholderMaxHeight = getResources().getDimensionPixelSize(R.dimen.jp_pay_bindcard_keyboard_height);
        mKeyBoard.init(mActivity, new KeyboardUtil.OnKeyBordStatusLisener() {
            @Override
            public void onShow() {
                // The placeholder grows to the keyboard height, which lengthens the scroll content
                // so that fields can scroll above the keyboard.
                if (placeholder != null) {
                    placeholder.getLayoutParams().height = placeholderMaxHeight;
                    placeholder.requestLayout();
                }

                if (mActivity != null) {
                    View mCurrentFocus = mActivity.getCurrentFocus();//获得当前焦点所在View（这里是EditText）
                    if (mCurrentFocus != null) {
                        final int[] location = new int[2];
                        mCurrentFocus.getLocationInWindow(location);//得到该控件在窗口中的x、y坐标
                        // A field is treated as covered when its window y is below displayHeight
                        // minus the keyboard height. For example, with 2000 and 600 a field at y
                        // 1500 passes 1400, and after 500 ms the container scrolls to y 500, which
                        // is 2000 minus 1500.
                        if (location[1] > displayHeight - placeholderMaxHeight) {
                            //控件位于键盘遮挡区域时，延时滚动界面，此时滚动才会有效
                            UI_HANDLER.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (scrollContainer != null) {
                                        scrollContainer.smoothScrollTo(0, displayHeight - location[1]);
                                    }
                                }
                            }, 500);
                        }
                    }
                }
            }

            @Override
            public void onHide() {
                //键盘收起时，界面自动滑回，只需修改placeholder的高度就行
                if (placeholder != null) {
                    // Going back to WRAP_CONTENT lets the page settle again without an explicit
                    // scroll.
                    placeholder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    placeholder.requestLayout();
                }
            }

            @Override
            public void onKeyFinish() {
            }
        });

        mKeyBoard.setNeedAnim(false);
        mKeyBoard.setOnKeyBordFinishLisener(new JPPayKeyBoard.OnKeyBordFinishLisener() {
            @Override
            public void onKeyFinish() {
                // The keyboard's finish key presses whichever button is visible: the next button
                // in the detail step, the check button in the first step, and only when that
                // button is enabled.
                if (mNextBtn.isShown()) {
                    if (mNextBtn != null && mNextBtn.isEnabled()) {
                        mNextBtn.performClick();
                    }
                } else {
                    if (mCheckCardBtn.isShown() && mCheckCardBtn != null && mCheckCardBtn.isEnabled()) {
                        mCheckCardBtn.performClick();
                    }
                }
            }
        });

    }

    /**
     * 显示自定义的键盘
     */
    private void showCustomKeyBoard() {
        // Reopens the keyboard on the card number input only; it is used after an error dialog's
        // main button.
        if (!mKeyBoard.isShown()) {
            mKeyBoard.showCustomKeyboard(mBankCardInput.getEdit());
        }
    }

    /**
     * 初始化银行/绑卡/白条协议
     *
     * @param cardOptimizeModel
     */
    private void initProtocol(final CardOptimizeModel cardOptimizeModel) {
        // The checkbox is set from the model before its listener is attached, so on first setup
        // the initial state does not fire the bury events.
        mCheckBox.setChecked(cardOptimizeModel.isCheckProtocol());
        mCheckBox.setClickable(true);
        mCheckBox.setOnCheckedChangeListener(mCheckChangeListener);
        final BankCardInfo bankCardInfo = cardOptimizeModel.getBankCardInfo();
        // Without card info the protocol links keep whatever state they had.
        if (bankCardInfo == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment initProtocol() bankCardInfo == null ");
            return;
        }
        if (TextUtils.isEmpty(bankCardInfo.bankProtocolName)) {
            mProtocolBankTxt.setVisibility(View.GONE);
        } else {
            //白条快捷渠道不显示银行协议
            if ("JDP_BAITIAOQUICK".equals(cardOptimizeModel.getDefaultPayChannel())) {
                mProtocolBankTxt.setVisibility(View.GONE);
            } else {
                mProtocolBankTxt.setVisibility(View.VISIBLE);
                mProtocolBankTxt.setText(bankCardInfo.bankProtocolName);
                mProtocolBankTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BuryWrapper.onEvent("COMPLETE_BANK_INF11");
                        // An empty URL makes the link do nothing; otherwise the values are saved
                        // and flagged before the page opens, so they can be put back on return.
                        if (!TextUtils.isEmpty(bankCardInfo.bankProtocolURL)) {
                            cancelNameChangeListener();
                            ((CounterActivity) mActivity).openUrl(bankCardInfo.bankProtocolURL, false);
                            // 点击跳转协议监听的时候,保存用户输入的证件号和手机号
                            if (mPresenter != null) {
                                mPresenter.saveCertInfo(mCertNum.getCertType(), mCertNum.getCertNum());
                                mPresenter.savePhoneNum(mMobileInput.getPhoneNumber());
                            }
                        }
                    }
                });
            }
        }

        // With no card-bin H5 URLs, the bind and baitiao protocol links keep whatever state they
        // had.
        if (cardOptimizeModel.getCardBinH5Url() == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment initProtocol() model.getCardBinH5Url() == null ");
            return;
        }
        if (TextUtils.isEmpty(bankCardInfo.protocolName)) {
            mProtocolTxt.setVisibility(View.GONE);
        } else {
            mProtocolTxt.setVisibility(View.VISIBLE);
            mProtocolTxt.setText(bankCardInfo.protocolName);
            mProtocolTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryWrapper.onEvent("COMPLETE_BANK_INFO9");
                    if (!TextUtils.isEmpty(cardOptimizeModel.getCardBinH5Url().getProtocolUrl())) {
                        ((CounterActivity) mActivity).openUrl(cardOptimizeModel.getCardBinH5Url().getProtocolUrl(), false);
                        // 停止姓名监听
                        cancelNameChangeListener();
                        // 点击跳转协议监听的时候,保存用户输入的证件号和手机号
                        if (mPresenter != null) {
                            mPresenter.saveCertInfo(mCertNum.getCertType(), mCertNum.getCertNum());
                            mPresenter.savePhoneNum(mMobileInput.getPhoneNumber());
                        }
                        // Marks the model after the protocol page is opened, so the presenter can
                        // tell that the user is coming back from it.
                        cardOptimizeModel.setHasReturn(true);
                    }
                }
            });
        }

        // The baitiao link is shown only when its URL is set, and its label comes from a fixed
        // string resource.
        if (TextUtils.isEmpty(cardOptimizeModel.getCardBinH5Url().getBtProtocolURL())) {
            mProtocolBaiTiaoTxt.setVisibility(View.GONE);
        } else {
            mProtocolBaiTiaoTxt.setVisibility(View.VISIBLE);
            mProtocolBaiTiaoTxt.setText(mActivity.getResources().getString(R.string.jdpay_bt_quick_protocol_name));
            mProtocolBaiTiaoTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryWrapper.onEvent("COMPLETE_BANK_INF12");
                    if (!TextUtils.isEmpty(cardOptimizeModel.getCardBinH5Url().getBtProtocolURL())) {
                        cancelNameChangeListener();
                        ((CounterActivity) mActivity).openUrl(cardOptimizeModel.getCardBinH5Url().getBtProtocolURL(), false);
                        // 点击跳转协议监听的时候,保存用户输入的证件号和手机号
                        if (mPresenter != null) {
                            mPresenter.saveCertInfo(mCertNum.getCertType(), mCertNum.getCertNum());
                            mPresenter.savePhoneNum(mMobileInput.getPhoneNumber());
                        }
                    }
                }
            });
        }
    }

    /**
     * Checking or unchecking recomputes the next button first; the bury event then follows the new
     * state.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateNextButtonState();
            if (isChecked) {
                BuryWrapper.onEvent("PROTOCOL_CHECKED");
                BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_AGREEMENT", CardOptimizeFragment.class);
            } else {
                BuryWrapper.onEvent("PROTOCOL_UNCHECKED");
            }
        }
    };

    /**
     * A server phone number is filled in and tagged, and the original mobile is handed to the
     * input, which the model later uses to tell whether the number changed.
     */
    private void initMobile(CardOptimizeModel cardOptimizeModel) {
        BankCardInfo bankCardInfo = cardOptimizeModel.getBankCardInfo();
        mMobileInput.setOriginMobile(cardOptimizeModel.getOriginMobile());
        if (!TextUtils.isEmpty(bankCardInfo.telephone)) {
            mMobileInput.setText(bankCardInfo.telephone);
            mMobileInput.setTag(mTagServer);
        }

        mMobileInput.setShowTipStatus(false);
        mMobileInput.setDialogTipEnable(false);
        mMobileInput.setVisibility(View.VISIBLE);

        if (mMobileInput.getEdit() != null) {
            // The mobile input uses the custom numeric keyboard instead of the system one.
            mKeyBoard.registerEditText(mMobileInput.getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_NUM);
        }

        mMobileInput.setTextChangeListener(mMobileNumberTextChangerListener);
        // On focus the page scrolls so that the next button is visible under the field.
        mMobileInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mActivity.scrollToView(mNextBtn);
                }
            }
        });
    }

    /**
     * The certificate type input and the separator after it are shown or hidden together; the
     * default type is set in either case.
     */
    private void initCertType(CertInfo certInfo) {
        View v = getNextViewById(R.id.jdpay_input_certtype);
        mCertTypeInput.setCertTypeStr(certInfo.defaultCertType);
        if (!certInfo.isShowCertType) {
            mCertTypeInput.setVisibility(View.GONE);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        } else {
            mCertTypeInput.setVisibility(View.VISIBLE);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }

            if (!certInfo.isEditCertType) {
                mCertTypeInput.setEnabled(false);
            } else {
                mCertTypeInput.setEnabled(true);
                // The drop list gets the keyboard and number input so that choosing a type can
                // reconfigure them, and isShowKeyBoard says whether the keyboard should open
                // afterwards.
                mCertTypeInput.setDropListData(certInfo.certTypeList, certInfo.defaultCertType, mKeyBoard, mCertNum, isShowKeyBoard());
            }
        }
    }

    /**
     * Returns true only when the page has neither a valid-date field nor a card-info name; for
     * example, a debit card with the name hidden gives true.
     */
    private boolean isShowKeyBoard() {
        return mHasValidData ? false : (mHasName ? false : true);
    }

    /**
     * 初始化证件号
     */
    private void initCertNum(CardOptimizeModel model) {
        // Sets up the certificate number; when isShowCertNumMask is false the input and its
        // separator are hidden and the rest is skipped.
        View v = getNextViewById(R.id.jdpay_input_cert);
        CertInfo certInfo = model.getCertInfo();
        if (!certInfo.isShowCertNumMask) {
            mCertNum.setVisibility(View.GONE);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        } else {
            List<JDPCertTypeInfo> typeList = certInfo.certTypeList;
            // Only the first entry of the type list chooses the keyboard: "ID" gives the ID-card
            // keyboard and an 18-character limit, any other type the QWE keyboard, and an empty
            // list registers none.
            if (typeList.size() >= 1) {
                if ("ID".equals(typeList.get(0).getCertType())) {
                    mCertNum.setKeyText(mActivity.getResources().getString(R.string.jdpay_input_key_cert));
                    mCertNum.setMaxLength(18);
                    mKeyBoard.registerEditText(mCertNum.getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_IDCARD);
                } else {
                    mKeyBoard.registerEditText(mCertNum.getEdit(), KeyboardUtil.KeyMode.MODE_QWE);
                }
            }

            // 设置证件类型
            mCertNum.setCertType(certInfo.defaultCertType, mActivity, mKeyBoard);
            mCertNum.setShowTipStatus(false);
            mCertNum.setDialogTipEnable(false);
            // In mask mode a masked number from the server is shown and tagged; otherwise the full
            // number is shown. In both cases the original number is kept for the change check in
            // getBankCardInfo.
            if (certInfo.isCertNumMask) {
                if (!StringUtils.isEmpty(certInfo.certNumMask)) {
                    mCertNum.setText(certInfo.certNumMask);
                    mCertNum.setOriginText(model.getOriginCertNum());
                    mCertNum.setTag(mTagServer);
                }
            } else {
                if (!TextUtils.isEmpty(certInfo.certNum)) {
                    mCertNum.setText(certInfo.certNum);
                    mCertNum.setOriginText(model.getOriginCertNum());
                }
            }
            // The input is editable, and its change listener attached, only for an editable mask;
            // in any other case the field is greyed and never edited.
            if (certInfo.isCertNumMask && certInfo.isEditCertNumMask) {
                mCertNum.setEnabled(true);
                mCertNum.setTextChangeListener(mIdCardTextChangerListener);
            } else {
                mCertNum.setEnabled(false);
                mCertNum.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));
            }
            mCertNum.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mActivity.scrollToView(mNextBtn);
                    }
                }
            });
        }
    }

    /**
     * 绑定CVV
     */
    private void initCVV(BankCardInfo bankCardInfo) {
        // CVV is shown, with its separator, only for a credit card whose info requires it; the
        // Observer recomputes the next button whenever the CVV input reports a change.
        View v = getNextViewById(R.id.jdpay_input_cvv);
        //贷记卡且支持CVV
        if (BankCardType.isCreditCard(bankCardInfo.bankCardType) && bankCardInfo.isCVV) {
            mCvvInput.setVisibility(View.VISIBLE);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
            mCvvInput.setShowTipStatus(true);
            mCvvInput.setDialogTipEnable(true);
            mCvvInput.setObserver(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    updateNextButtonState();
                }
            });

            if (mCvvInput.getEdit() != null) {
                mKeyBoard.registerEditText(mCvvInput.getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_NUM);
            }
        } else {
            mCvvInput.setVisibility(View.GONE);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化有效期
     */
    private void initValidDate(BankCardInfo bankCardInfo) {
        //贷记卡且需要有效期时显示
        if (BankCardType.isCreditCard(bankCardInfo.bankCardType) && bankCardInfo.isValidate) {
            // Valid date is used only for credit cards that need it; the date is picked through
            // DatePicker instead of being typed.
            mValidLayout.setVisibility(View.VISIBLE);
            mHasValidData = true;
            mValidDateInput.setDialogTipEnable(true);
            mValidDateInput.setTextChangeListener(mValidDateTextChangeListener);

            // A new picker is created on each call, and its results come back through
            // mStartDateChangeListener.
            mStartDatePicker = new DatePicker(mActivity, mStartDateChangeListener);

            if (mValidDateInput.getEdit() != null) {
                mStartDatePicker.registerTxt(mValidDateInput.getEdit());
            }

            mValidDateTipImg.setVisibility(View.VISIBLE);

            mValidDateTipImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipContent content = new TipContent();
                    content.imgId = R.drawable.quanotor_tip_icon_validate;
                    content.describeId = R.string.describe_validate;
                    BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_VALIDITY", CardOptimizeFragment.class);
                    // The tip dialog is not shown on a finishing activity; an open one is
                    // dismissed before a new one is built from the content.
                    if (getActivityContext() == null || getActivityContext().isFinishing()) {
                        BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment initValidDate() mValidDateTipImg onClick() getActivityContext() == null || getActivityContext().isFinishing() ");
                        return;
                    }

                    if (validDateDialog != null && validDateDialog.isShowing()) {
                        validDateDialog.dismiss();
                    }

                    validDateDialog = new TipDialog(mActivity, content);
                    validDateDialog.show();
                }
            });
        } else {
            mValidLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化卡类型View
     */
    private void initCardTypeView(BankCardInfo bankCardInfo) {
        // Shows the card type frame with the bank name in the not-modifiable colour; the discount
        // line appears in red only when a description exists.
        showCardTypeView();
        mCardTypeTextView.setText(bankCardInfo.bankName);
        mCardTypeTextView.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));
        mCardTypeTextView.setHintTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));

        if (!TextUtils.isEmpty(bankCardInfo.bankDiscountDesc)) {
            mCardPromotionTxtView.setVisibility(View.VISIBLE);

            mCardPromotionTxtView.setText(bankCardInfo.bankDiscountDesc);
            mCardPromotionTxtView.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else {
            mCardPromotionTxtView.setVisibility(View.GONE);
        }
    }

    private void hideCardTypeView() {
        mCardPromotionFrame.setVisibility(View.GONE);
    }

    private void showCardTypeView() {
        mCardPromotionFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void initTitleBar(String title) {
        // The back icon runs the activity's back handling, which leads to onBackPressed and the
        // presenter; the title bar is also handed to the activity.
        mTitleBar.getTitleTxt().setText(title);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                BuryWrapper.onEvent("COMPLETE_BANK_INFO1");
                mActivity.onBackPressed();
            }
        });
        mActivity.setTitleBar(mTitleBar);
    }

    private void initRealName(CertInfo certInfo) {
        // The separator after the real-name input follows its visibility; a hidden input is also
        // disabled, so it takes no input.
        View v = getNextViewById(mRealNameInput.getId());
        if (!certInfo.isShowCertInfo) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            mRealNameInput.setVisibility(View.GONE);
            mRealNameInput.setEnabled(false);
        } else {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
            mRealNameInput.setVisibility(View.VISIBLE);
            mRealNameInput.setEnabled(true);
            mRealNameInput.setShowTipStatus(true);

            //打开normal弹窗提示
            mRealNameInput.setDialogTipEnable(true);

            // A masked name is shown when masking is on; otherwise the full name is shown if there
            // is one.
            if (certInfo.isNameMask) {
                mRealNameInput.setText(certInfo.nameMask);
            } else {
                if (!TextUtils.isEmpty(certInfo.fullName)) {
                    mRealNameInput.setText(certInfo.fullName);
                }
            }

            // Editable either as an editable mask or as an editable full name; the dialog-driving
            // textWatcher is added only when certlevel is "2".
            if ((certInfo.isNameMask && certInfo.isEditNameMask) || (!certInfo.isNameMask && certInfo.isEditFullName)) {
                mRealNameInput.setEnabled(true);
                if ("2".equals(certInfo.certlevel)) {
                    mRealNameInput.addTextWatcher(textWatcher);
                }
            } else {
                mRealNameInput.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));
                mRealNameInput.setEnabled(false);
            }
        }
    }

    /**
     * Sets up the cardholder name for the card details; showing it sets mHasName, which stops the
     * certificate drop list from opening the custom keyboard.
     */
    private void initName(CertInfo certInfo) {
        View v = getNextViewById(R.id.jdpay_input_name);
        if (!certInfo.isShowNameMask) {
            mNameInput.setVisibility(View.GONE);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        } else {
            mNameInput.setVisibility(View.VISIBLE);

            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
            mHasName = true;
            mNameInput.setKeyText(getString(R.string.input_key_cardholder_card_info));
            mNameInput.setShowTipStatus(true);
            mNameInput.setDialogTipEnable(true);

            // A prefilled name is tagged, which stops setCardInfoFocus from moving focus to it.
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
            if ((certInfo.isNameMask && certInfo.isEditNameMask) || (!certInfo.isNameMask && certInfo.isEditFullName)) {
                mNameInput.setEnabled(true);
            } else {
                mNameInput.setEnabled(false);
                mNameInput.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));
            }
            // The name uses the system keyboard, so gaining focus hides the custom keyboard and
            // asks for the soft input.
            mNameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showSoftKeyBoardForNameInput();
                    }
                }
            });
            mNameInput.setTextChangeListener(mNameTextChangerListener);
        }
    }

    @Override
    public void showSoftKeyBoardForNameInput() {
        // The custom keyboard is hidden first so that the two keyboards are never shown together.
        mKeyBoard.hideCustomKeyboard();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mNameInput.getEdit(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Collects the entered values for the baitiao bind. The telephone is always sent, and bank
     * name, code and type are copied from the checked card only when the model holds a card
     * number.
     */
    @Override
    public BankCardInfo getBtBankCardInfo(CardOptimizeModel cardOptimizeModel) {
        if (cardOptimizeModel == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment getBtBankCardInfo() mModel == null ");
            return null;
        }

        CertInfo typeInfo = cardOptimizeModel.getCertInfo();
        BankCardInfo orgInfo = cardOptimizeModel.getBankCardInfo();

        //证件信息
        CertInfo certInfo = new CertInfo();
        certInfo.certType = mCertTypeInput.getCertType();

        // The certificate number is sent only when the field is visible, editable as a mask and
        // different from the original by the model's check.
        if (mCertNum.getVisibility() == View.VISIBLE) {
            if (typeInfo.isEditCertNumMask) {
                // 证件号进过修改
                if (cardOptimizeModel.isCertNumChanged(mCertNum.getCertNum())) {
                    certInfo.certNum = mCertNum.getCertNum();
                }
            }
        }

        // Name precedence: a name stored in the model wins; otherwise an edited card-info name is
        // used, and a visible real-name input overrides it.
        if (!TextUtils.isEmpty(cardOptimizeModel.getName())) {
            certInfo.fullName = cardOptimizeModel.getName();
        } else {
            if (mNameInput.getVisibility() == View.VISIBLE) {
                if (typeInfo.isNameMask && typeInfo.isEditNameMask) {
                    if (!mNameInput.getText().equals(typeInfo.nameMask)) {
                        certInfo.fullName = mNameInput.getText();
                    }
                }
                if (!typeInfo.isNameMask && typeInfo.isEditFullName) {
                    //姓名有过修改
                    if (!mNameInput.getText().equals(typeInfo.fullName)) {
                        certInfo.fullName = mNameInput.getText();
                    }
                }
            }

            if (mRealNameInput.getVisibility() == View.VISIBLE) {
                certInfo.fullName = mRealNameInput.getText();
            }
        }

        BankCardInfo bankCardInfo = new BankCardInfo();
        bankCardInfo.certInfo = certInfo;
        bankCardInfo.telephone = mMobileInput.getPhoneNumber();
        if (mValidLayout.getVisibility() == View.VISIBLE) {
            bankCardInfo.validYear = mValidDateInput.getYear();
            bankCardInfo.validMonth = mValidDateInput.getMonth();
        }
        if (mCvvInput.getVisibility() == View.VISIBLE) {
            bankCardInfo.cvv2 = mCvvInput.getText();
        }

        if (!TextUtils.isEmpty(cardOptimizeModel.getCardNum())) {
            bankCardInfo.bankCardNum = cardOptimizeModel.getCardNum();
            bankCardInfo.bankName = orgInfo.bankName;
            bankCardInfo.bankCodeEn = orgInfo.bankCodeEn;
            bankCardInfo.bankCardType = orgInfo.bankCardType;
        }
        return bankCardInfo;
    }

    /**
     * Same as getBtBankCardInfo except that the telephone is sent only when the model says it
     * changed, and bankName is not copied.
     */
    @Override
    public BankCardInfo getBankCardInfo(CardOptimizeModel cardOptimizeModel) {
        if (cardOptimizeModel == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment getBankCardInfo() mModel == null ");
            return null;
        }

        CertInfo typeInfo = cardOptimizeModel.getCertInfo();
        BankCardInfo orgInfo = cardOptimizeModel.getBankCardInfo();

        //证件信息
        CertInfo certInfo = new CertInfo();
        certInfo.certType = mCertTypeInput.getCertType();

        if (mCertNum.getVisibility() == View.VISIBLE) {
            if (typeInfo.isEditCertNumMask) {
                // 证件号进过修改
                if (cardOptimizeModel.isCertNumChanged(mCertNum.getCertNum())) {
                    certInfo.certNum = mCertNum.getCertNum();
                }
            }
        }

        // For example, with no stored name, a visible masked editable name left equal to its mask,
        // and the real-name input hidden, fullName stays unset.
        if (!TextUtils.isEmpty(cardOptimizeModel.getName())) {
            certInfo.fullName = cardOptimizeModel.getName();
        } else {
            if (mNameInput.getVisibility() == View.VISIBLE) {
                if (typeInfo.isNameMask && typeInfo.isEditNameMask) {
                    if (!mNameInput.getText().equals(typeInfo.nameMask)) {
                        certInfo.fullName = mNameInput.getText();
                    }
                }
                if (!typeInfo.isNameMask && typeInfo.isEditFullName) {
                    if (!mNameInput.getText().equals(typeInfo.fullName)) {
                        certInfo.fullName = mNameInput.getText();
                    }
                }
            }

            if (mRealNameInput.getVisibility() == View.VISIBLE) {
                certInfo.fullName = mRealNameInput.getText();
            }
        }

        BankCardInfo bankCardInfo = new BankCardInfo();
        bankCardInfo.certInfo = certInfo;
        //手机号已修改
        if (cardOptimizeModel.isMobileChanged(mMobileInput.getPhoneNumber())) {
            bankCardInfo.telephone = mMobileInput.getPhoneNumber();
        }
        if (mValidLayout.getVisibility() == View.VISIBLE) {
            bankCardInfo.validYear = mValidDateInput.getYear();
            bankCardInfo.validMonth = mValidDateInput.getMonth();
        }
        if (mCvvInput.getVisibility() == View.VISIBLE) {
            bankCardInfo.cvv2 = mCvvInput.getText();
        }

        if (!TextUtils.isEmpty(cardOptimizeModel.getCardNum())) {
            bankCardInfo.bankCardNum = cardOptimizeModel.getCardNum();
            bankCardInfo.bankCodeEn = orgInfo.bankCodeEn;
            bankCardInfo.bankCardType = orgInfo.bankCardType;
        }
        return bankCardInfo;
    }

    @Override
    public void setCardInfoFocus() {
        // Focus goes to the first field in this order that still needs input: an empty valid date,
        // which opens the picker, then CVV, an untagged name, certificate number and mobile.
        // isShown requires every ancestor to be visible too.
        if (mValidDateInput.isShown() && mValidDateInput.isEnabled() && mValidDateInput.isEmpty()) {
            mKeyBoard.hideCustomKeyboard();
            // If the date picker is already showing, it keeps the screen and nothing else takes
            // focus.
            if (mStartDatePicker.isCustomKeyboardVisible()) {
                return;
            }
            requestFocus(mValidDateInput.getEdit());
            mValidDateInput.getEdit().performClick();
        } else if (mCvvInput.isShown() && mCvvInput.isEnabled()) {
            requestFocus(mCvvInput.getEdit());
            if (mCvvInput.getEdit() != null) {
                mKeyBoard.registerEditText(mCvvInput.getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_NUM);
            }
        } else if (mNameInput.isShown() && mNameInput.isEnabled() && mNameInput.getTag() == null) {
            if (mNameInput.getEdit() != null) {
                requestFocus(mNameInput.getEdit());
                if (mPresenter != null) {
                    mPresenter.delayShowSoftKeyboard();
                }
            }
        } else if (mCertNum.isShown() && mCertNum.isEnabled()) {
            requestFocus(mCertNum.getEdit());
            mKeyBoard.showCustomKeyboard(mCertNum.getEdit());
        } else if (mMobileInput.isShown() && mMobileInput.isEnabled()) {
            requestFocus(mMobileInput.getEdit());
            mKeyBoard.showCustomKeyboard(mMobileInput.getEdit());
        }
    }


    /**
     * Runs after the date picker closes; it picks the next field in the same order but without the
     * date, and uses getVisibility instead of isShown.
     */
    public void setCardInfoFocusExceptValidData() {
        // CVV is chosen only when the valid-date layout is visible as well.
        if ((mValidLayout.getVisibility() == View.VISIBLE) && (mCvvInput.getVisibility() == View.VISIBLE) && mCvvInput.isEnabled()) {
            requestFocus(mCvvInput.getEdit());
            BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_CVV2_INPUT", CardOptimizeFragment.class);
            if (mCvvInput.getEdit() != null) {
                mKeyBoard.registerEditText(mCvvInput.getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_NUM);
            }
        } else if ((mNameInput.getVisibility() == View.VISIBLE) && mNameInput.isEnabled()) {
            if (mNameInput.getEdit() != null) {
                requestFocus(mNameInput.getEdit());
                if (mPresenter != null) {
                    mPresenter.delayShowSoftKeyboard();
                }
            }
        } else if (mCertNum.getVisibility() == View.VISIBLE && mCertNum.isEnabled()) {
            requestFocus(mCertNum.getEdit());
            mKeyBoard.showCustomKeyboard(mCertNum.getEdit());
        } else if (mMobileInput.getVisibility() == View.VISIBLE && mMobileInput.isEnabled()) {
            requestFocus(mMobileInput.getEdit());
            mKeyBoard.showCustomKeyboard(mMobileInput.getEdit());
        }
    }

    @Override
    public String getResourceString(int res) {
        return mActivity.getResources().getString(res);
    }

    @Override
    public CPFragment getFragment() {
        return this;
    }

    @Override
    public void onStop() {
        // The date picker and every open dialog are closed before stopping; dialogs are touched
        // only while the activity is not finishing.
        if (mStartDatePicker != null) {
            mStartDatePicker.hideCustomKeyboard();
        }
        if (getActivityContext() != null && !getActivityContext().isFinishing()) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.cancel();
            }
            if (validDateDialog != null && validDateDialog.isShowing()) {
                validDateDialog.dismiss();
            }
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.cancel();
            }
            if (mDisListDialog != null && mDisListDialog.isShowing()) {
                mDisListDialog.cancel();
            }
            if (mTitleBar != null) {
                mTitleBar.dismissPop();
            }
        }
        super.onStop();
        // Runs after super.onStop and clears invalid selections in the whole view tree.
        resetSelection(getView());
    }

    @Override
    public void hideCustomKeyboard() {
        mKeyBoard.hideCustomKeyboard();
    }

    /**
     * 显示挽留用户信息的dialog
     */
    @Override
    public void showAbandonPayDialog() {
        // A not-cancelable dialog: its OK button only closes it and keeps the user on the page,
        // while its cancel button asks the presenter to abandon the payment.
        if (getActivityContext() == null || getActivityContext().isFinishing()) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment showAbandonPayDialog() mModel == null ");
            return;
        }

        // An exit dialog that is already showing is cancelled first, so only one exists at a time.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.cancel();
            exitDialog = null;
        }

        exitDialog = new CPDialog(mActivity);
        exitDialog.setMsg(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        exitDialog.setCancelable(false);

        exitDialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitDialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.abandonPay();
                }
            }
        });
        // The custom keyboard is hidden before the dialog so that it does not cover it.
        hideCustomKeyboard();

        BuryManager.getJPBury().i("CARDOPTIMIZEFRAGMENT_INFO", "CardOptimizeFragment showAbandonPayDialog() 退出挽留对话框 ");
        exitDialog.show();
    }

    /**
     * 在UI线程中使textView获得焦点，光标无效时清除选择
     *
     * @param textView
     */
    private static void requestFocus(TextView textView) {
        // Static, so the Runnable holds no fragment reference, and the view is held weakly in case
        // it is gone when a posted task runs.
        if (null == textView) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment requestFocus() textView == null ");
            return;
        }

        final WeakReference<TextView> viewRef = new WeakReference<>(textView);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView view = viewRef.get();
                if (null == view) {
                    BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment requestFocus() runnable run() view == null ");
                    return;
                }

                int selectionStart = view.getSelectionStart();
                int selectionEnd = view.getSelectionEnd();

                // Focus is requested only when the view has a valid cursor; otherwise its
                // selection is removed and focus is not requested.
                if (selectionStart >= 0 && selectionEnd >= 0) {
                    view.requestFocus();
                    return;
                }

                CharSequence text = view.getText();
                if (text instanceof Spannable) {
                    Selection.removeSelection((Spannable) text);
                }
            }
        });
    }

    /**
     * 去除迭代view中各TextView对象的光标选择
     *
     * @param view 迭代开始的起始view
     */
    private static void resetSelection(View view) {
        // Walks the tree depth-first, clearing selections only on text views whose start or end is
        // negative; a view that is neither a TextView nor a ViewGroup is skipped.
        if (null == view) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment resetSelection() view == null ");
            return;
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            int selectionStart = textView.getSelectionStart();
            int selectionEnd = textView.getSelectionEnd();
            if (selectionStart >= 0 && selectionEnd >= 0) {
                return;
            }

            CharSequence text = textView.getText();
            if (text instanceof Spannable) {
                Selection.removeSelection((Spannable) text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = viewGroup.getChildAt(i);
                resetSelection(v);
            }
        }
    }

    private static void runOnUiThread(Runnable mRunnable) {
        // On the main thread the task runs at once, so callers such as backfillCardNo finish it
        // before they continue; from other threads it is posted to UI_HANDLER.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mRunnable.run();
        } else {
            UI_HANDLER.post(mRunnable);
        }
    }

    private final int ITEM_NOT_FOUND = -1;
    /**
     * Date picker callbacks for the valid date; only a pick or a cancel changes anything on the
     * page.
     */
    private final Picker.OnStateChangeListener mStartDateChangeListener = new Picker.OnStateChangeListener() {
        @Override
        public void onShowChange(Picker picker) {

        }

        @Override
        public boolean onBeforeChange(int year, int month) {
            // Returning false leaves every year and month change to the picker.
            return false;
        }

        @Override
        public void onDatePick(int year, int month) {
            BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_VALIDITY_OK", CardOptimizeFragment.class);
            // A year longer than two digits keeps its last two digits and a one-digit month gains
            // a leading zero, so month 5 becomes "05" and the text is month, slash, year.
            String tmpYear = String.valueOf(year);
            String tmpMonth = String.valueOf(month);
            String text = "";
            if (tmpYear.length() > 2) {
                tmpYear = tmpYear.substring(2);
            }
            if (tmpMonth.length() < 2) {
                tmpMonth = "0" + tmpMonth;
            }
            text = tmpMonth + "/" + tmpYear;
            mValidDateInput.setText(text);
            // After a pick or a cancel, focus moves on to the next field that needs input.
            setCardInfoFocusExceptValidData();
        }

        @Override
        public void onCancel() {
            BuryManager.getJPBury().onClick("PAY_BANK_COMPLETE_PAGE_VALIDITY_CANCEL", CardOptimizeFragment.class);
            setCardInfoFocusExceptValidData();
        }

        @Override
        public void onAfterChange() {
            // do nothing
        }
    };

    /**
     * The protocol checkbox, certificate number, mobile, cardholder name and a credit card's valid
     * date and CVV (where shown) decide whether the next button is enabled.
     */
    private void updateNextButtonState() {
        // Hidden fields count as passing in isVerified, so, for example, a debit card with CVV and
        // valid date hidden needs only the checkbox, certificate number, mobile and name.
        boolean enabled = mCheckBox.isChecked()
                && isVerified(mCertNum)
                && isVerified(mMobileInput)
                && isVerified(mNameInput)
                && isVerified(mValidDateInput)
                && isVerified(mCvvInput);

        mNextBtn.setEnabled(enabled);
    }

    /**
     * A field is checked only when it and its direct parent are visible; code inputs use
     * verifyText and others need non-empty text. A null or hidden field passes.
     */
    private boolean isVerified(CPXInput verifier) {
        if (null == verifier) {
            BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment isVerified() verifier == null ");
            return true;
        }

        View parent = (View) verifier.getParent();
        if ((parent == null || parent.getVisibility() == View.VISIBLE) && verifier.getVisibility() == View.VISIBLE) {
            if (verifier instanceof CPCheckCodeEdit) {
                return ((CPCheckCodeEdit) verifier).verifyText();
            } else {
                return !verifier.isEmpty();
            }
        }
        return true;
    }

    /**
     * Toggles the card-detail fields in itemContainer; the common tip is only hidden here, never
     * shown, and the valid-date layout is toggled without a separator.
     */
    private void setNextStepGroupViewVisibility(int visibility) {
        int childCount = itemContainer.getChildCount();
        View view;
        for (int i = 0; i < childCount; i++) {
            view = itemContainer.getChildAt(i);
            int id = view.getId();

            if (id == R.id.jdpay_common_tip_bottom && View.GONE == visibility) {
                view.setVisibility(visibility);
            }
            if (id == R.id.jdpay_valid_date_layout) {
                view.setVisibility(visibility);
            } else if (id == R.id.jdpay_input_cvv || id == R.id.jdpay_input_name
                    || id == R.id.jdpay_input_certtype || id == R.id.jdpay_input_cert
                    || id == R.id.jdpay_input_mobile) {
                view.setVisibility(visibility);

                // The child after each listed input is its separator and gets the same visibility;
                // ++i skips it in the loop. For example, children cvv, separator, name, separator
                // visit indices 0 and 2 and change all four.
                if (++i >= childCount) {
                    break;
                }

                // 输入框后紧跟的分隔View同步显隐
                view = itemContainer.getChildAt(i);
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Returns the index of the first direct child with the id, or -1.
     */
    private int getChildIndexById(int id) {
        int childCount = itemContainer.getChildCount();
        int childIndex = -1;
        for (int i = 0; i < childCount; i++) {
            View childAt = itemContainer.getChildAt(i);

            if (id == childAt.getId()) {
                childIndex = i;
                break;
            }
        }

        return childIndex;
    }

    /**
     * Returns the separator that follows the input with this id, or null when the id is not a
     * child or is the last one.
     */
    private View getNextViewById(int id) {
        int childIndex = getChildIndexById(id);

        if (childIndex != -1 && childIndex + 1 < itemContainer.getChildCount()) {
            return itemContainer.getChildAt(childIndex + 1);
        }

        return null;
    }

    //一键绑卡点击事件
    private AdapterView.OnItemClickListener mQuickCardListItemClick = new AdapterView.OnItemClickListener() {
        // Duplicate taps are dropped; otherwise only the row position goes to the presenter, which
        // looks up the bank itself.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (new DuplicateUtil().isDuplicate()) {
                BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment mQuickCardListItemClick 一键绑卡列表重复点击 ");
                return;
            }

            if (mPresenter != null) {
                mPresenter.onItemClick(position);
            } else {
                BuryManager.getJPBury().e("CARDOPTIMIZEFRAGMENT_ERROR", "CardOptimizeFragment mQuickCardListItemClick mPresenter == null ");
            }
        }
    };
}
