/*
 * Builds the SMS code row in code: a code input sharing a line with a resend text button, and a
 * tip line below. start disables the button and counts down once a second on its label, and finish
 * re-enables it with its label restored. The countdown either ends by itself or is cut short by
 * finish or by detaching from the window. Only one timer is kept at a time.
 */
package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.talrinor.payment.quanotor.widget.edit.CPCheckCodeEdit;

/**
 * The SMS check code row: the code input, and the resend button that counts down after a code was
 * sent (start) and can be tapped again when the count ends or finish is called.
 */
public class CPSmsCheckCode extends LinearLayout {

    /**
     * The resend wait is sixty seconds.
     */
    static final long RESEND_WAIT_MS = 60_000L;

    private final CPCheckCodeEdit checkCodeEdit;
    private final TextView resendButton;
    private final TextView smsTip;
    private CountDownTimer timer;

    public CPSmsCheckCode(Context context) {
        this(context, null);
    }

    public CPSmsCheckCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        checkCodeEdit = new CPCheckCodeEdit(context);
        row.addView(checkCodeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        resendButton = new TextView(context);
        resendButton.setGravity(Gravity.CENTER);
        resendButton.setText(R.string.common_sms_resend);
        row.addView(resendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        smsTip = new TextView(context);
        smsTip.setText(R.string.common_sms_not_receive);
        smsTip.setTextColor(0xFF999999);
        addView(smsTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The getters and setters below delegate to the check code edit, so the code text lives only
     * there.
     */
    public CPCheckCodeEdit getCheckCodeEdit() {
        return checkCodeEdit;
    }

    public CPEdit getEdit() {
        return checkCodeEdit.getEdit();
    }

    public String getCheckCode() {
        return checkCodeEdit.getText();
    }

    public void setCheckCode(String code) {
        checkCodeEdit.setText(code);
    }

    public void hideSmsTip() {
        smsTip.setVisibility(GONE);
    }

    /** The resend button's taps (a new code is asked for there). */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        resendButton.setOnClickListener(listener);
    }

    /** A code was sent: resending waits for the countdown. */
    public void start() {
        // Cancels any running countdown first, so calling start twice does not leave an old timer
        // that would re-enable the button partway through the new wait.
        finishTimer();
        resendButton.setEnabled(false);
        // Ticks every 1000 ms over the 60,000 ms wait.
        timer = new CountDownTimer(RESEND_WAIT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 42,700 ms left shows the
                // sending text followed by "42s".
                resendButton.setText(getResources().getString(R.string.common_sms_sending) + " " + (millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // The natural end of the countdown goes through finish, so the button is enabled
                // and relabelled just as for an early stop.
                CPSmsCheckCode.this.finish();
            }
        }.start();
    }

    /** Ends the countdown: the code can be asked for again. */
    public void finish() {
        // finish may be called with no timer running; the cancel is then skipped, and the button
        // is simply reset.
        finishTimer();
        resendButton.setEnabled(true);
        resendButton.setText(R.string.common_sms_resend);
    }

    private void finishTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks once the view leaves the window, so no label updates run on a detached
        // view.
        finishTimer();
        super.onDetachedFromWindow();
    }
}
