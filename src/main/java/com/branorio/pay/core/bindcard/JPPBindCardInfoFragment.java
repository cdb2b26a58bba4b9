/*
 * Fragment for the bind-card info form. It inflates the form, asks the presenter which rows to
 * show, prefill and lock, and sends clicks and custom-keyboard input back to the presenter.
 * onCreate links the presenter to this fragment and registers it for events. onCreateView finds
 * the views and wires one shared click listener and the next button's observables. onViewCreated
 * creates the keyboard and then runs the update methods, which need both the views and the
 * keyboard. The expiry picker stores month and year in fields that fillCardBean later copies, with
 * the input texts, into the caller's card bean, and onDestroy unregisters the presenter and
 * releases the keyboard.
 */
package com.branorio.pay.core.bindcard;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.branorio.keyboard.JPKeyboardCallback;
import com.branorio.keyboard.KeyboardController;
import com.branorio.keyboard.custom.CustomKeyboardManager;
import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.bean.CertType;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.dialog.CertTypeDialog;
import com.branorio.pay.dialog.ErrorDialogFactory;
import com.branorio.pay.dialog.ImageDialog;
import com.branorio.pay.widget.JPPBankSpaceEditText;
import com.branorio.pay.widget.JPPObservableEditText;
import com.branorio.pay.widget.JPPObservableImageView;
import com.branorio.pay.widget.JPPObservableTextView;
import com.branorio.pay.widget.JPPObserverTextView;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.dialog.JPOptionDialogItemBean;
import com.branorio.v2.widget.dialog.JPOptionsDialog;

import java.util.Calendar;
import java.util.List;

/**
 * 填写信息页面
 */
public class JPPBindCardInfoFragment extends JPPBaseFragment {

    /**
     * Set from outside through setPresenter. Every update method and both listeners return early
     * while it is null, so a fragment without one shows the bare layout and ignores clicks and
     * keyboard input.
     */
    private BindCardInfoPresenter presenter;

