/*
 * Shows the SMS step's screen and passes every user action to SmsValidatePresenter, which must be
 * set with setPresenter before the view is created. onViewCreated starts the presenter, the send
 * button asks it for a code again, the confirm button hands it the typed code, and back presses go
 * to it. The presenter in turn calls showPhone and onCodeSent to update the tip and the button
 * text.
 */
package com.quanotor.payment.generalflow.counter.module.smsvalidate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.fragment.sms.SmsFragment;

/**
 * The SMS step of a card: where the code went, the code field, resend and confirm.
 */
public class SmsValidateFragment extends SmsFragment {

    /**
     * Null until setPresenter runs; every listener and the back press check it, so a fragment
     * without one shows the page but reacts to nothing.
     */
    private SmsValidatePresenter presenter;
    private TextView tipView;
    private EditText codeEdit;
    private Button sendButton;

    public void setPresenter(SmsValidatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jdpay_general_sms_fragment, container, false);
        tipView = root.findViewById(R.id.sms_tip);
        codeEdit = root.findViewById(R.id.edit_sms_checkcode);
        sendButton = root.findViewById(R.id.btn_sms_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onResend();
                }
            }
        });
        root.findViewById(R.id.jdpay_sms_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Trimmed so stray spaces around the code do not fail the presenter's
                    // six-digit check.
                    presenter.onConfirm(codeEdit.getText().toString().trim());
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // Runs on every view creation; the presenter's own sent flag keeps a recreated view
            // from sending a second first code.
            presenter.start();
        }
    }

    public void showPhone(String maskedPhone) {
        tipView.setText(getString(R.string.general_jdpay_sms_code) + " " + maskedPhone);
    }

    /** The code was sent: the button now offers to send it again. */
    public void onCodeSent() {
        sendButton.setText(R.string.general_common_sms_resend);
    }

    @Override
    protected boolean interceptBackPress() {
        return presenter != null && presenter.onBack();
    }
}
