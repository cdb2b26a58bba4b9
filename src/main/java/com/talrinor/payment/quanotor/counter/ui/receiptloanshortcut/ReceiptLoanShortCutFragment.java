/*
 * Builds the credit quick pay page inside the shared content area. initView creates a card row,
 * three inputs (name, certificate, phone) and the next button, and it must run before any show or
 * hide call, since those use the views it makes. The presenter drives the rest: it shows the
 * masks, the arrow and the agreement, and reads back the typed values, getting empty strings for
 * fields the user cannot edit.
 */
package com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

/**
 * The credit quick pay page: the card chosen (tap to choose another), the holder's name,
 * certificate and phone (masked, or typed when the server asks), the agreement and "next".
 */
public class ReceiptLoanShortCutFragment extends SimplePageFragment implements ReceiptLoanShortCutContract.View {
    private ReceiptLoanShortCutContract.Presenter mPresenter;
    private TextView mCard;
    private EditText mName;
    private EditText mCertNum;
    private EditText mPhone;
    /**
     * The last card mask shown, kept so the arrow can be added or removed without the presenter;
     * null while no mask is shown.
     */
    private String mCardNumMask;
    /**
     * Whether another card can be chosen. It adds the arrow to the card text and gates the card
     * row's tap.
     */
    private boolean mShowArrow;

    public static ReceiptLoanShortCutFragment getReceiptLoanShortCutFragment() {
        return new ReceiptLoanShortCutFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    protected boolean onBackPressed() {
        // With a presenter, back is consumed and leaving goes through the presenter's finish step.
        // Without one, the default handling applies.
        if (mPresenter != null) {
            mPresenter.finishReceiptLoanShortCut();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void setPresenter(ReceiptLoanShortCutContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initTitleBar() {
        showText(mTitle, getString(R.string.jdpay_bt_quick_title));
    }

    @Override
    public void initView() {
        // Clearing first means a second initView replaces the rows instead of adding a second set.
        mContent.removeAllViews();
        mCard = new TextView(mContent.getContext());
        mCard.setPadding(0, 16, 0, 16);
        mCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null && mShowArrow) {
                    mPresenter.toChooseBank();
                }
            }
        });
        mContent.addView(mCard);
        mName = addInput(getString(R.string.jdpay_bt_quick_name), InputType.TYPE_CLASS_TEXT);
        mCertNum = addInput(getString(R.string.jdpay_bt_quick_cert), InputType.TYPE_CLASS_TEXT);
        mPhone = addInput(getString(R.string.jdpay_bt_quick_phone), InputType.TYPE_CLASS_PHONE);
        mButton.setText(R.string.jdpay_common_next);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onNext();
                }
            }
        });
    }

    @Override
    public void initProtocol(boolean agreementSeconds, boolean checkProtocol, final String protocolUrl) {
        // With no agreement url the checkbox is hidden, and the next button keeps its current
        // enabled state.
        if (TextUtils.isEmpty(protocolUrl)) {
            mProtocol.setVisibility(View.GONE);
            return;
        }
        mProtocol.setVisibility(View.VISIBLE);
        mProtocol.setText(R.string.jdpay_bt_quick_protocol);
        mProtocol.setChecked(checkProtocol);
        // The next button follows the checkbox, both now and on every later change.
        mButton.setEnabled(checkProtocol);
        mProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mButton.setEnabled(isChecked);
            }
        });
        // A long press, not a tap, opens the agreement; a tap only toggles the checkbox.
        mProtocol.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getActivity() instanceof CounterActivity) {
                    ((CounterActivity) getActivity()).openUrl(protocolUrl, false);
                }
                return true;
            }
        });
    }

    @Override
    public void showCardInfo() {
        mCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenCardInfo() {
        mCard.setVisibility(View.GONE);
    }

    private static void showMask(EditText edit, boolean editable, String mask) {
        edit.setVisibility(View.VISIBLE);
        edit.setEnabled(editable);
        // An editable field shows the mask as a hint over an empty box. A locked field shows it as
        // its text, which typed then ignores.
        if (editable) {
            edit.setHint(mask);
        } else {
            edit.setText(mask);
        }
    }

    @Override
    public void showNameMask(boolean editable, String mask) {
        showMask(mName, editable, mask);
    }

    @Override
    public void showCertNumMask(boolean editable, String mask) {
        showMask(mCertNum, editable, mask);
    }

    @Override
    public void showMobileMask(boolean editable, String mask) {
        showMask(mPhone, editable, mask);
    }

    @Override
    public void showCardLogo(String logo) {
        // An empty logo leaves the logo view as it was, neither shown nor hidden.
        if (!TextUtils.isEmpty(logo)) {
            mLogo.setVisibility(View.VISIBLE);
            mLogo.setImageUrl(logo);
        }
    }

    @Override
    public void hiddenCardLogo() {
        mLogo.setVisibility(View.GONE);
    }

    @Override
    public void showCardNumMask(String mask) {
        mCardNumMask = mask;
        // Example: the mask "**** 1234" with the arrow on shows "**** 1234  ›".
        mCard.setText(mShowArrow ? mask + "  ›" : mask);
    }

    @Override
    public void hiddenCardNumMask() {
        mCardNumMask = null;
        mCard.setText("");
    }

    @Override
    public void hideCertNumMask() {
        mCertNum.setVisibility(View.GONE);
    }

    @Override
    public void hideNameMask() {
        mName.setVisibility(View.GONE);
    }

    @Override
    public void showArrow() {
        mShowArrow = true;
        // Without a stored mask only the flag changes, and the next showCardNumMask uses it.
        if (mCardNumMask != null) {
            mCard.setText(mCardNumMask + "  ›");
        }
    }

    @Override
    public void hiddenArrow() {
        mShowArrow = false;
        if (mCardNumMask != null) {
            mCard.setText(mCardNumMask);
        }
    }

    @Override
    public void onChannelBankClick() {
        // The row is clickable only while the arrow is shown, and the tap listener checks the same
        // flag.
        mCard.setClickable(mShowArrow);
    }

    @Override
    public void hiddenMobileMask() {
        mPhone.setVisibility(View.GONE);
    }

    private static String typed(EditText edit) {
        // A null or locked field gives an empty string, so masked values are never returned as
        // input. Spaces at either end are trimmed.
        return edit == null || !edit.isEnabled() ? "" : edit.getText().toString().trim();
    }

    @Override
    public String getPhoneNum() {
        return typed(mPhone);
    }

    @Override
    public String getCertNum() {
        return typed(mCertNum);
    }

    @Override
    public String getName() {
        return typed(mName);
    }
}
