/*
 * Shows the bind-card screen where the user types a card number, and passes every action to a
 * JPPVerifyBankNumberPresenter that must be given through setPresenter before onCreate. onCreate
 * makes this fragment the presenter's host and registers the presenter as an event observer.
 * onCreateView inflates and wires the views. onViewCreated binds the custom keyboard, fills the
 * views from presenter state and starts the quick-bind query. The presenter calls back into
 * showQuickBindCard and showDiscountDialog with server results. onDestroy detaches the presenter
 * and clears the keyboard.
 */
package com.branorio.pay.core.bindcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.keyboard.JPKeyboardCallback;
import com.branorio.keyboard.KeyboardController;
import com.branorio.keyboard.custom.CustomKeyboardManager;
import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.dialog.BankDiscountDialog;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.widget.JPPBankSpaceEditText;
import com.branorio.pay.widget.JPPObserverTextView;
import com.branorio.v2.lib.encryption.AES;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPDividerItemDecoration;

/**
 * @description: 绑卡-填写卡号
 */
public class JPPVerifyBankNumberFragment extends JPPBaseFragment {

    /**
     * Injected from outside before onCreate; every lifecycle step and click handler here returns
     * early while it is null.
     */
    protected JPPVerifyBankNumberPresenter presenter;
    private View rootView;
    private ImageView backButton;
    private TextView discountDesc;
    private ImageView discountArrow;
    private TextView moreSupportBank;
    private ImageView moreSupportBankArrow;
    private TextView tips;
    private JPPBankSpaceEditText cardNumberInput;
    private ImageView cameraButton;
    private View cardTypeContainer;
    private TextView cardTypeName;
    private JPPObserverTextView verifyButton;

    private ViewGroup quickBindContainer;
    private ViewGroup quickBindDescContainer;
    private TextView quickBindDesc;
    private TextView quickBindSubDesc;
    private ImageView quickBindArrow;
    private RecyclerView quickBindBankList;

    /**
     * Created only in onViewCreated, and only after the presenter data check passes, so it can
     * stay null; onViewStateRestored, onStop and onDestroy check for that.
     */
    private KeyboardController keyboard;
    /**
     * Filled by updateUserName from the real-name data and sent with the card number on verify; it
     * stays null when cert info is hidden or both name sources are empty.
     */
    private String userName;
    /**
     * Built on the first showDiscountDialog call and then reused, with fresh data set on each
     * call.
     */
    private BankDiscountDialog discountDialog;

