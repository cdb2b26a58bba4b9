/*
 * Drives an on-screen KeyboardView in place of the system soft keyboard for CPEdit fields hosted
 * in an Activity or a JPDialog. A constructor loads every Keyboard layout once; registerEditText
 * records a KeyMode per field and installs focus, click, touch, detach and back-key listeners.
 * Those listeners call showCustomKeyboard, which picks the layout from the field's mode and posts
 * a delayed onShow check. Key presses come back through the action listener, which edits the
 * focused EditText or swaps layouts using the switch flags. mPwdEdit tracks the field last
 * attached, clicked or focused.
 */
package com.talrinor.payment.quanotor.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.ui.dialog.JPDialog;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Random;

/**
 * 自定义键盘
 */
public class KeyboardUtil {

    public boolean mIsSymbol = false;
    public boolean mIsUpper = false;

    /**
     * Milliseconds between showCustomKeyboard and the onShow check in mShowKeyBordRunnable.
     */
    private static final int DELAY_TIME = 500;

    /**
     * Only one host reference is set, by whichever constructor ran; if the constructor got a null
     * argument both stay null, and showing or key handling then returns early.
     */
    private WeakReference<Activity> mHostActivity;
    private WeakReference<JPDialog> mHostDialog;

    private KeyboardView mKeyBoardView;

    /**
     * Maps each registered field to its layout mode; keys compare by identity, since EditText
     * keeps Object equality. A field absent here, or mapped to null, gets the letter keyboard.
     */
    private final HashMap<EditText, KeyMode> mObserveEdits = new HashMap<>();

    /**
     * Builds a random order of the digits 0-9 by a partial shuffle: step i picks from the first
     * 10-i unused entries, then moves the last unused entry into the gap. Example: at i=0,
     * nextInt(10) returning 2 takes 9 and copies nums[9] (7) into slot 2, so each digit appears
     * exactly once.
     */
    private static int[] getRandomNum() {

        int num[] = new int[10];
        int[] nums = {5, 1, 9, 2, 0, 3, 8, 4, 6, 7};
        Random random = new Random();
        int index;
        for (int i = 0; i < num.length; ++i) {
            index = random.nextInt(10 - i);
            num[i] = nums[index];
            nums[index] = nums[10 - 1 - i];
        }
        return num;
    }

    /** 一组键盘码 */
    public static final int CODE_UPPER_CHANGE = 55000;
    public static final int CODE_MODE_CHANGE = 55001;
    public static final int CODE_SYMBOLS_CHANGE = 55002;
    public static final int CODED_DELETE = 55003;
    public static final int CODE_DONE = 55004;
    public static final int CODE_NUM_WORD_CHANGE = 55005;
    public static final int CODE_QWE_SHIFT_UPPER_CHANGE = 55006;
    public static final int CODE_CLOSE = 55007;

    /**
     * Page flags for the symbol keyboards and the number/word pair; each toggle in onKey flips its
     * flag and picks the layout that matches.
     */
    private boolean mIsMoreSwitch = false;
    private boolean mIsWordSwitch = false;

    // 是否需求点击区域检测
    private boolean mIsAlsoNeed = false;

    // 初始化目标EditText
    private CPEdit mPwdEdit = null;

    /** 键盘模式,以模式为key值将要弹出的键盘保存起来 */
    public final static class KeyMode {
        /** 普通数字键盘（密码） */
        public static final KeyMode MODE_NUM = new KeyMode();
        /** 京东支付普通数字键盘 */
        public static final KeyMode JP_PAY_MODE_NUM = new KeyMode();
        /** 随机数字键盘（密码）*/
        public static final KeyMode MODE_NUM_RANDOM_PWD = new KeyMode();
        /** 全键盘 */
        public static final KeyMode MODE_QWE = new KeyMode();
        /** 见证宝身份证键盘 */
        public static final KeyMode JP_PAY_MODE_IDCARD = new KeyMode();
        /** 支付键盘身份证键盘 */
        public static final KeyMode MODE_IDCARD = new KeyMode();
        /** 短信验证码 */
        public static final KeyMode MODE_SMSCODE = new KeyMode();
        /** 金额键盘 */
        public static final KeyMode MODE_AMOUNT = new KeyMode();

        /**
         * The private constructor fixes the set of modes to these constants, compared by identity.
         */
        private KeyMode() {
        }
    }

