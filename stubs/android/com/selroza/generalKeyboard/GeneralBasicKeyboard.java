// Stand-in for the vendor secure keyboard: it shows the keyboard module's own layout for its mode (the bindings of
// com.selroza.generalKeyboard.databinding: the number pad without finish key, the number pad with X, 确定 and hide keys,
// and for the full keyboard letter or digit rows over the symbol keyboard) at the bottom of the activity, drawn light
// or dark as KeyboardUiMode says when it shows; its keys report to the BasicKeyboardCallback.
package com.selroza.generalKeyboard;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.selroza.generalKeyboard.common.BasicKeyboardCallback;
import com.selroza.generalKeyboard.common.CryptoData;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.selroza.generalKeyboard.databinding.SecurityBaseNumberPureNoFinishBinding;
import com.selroza.generalKeyboard.databinding.SecurityBaseNumberXCanFinishBinding;
import com.selroza.generalKeyboard.databinding.SecurityTotalSymbolKeyboardBinding;
import com.selroza.generalKeyboard.views.GeneralKeyboard.KeyboardModeBasic;
import com.selroza.generalKeyboard.views.NumberKeyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys carry the content description "按键&lt;text&gt;", "删除键", "确定键" and "收起键盘". A layout without its own hide
 * key gets a strip above it with one. The pure number modes leave the symbol key blank.
 */
public class GeneralBasicKeyboard {
    private final Activity activity;
    private final KeyboardModeBasic mode;
    private final StringBuilder input = new StringBuilder();
    private int maxInputLen = Integer.MAX_VALUE;
    private int cipherMode;
    private BasicKeyboardCallback callback;
    private LinearLayout pad;
    private ViewDataBinding binding;
    private ImageButton stripHide;
    private final List<View> ownKeys = new ArrayList<>();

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
        Activity a = host == null ? activity : host;
        if (pad == null) {
            pad = build(a);
        }
        if (pad.getParent() == null) {
            View content = a.findViewById(android.R.id.content);
            ViewGroup parent = content instanceof FrameLayout ? (ViewGroup) content : (ViewGroup) a.getWindow().getDecorView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            parent.addView(pad, lp);
        }
        paint();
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

    /** The layout of the mode, its keys wired. */
    private LinearLayout build(Activity host) {
        LayoutInflater inflater = LayoutInflater.from(host);
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        // the pad takes the touches between its keys (they don't reach the page below)
        root.setClickable(true);
        if (mode == KeyboardModeBasic.BASE_NUMBER_PURE_NO_FINISH) {
            SecurityBaseNumberPureNoFinishBinding b = SecurityBaseNumberPureNoFinishBinding.inflate(inflater, root, false);
            root.addView(hideStrip(host));
            numberKeys(b.keyboardButtons);
            symbolKey(b.symbolKey, String.valueOf(b.symbolKey.getTag()));
            deleteKey(b.deleteKey);
            binding = b;
        } else if (mode == KeyboardModeBasic.BASE_TOTAL) {
            SecurityTotalSymbolKeyboardBinding b = SecurityTotalSymbolKeyboardBinding.inflate(inflater, root, false);
            root.addView(hideStrip(host));
            LinearLayout letters = rows(host, "qwertyuiop", "asdfghjkl", "zxcvbnm");
            LinearLayout digits = rows(host, "1234567890");
            digits.setVisibility(View.GONE);
            root.addView(letters);
            root.addView(digits);
            for (View v : descendants(b.getRoot())) {
                if (v instanceof Button && v != b.btnSymbol123 && v != b.btnSymbolABC && v != b.btnSymbolSure) {
                    String c = String.valueOf(((Button) v).getText());
                    v.setContentDescription("按键" + c);
                    v.setOnClickListener(x -> append(c));
                }
            }
            b.btnSymbol123.setOnClickListener(v -> {
                letters.setVisibility(View.GONE);
                digits.setVisibility(View.VISIBLE);
            });
            b.btnSymbolABC.setOnClickListener(v -> {
                digits.setVisibility(View.GONE);
                letters.setVisibility(View.VISIBLE);
            });
            deleteKey(b.btnSymbolDel);
            sureKey(b.btnSymbolSure);
            binding = b;
        } else {
            SecurityBaseNumberXCanFinishBinding b = SecurityBaseNumberXCanFinishBinding.inflate(inflater, root, false);
            numberKeys(b.keyboardButtons);
            symbolKey(b.symbolKey, mode == KeyboardModeBasic.BASE_NUMBER_X_CAN_FINISH ? String.valueOf(b.symbolKey.getTag()) : "");
            deleteKey(b.deleteKey);
            sureKey(b.btnOk);
            hideKey(b.hideKey);
            binding = b;
        }
        root.addView(binding.getRoot());
        return root;
    }