    public void setPresenter(JPPVerifyBankNumberPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a presenter there is no host and no observer registration, and onViewCreated and
        // the click handler do nothing either.
        if (presenter == null) {
            PayLogger.e("presenter is null");
            return;
        }
        // Host and observer are set up here and undone in onDestroy, so the presenter can reach
        // this fragment and can receive the event that sets refreshRequired while the fragment
        // lives.
        presenter.setHost(this);
        JPEventManager.addObserver(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jpp_verify_bank_number, container, false);

        // init views
        backButton = rootView.findViewById(R.id.jpp_verify_bank_num_titlebar_back);
        discountDesc = rootView.findViewById(R.id.jpp_verify_bank_num_discount_desc);
        discountArrow = rootView.findViewById(R.id.jpp_verify_bank_num_discount_desc_arrow);
        moreSupportBank = rootView.findViewById(R.id.jpp_verify_bank_num_more_support_bank);
        moreSupportBankArrow = rootView.findViewById(R.id.jpp_verify_bank_num_more_support_bank_arrow);
        tips = rootView.findViewById(R.id.jpp_verify_bank_num_tips);
        cardNumberInput = rootView.findViewById(R.id.jpp_verify_bank_num_input);
        cardNumberInput.clearFocus();
        cameraButton = rootView.findViewById(R.id.jpp_verify_bank_num_camera);
        cardTypeContainer = rootView.findViewById(R.id.jpp_verify_bank_num_card_type_container);
        cardTypeName = rootView.findViewById(R.id.jpp_verify_bank_num_card_type_name);
        verifyButton = rootView.findViewById(R.id.jpp_verify_bank_num_verify);
        // The button starts disabled and is given the card input through addObservable; the
        // keyboard's confirm key only clicks it while it is enabled.
        verifyButton.setEnabled(false); // init verify button status
        verifyButton.addObservable(cardNumberInput);

        quickBindContainer = rootView.findViewById(R.id.jpp_verify_bank_num_quick_bind_container);
        quickBindDescContainer = rootView.findViewById(R.id.jpp_verify_bank_num_quick_bind_desc_container);
        quickBindDesc = rootView.findViewById(R.id.jpp_verify_bank_num_quick_bind_desc);
        quickBindSubDesc = rootView.findViewById(R.id.jpp_verify_bank_num_quick_bind_sub_desc);
        quickBindArrow = rootView.findViewById(R.id.jpp_verify_bank_num_quick_bind_arrow);
        quickBindBankList = rootView.findViewById(R.id.jpp_verify_bank_num_quick_bind_bank_list);

        // bind listener
        rootView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        discountDesc.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        verifyButton.setOnClickListener(clickListener);
        moreSupportBank.setOnClickListener(clickListener);
        quickBindDescContainer.setOnClickListener(clickListener);
        // The quick-bind block stays hidden unless a successful quick-bind query calls
        // showQuickBindCard.
        quickBindContainer.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            PayLogger.e("presenter is null");
            return;
        }
        // The back event is posted and setup stops only when both the real-name data and the pay
        // channel are missing; if just one of them is missing, setup goes on.
        if (presenter.realNameBean == null && presenter.payChannel == null) {
            JPEventManager.post(new JPEvent(65536, JPPVerifyBankNumberFragment.class.getName()));
            PayLogger.e("fragment back realNameData and channel is null");
            return;
        }
        // The card input is bound to the custom keyboard with keyboard type 17, and
        // onViewStateRestored rebinds it with the same type.
        keyboard = new CustomKeyboardManager(getActivity());
        keyboard.setListener(keyboardListener);
        keyboard.bindKeyboardType(cardNumberInput, 17);
        // Views are filled from presenter state first; the quick-bind query that follows returns
        // at once when quick bind is disabled.
        updateViews();
        presenter.queryQuickBindCardInfo();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // rebind the keyboard to the input, keeping the text already entered
        if (keyboard != null) {
            keyboard.bindKeyboardTypeWithText(cardNumberInput, 17, cardNumberInput.getText().toString());
        }
    }

    private void updateViews() {
        if (presenter == null) return;
        updateDiscountDesc();
        updateUserName();
        updateTips();
        updateMoreSupportBank();
        // refreshRequired is set by the presenter's event handler, so the input is wiped once
        // after that event, when the view is next created, and the flag is reset to stop it from
        // wiping again.
        if (presenter.refreshRequired) {
            cardNumberInput.setText(null);
            presenter.refreshRequired = false;
        }
    }

    private void updateTips() {
        if (presenter == null) return;
        tips.setText(presenter.tipText);
        // A null or empty tip text hides the tips view instead of showing a blank line.
        tips.setVisibility(TextUtils.isEmpty(presenter.tipText) ? View.GONE : View.VISIBLE);
    }

    public void showQuickBindCard(ObtainQuickBindCardInfo.RespBean respBean) {
        quickBindContainer.setVisibility(View.VISIBLE);
        // Title and subtitle only replace the layout's texts when they are non-empty, so empty
        // server fields keep the texts already shown.
        if (!TextUtils.isEmpty(respBean.title)) {
            quickBindDesc.setText(respBean.title);
        }
        if (!TextUtils.isEmpty(respBean.subTitle)) {
            quickBindSubDesc.setText(respBean.subTitle);
        }
        // With a non-empty bank list the block becomes a plain list: the arrow is hidden and the
        // header click is removed, so openQuickBindPage can only be reached when the list is null
        // or empty.
        if (respBean.bankList != null && !respBean.bankList.isEmpty()) {
            // 隐藏跳转
            quickBindArrow.setVisibility(View.GONE);
            quickBindDescContainer.setOnClickListener(null);
            quickBindBankList.setLayoutManager(new LinearLayoutManager(getLayoutInflater().getContext(), RecyclerView.VERTICAL, false));
            quickBindBankList.addItemDecoration(new JPDividerItemDecoration(getLayoutInflater().getContext(), RecyclerView.VERTICAL, false));

            // A new adapter is built on each call, and namePrefix is set before setAdapter so the
            // rows can use it from the first bind.
            QuickBindBankAdapter adapter = new QuickBindBankAdapter();
            adapter.clear();
            adapter.addAll(respBean.bankList);
            adapter.namePrefix = respBean.bankPrefix;
            quickBindBankList.setAdapter(adapter);
        }
    }

    private void updateMoreSupportBank() {
        if (presenter == null) return;
        // The link shows only when the channel has no card name and a help URL exists; for
        // example, a channel card named "X" hides it even when helpUrl is set.
        boolean needMoreSupportBank = !presenter.hasBankCardName() && presenter.hasHelpUrl();
        moreSupportBank.setVisibility(needMoreSupportBank ? View.VISIBLE : View.GONE);
        moreSupportBankArrow.setVisibility(needMoreSupportBank ? View.VISIBLE : View.GONE);
    }

    private void updateDiscountDesc() {
        if (presenter == null) return;
        // Reads presenter.payChannel directly, so this step needs a non-null pay channel.
        if (!TextUtils.isEmpty(presenter.payChannel.bindCardDiscountDesc)) {
            discountDesc.setVisibility(View.VISIBLE);
            discountArrow.setVisibility(View.VISIBLE);
            discountDesc.setText(presenter.payChannel.bindCardDiscountDesc);
        } else {
            discountDesc.setVisibility(View.GONE);
            discountArrow.setVisibility(View.GONE);
        }
    }

    private void updateUserName() {
        if (presenter == null) return;
        // Nothing is set unless the real-name data asks to show cert info; isShowNameMask then
        // chooses between the masked name and the decrypted full name.
        if (presenter.realNameBean != null && presenter.realNameBean.isShowCertInfo) {
            if (presenter.realNameBean.isShowNameMask) {
                // 脱敏姓名
                if (!TextUtils.isEmpty(presenter.realNameBean.maskName)) {
                    userName = presenter.realNameBean.maskName;
                }
            } else {
                // 明文姓名，需要解密
                String decryptName = AES.decryptToString("AES_KEY_16_BYTES", presenter.realNameBean.fullName);
                if (!TextUtils.isEmpty(decryptName)) {
                    userName = decryptName;
                }
            }
        }
    }

    /**
     * Connects the custom keyboard to the screen: each key event replaces the whole EditText text
     * with the value the keyboard supplies, and confirm acts as a tap on verify only while the
     * button is enabled.
     */
    private final JPKeyboardCallback keyboardListener = new JPKeyboardCallback() {
        @Override
        public void onKeyInput(View view, int input, String value) {
            if (view instanceof EditText) {
                ((EditText) view).setText(value);
            }
        }

        @Override
        public void onConfirm() {
            if (verifyButton.isEnabled()) {
                verifyButton.performClick();
            }
        }
    };

    /**
     * Called by the presenter after a successful discount query that returned a non-empty list.
     */
    public void showDiscountDialog(ObtainBindCardDiscount.RespBean respBean) {
        if (null == discountDialog) {
            discountDialog = new BankDiscountDialog(getActivity(), R.style.Theme_AppCompat_JDPay_Dialog_Transparent);
        }
        discountDialog.setDialogData(respBean.title, respBean.discountList);
        discountDialog.show();
    }

    /**
     * One listener serves every clickable view and dispatches by identity; it is wrapped by
     * OnClick.create.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }
            if (v == rootView) {
                keyboard.hideAllKeyboards(getActivity());
            } else if (v == backButton) {
                presenter.finishBinding();
            } else if (v == moreSupportBank) {
                presenter.openHelpPage();
            } else if (v == quickBindDescContainer) {
                presenter.openQuickBindPage();
            } else if (v == discountDesc) {
                presenter.queryBindCardDiscount();
            } else if (v == verifyButton) {
                // Spaces from the formatted input are stripped first; for example, "1234 5678
                // 9012" is sent as "123456789012".
                presenter.checkCardNumber(userName, cardNumberInput.getText().toString().replaceAll(" ", ""));
            }
        }
    });

    @Override
    public void onStop() {
        // The keyboard is hidden before the fragment stops, so it does not stay on screen.
        if (keyboard != null) {
            keyboard.hideAllKeyboards(getActivity());
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate's setup, so the presenter stops getting events and no longer holds this
        // fragment as host.
        if (presenter != null) {
            JPEventManager.removeObserver(presenter);
            presenter.setHost(null);
        }
        if (keyboard != null) {
            keyboard.clearAll();
        }
        super.onDestroy();
    }

}
