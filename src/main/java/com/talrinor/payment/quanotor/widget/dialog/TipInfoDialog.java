/*
 * Builds its content once in the constructor: a title line, then one line per non-null goods item
 * in list order. A null list gives only the title. Tapping the content or outside it closes the
 * dialog.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;

import java.util.List;

/**
 * The order detail: a title and one "label  desc" line per goods item, closed by a tap.
 */
public class TipInfoDialog extends Dialog {

    public TipInfoDialog(Context context, String title, List<GoodsInfo> goods) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(17);
        layout.addView(titleView);
        if (goods != null) {
            for (GoodsInfo info : goods) {
                if (info == null) {
                    continue;
                }
                TextView line = new TextView(context);
                // A null label or desc shows as an empty string; label "Total" with a null desc
                // gives "Total  ".
                line.setText((info.label == null ? "" : info.label) + "  " + (info.desc == null ? "" : info.desc));
                layout.addView(line);
            }
        }
        layout.setOnClickListener(v -> dismiss());
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }
}
