/*
 * Fills the SDK's tip layout from a tip content once, when the dialog is first created. A resource
 * id of 0 counts as absent, and each of icon, title and description is hidden on its own, so a
 * content with only a title shows just the title and the button. A null content hides all three.
 */
package com.quanotor.payment.generalflow.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.widget.edit.TipContent2;

/**
 * The tip dialog of the SDK's layout: the content's icon, title and description (each hidden
 * when 0), closed by its OK button.
 */
public class TipDialogImpl extends TipDialog2 {

    /**
     * Held from the constructor and read in onCreate, so the content is fixed per dialog.
     */
    private final TipContent2 content;

    public TipDialogImpl(Context context, TipContent2 content) {
        super(context);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdpay_general_tip_dialog);
        ImageView icon = findViewById(R.id.img_tip);
        TextView title = findViewById(R.id.txt_title_tip);
        TextView desc = findViewById(R.id.txt_tip);
        if (content != null && content.iconRes != 0) {
            icon.setImageResource(content.iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (content != null && content.titleRes != 0) {
            title.setText(content.titleRes);
        } else {
            title.setVisibility(View.GONE);
        }
        if (content != null && content.descRes != 0) {
            desc.setText(content.descRes);
        } else {
            desc.setVisibility(View.GONE);
        }
        // OK just dismisses; no result is passed back.
        findViewById(R.id.jdpay_tip_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