    /**
     * Must be called before onCreate, because only onCreate links the presenter back to this
     * fragment and registers it with the event manager.
     */
    public void setPresenter(BindCardInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Colour for a locked certificate number, resolved once in onCreate from the current theme.
     */
    private int hintColor;

    private View rootView;
    private ImageView backButton;
    private View nameRow;
    private JPPObservableEditText nameInput;
    private View credentialsTypeRow;
    private JPPObservableTextView credentialsTypeInput;
    private View credentialsCodeRow;
    private JPPObservableEditText credentialsCodeInput;
    private ImageView credentialsCodeTips;
    private String credentialsTypeText;
    private String credentialsCodeText;
    private View cardCodeRow;
    private JPPBankSpaceEditText cardCodeInput;
    private ImageView cardCodeTips;
    private View cardTypeRow;
    private JPPObservableTextView cardTypeInput;
    private TextView cardTypeDiscount;
    private View termRow;
    private JPPObservableTextView termInput;
    private ImageView termTips;
    /**
     * Two-digit strings written only by the date picker callback. They stay null until a date is
     * picked, and fillCardBean copies them as they are.
     */
    private String expiryMonth;// 有效期月份
    private String expiryYear;// 有效期年份
    private View phoneRow;
    private JPPObservableEditText phoneInput;
    private ImageView phoneTips;
    private TextView unRealNameTips;
    private JPPObservableImageView checkbox;
    private TextView protocolView;
    private TextView bankProtocolView;
    private TextView btProtocolView;
    private JPPObserverTextView nextButton;
    private TextView bottomDescView;
    /**
     * Starts false. It is seeded from the presenter's saved protocol flag in updateCheckbox and
     * flipped on each checkbox click.
     */
    private boolean checkedState; // 复选框选中状态
    /**
     * Kept so that showTipDialog can skip a new tip while this one is still showing.
     */
    private ImageDialog messageDialog;
    /**
     * Replaced on each showOptionsDialog call and cleared when one of its items is tapped.
     */
    private JPOptionsDialog optionsDialog;
    /**
     * Created once and then reused, so later openings start from the last picked date instead of
     * the current month.
     */
    private DatePickerDialog datePickerDialog;
    private CertTypeDialog certTypeDialog;

    /**
     * Created in onViewCreated, so it is null before the view exists. The update methods bind
     * inputs to it, and onStop and onDestroy check it for null first.
     */
    private KeyboardController keyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to a null theme when no context is attached.
        Resources.Theme theme = null;
        if (getContext() != null) {
            theme = getContext().getTheme();
        }

        hintColor = ResourcesCompat.getColor(getResources(), R.color.jpp_input_hint, theme);

        // The presenter gets a reference to this fragment and joins the event manager's observers
        // here. onDestroy undoes both steps.
        if (presenter != null) {
            presenter.setFragment(this);
            JPEventManager.addObserver(presenter);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jpp_bind_card_info, container, false);

        // 返回按钮
        backButton = rootView.findViewById(R.id.jpp_bind_card_info_titlebar_back);
        // 姓名
        nameRow = rootView.findViewById(R.id.jpp_bind_card_info_name);
        nameInput = rootView.findViewById(R.id.jpp_bind_card_info_name_input);
        // 证件类型
        credentialsTypeRow = rootView.findViewById(R.id.jpp_bind_card_info_credentials_type);
        credentialsTypeInput = rootView.findViewById(R.id.jpp_bind_card_info_credentials_type_input);
        // 证件号码
        credentialsCodeRow = rootView.findViewById(R.id.jpp_bind_card_info_credentials_code);
        credentialsCodeInput = rootView.findViewById(R.id.jpp_bind_card_info_credentials_code_input);
        credentialsCodeTips = rootView.findViewById(R.id.jpp_bind_card_info_credentials_code_tips);
        // 银行卡号
        cardCodeRow = rootView.findViewById(R.id.jpp_bind_card_info_card_code);
        cardCodeInput = rootView.findViewById(R.id.jpp_bind_card_info_card_code_input);
        cardCodeTips = rootView.findViewById(R.id.jpp_bind_card_info_card_code_tips);
        // 银行卡类型
        cardTypeRow = rootView.findViewById(R.id.jpp_bind_card_info_card_type);
        cardTypeInput = rootView.findViewById(R.id.jpp_bind_card_info_card_type_input);
        cardTypeDiscount = rootView.findViewById(R.id.jpp_bind_card_info_card_type_discount);
        // 有效期
        termRow = rootView.findViewById(R.id.jpp_bind_card_info_term);
        termInput = rootView.findViewById(R.id.jpp_bind_card_info_term_input);
        termTips = rootView.findViewById(R.id.jpp_bind_card_info_term_tips);
        // 手机号
        phoneRow = rootView.findViewById(R.id.jpp_bind_card_info_phone);
        phoneInput = rootView.findViewById(R.id.jpp_bind_card_info_phone_input);
        phoneTips = rootView.findViewById(R.id.jpp_bind_card_info_phone_tips);
        // 非实名支付提示
        unRealNameTips = rootView.findViewById(R.id.jpp_bind_card_info_un_real_name_tips);
        // 复选框
        checkbox = rootView.findViewById(R.id.jpp_bind_card_info_checkbox);
        protocolView = rootView.findViewById(R.id.jpp_bind_card_info_protocol);
        bankProtocolView = rootView.findViewById(R.id.jpp_bind_card_info_protocol_bank);
        btProtocolView = rootView.findViewById(R.id.jpp_bind_card_info_protocol_bt);
        // 下一步按钮
        nextButton = rootView.findViewById(R.id.jpp_bind_card_info_next);
        // 底部说明文字
        bottomDescView = rootView.findViewById(R.id.jpp_bind_card_info_bottom_desc);

        // The root view shares the listener so that a tap outside any field hides the custom
        // keyboard.
        rootView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        credentialsTypeInput.setOnClickListener(clickListener);
        credentialsCodeTips.setOnClickListener(clickListener);
        cardCodeTips.setOnClickListener(clickListener);
        termInput.setOnClickListener(clickListener);
        termTips.setOnClickListener(clickListener);
        phoneTips.setOnClickListener(clickListener);
        checkbox.setOnClickListener(clickListener);
        protocolView.setOnClickListener(clickListener);
        bankProtocolView.setOnClickListener(clickListener);
        btProtocolView.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        // 设置文字监听
        nextButton.addObservable(nameInput);
        // The next button observes each required input, so its enabled state follows their
        // contents. onConfirm relies on that state.
        nextButton.addObservable(cardCodeInput);
        nextButton.addObservable(cardTypeInput);
        nextButton.addObservable(credentialsCodeInput);
        nextButton.addObservable(credentialsTypeInput);
        nextButton.addObservable(termInput);
        nextButton.addObservable(phoneInput);
        // The checkbox is observed too. updateCheckState notifies it, so the button re-evaluates
        // after each toggle.
        nextButton.addObservable(checkbox);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The keyboard has to exist before the update calls below, because updateCredentials,
        // updateCardCode and updatePhone bind inputs to it.
        keyboard = new CustomKeyboardManager(getActivity());
        keyboard.setListener(keyboardListener);

        updateNameInput();
        updateCredentials();
        updateCardCode();
        updateBankInfo();
        updateTerm();
        updatePhone();
        updateAgeTip();
        updateProtocols();
        updateCheckbox();

        updateBottomDesc();
    }