    private InputMethodManager mInputMethodManager = null;
    private Keyboard mNumPwdKeyboard;
    private Keyboard mJPPayNumKeyboard;
    private Keyboard mIDCardKeyboard;
    private Keyboard mJPPayIDCardKeyboard;
    private Keyboard mWordKeyboard;
    private Keyboard mWordShiftKeyboard;
    private Keyboard mNumWithWordKeyboard;
    private Keyboard mSymbolKeyBoard;
    private Keyboard mSymbolMoreKeyBoard;
    private Keyboard mAmountKeyboard;

    private final JDHandler mHandler = JDHandler.createUiHandler();

    /**
     * Runs DELAY_TIME after a show request and reports onShow only if the tracked field still has
     * focus and the view is still not VISIBLE. This class itself only ever sets the view GONE.
     */
    private final Runnable mShowKeyBordRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPwdEdit.isFocused() && mOnKeyBordStatusLisener != null) {
                if (mKeyBoardView.getVisibility() != View.VISIBLE) {
                    mOnKeyBordStatusLisener.onShow();
                }
            }
        }
    };

    private OnKeyBordStatusLisener mOnKeyBordStatusLisener = null;

    public void setOnKeyBordStatusLisener(OnKeyBordStatusLisener mOnKeyBordStatusLisener) {
        this.mOnKeyBordStatusLisener = mOnKeyBordStatusLisener;
    }

    public interface OnKeyBordStatusLisener {
        void onShow();

        void onHide();

        void onKeyFinish();
    }

    public KeyboardUtil(Activity activity, KeyboardView keyboardView) {
        initKeyboard(activity, keyboardView);
    }

    public KeyboardUtil(JPDialog dialog, KeyboardView keyboardView) {
        initKeyboard(dialog, keyboardView);
    }

    /**
     * Returns without setting any state when either argument is null, which leaves the object
     * unusable.
     */
    private void initKeyboard(Activity activity, KeyboardView keyboardView) {
        if (activity == null || keyboardView == null) {
            return;
        }
        mHostActivity = new WeakReference<Activity>(activity);
        mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        init(activity, keyboardView);
    }

    private void initKeyboard(JPDialog dialog, KeyboardView keyboardView) {
        if (dialog == null || keyboardView == null) {
            return;
        }
        mHostDialog = new WeakReference<JPDialog>(dialog);
        mInputMethodManager = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Stops the system keyboard from appearing for the dialog's window before any field is
        // registered.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init(dialog.getContext(), keyboardView);
    }

    /**
     * @param keyboardView
     *            主界面keyboardView
     */
    private void init(Context context, KeyboardView keyboardView) {

        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // A JPPayKeyboardView gets its own letter and symbol layouts; the shift, number-with-word
        // and amount layouts below are shared by both branches.
        if (keyboardView instanceof JPPayKeyboardView) {
            // 字母
            mWordKeyboard = new Keyboard(context, R.xml.jp_pay_keyboard_qwerty);
            // 符号
            mSymbolKeyBoard = new Keyboard(context, R.xml.jp_pay_keyboard_symbols);
            // 更多符号键盘
            mSymbolMoreKeyBoard = new Keyboard(context, R.xml.jp_pay_keyboard_symbols_shift);
            //支付键盘
            mNumPwdKeyboard = new Keyboard(context, R.xml.jdpay_cp_keyboard_number);
            //见证宝
            mJPPayNumKeyboard = new Keyboard(context, R.xml.jp_pay_keyboard_number);
            mIDCardKeyboard = new Keyboard(context, R.xml.jdpay_cp_keyboard_idcard);
            mJPPayIDCardKeyboard = new Keyboard(context, R.xml.jp_pay_keyboard_idcard);
        } else {
            // 字母
            mWordKeyboard = new Keyboard(context, R.xml.jdpay_cp_keyboard_qwerty);
            // 符号
            mSymbolKeyBoard = new Keyboard(context, R.xml.jdpay_cp_keyboard_symbols);
            // 更多符号键盘
            mSymbolMoreKeyBoard = new Keyboard(context, R.xml.jdpay_cp_keyboard_symbols_shift);
            // 数字密码键盘
            mNumPwdKeyboard = new Keyboard(context, R.xml.jdpay_cp_keyboard_number);
            //见证宝
            mJPPayNumKeyboard = new Keyboard(context, R.xml.jp_pay_keyboard_number);
            mIDCardKeyboard = new Keyboard(context, R.xml.jdpay_cp_keyboard_idcard);
            mJPPayIDCardKeyboard = new Keyboard(context, R.xml.jp_pay_keyboard_idcard);
        }

        mWordShiftKeyboard = new Keyboard(context, R.xml.jdpay_cp_keyboard_qwerty_shift);
        mNumWithWordKeyboard = new Keyboard(context, R.xml.jdpay_cp_keyboard_number_shift);
        // 金额键盘
        mAmountKeyboard = new Keyboard(context, R.xml.jdpay_cp_keyboard_amount);

        // The action listener is a field initializer, so it is already set when the constructor
        // calls init. The letter keyboard is the starting layout.
        mKeyBoardView = keyboardView;
        mKeyBoardView.setPreviewEnabled(true);
        mKeyBoardView.setKeyboard(mWordKeyboard);
        mKeyBoardView.setOnKeyboardActionListener(listener);

    }

    /**
     * function: 数字键盘随机化
     */
    private void updateNumRandomKeyboard() {
        // Replaces only keys whose label is all digits, in key order, taking the next shuffled
        // digit each time; at most 10 keys change. The code is the ASCII digit, e.g. 7 gives
        // 48+7=55, so onKey inserts "7".
        java.util.List<Key> keyList = mNumPwdKeyboard.getKeys();
        int[] numList = getRandomNum();
        int index = 0;
        for (Key key : keyList) {
            if (key.label != null && isNumber(key.label.toString()) && numList.length > index) {
                int num = numList[index];
                key.label = String.valueOf(num);//设置proview上显示的label内容
                key.codes[0] = 48 + num;
                index++;
            }
        }
    }

    /** 键盘大小写切换 */
    private void changeKey(Keyboard keyboard) {
        // One mIsUpper flag is toggled for whichever letter keyboard is passed in. Letter codes
        // shift by 32, e.g. 'a' (97) becomes 'A' (65) and back; the key coded CODE_UPPER_CHANGE
        // gets the matching shift icon.
        java.util.List<Key> keyList = keyboard.getKeys();
        if (mIsUpper) {// 大写切换小写
            mIsUpper = false;
            for (Key key : keyList) {
                if (key.label != null && isword(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();//设置proview上显示的label内容
                    key.codes[0] = key.codes[0] + 32;//设置keyevent中到的code内容
                }
                if(key.codes[0] == CODE_UPPER_CHANGE){
                    key.icon = mKeyBoardView.getResources().getDrawable(R.drawable.jdpay_cp_key_shift);
                }
            }
        } else {// 小写切换大写
            mIsUpper = true;
            for (Key key : keyList) {
                if (key.label != null && isword(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();//设置proview上显示的label内容
                    key.codes[0] = key.codes[0] - 32;//设置keyevent中到的code内容
                }
                if(key.codes[0] == CODE_UPPER_CHANGE){
                    key.icon = mKeyBoardView.getResources().getDrawable(R.drawable.jdpay_cp_key_shift_upper);
                }
            }
        }
    }

    /** 屏蔽系统键盘 */
    private void hideSoftInputFromWindow(EditText ed) {
        // From API 21 the public setter turns off focus-triggered soft input; older releases try
        // two hidden method names by reflection, and a failure of either is ignored.
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(ed.getWindowToken(), 0);
        }
        //禁止键盘弹出
        if (Build.VERSION.SDK_INT >= 21) {
            ed.setShowSoftInputOnFocus(false);
        } else {
            Boolean hide = false;
            try {
                Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(ed, hide);
            } catch (Exception e) {

            }
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(ed, hide);
            } catch (Exception e) {

            }
        }

    }

    /** 给输入框绑定键盘 */
    public void registerEditText(CPEdit ed, KeyMode mode) {
        // A mode is stored only on first registration, so a second call with another mode keeps
        // the old one; resetRegisterEditText replaces the mode, and does nothing for a field not
        // yet registered.
        if (!mObserveEdits.containsKey(ed)) {
            mObserveEdits.put(ed, mode);
        }
        attachToKeyboard(ed);
    }

    /** 重新给输入框绑定键盘 */
    public void resetRegisterEditText(CPEdit ed, KeyMode mode) {
        if (mObserveEdits.containsKey(ed)) {
            mObserveEdits.remove(ed);
            mObserveEdits.put(ed, mode);
            attachToKeyboard(ed);
        }
    }


    /** 给输入框绑定键盘 */
    public void registerEditText(CPEdit ed) {
        // Attaches listeners without storing a mode, so this field shows the letter keyboard.
        attachToKeyboard(ed);
    }

    private void attachToKeyboard(final CPEdit ped) {

        // Every attach replaces the tracked field, so the runnable checks the field attached or
        // selected last.
        mPwdEdit = ped;

        ped.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPwdEdit = (CPEdit) v;
                    showCustomKeyboard(mPwdEdit);
                } else {
                    // Hides on focus loss unless the touch listener flagged that another field was
                    // touched just before.
                    if (!mIsAlsoNeed) {
                        hideCustomKeyboard();
                    }
                }
            }
        });
        ped.setOnDetachedListener(new CPEdit.OnDetachedListener() {
            @Override
            public void onDetached() {
                hideCustomKeyboard();
            }
        });

        ped.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v instanceof CPEdit){
                    mPwdEdit = (CPEdit) v;
                    showCustomKeyboard(mPwdEdit);
                }
            }
        });

        // 屏蔽系统软键盘
        hideSoftInputFromWindow(ped);

        // 触摸其他输入框时，失去焦点的输入框不隐藏自定义键盘
        ped.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch events reach the new field before it takes focus, so the flag is set in
                // time; returning false lets normal touch handling and focusing go on.
                if (v != mPwdEdit) {
                    mIsAlsoNeed = true;
                }
                return false;
            }
        });

        //键盘监听
        ped.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the custom keyboard and is consumed only while it is visible;
                // otherwise it passes on.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(isCustomKeyboardVisible()){
                        hideCustomKeyboard();
                        return true;
                    }else{
                        return false;
                    }
                }
                return false;
            }
        });

    }

    public boolean isCustomKeyboardVisible() {
        return mKeyBoardView.getVisibility() == View.VISIBLE;
    }

    /** 设置自定义键盘显示 */
    public void showCustomKeyboard(EditText edit) {
        // Fields that are not VISIBLE are ignored. With no host the method returns before touching
        // any layout state.
        if(edit.getVisibility() != View.VISIBLE){
            return ;
        }
        if (mHostActivity != null)
            mHostActivity.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        else if (mHostDialog != null)
            mHostDialog.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        else
            return;

        //如果是整体切换键盘设为false
        mIsAlsoNeed = false;
        // A fresh show always starts the symbol toggle and the number/word toggle from their first
        // state; mIsUpper is kept.
        mIsSymbol = false;
        mIsWordSwitch = false;

        KeyMode mode = null;
        if (mObserveEdits.containsKey(edit)) {
            mode = mObserveEdits.get(edit);
        }


        if (KeyMode.JP_PAY_MODE_NUM.equals(mode)) {
            mKeyBoardView.setKeyboard(mJPPayNumKeyboard);
        } else if (KeyMode.MODE_NUM.equals(mode)) {
            mKeyBoardView.setKeyboard(mNumPwdKeyboard);
        } else if (KeyMode.MODE_NUM_RANDOM_PWD.equals(mode)) {
            mKeyBoardView.setKeyboard(mNumPwdKeyboard);
            // The random layout reshuffles on every show, while MODE_NUM shows the same keyboard
            // object in whatever order it was last left.
            updateNumRandomKeyboard();
        } else if (KeyMode.MODE_IDCARD.equals(mode)) {
            mKeyBoardView.setKeyboard(mIDCardKeyboard);
        } else if (KeyMode.JP_PAY_MODE_IDCARD.equals(mode)) {
            mKeyBoardView.setKeyboard(mJPPayIDCardKeyboard);
        } else if (KeyMode.MODE_SMSCODE.equals(mode)) {
            mKeyBoardView.setKeyboard(mNumWithWordKeyboard);
        } else if (KeyMode.MODE_AMOUNT.equals(mode)) {
            mKeyBoardView.setKeyboard(mAmountKeyboard);
        } else {
            mKeyBoardView.setKeyboard(mWordKeyboard);
        }

        // Repeated calls within DELAY_TIME collapse into one pending check, because the previous
        // runnable is removed before posting again.
        if (!isCustomKeyboardVisible()) {
            mInputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            mHandler.removeCallbacks(mShowKeyBordRunnable);
            mHandler.postDelayed(mShowKeyBordRunnable, DELAY_TIME);
        }
    }

    /** 隐藏自定义键盘 */
    public void hideCustomKeyboard() {
        // Disables the view as well as hiding it, and notifies onHide on every call, even when
        // already hidden.
        mKeyBoardView.setVisibility(View.GONE);
        mKeyBoardView.setEnabled(false);
        if (mOnKeyBordStatusLisener != null) {
            mOnKeyBordStatusLisener.onHide();
        }
    }

    /** 键盘点击事件 */
    private final KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            try {

            // Keys act on the host window's focused view, not on mPwdEdit; presses are dropped if
            // the host is gone or focus is not an EditText.
            View focusCurrent = null;

            if (mHostActivity != null) {
                Activity activity = mHostActivity.get();
                if (activity == null)
                    return;
                Window window = activity.getWindow();
                focusCurrent = window.getCurrentFocus();
            } else if (mHostDialog != null) {
                JPDialog dialog = mHostDialog.get();
                if (dialog == null)
                    return;
                Window window = dialog.getWindow();
                focusCurrent = window.getCurrentFocus();
            }
            else
                return;

            if (!(focusCurrent instanceof EditText)) {
                return;
            }

            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();

            // Edits work from the selection start only, so with a range selected, delete removes
            // the character before it and text is inserted at it.
            int start = edittext.getSelectionStart();

            // onKeyFinish is reported before the keyboard hides, so onHide follows it.
            if (primaryCode == CODE_DONE) {
                if(mOnKeyBordStatusLisener != null){
                    mOnKeyBordStatusLisener.onKeyFinish();
                }
                hideCustomKeyboard();

            } else if (primaryCode == CODED_DELETE) {

                // At position 0 or with no text nothing is deleted.
                if (editable != null && start > 0) {
                    editable.delete(start - 1, start);
                }

            } else if (primaryCode == CODE_UPPER_CHANGE) {
                changeKey(mWordKeyboard);
                mKeyBoardView.setKeyboard(mWordKeyboard);

            } else if (primaryCode == CODE_QWE_SHIFT_UPPER_CHANGE) {
                changeKey(mWordShiftKeyboard);
                mKeyBoardView.setKeyboard(mWordShiftKeyboard);
            }  else if (primaryCode == CODE_MODE_CHANGE) {
                // Toggles between letters and the first symbol page; entering symbols also resets
                // the page flag so the first symbol page always shows first.
                if (mIsSymbol) {
                    mIsSymbol = false;
                    mKeyBoardView.setKeyboard(mWordKeyboard);

                } else {
                    mIsSymbol = true;
                    mKeyBoardView.setKeyboard(mSymbolKeyBoard);

                    // 符号键盘与更多键盘切换需重置为false 不同键盘切换不同步
                    // （什么时候切换简单理解为显示最初页面）
                    mIsMoreSwitch = false;
                }
            } else if (primaryCode == CODE_SYMBOLS_CHANGE) {// 更多
                if (mIsMoreSwitch) {
                    mIsMoreSwitch = false;
                    mKeyBoardView.setKeyboard(mSymbolKeyBoard);

                } else {
                    mIsMoreSwitch = true;
                    mKeyBoardView.setKeyboard(mSymbolMoreKeyBoard);
                }
            } else if (primaryCode == CODE_NUM_WORD_CHANGE) {

                // Because showCustomKeyboard clears mIsWordSwitch, the first press after a show
                // goes to the shifted letters, the second back to digits with letters.
                if (mIsWordSwitch) {
                    mIsWordSwitch = false;
                    mKeyBoardView.setKeyboard(mNumWithWordKeyboard);

                } else {
                    mIsWordSwitch = true;

                    mKeyBoardView.setKeyboard(mWordShiftKeyboard);

                }
            } else if (primaryCode == CODE_CLOSE){
                hideCustomKeyboard();
            } else {
                // Any other code is inserted as one character, e.g. 49 inserts "1". Exceptions in
                // this handler are printed and swallowed.
                editable.insert(start, Character.toString((char) primaryCode));
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        }

        @Override
        public void onPress(int arg0) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /** 是否是大小写字母 */
    private boolean isword(String str) {
        // True when the lowercased label occurs in the alphabet, e.g. "Q" gives "q" and matches,
        // while "#" does not.
        String wordStr = "abcdefghijklmnopqrstuvwxyz";
        return wordStr.indexOf(str.toLowerCase()) > -1;
    }

    /**
     *  是否是数字
     */
    public boolean isNumber(String str) {
        // Null and empty labels are rejected first, because the pattern uses * and would otherwise
        // accept the empty string.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Accepts digit-only strings such as "7" or "10"; "1.5" and "*" fail.
        return str.matches("^[0-9]*$");
    }

}
