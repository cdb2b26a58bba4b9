/*
 * Drives a bank card entry form (card number, bank name, expiry date, CVV and phone) and passes
 * what the user types and taps to a CardInfoPresenter. setPresenter and initViews must run before
 * renderPage and showCardInfo, because those methods use the presenter and the views that
 * initViews finds. renderPage sets up the keyboard, title, card number and phone rows, protocol
 * links and scroll order. showCardInfo then shows or hides the expiry and CVV rows according to
 * the card type. Row visibility is shared state: reportInputs, collectCardInfo and the focus
 * helpers read it to decide which values to send and which field gets focus.
 */
package com.quanotor.payment.generalflow.counter.bankcard.cardinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.browser.GeneralBrowserActivity;
import com.quanotor.payment.generalflow.card.CreditChecker;
import com.quanotor.payment.generalflow.core.ui.BackInterceptFragment;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.CardDisplayConfig;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.util.BankCardUtils2;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.util.StringUtils2;
import com.quanotor.payment.generalflow.widget.CPButton;
import com.quanotor.payment.generalflow.widget.CPSecurityKeyBoard;
import com.quanotor.payment.generalflow.widget.CPTextView;
import com.quanotor.payment.generalflow.widget.KeyboardMode;
import com.quanotor.payment.generalflow.widget.dialog.ControlErrorDialog;
import com.quanotor.payment.generalflow.widget.dialog.TipDialog2;
import com.quanotor.payment.generalflow.widget.dialog.TipDialogImpl;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.quanotor.payment.generalflow.widget.edit.TipContent2;
import com.quanotor.payment.generalflow.widget.input.CPBankCardInput;
import com.quanotor.payment.generalflow.widget.input.CPCVVInput;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;
import com.quanotor.payment.generalflow.widget.input.CPValidDateInput;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.quanotor.payment.generalflow.widget.input.JDPCertNumInput;
import com.quanotor.payment.generalflow.widget.picker.DatePicker2;
import com.quanotor.payment.generalflow.widget.picker.PickerDialog;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;

/**
 * 类描述：输入卡信息界面
 */

public class CardInfoFragment2 extends BackInterceptFragment implements CardInfoView {
    private View rootView;
    private LinearLayout cardInfoRootLayout;
    private CPSecurityKeyBoard keyboard;
    private CPButton nextButton;
    private CPTitleBar titleBar;
    private TextView tipTextView;

    private LinearLayout cardNumLayout;
    private LinearLayout cardTypeLayout;
    private TextView bankNameView;
    private CPBankCardInput bankCardInput;
    private RelativeLayout validDateLayout;
    private CPValidDateInput validDateInput;
    private View validDateTipView;
    private View cvvTipView;
    private ImageView cardNumTipView;

    private RelativeLayout cvvLayout;
    private CPCVVInput cvvInput;

    private CPPhoneInput phoneInput;
    private View phoneTipView;

    private CPTextView addCardProtocolView;
    private CPTextView bankProtocolView;

    private JDPCertNumInput certNumInput;

    private DatePicker2 datePicker;


    private CardInfoPresenter presenter;

