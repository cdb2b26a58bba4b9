/*
 * Builds its whole view in code: onCreate makes a white vertical root and bind fills it from the
 * data source. setDataSource rebuilds the view at once if the dialog already exists, and otherwise
 * leaves the work to onCreate. The option row is always added as the root's last child, which
 * getOptionView relies on to find the buttons. Clicks read the listener field when they happen, so
 * the listener may be set or changed at any time.
 */
package com.branorio.v2.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of a title, a message and a set of options (buttons) from a {@link JPOptionsDialogBean};
 * a tap on an option calls the listener with the option's position and bean (the dialog stays
 * open until the listener dismisses it).
 */
public class JPOptionsDialog extends JPBaseDialog {

    public interface OnItemClickListener {
        void onItemClick(JPOptionsDialog dialog, int position, JPOptionDialogItemBean itemBean);
    }

    private JPOptionsDialogBean dataSource;
    private OnItemClickListener listener;
    private LinearLayout root;

    public JPOptionsDialog(Context context) {
        super(context);
        // Must come before setContentView, which is why it is here in the constructor rather than
        // in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public JPOptionsDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setDataSource(JPOptionsDialogBean dataSource) {
        this.dataSource = dataSource;
        if (root != null) {
            bind();
        }
    }

    public JPOptionsDialogBean getDataSource() {
        return dataSource;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        setContentView(root);
        bind();
    }

    private int dp(int value) {
        // Converts dp to px with rounding: dp(15) at density 1.5 is 22.5, which the added 0.5
        // rounds to 23.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void bind() {
        // Clearing first lets a later setDataSource rebuild without piling up views. With no data
        // source, the dialog stays empty.
        root.removeAllViews();
        JPOptionsDialogBean bean = dataSource;
        if (bean == null) {
            return;
        }
        Context context = getContext();
        int pad = dp(16);
        if (!TextUtils.isEmpty(bean.title)) {
            TextView title = new TextView(context);
            title.setText(bean.title);
            title.setTextColor(Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setGravity(Gravity.CENTER);
            title.setPadding(pad, pad, pad, 0);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(bean.content)) {
            TextView content = new TextView(context);
            content.setText(bean.content);
            content.setTextColor(0xFF333333);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            content.setGravity(bean.getContentGravity());
            content.setPadding(pad, pad, pad, pad);
            root.addView(content);
        }
        // Only 1 (LinearLayout.VERTICAL) stacks the options; 0 and any other value put them in one
        // row.
        boolean vertical = bean.orientation == LinearLayout.VERTICAL;
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (int i = 0; i < bean.options.size(); i++) {
            final int position = i;
            final JPOptionDialogItemBean item = bean.options.get(i);
            TextView button = new TextView(context);
            button.setText(item.title);
            // Zero fields fall back to the defaults: centred text, grey 0xFF333333, 16 sp and no
            // background colour. An explicit colour of 0 therefore also means none.
            button.setGravity(item.gravity != 0 ? item.gravity : Gravity.CENTER);
            button.setTextColor(item.titleColor != 0 ? item.titleColor : 0xFF333333);
            if (item.textSize > 0) {
                // textSize is taken as pixels here, unlike the 16 sp default.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize);
            } else {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            if (item.bgColor != 0) {
                button.setBackgroundColor(item.bgColor);
            }
            // the item's height at least; a longer title wraps and the row grows with it
            button.setMinHeight(item.height > 0 ? item.height : dp(48));
            button.setPadding(dp(8), 0, dp(8), 0);
            // In a row, each button gets width 0 and weight 1, so the options share the width
            // equally; for example, three options each take a third. When stacked, each button
            // spans the full width.
            LinearLayout.LayoutParams lp = vertical
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            // position and item are captured per button, and the dialog is not dismissed here.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(JPOptionsDialog.this, position, item);
                    }
                }
            });
            buttons.addView(button, lp);
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        // Width is applied only when it is positive; otherwise the window keeps its default width.
        // Each rebind applies it again.
        if (window != null && bean.getWidth() > 0) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = bean.getWidth();
            window.setAttributes(attrs);
        }
    }

    /**
     * The view of the option at that position, once the dialog is created.
     */
    public View getOptionView(int position) {
        // Returns null before onCreate. The last child is the option row even when there are no
        // options, and getChildAt gives null for a position outside the row.
        if (root == null || root.getChildCount() == 0) {
            return null;
        }
        View last = root.getChildAt(root.getChildCount() - 1);
        return last instanceof LinearLayout ? ((LinearLayout) last).getChildAt(position) : null;
    }
}
