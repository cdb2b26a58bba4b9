/*
 * Builds six Keyboard layouts from XML resources for one KeyboardView and picks the first one from
 * the type passed to the constructor. One OnKeyboardActionListener reads each key code: the
 * 55010–55040 codes switch layouts, toggle shift, or call the delete, finish and hide callbacks;
 * -100 calls onBlankKey; any other code becomes a one-character string for onCharKey. Callbacks
 * are registered per view id, and showKeyboard sets currentView, which decides whose callback
 * receives keys. Keys are dropped until showKeyboard has run.
 */
package com.branorio.keyboard.custom;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.WindowManager;

import com.branorio.pay.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义键盘
 */
public class KeyboardLayoutHelper {

    //自定义键盘扫描码
    public static final int KEY_TO_SYMBOLS = 55010;
    public static final int KEY_TO_ALPHA = 55011;
    public static final int KEY_SHIFT = 55012;
    public static final int KEY_TO_SYMBOLS_SHIFT = 55013;
    /**
     * Both delete codes lead to onDeleteKey.
     */
    public static final int KEY_DELETE = 55020;
    public static final int KEY_DELETE_REPEAT = 55021;
    public static final int KEY_FINISH = 55030;
    public static final int KEY_HIDE = 55040;

    /**
     * Set only when the constructor gets a non-null activity and view.
     */
    private KeyboardView keyboardView;

    private Keyboard keyboardNumXCanFinish; //数字+字符，带确定键盘
    private Keyboard keyboardPureNumNoFinish; //纯数字，不带确定键盘
    private Keyboard keyboardPureNumCanFinish; //纯数字，带确定键盘
    private Keyboard keyboardTotal; //全键盘
    private Keyboard keyboardNumSymbols; //数字和符号键盘
    private Keyboard keyboardNumSymbolsShift; //数字和符号键盘 其他键盘

    /**
     * Target of all key callbacks; null until showKeyboard, and onKey ignores keys while it is
     * null.
     */
    private View currentView;

    //有些时候需要用到多个键盘，这是用来记录控件和键盘类型的对应关系
    private HashMap<Integer, Integer> viewKeyboardTypes = new HashMap<>();

    //存放对应控件的键盘回调
    private HashMap<Integer, KeyboardActionListener> viewListeners = new HashMap<>();

    /**
     * Initial layout type, applied once in initKeyboards through switchLayout.
     */
    private int keyboardType;
    /**
     * One shift state, flipped by toggleShift, which acts only on keyboardTotal.
     */
    private boolean shifted = false;
    private WeakReference<Activity> activityRef;

    /**
     * 初始化
     */
    public KeyboardLayoutHelper(Activity activity, KeyboardView keyboardView, int keyboardType) {
        // With a null argument nothing is set up: no layouts, no activity reference and no key
        // listener.
        if (activity == null || keyboardView == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        this.keyboardType = keyboardType;
        this.keyboardView = keyboardView;
        initKeyboards();
    }

    /**
     * 初始化键盘
     */
    private void initKeyboards() {
        // Skips setup if the activity is already collected.
        if (activityRef.get() == null) {
            return;
        }
        keyboardPureNumCanFinish = new Keyboard(activityRef.get(), R.xml.jpp_keyboard_pure_num_can_finish);
        keyboardPureNumNoFinish = new Keyboard(activityRef.get(), R.xml.jpp_keyboard_pure_num_no_finish);
        keyboardNumXCanFinish = new Keyboard(activityRef.get(), R.xml.jpp_keyboard_num_x_can_finish);
        keyboardTotal = new Keyboard(activityRef.get(), R.xml.jpp_keyboard_total);
        keyboardNumSymbols = new Keyboard(activityRef.get(), R.xml.jpp_keyboard_num_symbols);
        keyboardNumSymbolsShift = new Keyboard(activityRef.get(), R.xml.jpp_keyboard_num_symbols_shift);

        //默认布局
        switchLayout(keyboardType);
        // Attaching keyActionListener is the only link from key presses to the registered
        // callbacks.
        keyboardView.setPreviewEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyActionListener);
    }

    /**
     * 注册键盘回调
     */
    public void registerListener(View targetView, KeyboardActionListener listener) {
        // One callback per id; registering again for the same id replaces the earlier one.
        viewListeners.put(targetView.getId(), listener);
    }