    /** The layout's artwork and the stand-in's own views for the light or dark mode. */
    private void paint() {
        boolean dark = KeyboardUiMode.isDark();
        binding.invalidateAll();
        binding.executePendingBindings();
        pad.setBackgroundColor(pad.getContext().getColor(dark ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg));
        if (stripHide != null) {
            stripHide.setImageResource(dark ? R.drawable.security_key_hide_dark : R.drawable.security_key_hide);
        }
        for (View key : ownKeys) {
            key.setBackgroundResource(dark ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector);
        }
    }

    private View hideStrip(Activity host) {
        LinearLayout strip = new LinearLayout(host);
        strip.setGravity(Gravity.END);
        stripHide = new ImageButton(host);
        stripHide.setBackground(null);
        strip.addView(stripHide, new LinearLayout.LayoutParams(dp(host, 56), dp(host, 36)));
        hideKey(stripHide);
        return strip;
    }

    /** The full keyboard's letter or digit rows (keys like the number pad's). */
    private LinearLayout rows(Activity host, String... rows) {
        int dp3 = dp(host, 3);
        LinearLayout pane = new LinearLayout(host);
        pane.setOrientation(LinearLayout.VERTICAL);
        pane.setPadding(dp3, 0, dp3, 0);
        for (String row : rows) {
            LinearLayout line = new LinearLayout(host);
            line.setGravity(Gravity.CENTER_HORIZONTAL);
            for (char c : row.toCharArray()) {
                NumberKeyView key = new NumberKeyView(host);
                key.setText(String.valueOf(c));
                key.setTextSize(20);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(host, 44), 1f);
                lp.setMargins(dp3, dp3, dp3, dp3);
                line.addView(key, lp);
                ownKeys.add(key);
            }
            line.setWeightSum(10);
            pane.addView(line);
        }
        numberKeys(pane);
        return pane;
    }

    private static int dp(Activity host, int dp) {
        return Math.round(dp * host.getResources().getDisplayMetrics().density);
    }

    private void numberKeys(ViewGroup keys) {
        for (View v : descendants(keys)) {
            if (v instanceof NumberKeyView) {
                String c = String.valueOf(((NumberKeyView) v).getText());
                v.setContentDescription("按键" + c);
                v.setOnClickListener(x -> append(c));
            }
        }
    }

    /** The key of the layout's symbol (its tag: "X", "."); one without a symbol stays blank. */
    private void symbolKey(View key, String symbol) {
        if (symbol.isEmpty() || "null".equals(symbol)) {
            key.setVisibility(View.INVISIBLE);
        } else {
            key.setContentDescription("按键" + symbol);
            key.setOnClickListener(v -> append(symbol));
        }
    }

    private void deleteKey(View key) {
        key.setContentDescription("删除键");
        key.setOnClickListener(v -> delete());
    }

    private void sureKey(View key) {
        key.setContentDescription("确定键");
        key.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSure(input.toString());
            }
        });
    }

    private void hideKey(View key) {
        key.setContentDescription("收起键盘");
        key.setOnClickListener(v -> hide());
    }

    private static List<View> descendants(View v) {
        List<View> all = new ArrayList<>();
        all.add(v);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) all.get(i);
                for (int j = 0; j < g.getChildCount(); j++) {
                    all.add(g.getChildAt(j));
                }
            }
        }
        return all;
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