    /**
     * 更新底部文字说明
     */
    private void updateBottomDesc() {
        if (presenter == null) {
            return;
        }

        // The tag is shown as visible text when it is non-empty. When it is null or empty, the
        // view is hidden.
        if (!TextUtils.isEmpty(presenter.lastFragmentTag)) {
            bottomDescView.setVisibility(View.VISIBLE);
            bottomDescView.setText(presenter.lastFragmentTag);
        } else {
            bottomDescView.setVisibility(View.GONE);
        }
    }

    /**
     * 协议勾选框
     */
    private void updateCheckbox() {
        if (presenter == null) {
            return;
        }

        if (presenter.isShowCheckbox()) {
            checkbox.setVisibility(View.VISIBLE);
            // The saved state is restored only when the presenter has one. Otherwise checkedState
            // stays false, and the image is whatever the layout set.
            if (presenter.hasCheckState()) {
                checkedState = presenter.cardPin.checkProtocol;
                updateCheckState(checkedState);
            }
            checkbox.setClickable(true);
        } else {
            checkbox.setVisibility(View.GONE);
        }
    }

    private void updateProtocols() {
        if (presenter == null) {
            return;
        }

        // The three protocol links are shown independently, so any mix of them can be visible. The
        // first two take their text from the presenter, and the last uses a fixed string resource.
        if (presenter.isShowProtocol()) {
            protocolView.setVisibility(View.VISIBLE);
            protocolView.setText(presenter.cardPin.protocolName);
        } else {
            protocolView.setVisibility(View.GONE);
        }

        if (presenter.isShowBankProtocol()) {
            bankProtocolView.setVisibility(View.VISIBLE);
            bankProtocolView.setText(presenter.cardPin.bankProtocolName);
        } else {
            bankProtocolView.setVisibility(View.GONE);
        }

        if (presenter.isShowBtProtocol()) {
            btProtocolView.setVisibility(View.VISIBLE);
            btProtocolView.setText(getResources().getString(R.string.jpp_bind_card_bt_protocol));
        } else {
            btProtocolView.setVisibility(View.GONE);
        }

    }

    /**
     * 14岁提示
     */
    private void updateAgeTip() {
        if (presenter == null) {
            return;
        }

        // Users who have passed real-name verification never see the tip. All other users see the
        // same string.
        if (presenter.isRealName()) {
            unRealNameTips.setVisibility(View.GONE);
        } else {
            unRealNameTips.setVisibility(View.VISIBLE);

            if (presenter.isAgeLimited()) {
                unRealNameTips.setText(getResources().getString(R.string.jpp_bind_card_order_than_14years_old_prompt));
            } else {
                unRealNameTips.setText(getResources().getString(R.string.jpp_bind_card_order_than_14years_old_prompt));
            }

        }
    }