    /**
     * 监听点击事件
     */
    private final KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        public void onKey(int primaryCode, int[] keyCodes) {
            if (currentView == null) {
                return;
            }

            // Each of these branches does nothing when no callback is registered for the current
            // view's id.
            if (primaryCode == KEY_DELETE || primaryCode == KEY_DELETE_REPEAT) {
                if (viewListeners.get(currentView.getId()) != null) {
                    viewListeners.get(currentView.getId()).onDeleteKey(currentView);
                }
            } else if (primaryCode == KEY_FINISH) {
                if (viewListeners.get(currentView.getId()) != null) {
                    viewListeners.get(currentView.getId()).onFinishKey();
                }
            } else if (primaryCode == KEY_HIDE) {
                if (viewListeners.get(currentView.getId()) != null) {
                    viewListeners.get(currentView.getId()).onHideKey();
                }
            } else if (primaryCode == KEY_SHIFT) {
                // Shift always changes keyboardTotal, even while another layout is shown.
                KeyboardLayoutHelper.this.toggleShift(keyboardTotal);
            } else if (primaryCode == KEY_TO_SYMBOLS) {
                //切换到符号键盘
                keyboardView.setKeyboard(keyboardNumSymbols);
            } else if (primaryCode == KEY_TO_ALPHA) {
                //切换到全键盘
                keyboardView.setKeyboard(keyboardTotal);
            } else if (primaryCode == KEY_TO_SYMBOLS_SHIFT) {
                //切换到另一页符号键盘
                keyboardView.setKeyboard(keyboardNumSymbolsShift);
            } else if (primaryCode == -100) {
                // The -100 key code is treated as a blank key.
                if (viewListeners.get(currentView.getId()) != null) {
                    viewListeners.get(currentView.getId()).onBlankKey();
                }
            } else {
                if (viewListeners.get(currentView.getId()) != null) {
                    // Any other code is used as a character, e.g. 65 becomes "A".
                    viewListeners.get(currentView.getId()).onCharKey(currentView, Character.toString((char) primaryCode));
                }
            }
        }

        // Press, release, text and swipe events are ignored; only onKey drives input.
        public void onPress(int primaryCode) {
        }

        public void onRelease(int primaryCode) {

        }

        public void onText(CharSequence text) {
        }

        public void swipeDown() {
        }

        public void swipeLeft() {
        }

        public void swipeRight() {
        }

        public void swipeUp() {
        }
    };

    /**
     * 大小写转换
     */
    private void toggleShift(Keyboard keyboard) {
        // Keys are changed in place, so the labels and codes set here stay until the next toggle.
        List<Keyboard.Key> keys = keyboard.getKeys();
        if (shifted) {
            shifted = false;
            for (Keyboard.Key key : keys) {
                if (key.label != null && isAlphabetic(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    // Lowercase letters are 32 above uppercase in character codes, e.g. 'A' 65
                    // becomes 'a' 97.
                    key.codes[0] = key.codes[0] + 32;
                }
                // Only the shift key's icon changes to show the current case.
                if (key.codes[0] == KEY_SHIFT) {
                    key.icon = activityRef.get().getResources().getDrawable(R.mipmap.jpp_ic_keyboard_shift);
                }
            }
        } else {
            shifted = true;
            for (Keyboard.Key key : keys) {
                if (key.label != null && isAlphabetic(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    // Opposite direction, e.g. 'a' 97 becomes 'A' 65.
                    key.codes[0] = key.codes[0] - 32;
                }
                if (key.codes[0] == KEY_SHIFT) {
                    key.icon = activityRef.get().getResources().getDrawable(R.mipmap.jpp_ic_keyboard_shift_upper);
                }
            }
        }
    }

    private boolean isAlphabetic(String s) {
        // Checks whether the lowercased label occurs in the alphabet string, e.g. "Q" becomes "q",
        // found at index 16.
        return "abcdefghijklmnopqrstuvwxyz".indexOf(s.toLowerCase()) > -1;
    }

    /**
     * 外部调用，显示键盘
     */
    public void showKeyboard(View targetView, int keyboardType) {
        // A view that is GONE is ignored, so currentView and the layout stay as they were.
        if (targetView.getVisibility() == View.GONE) {
            return;
        }
        currentView = targetView;
        if (activityRef.get() != null) {
            // Keeps the system keyboard hidden while this keyboard is in use.
            activityRef.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        viewKeyboardTypes.put(targetView.getId(), keyboardType);
        // The passed type replaces the constructor's initial layout.
        switchLayout(keyboardType);
    }

    /**
     * 切换键盘布局
     */
    private void switchLayout(int keyboardType) {
        // Types 64 and 65 select the symbol pages; unknown types leave the shown layout unchanged.
        if (16 == keyboardType) {
            keyboardView.setKeyboard(keyboardPureNumNoFinish);
        } else if (17 == keyboardType) {
            keyboardView.setKeyboard(keyboardPureNumCanFinish);
        } else if (32 == keyboardType) {
            keyboardView.setKeyboard(keyboardNumXCanFinish);
        } else if (48 == keyboardType) {
            keyboardView.setKeyboard(keyboardTotal);
        } else if (64 == keyboardType) {
            keyboardView.setKeyboard(keyboardNumSymbols);
        } else if (65 == keyboardType) {
            keyboardView.setKeyboard(keyboardNumSymbolsShift);
        }
    }

    /**
     * 控件的键盘回调
     */
    public interface KeyboardActionListener {
        /**
         * Each callback is sent to the listener registered for currentView; only onDeleteKey and
         * onCharKey receive the view itself.
         */
        void onHideKey();

        void onFinishKey();

        void onDeleteKey(View targetView);

        void onCharKey(View targetView, String content);

        void onBlankKey();
    }
}
