/*
 * Shows the silent bind-card form: a title, optional card-number and phone inputs fed by a custom
 * keyboard, a next button and a footer text. The presenter given through setListener is attached
 * in onCreate, asked to applyActiveInfo once the views are bound, and detached in onDestroy.
 * Clicks go back to it: back cancels, next submits, and a tap on the panel hides the keyboards.
 * Views are bound only in onCreateView, so every setter here must run after that.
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

import androidx.annotation.Nullable;

import com.branorio.keyboard.JPKeyboardCallback;
import com.branorio.keyboard.custom.CustomKeyboardManager;
import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.widget.JPPObservableEditText;
import com.branorio.pay.widget.JPPObserverTextView;
import com.branorio.pay.widget.TextValidator;
import com.branorio.v2.lib.util.OnClick;

/**
 * 输入银行卡和手机号的碎片
 */
public class JPPSilentBindCardFragment extends JPPBaseFragment {

    private View panelView;
    private ImageView backView;
    private TextView titleText;
    private View cardGroup;
    private TextView cardTipsText;
    private JPPObservableEditText cardInput;
    private View phoneGroup;
    private TextView phoneTipsText;
    private JPPObservableEditText phoneInput;
    private JPPObserverTextView nextButton;
    private TextView bottomDescText;

    private CustomKeyboardManager keyboard;

    /**
     * Presenter that receives click actions; every click is ignored while it is null.
     */
    private SilentBindCardPresenter listener;

    /**
     * Copies text typed on the custom keyboard into the focused field; hiding needs no action
     * here.
     */
    private final JPKeyboardCallback keyboardListener = new JPKeyboardCallback() {
        @Override
        public void onHide() {
        }

        @Override
        public void onInput(View focusView, int actionCode, String text) {
            if (focusView instanceof TextView) {
                ((EditText) focusView).setText(text);
            }
        }
    };

    /**
     * One listener shared by the panel, back and next views, which it tells apart by identity.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            if (v == backView) {
                listener.postCancelEvent();
            } else if (v == nextButton) {
                listener.submitSilentBind();
            } else if (v == panelView) {
                if (keyboard != null) {
                    keyboard.hideAllKeyboards(getActivity());
                }
            }
        }
    });

    public JPPSilentBindCardFragment() {
    }

    public void setListener(SilentBindCardPresenter listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener != null) {
            listener.attachView(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jpp_silent_bind_card, container, false);
        panelView = view.findViewById(R.id.jpp_silent_bind_card_panel);
        backView = view.findViewById(R.id.jpp_silent_bind_card_back);
        titleText = view.findViewById(R.id.jpp_silent_bind_card_title);
        cardGroup = view.findViewById(R.id.jpp_silent_bind_card_card_group);
        cardTipsText = view.findViewById(R.id.jpp_silent_bind_card_card_tips);
        cardInput = view.findViewById(R.id.jpp_silent_bind_card_card_input);
        phoneGroup = view.findViewById(R.id.jpp_silent_bind_card_phone_group);
        phoneTipsText = view.findViewById(R.id.jpp_silent_bind_card_phone_tips);
        phoneInput = view.findViewById(R.id.jpp_silent_bind_card_phone_input);
        nextButton = view.findViewById(R.id.jpp_silent_bind_card_next);
        bottomDescText = view.findViewById(R.id.jpp_silent_bind_card_bottom_desc);

        panelView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        nextButton.addObservable(cardInput);
        nextButton.addObservable(phoneInput);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound the views that the setters below write to; the
        // keyboard is only created afterwards.
        if (listener != null) {
            listener.applyActiveInfo();
        }

        // 注册键盘
        keyboard = new CustomKeyboardManager(getActivity());
        // Both inputs use the same keyboard type 16, and keyboardListener receives what is typed
        // into either.
        keyboard.bindKeyboardType(cardInput, 16);
        keyboard.bindKeyboardType(phoneInput, 16);
        keyboard.setListener(keyboardListener);
    }

    @Override
    public void onStop() {
        // Hides any open keyboard before the fragment stops.
        if (keyboard != null) {
            keyboard.hideAllKeyboards(getActivity());
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            // Detaches the view so the presenter stops referencing this fragment; the cast gives
            // null a parameter type so the call resolves to the fragment overload.
            listener.attachView((JPPSilentBindCardFragment) null);
        }
        if (keyboard != null) {
            keyboard.clearAll();
        }
        super.onDestroy();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Shows the card group and falls back to string resources for empty tips or hint. A validator
     * is installed only for a positive cardLength: with 19, only 19-character text validates; with
     * 0 or less, any validator set earlier stays as it was.
     */
    public void setupCardInput(String cardTips, String cardHint, final int cardLength) {
        // 卡号提示信息
        cardGroup.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(cardTips)) {
            cardTips = getResources().getString(R.string.jpp_silent_bind_card_card_tips);
        }
        cardTipsText.setText(cardTips);

        if (TextUtils.isEmpty(cardHint)) {
            cardHint = getResources().getString(R.string.jpp_silent_bind_card_card_hint);
        }
        cardInput.setHint(cardHint);

        // 限制卡号长度
        if (cardLength > 0) {
            cardInput.setVerifyListener(new TextValidator() {
                @Override
                public boolean validate(String text) {
                    return text.length() == cardLength;
                }
            });
        }
    }

    /**
     * Follows the same rules as the card input: the group is shown, empty strings fall back to
     * resources, and an exact-length validator is added only for a positive phoneLength, so 11
     * accepts only 11-character text.
     */
    public void setupPhoneInput(String phoneTips, String phoneHint, final int phoneLength) {
        // 手机号提示信息
        phoneGroup.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(phoneTips)) {
            phoneTips = getResources().getString(R.string.jpp_silent_bind_card_phone_tips);
        }
        phoneTipsText.setText(phoneTips);

        if (TextUtils.isEmpty(phoneHint)) {
            phoneHint = getResources().getString(R.string.jpp_silent_bind_card_phone_hint);
        }
        phoneInput.setHint(phoneHint);

        if (phoneLength > 0) {
            phoneInput.setVerifyListener(new TextValidator() {
                @Override
                public boolean validate(String text) {
                    return text.length() == phoneLength;
                }
            });
        }
    }

    public void setBottomDesc(String desc) {
        bottomDescText.setText(desc);
    }

    /**
     * Returns the text only when the input reports isFinished and null otherwise, so callers must
     * handle null.
     */
    public String getPhone() {
        if (phoneInput.isFinished()) {
            return phoneInput.getText().toString();
        }
        return null;
    }

    /**
     * Follows the same rule as getPhone: null until the card input reports isFinished.
     */
    public String getCardNumber() {
        if (cardInput.isFinished()) {
            return cardInput.getText().toString();
        }
        return null;
    }
}
