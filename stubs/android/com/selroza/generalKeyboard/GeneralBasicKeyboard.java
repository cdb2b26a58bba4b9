// Stand-in for the vendor secure keyboard: a plain key pad at the bottom of the activity (digits, X or letters by mode, delete, done).
package com.selroza.generalKeyboard;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selroza.generalKeyboard.common.BasicKeyboardCallback;
import com.selroza.generalKeyboard.common.CryptoData;
import com.selroza.generalKeyboard.views.GeneralKeyboard.KeyboardModeBasic;

/**
 * Keys carry the content description "按键&lt;text&gt;", "删除键", "确定键" and "收起键盘".
 */
public class GeneralBasicKeyboard {
    private final Activity activity;
    private final KeyboardModeBasic mode;
    private final StringBuilder input = new StringBuilder();
    private int maxInputLen = Integer.MAX_VALUE;
    private int cipherMode;
    private BasicKeyboardCallback callback;
    private LinearLayout pad;

    public GeneralBasicKeyboard(Activity activity, KeyboardModeBasic mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setIsCipherMode(int cipherMode) {
        this.cipherMode = cipherMode;
    }

    public void setMaxInputLen(int maxInputLen) {
        this.maxInputLen = maxInputLen;
    }

    public void setBasicKeyboardCallback(BasicKeyboardCallback callback) {
        this.callback = callback;
    }

    public void show(Activity host) {
        if (pad == null) {
            pad = build(host == null ? activity : host);
        }
        if (pad.getParent() == null) {
            Activity a = host == null ? activity : host;
            View content = a.findViewById(android.R.id.content);
            ViewGroup parent = content instanceof FrameLayout ? (ViewGroup) content : (ViewGroup) a.getWindow().getDecorView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            parent.addView(pad, lp);
        }
        pad.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (pad != null && pad.getVisibility() == View.VISIBLE) {
            pad.setVisibility(View.GONE);
            if (callback != null) {
                callback.onHide();
            }
        }
    }

    public boolean isShown() {
        return pad != null && pad.getParent() != null && pad.getVisibility() == View.VISIBLE;
    }

    public int getInputLength() {
        return input.length();
    }

    public void clearShownInput() {
        input.setLength(0);
        if (callback != null) {
            callback.onDeleteAll();
        }
    }

    public CryptoData getCryptoData() {
        return new CryptoData(input.toString());
    }

    private LinearLayout build(Activity host) {
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        String[] rows = mode == KeyboardModeBasic.BASE_TOTAL
                ? new String[]{"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"}
                : new String[]{"123", "456", "789", mode == KeyboardModeBasic.BASE_NUMBER_X_CAN_FINISH ? "X0" : "0"};
        for (String row : rows) {
            LinearLayout line = new LinearLayout(host);
            for (char c : row.toCharArray()) {
                line.addView(key(host, String.valueOf(c), "按键" + c, v -> append(String.valueOf(c))), weight());
            }
            root.addView(line);
        }
        LinearLayout actions = new LinearLayout(host);
        actions.addView(key(host, "⌫", "删除键", v -> delete()), weight());
        if (mode != KeyboardModeBasic.BASE_NUMBER_PURE_NO_FINISH) {
            actions.addView(key(host, "确定", "确定键", v -> {
                if (callback != null) {
                    callback.onSure(input.toString());
                }
            }), weight());
        }
        actions.addView(key(host, "▼", "收起键盘", v -> hide()), weight());
        root.addView(actions);
        return root;
    }

    private static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    private static Button key(Activity host, String text, String description, View.OnClickListener click) {
        Button b = new Button(host);
        b.setText(text);
        b.setContentDescription(description);
        b.setOnClickListener(click);
        return b;
    }

    private void append(String c) {
        if (input.length() >= maxInputLen) {
            return;
        }
        input.append(c);
        if (callback != null) {
            callback.onInputAppend(c);
        }
    }

    private void delete() {
        if (input.length() == 0) {
            return;
        }
        input.setLength(input.length() - 1);
        if (callback != null) {
            callback.onInputDelete();
        }
    }
}
