/*
 * Builds the content once in the constructor from the tip's resource ids, adding the title,
 * picture and description in that order and leaving out each one whose id is 0. A null tip gives
 * an empty panel. A tap on the content or outside it closes the dialog.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.widget.edit.TipContent;

/**
 * Explains an input field: its tip's title, picture and description, closed by a tap.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, TipContent tip) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        // Android never hands out 0 as a resource id, so here it marks a part the tip lacks.
        if (tip != null) {
            if (tip.titleId != 0) {
                TextView title = new TextView(context);
                title.setText(tip.titleId);
                title.setTextSize(17);
                layout.addView(title);
            }
            if (tip.imgId != 0) {
                ImageView img = new ImageView(context);
                img.setImageResource(tip.imgId);
                layout.addView(img);
            }
            if (tip.describeId != 0) {
                TextView desc = new TextView(context);
                desc.setText(tip.describeId);
                layout.addView(desc);
            }
        }
        // Taps on the content close the dialog, and setCanceledOnTouchOutside covers taps beside
        // it.
        layout.setOnClickListener(v -> dismiss());
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }
}
