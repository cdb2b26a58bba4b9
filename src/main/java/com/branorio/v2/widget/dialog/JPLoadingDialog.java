/*
 * Builds its spinner-and-text layout in code when the dialog is first created, so no layout
 * resource is needed. The message may be set before or after showing. setMessage always keeps it
 * in a field, and onCreate replays it once the text view exists.
 */
package com.branorio.v2.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal "loading" dialog: a spinner and an optional message. Subclasses may set their own
 * content in onCreate.
 */
public class JPLoadingDialog extends JPBaseDialog {

    private CharSequence message;
    private TextView messageView;

    public JPLoadingDialog(Context context) {
        super(context);
        init();
    }

    public JPLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected JPLoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Runs from every constructor because requestWindowFeature has to come before the content is
     * set. Touches outside do not close the dialog, but the back key still cancels it unless the
     * dialog is made non-cancelable.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in px, truncated: density 2.0 gives 32 and density 1.5 gives 24.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        layout.addView(messageView);
        setContentView(layout);
        if (getWindow() != null) {
            // The window is made transparent so that only the translucent dark box shows, not the
            // window's default background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setMessage(message);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            // A null or empty message hides the text and leaves the spinner on its own.
            messageView.setVisibility(TextUtils.isEmpty(message) ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    public CharSequence getMessage() {
        return message;
    }
}
