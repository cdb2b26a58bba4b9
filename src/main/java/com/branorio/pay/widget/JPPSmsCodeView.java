/*
 * Combines an inflated code field and a send button into one Observable2 input. Text changes in
 * the field are pushed as strings to a single observer. Send-button clicks go through a wrapped
 * handler to the listener stored by setOnClickListener, and a 61-second CountDownTimer relabels
 * and disables the button from startCountdown until it finishes.
 */
package com.branorio.pay.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branorio.pay.R;
import com.branorio.v2.lib.util.OnClick;

import java.util.Observer;

/**
 * Description: 1.当输入框内容变化时，将内容转为String并调用Observer接口中的update方法通知观察者。
 */
public class JPPSmsCodeView extends LinearLayout implements Observable2 {

    private EditText smsEdit;
    private View.OnClickListener clickListener;
    private TextView sendButton;
    /**
     * Timer length in seconds, read once when the timer is created in the constructor.
     */
    private int countdownSeconds = 61;
    private Observer observer;

    public JPPSmsCodeView(Context context) {
        super(context);
        // Field initializers for sendClickListener and textWatcher run before this body, so both
        // are set when initViews attaches them. The timer is built after sendButton exists because
        // its callbacks write to it.
        initViews();
        countDownTimer = createCountDownTimer();
    }

    public JPPSmsCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        countDownTimer = createCountDownTimer();
    }

    public JPPSmsCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        countDownTimer = createCountDownTimer();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jpp_widget_sms_code, this);
        smsEdit = view.findViewById(R.id.jpp_widget_sms_code_edit);
        sendButton = view.findViewById(R.id.jpp_widget_sms_code_send);
        sendButton.setOnClickListener(sendClickListener);
        smsEdit.addTextChangedListener(textWatcher);
    }

    /**
     * The stored listener is looked up at click time, so one set after inflation still receives
     * clicks; with none set, a click does nothing.
     */
    private final View.OnClickListener sendClickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    });

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (observer != null) {
                observer.update(null, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    protected CountDownTimer createCountDownTimer() {
        return new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left using integer division, so 60999 ms shows as 60; the
                // button is disabled again on each tick.
                sendButton.setText(String.format(getContext().getString(R.string.jpp_sms_countdown),
                        millisUntilFinished / 1000));
                sendButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // At the end the button gets the repeat-send label and is enabled again.
                sendButton.setText(getContext().getString(R.string.jpp_sms_repeat));
                sendButton.setEnabled(true);
            }
        };
    }

    /**
     * The built-in watcher is removed, so after this call typing no longer notifies the observer;
     * only the given watcher sees changes.
     */
    public void addSmsTextWatcher(TextWatcher textWatcher) {
        smsEdit.removeTextChangedListener(this.textWatcher);
        smsEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Overridden so the listener is kept for the send button instead of being set on the layout
     * itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    public void setInputHint(CharSequence hint) {
        if (!TextUtils.isEmpty(hint)) {
            smsEdit.setHint(hint);
        }
    }

    public EditText getSmsEdit() {
        return smsEdit;
    }

    public View getSendBtn() {
        return sendButton;
    }

    public String getSmsCode() {
        return smsEdit.getText().toString();
    }

    public void startCountdown() {
        sendButton.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * Cancels the timer and restores the initial send label; the enabled state is not changed
     * here.
     */
    public void resetSendButton() {
        countDownTimer.cancel();
        sendButton.setText(getContext().getString(R.string.jpp_sms_send));
    }

    private final CountDownTimer countDownTimer;

    public void cancelCountdown() {
        countDownTimer.cancel();
    }

    @Override
    public void addObserver(Observer o) {
        this.observer = o;
    }

    @Override
    public boolean isReady() {
        // Ready once the code has at least six characters: "12345" is not ready, "123456" is.
        String code = smsEdit.getText().toString();
        return !TextUtils.isEmpty(code) && code.length() >= 6;
    }

    @Override
    public boolean isFinished() {
        // Checks only this view's own visibility, unlike isShown, which also requires every
        // ancestor to be visible.
        return getVisibility() == View.VISIBLE;
    }
}
