/*
 * Builds its whole content in code each time show is called with a control info: an optional
 * title, the message and one button per entry of the control list. A button press dismisses the
 * dialog and then hands its entry to onChoice, which subclasses override to act on the choice. A
 * null info shows nothing.
 */
package com.quanotor.payment.generalflow.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;

/**
 * The risk-control dialog of an answer: its title, its message and one button per choice.
 * {@link #onChoice(CheckErrorInfo)} hears the choice; the dialog closes on it.
 */
public class ControlDialog extends Dialog {

    public ControlDialog(Context context) {
        super(context);
    }

    public void show(ControlInfo controlInfo) {
        if (controlInfo == null) {
            return;
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels, e.g. 32 px on a screen of density 2.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        // An empty title leaves the dialog's title as it was.
        if (!TextUtils.isEmpty(controlInfo.msgTitle)) {
            setTitle(controlInfo.msgTitle);
        }
        TextView message = new TextView(getContext());
        message.setText(controlInfo.msgContent);
        root.addView(message);
        // A null list gives a dialog with only the message and no buttons.
        if (controlInfo.controlList != null) {
            for (final CheckErrorInfo info : controlInfo.controlList) {
                Button button = new Button(getContext());
                button.setText(info.btnText);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        onChoice(info);
                    }
                });
                root.addView(button);
            }
        }
        setContentView(root);
        show();
    }

    protected void onChoice(CheckErrorInfo info) {
    }
}