    /**
     * Reports card number changes to the presenter. It only acts on every second afterTextChanged
     * call, and only when the text is non-empty and BankCardUtils2 accepts the number.
     */
    private final TextWatcher cardNumWatcher = new TextWatcher() {
        // Starts false, so the first afterTextChanged call is skipped, the second may notify, the
        // third is skipped, and so on.
        boolean toggle = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (toggle) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (BankCardUtils2.isValidCardNumber(bankCardInput.getBankCardNumber())) {
                        presenter.onCardNumChanged(bankCardInput.getBankCardNumber());
                    }
                }
            }
            // The flip runs even for empty or invalid text, so those calls still use up their turn
            // in the skip/notify pattern.
            toggle = !toggle;
        }
    };

    /**
     * 手机号文字监听
     */
    private CPXInput.TextChangeListener phoneTextListener = new CPXInput.TextChangeListener() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after,
                                        String textInEditText) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count,
                                   String textInEditText) {
        }

        @Override
        public void afterTextChanged(Editable s, String textInEditText) {
            // textInEditText is the trimmed field text (CPXInput passes getText()). A text of exactly
            // 13 characters, a full number with its separators, scrolls the page down to the next
            // button.
            int pos = 13;
            if (textInEditText != null && textInEditText.length() == pos) {
                activity.scrollToView(nextButton);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus, String textInEditText) {
            // The phone tip icon is hidden while the phone field has focus and shown again when it
            // loses focus.
            phoneTipView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        }
    };
    /**
     * 信用卡有效期文字监听
     */
    private CPXInput.TextChangeListener validDateTextListener = new CPXInput.TextChangeListener() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after,
                                        String textInEditText) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count,
                                   String textInEditText) {
            // Every callback in this listener (text change, after change, focus change) resets the
            // expiry row to its no-error look.
            clearValidDateError();
        }

        @Override
        public void afterTextChanged(Editable s, String textInEditText) {
            clearValidDateError();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus, String textInEditText) {
            clearValidDateError();
        }
    };
    /**
     * cvv文字监听
     */
    private CPXInput.TextChangeListener cvvTextListener = new CPXInput.TextChangeListener() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after,
                                        String textInEditText) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count,
                                   String textInEditText) {
        }

        @Override
        public void afterTextChanged(Editable s, String textInEditText) {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus, String textInEditText) {
            // The CVV tip icon is hidden while the CVV field has focus and shown when it loses
            // focus.
            cvvTipView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        }
    };
    /**
     * 时间选择dialog回调
     */
    private PickerDialog.PickerCallback pickerCallback = new PickerDialog.PickerCallback() {
        @Override
        public void onDatePicked(int year, int month) {
            // The expiry field gets text in MM/YY form: a four-digit year keeps only its last two
            // digits, and a one-digit month gets a leading zero, so month 7 becomes "07".
            String yearStr = String.valueOf(year);
            String monthStr = String.valueOf(month);

            if (yearStr.length() > 2) {
                yearStr = yearStr.substring(2);
            }
            if (monthStr.length() < 2) {
                monthStr = "0" + monthStr;
            }
            validDateInput.setText(monthStr + "/" + yearStr);
            // After a date is picked, focus moves on to CVV or phone through focusEmptyInput.
            focusEmptyInput();
        }

        @Override
        public boolean interceptSelect(int target, int real) {
            return false;
        }

        @Override
        public void onCancel() {
            // Cancelling the picker also moves focus on, just as picking a date does.
            focusEmptyInput();
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onPickerCreated(PickerDialog dialog) {

        }
    };

    /**
     * Links each input to the view the page scrolls to when that input's edit asks its parent to
     * scroll. The order is card number, expiry, CVV, cert number, phone, then the next button.
     */
    private void setupScrollChain() {
        setScrollTarget(bankCardInput, validDateInput);
        setScrollTarget(validDateInput, cvvInput);
        setScrollTarget(cvvInput, certNumInput);
        setScrollTarget(certNumInput, phoneInput);
        setScrollTarget(phoneInput, nextButton);
    }

    private void hideKeyboard() {
        // Only hides the keyboard when it is present and currently shown, so it can be called at
        // any time.
        if (keyboard != null && keyboard.isShown()) {
            keyboard.hide();
        }
    }

    private void setupKeyboard() {
        // The keyboard needs the host activity before edits are registered on it. For that reason
        // renderPage calls this before the input rows are set up.
        keyboard.init(activity);
        keyboard.setNeedAnim(false);
        keyboard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.KeyboardFinishListener() {
            @Override
            public void onFinish() {
                // The keyboard's finish key acts like a tap on the next button, and only when the
                // button is enabled, so it cannot skip the button's own checks.
                if (nextButton != null && nextButton.isEnabled()) {
                    nextButton.performClick();
                }
            }
        });
    }

    public static CardInfoFragment2 newInstance() {

        // The arguments bundle is empty. Everything the page shows comes from renderPage's param,
        // not from arguments.
        Bundle args = new Bundle();

        CardInfoFragment2 fragment = new CardInfoFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jdpay_general_cardinfo_fragment, container, false);
        // Pan mode is set while this page is shown. onStop switches the window back to resize mode
        // with the soft input hidden.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        return rootView;
    }

    @Override
    protected boolean interceptBackPress() {
        // With no presenter set, back presses are not intercepted.
        return presenter == null ? false : presenter.interceptBack();
    }

    private void submitForm() {
        // Inputs are pushed to the presenter first, so onNextClicked works with the values
        // currently on screen.
        reportInputs();
        if (presenter != null) {
            presenter.onNextClicked();
        }
    }

    /**
     * Phone and card number are always sent. Date and CVV are sent only when both their
     * surrounding layout and their input view are VISIBLE.
     */
    private void reportInputs() {
        if (presenter != null) {
            presenter.submitPhone(phoneInput.getPhoneNumber());
            presenter.submitCardNum(bankCardInput.getBankCardNumber());
            if (validDateLayout.getVisibility() == View.VISIBLE
                    && validDateInput.getVisibility() == View.VISIBLE) {
                presenter.submitValidDate(validDateInput.getYear(), validDateInput.getMonth());
            }
            if (cvvLayout.getVisibility() == View.VISIBLE
                    && cvvInput.getVisibility() == View.VISIBLE) {
                presenter.submitCvv(cvvInput.getText());
            }
        }
    }

    /**
     * Picks the field that gets focus after the date picker closes. CVV wins when the CVV row, the
     * expiry row and the CVV input are all visible and the CVV input is enabled. Otherwise the
     * phone field gets focus, if it is visible and enabled.
     */
    public void focusEmptyInput() {
        if (cvvLayout.getVisibility() == View.VISIBLE
                && validDateLayout.getVisibility() == View.VISIBLE
                && cvvInput.getVisibility() == View.VISIBLE
                && cvvInput.isEnabled()) {
            cvvInput.requestFocus();
            if (null != cvvInput.getEdit()) {
                keyboard.registerEdit(cvvInput.getEdit(),
                        KeyboardMode.InputMode.NUMERIC);

            }
            // The early return stops the phone field from also taking focus once CVV has it.
            return;
        }
        if (phoneInput.getVisibility() == View.VISIBLE && phoneInput.isEnabled()) {
            phoneInput.requestFocus();
            keyboard.showKeyboard(phoneInput.getEdit());
        }
    }

    private void clearValidDateError() {
        // Clears any error icon on the right of the expiry field and shows the tip icon again.
        validDateInput.setRightNullIcon();
        validDateTipView.setVisibility(View.VISIBLE);
    }

    private void showCardNumInput(CardDisplayConfig cardDisplayConfig, BankCardInfo2 bankCardInfo) {

        // When the config says not to show the card number, the whole row is hidden, so
        // focusFirstEmptyField skips it.
        if (!cardDisplayConfig.isShowCardNo) {
            cardNumLayout.setVisibility(View.GONE);
        } else {
            bankCardInput.setKeyText(activity.getResources().getString(R.string.general_jdpay_counter_card_num_key));
            bankCardInput.setEnabled(true);
            if (null != bankCardInput.getEdit()) {
                // Registers the card number edit with the secure keyboard in numeric mode.
                keyboard.registerEdit(bankCardInput.getEdit(),
                        KeyboardMode.InputMode.NUMERIC);

            }
            boolean isEditCardNo = cardDisplayConfig.isEditCardNo;
            cardNumTipView.setVisibility(View.GONE);
            bankCardInput.setTextColor(activity.getResources()
                    .getColor(R.color.jdpay_general_cp_text_main_color));
            // Attaches the watcher that reports valid card numbers to the presenter through
            // onCardNumChanged.
            bankCardInput.addTextWatcher(cardNumWatcher);
        }
    }

    /**
     * 滚动控制
     */
    private void setScrollTarget(CPXInput input, final View target) {
        // A null input is ignored, so an absent link in setupScrollChain just adds no callback.
        if (null == input) {
            return;
        }
        input.setParentScrollProcessor(new CPEdit.ParentScrollCallback() {

            @Override
            public void onScroll() {
                activity.scrollToView(target);
            }
        });
    }

    private void showCvvInput(BankCardInfo2 bankCardInfo) {
        // The CVV row is shown only for a card with a non-null type that CreditChecker treats as
        // credit and whose info has isCVV set. Any other card hides the row, and then reportInputs
        // and collectCardInfo leave CVV out.
        if (bankCardInfo.bankCardType != null && CreditChecker.isCredit(bankCardInfo.bankCardType)
                && bankCardInfo.isCVV) {
            cvvLayout.setVisibility(View.VISIBLE);
            cvvInput.setShowTipStatus(true);
            cvvInput.setDialogTipEnable(true);
            cvvInput.setTextChangeListener(cvvTextListener);
            if (cvvInput.getEdit() != null) {
                keyboard.registerEdit(cvvInput.getEdit(),
                        KeyboardMode.InputMode.NUMERIC);

            }
            // Registers the CVV input with the next button, alongside the phone and expiry inputs.
            nextButton.watch(cvvInput);
            if (presenter != null) {
                presenter.bindCvvInput(cvvInput);
            }

            cvvTipView.setVisibility(View.VISIBLE);

            cvvTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipContent2 content2 = new TipContent2();
                    content2.iconRes = R.drawable.jdpay_general_tip_icon_safenum;
                    content2.titleRes = R.string.tip_security_num;
                    TipDialog2 tipDialog2 = new TipDialogImpl(activity, content2);
                    if (presenter != null) {
                        // The presenter is told about the tip tap before the dialog is shown.
                        presenter.onTipClicked();
                    }
                    tipDialog2.show();
                }
            });
        } else {
            cvvLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The phone row is always made visible. Its param argument is not read.
     */
    private void showPhoneInput(BankCardUpdateParam param) {
        phoneInput.setShowTipStatus(true);

        if (presenter != null) {
            presenter.bindPhoneInput(phoneInput);
        }
        phoneInput.setDialogTipEnable(true);

        phoneInput.setVisibility(View.VISIBLE);

        if (phoneInput.getEdit() != null) {
            keyboard.registerEdit(phoneInput.getEdit(),
                    KeyboardMode.InputMode.NUMERIC);
        }

        nextButton.watch(phoneInput);

        phoneInput.setTextChangeListener(phoneTextListener);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus on the phone field scrolls the page down to the next button.
                    activity.scrollToView(nextButton);
                }
            }
        });
        phoneTipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TipContent2 content2 = new TipContent2();
                content2.titleRes = R.string.tip_mobile;
                content2.descRes = R.string.tip_mobile_desc;
                TipDialog2 tipDialog2 = new TipDialogImpl(activity, content2);
                tipDialog2.show();
            }
        });
    }

    private void showBankName(BankCardInfo2 bankCardInfo) {
        cardTypeLayout.setVisibility(View.VISIBLE);
        bankNameView.setText(bankCardInfo.bankName);
        bankNameView.setTextColor(
                activity.getResources().
                        getColor(R.color.jdpay_general_cp_text_main_color));
        bankNameView.setHintTextColor(
                activity.getResources().
                        getColor(R.color.jdpay_general_cp_text_main_color));
    }

    private void showProtocolLinks(final BankCardUpdateParam param) {
        // An empty protocol text hides the protocol link altogether.
        if (TextUtils.isEmpty(param.getProtocolText())) {
            addCardProtocolView.setVisibility(View.GONE);
        } else {
            addCardProtocolView.setText(param.getProtocolText());
            addCardProtocolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with an empty URL does nothing. Otherwise the entered values are
                    // reported before the browser opens, so the presenter holds them while the
                    // user is away.
                    if (!TextUtils.isEmpty(param.getProtocolUrl())) {
                        Intent intent = new Intent();
                        intent.putExtra("url", param.getProtocolUrl());
                        intent.setClass(activity, GeneralBrowserActivity.class);
                        reportInputs();
                        activity.startActivity(intent);
                    }
                }
            });
        }

        // Without support bank info the bank link is hidden. Otherwise its URL is read once, when
        // the listener is bound.
        if (param.getSupportBankInfo() == null) {
            bankProtocolView.setVisibility(View.GONE);
        } else {
            final String supportBankUrl = param.getSupportBankInfo().supportBankUrl;

            bankProtocolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(supportBankUrl)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", supportBankUrl);
                        intent.setClass(activity, GeneralBrowserActivity.class);
                        reportInputs();
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    private void showValidDateInput(BankCardInfo2 bankCardInfo2) {
        // The expiry row is shown only for a credit card whose info has isValidate set. datePicker
        // is created only in this branch and stays null otherwise.
        if (CreditChecker.isCredit(bankCardInfo2.bankCardType) && bankCardInfo2.isValidate) {
            validDateLayout.setVisibility(View.VISIBLE);
            validDateInput.setDialogTipEnable(true);
            nextButton.watch(validDateInput);
            validDateInput.setTextChangeListener(validDateTextListener);

            datePicker = new DatePicker2(activity, pickerCallback);
            if (validDateInput.getEdit() != null) {
                // Binding the picker to the expiry edit lets a tap on that edit open the picker.
                // focusFirstEmptyField relies on this when it calls performClick.
                datePicker.bindEdit(validDateInput.getEdit());
            }
            validDateTipView.setVisibility(View.VISIBLE);

            validDateTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipContent2 content2 = new TipContent2();
                    content2.titleRes = R.string.tip_validate;
                    content2.iconRes = R.drawable.jdpay_general_tip_icon_validate;
                    TipDialog2 tipDialog2 = new TipDialogImpl(activity, content2);
                    if (presenter != null) {
                        presenter.onTipClicked();
                    }
                    tipDialog2.show();
                }
            });
        } else {
            validDateLayout.setVisibility(View.GONE);
        }
    }

    private void setTitle(String displayText) {
        titleBar.getTitleTxt().setText(displayText);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_general_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title icon acts like the system back key, going through the activity's
                // back handling.
                activity.onBackPressed();
            }
        });
        activity.setTitleBar(titleBar);
    }

    private void showTipText(String tipText) {
        // An empty tip text hides the tip line instead of showing a blank one.
        if (TextUtils.isEmpty(tipText)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(tipText);
            tipTextView.setVisibility(View.VISIBLE);
        }
    }

    private void showNextText(String nextText) {
        // An empty text keeps the button's existing label.
        if (!StringUtils2.isEmpty(nextText)) {
            nextButton.setText(nextText);
        }
    }

    /**
     * Focuses the first field that still needs input, in this order: card number, expiry, CVV,
     * phone. The card number counts only while it is visible, enabled and has no tag.
     */
    @Override
    public void focusFirstEmptyField() {
        if (cardNumLayout.getVisibility() == View.VISIBLE
                && bankCardInput.getVisibility() == View.VISIBLE
                && bankCardInput.isEnabled()
                && bankCardInput.getTag() == null) {
            bankCardInput.requestFocus();
        } else if (validDateLayout.getVisibility() == View.VISIBLE
                && validDateInput.getVisibility() == View.VISIBLE
                && validDateInput.isEnabled()) {
            // The expiry is chosen with the date picker, not typed, so the secure keyboard is
            // hidden first.
            keyboard.hide();
            //避免已经弹出时再次执行Edit的点击操作导致重复弹出
            if (datePicker.isOpen()) {
                return;
            }
            validDateInput.getEdit().requestFocus();
            // Clicking the edit opens the date picker bound in showValidDateInput.
            validDateInput.getEdit().performClick();
        } else if (cvvLayout.getVisibility() == View.VISIBLE
                && validDateLayout.getVisibility() == View.VISIBLE
                && cvvInput.getVisibility() == View.VISIBLE
                && cvvInput.isEnabled()) {
            cvvInput.requestFocus();
            if (null != cvvInput.getEdit()) {
                keyboard.registerEdit(cvvInput.getEdit(),
                        KeyboardMode.InputMode.NUMERIC);

            }
        } else if (phoneInput.getVisibility() == View.VISIBLE && phoneInput.isEnabled()) {
            phoneInput.requestFocus();
            keyboard.showKeyboard(phoneInput.getEdit());
        }
    }

    @Override
    public void setNextClickListener() {
        // Tapping next runs submitForm, which reports the inputs and then calls onNextClicked.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    @Override
    public void bindTitleClicks() {
        // Tapping the title or the page background hides the secure keyboard. Each view is
        // null-checked before a listener is set.
        if (titleBar != null) {
            titleBar.getTitleLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });
        }
        if (cardInfoRootLayout != null) {
            cardInfoRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });
        }
    }

    @Override
    public BankCardInfo2 collectCardInfo(BankCardUpdateParam param) {
        // Fills in and returns the same BankCardInfo2 object that the param holds, not a new one.
        BankCardInfo2 info = param.getBankCardInfo();
        // The card number on screen replaces the stored one only when the param already carries a
        // card number.
        if (!TextUtils.isEmpty(param.getBankCardNum())) {
            info.bankCardNum = bankCardInput.getBankCardNumber();
        }

        // Date and CVV are taken according to layout visibility here, which reportInputs also
        // checks.
        if (validDateLayout.getVisibility() == View.VISIBLE) {
            info.validYear = validDateInput.getYear();
            info.validMonth = validDateInput.getMonth();
        }

        if (this.cvvLayout.getVisibility() == View.VISIBLE) {
            info.cvv2 = cvvInput.getText();
        }
        // The phone number is always taken, whatever the row visibility.
        info.telephone = phoneInput.getPhoneNumber();
        return info;
    }

    @Override
    public void setPresenter(CardInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCardInfo(BankCardInfo2 bankCardInfo2) {
        // Must run after renderPage, because the CVV and expiry rows use the keyboard that
        // setupKeyboard initialises.
        showBankName(bankCardInfo2);
        showValidDateInput(bankCardInfo2);
        showCvvInput(bankCardInfo2);
        // rows hidden for another card no longer hold the button back
        nextButton.update(null, null);
    }

    @Override
    public void showControlDialog(String message, ControlInfo controlInfo) {
        // There are three outcomes. A message with no control list gives a toast. A non-empty
        // control list gives an error dialog. An empty message with no list shows nothing.
        if (!TextUtils.isEmpty(message)
                && (controlInfo == null || ListUtils.isEmpty(controlInfo.controlList))) {
            ToastUtil.showText(message);
        } else if (controlInfo != null && !ListUtils.isEmpty(controlInfo.controlList)) {
            // A reply that comes after the fragment is detached has no host to show it on.
            if (activity == null) {
                return;
            }
            final ControlInfo finalControlInfo = controlInfo;
            ControlErrorDialog errorDialog = new ControlErrorDialog(activity);
            errorDialog.setListener(new ControlErrorDialog.ControlErrorListener() {
                @Override
                public void onShow() {
                    // The secure keyboard is hidden when the control dialog appears, so it does
                    // not cover the dialog.
                    keyboard.hide();
                }

                @Override
                public void onSelected(CheckErrorInfo checkErrorInfo) {
                    if (presenter != null) {
                        // The user's choice is passed to the presenter together with the
                        // ControlInfo that opened the dialog.
                        presenter.showControlError(finalControlInfo, checkErrorInfo);
                    }
                }

                @Override
                public void onCancel() {

                }
            });

            ((GeneralFlowActivity) activity).handleControlInfo(message, controlInfo, errorDialog);
        }
    }

    @Override
    public void initViews() {
        // Each cast has to match the view type declared in the layout, or a ClassCastException
        // follows.
        cardInfoRootLayout = (LinearLayout) rootView
                .findViewById(R.id.jdpay_cardinfo_root_layout);
        keyboard = (CPSecurityKeyBoard) rootView.findViewById(R.id.jdpay_security_keyboard);
        nextButton = (CPButton) rootView.findViewById(R.id.btn_next);
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_verify_cardinfo_bin_title);

        tipTextView = (TextView) rootView.findViewById(R.id.jdypay_general_card_info_tip_text);

        cardNumLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_cardinfo_cardnum_layout);

        cardTypeLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_input_cardtype_layout);
        bankNameView = (TextView) rootView.findViewById(R.id.jdpay_cardtype_txt_view);

        bankCardInput = (CPBankCardInput) rootView.findViewById(R.id.jdpay_cardinfo_cardnum);

        cardNumTipView = (ImageView) rootView
                .findViewById(R.id.jdpay_input_counter_cardnum_tip_img);

        validDateLayout = (RelativeLayout) rootView.findViewById(R.id.jdpay_valid_date_layout);
        validDateInput = (CPValidDateInput) rootView.findViewById(R.id.jdpay_input_validdata);
        validDateTipView = rootView.findViewById(R.id.valid_date_tip_img);

        cvvTipView = rootView.findViewById(R.id.general_flow_use_new_identity_cvv_tip_img);
        cvvInput = (CPCVVInput) rootView.findViewById(R.id.jdpay_input_cvv);
        cvvLayout = (RelativeLayout) rootView.findViewById(R.id.jdpay_cvv);

        phoneTipView = rootView.findViewById(R.id.id_phone_tip_img);
        phoneInput = (CPPhoneInput) rootView.findViewById(R.id.jdpay_input_mobile);

        addCardProtocolView = (CPTextView) rootView.findViewById(R.id.jdpay_addbankcard_protocol_url);

        bankProtocolView = (CPTextView) rootView.findViewById(R.id.jdpay_bank_protocol_url);
        // Gives the activity the scroll view that its scrollToView calls move.
        activity.setScrollView((ScrollView) rootView.findViewById(R.id.jdpay_cardinfo_scrollview));
    }

    @Override
    public void renderPage(BankCardUpdateParam param) {
        BankCardInfo2 bankCardInfo = param.getBankCardInfo();
        CardDisplayConfig displayConfig = param.getDisplayConfig();

        // The order matters. The keyboard is set up before any edit is registered on it, the
        // scroll chain is linked after the inputs are configured, and the presenter hears
        // onPageLoaded last.
        setupKeyboard();
        setTitle(param.getTitle());
        showTipText(param.getTipText());
        showCardNumInput(displayConfig, bankCardInfo);
        showPhoneInput(param);
        showProtocolLinks(param);
        showNextText(param.getNextText());
        setupScrollChain();

        if (presenter != null) {
            presenter.onPageLoaded();
        }
    }

    @Override
    public CPActivity getCPActivity() {
        return getHostActivity();
    }

    @Override
    public BackInterceptFragment asBaseView() {
        return this;
    }

    @Override
    public void bindCardNumTip() {
        cardNumTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onCardNumTipClicked();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter.start runs on every resume, for example when the user comes back from the
        // protocol browser, not just the first time the page shows.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onStop() {
        // The date picker is closed so it does not stay open while the page is stopped.
        if (datePicker != null) {
            datePicker.close();
        }
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        super.onStop();
    }

    @Override
    public void hideOptionalFields() {
        // Hides the bank name, expiry and CVV rows. reportInputs and collectCardInfo then leave
        // expiry and CVV out, and focusEmptyInput will not pick CVV.
        cardTypeLayout.setVisibility(View.GONE);
        validDateLayout.setVisibility(View.GONE);
        cvvLayout.setVisibility(View.GONE);
    }
}
