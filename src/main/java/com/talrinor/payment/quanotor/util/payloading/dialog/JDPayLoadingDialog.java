package com.talrinor.payment.quanotor.util.payloading.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

/**
 * The pay loading dialog: a turning circle with its text while a pay request runs; setPayOK turns
 * it into the success state, and after a short moment the circle listener hears that it finished.
 */
public class JDPayLoadingDialog {

    /** How long the success state stays before the circle listener is told. */
    static final long PAY_OK_SHOW_MS = 800;

    private final Dialog dialog;
    private final ProgressBar circle;
    private final TextView text;
    private final TextView hint;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IJdPayCircleListener circleListener;

    private JDPayLoadingDialog(Activity activity, int height) {
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        circle = new ProgressBar(activity);
        text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF333333);
        hint = new TextView(activity);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(0xFF999999);
        root.addView(circle);
        root.addView(text);
        root.addView(hint);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static JDPayLoadingDialog create(Activity activity) {
        return new JDPayLoadingDialog(activity, 0);
    }

    /** A dialog of the page's height, so it covers the page it stands for. */
    public static JDPayLoadingDialog create(Activity activity, int height) {
        return new JDPayLoadingDialog(activity, height);
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    public void show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        circle.setVisibility(android.view.View.VISIBLE);
        text.setText(message);
        hint.setText(null);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void setHint(String message) {
        hint.setText(message);
    }

    public void setPayOK() {
        setPayOK(null);
    }

    /** The success state, with message when there is one; the circle listener hears of it shortly. */
    public void setPayOK(String message) {
        circle.setVisibility(android.view.View.INVISIBLE);
        if (message != null) {
            text.setText(message);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (circleListener != null) {
                    circleListener.isFinished(true);
                }
            }
        }, PAY_OK_SHOW_MS);
    }

    public void setCircleFinishListenner(IJdPayCircleListener listener) {
        circleListener = listener;
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