    /**
     * 姓名
     */
    private void updateNameInput() {
        if (presenter == null) {
            return;
        }

        nameInput.setText(presenter.cardNo);
        // A non-editable name stays visible but is disabled, so it cannot be changed.
        if (presenter.isNameEditable()) {
            nameInput.setEnabled(true);
        } else {
            nameInput.setEnabled(false);
        }
    }

    /**
     * 证书编号/证件类型
     */
    private void updateCredentials() {
        if (presenter == null) {
            return;
        }

        if (presenter.isShowCertNum()) {
            // 是否显示，证书编号
            credentialsCodeRow.setVisibility(View.VISIBLE);
            // The number input is first bound with no starting text. When a masked number exists
            // and is editable, it is bound again with the mask passed as well.
            keyboard.bind(credentialsCodeInput, 32);

            if (!TextUtils.isEmpty(presenter.cardPin.realName.certNumMask)) {
                credentialsCodeInput.setText(presenter.cardPin.realName.certNumMask);
                if (presenter.isCertNumEditable()) {
                    keyboard.bind(credentialsCodeInput, 32, presenter.cardPin.realName.certNumMask);
                } else {
                    // A masked number that cannot be edited is disabled and drawn in the hint
                    // colour. It still counts as filled for the next button.
                    credentialsCodeInput.setEnabled(false);
                    credentialsCodeInput.setTextColor(hintColor);
                }
            }
        } else {
            credentialsCodeRow.setVisibility(View.GONE);
        }

        if (presenter.isShowCertType()) {
            // 是否显示，证书类型
            credentialsTypeRow.setVisibility(View.VISIBLE);
            String certTypeText = presenter.getCertTypeDesc();
            // An empty description leaves the type text unset and the row clickable, even when
            // isCertTypeEditable is false.
            if (!TextUtils.isEmpty(certTypeText)) {
                credentialsTypeInput.setText(certTypeText);
                if (!presenter.isCertTypeEditable()) {
                    credentialsTypeInput.setEnabled(false);
                }
            }
        } else {
            credentialsTypeRow.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a type is chosen. It clears the number so that a value typed for the previous
     * type is not kept.
     */
    public void showCertType(CertType certType) {
        credentialsTypeInput.setText(certType.desc);
        credentialsCodeInput.setText("");
    }

    /**
     * 银行卡号
     */
    private void updateCardCode() {
        if (presenter == null) {
            return;
        }

        cardCodeInput.setText(presenter.phone);
        keyboard.bind(cardCodeInput, 17, presenter.phone);
    }

    /**
     * 银行卡类型，优惠说明
     */
    private void updateBankInfo() {
        if (presenter == null) {
            return;
        }

        if (presenter.isShowCardType()) {
            cardTypeRow.setVisibility(View.VISIBLE);
            cardTypeInput.setText(presenter.cardPin.bankName);
            // With an empty discount text, the discount view keeps whatever it already shows.
            if (!TextUtils.isEmpty(presenter.cardPin.bankDiscountDesc)) {
                cardTypeDiscount.setText(presenter.cardPin.bankDiscountDesc);
            }
        } else {
            cardTypeRow.setVisibility(View.GONE);
        }
    }

    /**
     * 有效期
     */
    private void updateTerm() {
        if (presenter == null) {
            return;
        }

        // Only visibility is set here. The text comes only from the date picker.
        if (presenter.isShowTerm()) {
            termRow.setVisibility(View.VISIBLE);
        } else {
            termRow.setVisibility(View.GONE);
        }
    }


    /**
     * 手机号
     */
    private void updatePhone() {
        if (presenter == null) {
            return;
        }

        // When shown, the phone row is prefilled from the presenter's card data, and the same
        // value is passed to the keyboard binding.
        if (presenter.isShowPhone()) {
            phoneRow.setVisibility(View.VISIBLE);
            phoneInput.setText(presenter.cardPin.telephone);
            keyboard.bind(phoneInput, 17, presenter.cardPin.telephone);
        } else {
            phoneRow.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without doing anything when the fragment is detached or a tip dialog is still
     * visible, so a second message in that window is dropped, not queued. The new dialog cannot be
     * cancelled by back or by touching outside it.
     */
    public void showTipDialog(String msg, int type, String error) {
        if (!isAdded()) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            return;
        }
        messageDialog = new ImageDialog(getActivity(), R.style.Theme_AppCompat_JDPay_Dialog_Transparent);
        messageDialog.setCancelable(false);
        messageDialog.setImageResData(msg, type, error, clickListener);
        messageDialog.show();
    }

    /**
     * Unlike showTipDialog, a visible options dialog is dismissed and replaced, so the newest
     * control bean is the one shown. Tapping any item only closes the dialog.
     */
    public void showOptionsDialog(ControlBean controlBean) {
        if (!isAdded()) {
            return;
        }
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }

        optionsDialog = ErrorDialogFactory.createErrorDialog(getContext(), controlBean);
        optionsDialog.setOnItemClickListener(new JPOptionsDialog.OnItemClickListener() {
            @Override
            public void onItemClick(JPOptionsDialog dialog, int position, JPOptionDialogItemBean itemBean) {
                dialog.dismiss();
                optionsDialog = null;
            }
        });
        optionsDialog.show();
    }

    /**
     * 选择信用卡有效期，年月
     */
    private void showDatePicker() {
        // Seeds the picker with the current year, current month and day 1. It is used only on the
        // first call, since the dialog is kept after that.
        Calendar calendar = Calendar.getInstance();

        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    // Keeps the last two digits of the picked year, so 2031 becomes "31".
                    expiryYear = String.valueOf(year).substring(2, 4);
                    // DatePicker months are zero-based, so March arrives as 2, becomes 3 and is
                    // padded to "03". The field then shows "03/31". The picked day is ignored.
                    int month = monthOfYear + 1;
                    if (month < 10) {
                        expiryMonth = "0" + String.valueOf(month);
                    } else {
                        expiryMonth = String.valueOf(month);
                    }

                    String text = expiryMonth + "/" + expiryYear;
                    termInput.setText(text);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        }

        datePickerDialog.show();
    }

    /**
     * 选择证件类型
     *
     * @param selectId 选中的
     * @param title    标题
     * @param types    列表
     */
    public void showCertTypeDialog(String selectId, String title, List<CertType> types) {
        // One dialog instance is kept, and its title, list and selection are set again on every
        // call, so it always shows the latest data.
        if (certTypeDialog == null) {
            certTypeDialog = new CertTypeDialog(getActivity(),
                    R.style.Theme_AppCompat_JDPay_Dialog_Transparent);
        }
        certTypeDialog.setDialogData(title, types);
        certTypeDialog.setSelectedId(selectId);
        certTypeDialog.show();
    }

    /**
     * 隐藏证件类型选择列表
     */
    public void dismissCertTypeDialog() {
        if (certTypeDialog != null) {
            certTypeDialog.dismiss();
        }
    }

    /**
     * 刷新复选框选中状态
     */
    private void updateCheckState(boolean state) {
        // Image, selected flag and observable notification change together, so the picture, the
        // view state and the next button agree.
        checkbox.setImageResource(state ? R.drawable.jpp_ic_checkbox_checked : R.drawable.jpp_ic_checkbox_unchecked);
        checkbox.setSelected(state);
        checkbox.notifyChanged(state);
    }

    /**
     * 填充银行卡信息
     */
    public void fillCardBean(Pay.BankCardBean cardBean) {
        // Needs a presenter, since there is no null check here. Spaces from the bank-number field
        // are removed, so "1234 5678" becomes "12345678".
        cardBean.number = cardCodeInput.getText().toString().replaceAll(" ", "");
        // Bank name, card type and bank code come from the presenter's card data, not from the
        // form.
        cardBean.name = presenter.cardPin.bankName;
        cardBean.type = presenter.cardPin.bankCardType;
        cardBean.abbreviation = presenter.cardPin.bankCodeEn;
        cardBean.telephone = phoneInput.getText().toString();
        // Expiry stays null unless a date was picked in this fragment.
        cardBean.indateYear = expiryYear;
        cardBean.indateMonth = expiryMonth;

        Pay.IdentificationBean identificationBean = new Pay.IdentificationBean();
        identificationBean.name = nameInput.getText().toString();

        // Type and number are copied only when their views report ready. Otherwise the new
        // identification leaves them unset.
        if (credentialsTypeInput.isReady()) {
            identificationBean.type = credentialsTypeInput.getText().toString();
        }

        if (credentialsCodeInput.isReady()) {
            identificationBean.number = credentialsCodeInput.getText().toString();
        }

        cardBean.identification = identificationBean;
    }


    /*
     * Custom Keyboard
     */
    private final JPKeyboardCallback keyboardListener = new JPKeyboardCallback() {
        @Override
        public void onInput(View input, int code, String text) {
            // The keyboard callback carries the full new text, which replaces the input's whole
            // content.
            if (presenter == null) {
                return;
            }

            if (input instanceof TextView) {
                ((EditText) input).setText(text);

                // Views are matched by id. Only edits to the bank-number input post an event, and
                // only on a verification page. The event carries this class name as its source,
                // and the presenter registered in onCreate is among the observers.
                if (cardCodeInput.getId() == input.getId()) {
                    if (presenter.isVerifyBankNumberPage()) {
                        JPEventManager.post(new JPEvent(65536, JPPBindCardInfoFragment.class.getName()));
                    }
                }

            }
        }

        @Override
        public void onConfirm() {
            // Confirm on the custom keyboard acts as a tap on the next button, but only when the
            // observables have enabled it.
            if (nextButton.isEnabled()) {
                nextButton.performClick();
            }
        }
    };

    /**
     * 点击事件
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (presenter == null) {
                return;
            }

            // The view is compared by identity against each known view in turn. A view that
            // matches none of them, such as a dialog button, does nothing.
            if (rootView == view) {
                if (keyboard != null) {
                    keyboard.hide(getActivity());
                }
            } else if (backButton == view) {// 关闭
                presenter.onBack();
            } else if (credentialsCodeTips == view) {
                // 证书编号提示
                presenter.showTips(1);
            } else if (credentialsTypeInput == view) {
                // 证书类型选择
                presenter.selectCertType();
            } else if (phoneTips == view) {
                // 手机号提示
                presenter.showTips(16);
            } else if (termTips == view) {
                // 有效期提示
                presenter.showTermTips();
            } else if (termInput == view) {
                // 有效期选择
                showDatePicker();
            } else if (protocolView == view) {
                // 快捷支付协议
                presenter.openProtocol();
            } else if (bankProtocolView == view) {
                // 银行协议
                presenter.openBankProtocol();
            } else if (btProtocolView == view) {
                // 白条开通协议
                presenter.openBtProtocol();
            } else if (checkbox == view) {
                // 单选框
                checkedState = !checkedState;
                // The toggle is kept in this fragment. updateCheckState passes the new state on to
                // the next button.
                updateCheckState(checkedState);
            } else if (nextButton == view) {
                // 下一步按钮
                presenter.onNext();
            }
        }
    });

    @Override
    public void onStop() {
        // Hides the custom keyboard when the fragment stops, so it does not stay over the next
        // screen.
        if (keyboard != null) {
            keyboard.hide(getActivity());
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Reverses onCreate: it removes the presenter from the event manager and clears its
        // reference to this fragment, then releases the keyboard.
        if (presenter != null) {
            JPEventManager.removeObserver(presenter);
            presenter.setFragment(null);
        }
        if (keyboard != null) {
            keyboard.release();
        }
        super.onDestroy();
    }

}
