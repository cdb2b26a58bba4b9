/*
 * A two-button confirm dialog whose texts are stored by chained setters and copied into the
 * inflated layout in onCreate. onCreate runs when the dialog is first shown, so texts set after
 * that do not reach the views. The button listeners read onClickBottomListener at tap time, so it
 * may be set before or after show. A tap only calls the listener, and the dialog stays open unless
 * the listener dismisses it.
 */
package com.fenrelin.live.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrelin.live.R;

/**
 * A confirm dialog: a message and two buttons (negative left, positive right); the bottom listener hears which
 * was tapped. The texts are set before show().
 */
public class JDCNDialog extends Dialog {
    private String message;
    private String negtive;
    private String positive;
    private OnClickBottomListener onClickBottomListener;

    public JDCNDialog(Context context) {
        super(context, R.style.jdcn_live_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdcn_live_dialog_normal);
        // Taps outside the dialog do not close it, so the choice has to come from a button or the
        // back key.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.jdcn_dialog_message)).setText(message);
        TextView negtiveView = findViewById(R.id.jdcn_dialog_negtive);
        TextView positiveView = findViewById(R.id.jdcn_dialog_positive);
        // A null text keeps the label that the layout gives that button.
        if (negtive != null) {
            negtiveView.setText(negtive);
        }
        if (positive != null) {
            positiveView.setText(positive);
        }
        negtiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
    }

    /**
     * Each setter returns this so calls chain, e.g. new
     * JDCNDialog(ctx).setMessage(m).setPositive(p).show().
     */
    public JDCNDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public JDCNDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public JDCNDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public JDCNDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
