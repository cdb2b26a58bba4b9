package com.brivira.pro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brivira.pro.R;

/**
 * The app's confirm dialog: a title, a message, a confirm button and an optional cancel button.
 * Either button closes the dialog, then tells its listener.
 */
public class DialogCallbacks extends Dialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener2 {
        void onCancel();
    }

    /** Told when the dialog goes away, however it was closed. */
    public interface CancelListener3 {
        void onDismiss();
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private final TextView cancelView;

    public DialogCallbacks(Context context) {
        super(context, R.style.BaseDialogStyle);
        setContentView(R.layout.shell_dialog_callbacks);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
        titleView = findViewById(R.id.tv_dialog_title);
        contentView = findViewById(R.id.tv_dialog_content);
        confirmView = findViewById(R.id.tv_dialog_confirm);
        cancelView = findViewById(R.id.tv_dialog_cancel);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setConfirmButton(String text, final ConfirmListener listener) {
        if (!TextUtils.isEmpty(text)) {
            confirmView.setText(text);
        }
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    /**
     * flagCancel: a one-button notice, with no cancel button; an empty text keeps the default word.
     */
    public void setCancelButton(boolean flagCancel, String text, final CancelListener2 listener) {
        cancelView.setVisibility(flagCancel ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
        }
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }
}
