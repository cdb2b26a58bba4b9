/*
 * Shows the BT payment confirm page and forwards each user action to BTConfirmPresenter. The
 * presenter must be given through setPresenter before onCreate, which attaches this view and
 * registers the presenter as an event observer; onDestroy undoes both. onCreateView binds the
 * widgets, and onViewCreated builds the clickable protocol text and then asks the presenter to
 * refreshView, which calls back into showInfo, showCard and showArrow. Inputs are shown or hidden
 * through fillInput, and setPanelChildVisibility keeps the separator after each panel row in step
 * with that row. The confirm button follows the agreement checkbox.
 */
package com.branorio.pay.core.baitiao;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPLog;
import com.branorio.v2.lib.util.OnClick;

/**
 * 白条支付确认页
 */
public class JPPBTConfirmFragment extends JPPBaseFragment {
    private BTConfirmPresenter presenter;

    public void setPresenter(BTConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    private ViewGroup panel;
    private View cardContainer;
    private ImageView cardLogo;
    private TextView cardNumber;
    private EditText identityInput;
    private EditText nameInput;
    private EditText mobileInput;
    private CheckBox agreementCheckBox;
    private TextView protocolText;
    private Button confirmButton;

    /**
     * Resolved once in onCreate against the current theme: link text, editable input text, and
     * disabled input text.
     */
    private int linkColor;
    private int inputTextColor;
    private int disabledTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        final Resources.Theme theme = context.getTheme();
        final Resources res = context.getResources();
        linkColor = ResourcesCompat.getColor(res, R.color.jpp_link, theme);
        inputTextColor = ResourcesCompat.getColor(res, R.color.jpp_input_text, theme);
        disabledTextColor = ResourcesCompat.getColor(res, R.color.jpp_input_text_disable, theme);

        // A presenter set after this point is never attached to the view or registered as an
        // observer, and clicks then only log.
        if (presenter != null) {
            presenter.setView(this);
            JPEventManager.addObserver(presenter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout parameters are not applied.
        final View view = inflater.inflate(R.layout.jpp_bt_confirm, null);

        //顶部
        backButton = view.findViewById(R.id.img_title_left);
        // The back button, card row and confirm button all share clickListener, which tells them
        // apart by identity.
        backButton.setOnClickListener(clickListener);

        panel = (ViewGroup) view.findViewById(R.id.jpp_bt_confirm_panel);

        //银行卡信息
        cardContainer = view.findViewById(R.id.jpp_bt_confirm_card_container);
        cardContainer.setOnClickListener(clickListener);
        cardLogo = (ImageView) view.findViewById(R.id.jpp_bt_confirm_card_logo);
        cardNumber = (TextView) view.findViewById(R.id.jpp_bt_confirm_card_number);

        //User info
        nameInput = (EditText) view.findViewById(R.id.jpp_bt_confirm_name);
        identityInput = (EditText) view.findViewById(R.id.jpp_bt_confirm_identity);
        mobileInput = (EditText) view.findViewById(R.id.jpp_bt_confirm_mobile);

        //Protocol
        agreementCheckBox = (CheckBox) view.findViewById(R.id.jpp_bt_confirm_checkbox);
        // updateConfirmButton only runs from this listener, so before the first check change the
        // button keeps the enabled state from the layout.
        agreementCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        protocolText = (TextView) view.findViewById(R.id.jpp_bt_confirm_protocol);

        confirmButton = (Button) view.findViewById(R.id.jpp_bt_confirm_action);
        confirmButton.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // The "$0" placeholder in the template is replaced by the link text, and start is where
        // that text first appears; for a template "Agree to $0" and link "Terms" the text is
        // "Agree to Terms", start is 9 and the span covers 9 to 14.
        final String linkText = getString(R.string.jpp_bt_confirm_protocol_0);
        final String protocolString = getString(R.string.jpp_bt_confirm_protocol_template).replace("$0", linkText);
        final int start = protocolString.indexOf(linkText);

        final SpannableStringBuilder spannable = new SpannableStringBuilder(protocolString);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (presenter == null) {
                    return;
                }
                presenter.openProtocol();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The default link paint is applied first, then its color is replaced and the
                // underline removed.
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, start, start + linkText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        protocolText.setText(spannable);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the pressed background.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(Color.TRANSPARENT);

        if (presenter != null) {
            // Runs last because refreshView ends in showInfo or showCard, which use the widgets
            // bound above.
            presenter.refreshView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // After this the presenter's view is null, which refreshView and submit check for.
            presenter.setView(null);
            JPEventManager.removeObserver(presenter);
        }
        super.onDestroy();
    }

    private View backButton;

    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a presenter a click is only logged.
            if (presenter == null) {
                JPLog.i("No presenter on " + JPPBTConfirmFragment.class.getName() + " click");
                return;
            }
            // Views other than these three are ignored.
            if (v == backButton) {
                presenter.requestClose();
            } else if (v == confirmButton) {
                presenter.submit();
            } else if (v == cardContainer) {
                presenter.openBankcardList();
            }
        }
    });

    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateConfirmButton();
        }
    };

    /**
     * Used when no card is selected: hides the card row and its separator, then fills all three
     * fields from the masked info, editable only when hasPanel is true.
     */
    void showInfo(BTInfoBean infoBean, boolean hasPanel) {
        if (!isAdded()) {
            return;
        }
        cardContainer.setVisibility(View.GONE);
        setPanelChildVisibility(cardContainer.getId(), View.GONE);

        fillInput(identityInput, infoBean.identityMask, hasPanel);
        fillInput(nameInput, infoBean.nameMask, hasPanel);
        fillInput(mobileInput, infoBean.phoneMask, hasPanel);
    }

    /**
     * Also called by BTConfirmPresenter.onJPEvent after a new pick; a null card hides the card row
     * and leaves the fields as they are.
     */
    void showCard(BTBankCardBean card) {
        final Context context = getContext();
        if (!isAdded() || context == null) {
            return;
        }

        if (card == null) {
            cardContainer.setVisibility(View.GONE);
            setPanelChildVisibility(cardContainer.getId(), View.GONE);
        } else {
            if (TextUtils.isEmpty(card.logoUrl)) {
                cardLogo.setVisibility(View.GONE);
            } else {
                cardLogo.setVisibility(View.VISIBLE);
                // The image loader is given the application context and loads straight into
                // cardLogo.
                PayCore.getImageLoader().uri(card.logoUrl).defaultCache(getContext().getApplicationContext()).to(cardLogo).load();
            }

            //卡描述
            if (TextUtils.isEmpty(card.description)) {
                cardNumber.setVisibility(View.GONE);
            } else {
                cardNumber.setText(card.description);
                cardNumber.setVisibility(View.VISIBLE);
            }
            //card 信息
            cardContainer.setVisibility(View.VISIBLE);
            setPanelChildVisibility(cardContainer.getId(), View.VISIBLE);

            //读取选卡信息对应的脱敏数据
            fillInput(identityInput, card.certNumMask, false);
            fillInput(nameInput, card.nameMask, false);
            fillInput(mobileInput, card.phoneMask, false);
        }
    }

    void showArrow(boolean show) {
        if (!isAdded()) {
            return;
        }
        // Only the right-hand drawable is set; 0 removes the arrow.
        cardNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.mipmap.jpp_ic_arrow_right : 0, 0);
    }

    String getInputName() {
        // Returns "" when the fragment is not added, so submit's checks see empty input instead of
        // touching unbound views; values are trimmed of surrounding spaces.
        if (!isAdded()) {
            return "";
        }
        return nameInput.getText().toString().trim();
    }

    String getInputIdentity() {
        if (!isAdded()) {
            return "";
        }
        return identityInput.getText().toString().trim();
    }

    String getInputMobile() {
        if (!isAdded()) {
            return "";
        }
        return mobileInput.getText().toString().trim();
    }

    /**
     * Editable mode always shows the row, even with an empty value, in the normal color. Read-only
     * mode grays the text, hides the row and its separator when the value is empty, and otherwise
     * shows the value.
     */
    private void fillInput(EditText editText, String infoString, boolean hasPanel) {
        if (!isAdded()) {
            return;
        }
        // The row container is the EditText's direct parent, and its id is what
        // setPanelChildVisibility matches among the panel's children.
        final View editContainer = (View) editText.getParent(); //直接父View 一点固定是Container
        editText.setEnabled(hasPanel);
        if (hasPanel) {
            editText.setText(infoString);
            editText.setTextColor(inputTextColor);
            editContainer.setVisibility(View.VISIBLE);
            setPanelChildVisibility(editContainer.getId(), View.VISIBLE);
        } else {
            editText.setTextColor(disabledTextColor);
            if (TextUtils.isEmpty(infoString)) {
                editContainer.setVisibility(View.GONE);
                setPanelChildVisibility(editContainer.getId(), View.GONE);
            } else {
                editText.setText(infoString);
                editContainer.setVisibility(View.VISIBLE);
                setPanelChildVisibility(editContainer.getId(), View.VISIBLE);
            }
        }
    }

    private void updateConfirmButton() {
        if (!isAdded()) {
            return;
        }
        final boolean agreed = agreementCheckBox.isChecked();
        // Confirm is enabled exactly when the agreement box is checked.
        confirmButton.setEnabled(agreed);
    }

    /**
     * InputView 有 Split
     */
    private void setPanelChildVisibility(int childId, int visibility) {
        if (!isAdded()) {
            return;
        }

        // Finds the child with childId and, if the very next child has a tag, gives it the same
        // visibility; for children [card, line with tag, name] and the card's id, index 0 matches,
        // i becomes 1 and the line is set, then the scan goes on from 2. A match at the last
        // index, or a next child without a tag, changes nothing.
        for (int i = 0; i < panel.getChildCount(); i++) {
            final View child = panel.getChildAt(i);
            if (child.getId() == childId) {
                i += 1;
                if (i < panel.getChildCount()) {
                    final View splitLine = panel.getChildAt(i);
                    if (splitLine.getTag() != null) { //目前SplitLine 有Tag 普通View 没有
                        splitLine.setVisibility(visibility);
                    }
                }
            }
        }
    }
}
