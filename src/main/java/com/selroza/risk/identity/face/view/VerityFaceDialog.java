/*
 * Configured by chained setters that must be called before the first show, because onCreate reads
 * the fields once to lay out a white vertical box with centred text and a row of plain buttons.
 * When single is set, only the sureKnow label and onSureKnowClick are used. Otherwise the negtive
 * and positive labels map to onNegtiveClick and onPositiveClick. Clicks only call the listener,
 * and the dialog never dismisses itself, so the listener has to close it.
 */
package com.selroza.risk.identity.face.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The face screen's message box: a message with "cancel" and a positive button, or one "got it"
 * button when single.
 */
public class VerityFaceDialog extends Dialog {
    private String message;
    private String negtive;
    private String positive;
    private String sureKnow;
    private boolean single;
    private OnClickBottomListener listener;

    public VerityFaceDialog(Context context) {
        super(context);
        // The back key and touches outside cannot close the dialog, so the buttons are the only
        // way out.
        setCancelable(false);
    }

    public VerityFaceDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public VerityFaceDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public VerityFaceDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public VerityFaceDialog setSureKnow(String sureKnow) {
        this.sureKnow = sureKnow;
        return this;
    }

    public VerityFaceDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public VerityFaceDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Padding is in raw pixels, so it looks smaller on denser screens.
        root.setPadding(48, 48, 48, 24);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        root.addView(buttons);
        // A null label gives a button with no text; no button is left out.
        if (single) {
            buttons.addView(button(sureKnow, v -> {
                // Without a listener the buttons do nothing and the dialog stays open.
                if (listener != null) {
                    listener.onSureKnowClick();
                }
            }));
        } else {
            buttons.addView(button(negtive, v -> {
                if (listener != null) {
                    listener.onNegtiveClick();
                }
            }));
            buttons.addView(button(positive, v -> {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }));
        }
        setContentView(root);
    }

    private Button button(String label, View.OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(onClick);
        return button;
    }

    /**
     * All three methods must be implemented, though a dialog uses either one or two of them.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();

        void onSureKnowClick();
    }
}
