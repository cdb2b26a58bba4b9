/*
 * Drives in-app keyboards for input views while keeping the system soft keyboard hidden, with one
 * GeneralBasicKeyboard per view id. bindEditText attaches touch and focus listeners. A touch runs
 * onViewTouched, which reuses the view's cached keyboard or picks a show method from the mode
 * stored by setViewMode. Each show method stores the activity, configures its window, builds and
 * caches the keyboard on first use, and hands it to switchKeyboard. switchKeyboard hides the
 * previously current keyboard before showing the new one. Keyboard input events go to the shared
 * JPPKeyboardCallback with the input length and the getCipherResult for that view.
 */
package com.branorio.keyboard.controller;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selroza.generalKeyboard.GeneralBasicKeyboard;
import com.selroza.generalKeyboard.common.BasicKeyboardCallback;
import com.selroza.generalKeyboard.views.GeneralKeyboard.KeyboardModeBasic;
import com.branorio.keyboard.JPPKeyboardCallback;
import com.branorio.keyboard.KeyboardActionHandler;
import com.branorio.keyboard.KeyboardController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyboardControllerImpl implements KeyboardController {

    /**
     * Keyboards keyed by view id, created lazily by the show methods and reused on later touches.
     * Views with the same id share one entry, and that includes views without an id, which all
     * report View.NO_ID.
     */
    private final HashMap<Integer, GeneralBasicKeyboard> keyboards = new HashMap<>();
    /**
     * Modes recorded by setViewMode; onViewTouched reads this only when no keyboard has been
     * cached yet for the id.
     */
    private final HashMap<Integer, KeyboardModeBasic> viewModes = new HashMap<>();
    /**
     * Ids that already have listeners, so repeated bindEditText calls don't attach them again;
     * unbindView and clearAll leave this list as it is.
     */
    private final List<Integer> boundViewIds = new ArrayList<>();

    /**
     * Weak so the controller doesn't keep the activity alive; each show method replaces it with
     * the activity it was given, and get() returns null once the activity is collected.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Null until configureWindow runs, which is why the touch listener checks it before hiding the
     * system keyboard.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Last keyboard passed to switchKeyboard; switchKeyboard hides it when a different one is
     * shown.
     */
    private GeneralBasicKeyboard currentKeyboard;
    public JPPKeyboardCallback callback;

    public KeyboardControllerImpl(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void bindEditText(EditText editText) {
        // Ids are compared, not EditText instances, so a new EditText whose id is already bound
        // gets no listeners.
        if (!boundViewIds.contains(editText.getId())) {
            boundViewIds.add(editText.getId());

            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Runs before the null check below, so on a view's first touch the show method
                    // it reaches has already called configureWindow and set inputMethodManager.
                    KeyboardControllerImpl.this.onViewTouched(view);
                    view.requestFocus();
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // Returning true consumes the event, so the EditText's own touch handling does
                    // not run; that is why focus is requested by hand above.
                    return true;
                }
            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Only losing focus is handled here; showing happens on touch, not on gaining
                    // focus.
                    if (!hasFocus && activityRef.get() != null) {
                        KeyboardControllerImpl.this.hideKeyboard(activityRef.get(), view);
                    }
                }
            });
        }
    }

    @Override
    public void setViewMode(View view, int keyboardMode) {
        // HashMap keeps a null value, so if the lookup yields null, onViewTouched later finds no
        // mode and shows nothing for this view.
        viewModes.put(view.getId(), KeyboardActionHandler.keyboardModes.get(keyboardMode));
        if (view instanceof EditText) {
            bindEditText((EditText) view);
        }
    }

    @Override
    public void resetViewMode(View view, int keyboardMode, String hint) {
        // Only TextViews, EditText included, get their text cleared and hint replaced; other views
        // just get the mode.
        if (view instanceof TextView) {
            ((TextView) view).setText("");
            ((TextView) view).setHint(hint);
        }
        // A keyboard already cached for this id is kept, so touches keep showing that keyboard
        // whatever the new mode is.
        setViewMode(view, keyboardMode);
    }

    private void onViewTouched(View view) {
        int viewId = view.getId();
        // A cached keyboard wins over the stored mode, so changing the mode after first use has no
        // effect until unbindView or clearAll removes the keyboard.
        if (keyboards.get(viewId) != null) {
            switchKeyboard(keyboards.get(viewId));
        } else if (viewModes.get(viewId) != null) {
            showKeyboardForMode(view, viewModes.get(viewId));
        }
    }

    private void showKeyboardForMode(View view, KeyboardModeBasic mode) {
        // Each of the four modes maps to its show method; any other mode shows nothing.
        if (KeyboardModeBasic.BASE_NUMBER_PURE_NO_FINISH == mode) {
            showPureNumberKeyboardAlt(activityRef.get(), view);
        } else if (KeyboardModeBasic.BASE_NUMBER_PURE_CAN_FINISH == mode) {
            showPureNumberKeyboard(activityRef.get(), view);
        } else if (KeyboardModeBasic.BASE_NUMBER_X_CAN_FINISH == mode) {
            showXNumberKeyboard(activityRef.get(), view);
        } else if (KeyboardModeBasic.BASE_TOTAL == mode) {
            showTotalKeyboard(activityRef.get(), view);
        }
    }

    @Override
    public void setCallback(JPPKeyboardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showPureNumberKeyboard(Activity activity, final View view) {
        // Stored first because the keyboard constructor and switchKeyboard both read the activity
        // through activityRef.
        activityRef = new WeakReference<>(activity);
        configureWindow(activity);

        GeneralBasicKeyboard keyboard;
        // Built once per view id; the callbacks below capture this view, so every event they raise
        // reports it to the shared callback.
        if (keyboards.get(view.getId()) == null) {
            keyboard = new GeneralBasicKeyboard(activityRef.get(), KeyboardModeBasic.BASE_NUMBER_PURE_CAN_FINISH);
            keyboard.setIsCipherMode(1);
            // Caps entry at six characters; the X-number and total keyboards set no cap.
            keyboard.setMaxInputLen(6);

            final GeneralBasicKeyboard finalKeyboard = keyboard;
            keyboard.setBasicKeyboardCallback(new BasicKeyboardCallback() {
                @Override
                public void onInputAppend(String s) {
                    if (callback != null) {
                        // The callback field is read at event time, so a callback set after the
                        // keyboard was built still receives events; the value is looked up again
                        // by view id through getCipherResult.
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onInputDelete() {
                    if (callback != null) {
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onDeleteAll() {
                    if (callback != null) {
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onSure(String s) {
                    // hide() is called before onConfirm, so the listener is notified after the
                    // keyboard has been asked to hide.
                    finalKeyboard.hide();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }

                @Override
                public void onHide() {
                }
            });
            keyboards.put(view.getId(), keyboard);
        } else {
            keyboard = keyboards.get(view.getId());
        }
        switchKeyboard(keyboard);
    }

    @Override
    public void showPureNumberKeyboardAlt(Activity activity, final View view) {
        activityRef = new WeakReference<>(activity);
        configureWindow(activity);

        GeneralBasicKeyboard keyboard;
        if (keyboards.get(view.getId()) == null) {
            keyboard = new GeneralBasicKeyboard(activityRef.get(), KeyboardModeBasic.BASE_NUMBER_PURE_NO_FINISH);
            keyboard.setIsCipherMode(1);
            keyboard.setMaxInputLen(6);

            final GeneralBasicKeyboard finalKeyboard = keyboard;
            keyboard.setBasicKeyboardCallback(new BasicKeyboardCallback() {
                @Override
                public void onInputAppend(String s) {
                    if (callback != null) {
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onInputDelete() {
                    if (callback != null) {
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onDeleteAll() {
                    if (callback != null) {
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onSure(String s) {
                    finalKeyboard.hide();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }

                @Override
                public void onHide() {
                }
            });
            keyboards.put(view.getId(), keyboard);
        } else {
            keyboard = keyboards.get(view.getId());
        }
        switchKeyboard(keyboard);
    }

    private void configureWindow(Activity activity) {
        // Fetches the input method service that the touch listener uses to hide the soft keyboard,
        // and sets the window to keep the soft keyboard always hidden beside these keyboards.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void showXNumberKeyboard(Activity activity, final View view) {
        activityRef = new WeakReference<>(activity);
        configureWindow(activity);

        GeneralBasicKeyboard keyboard;
        if (keyboards.get(view.getId()) == null) {
            keyboard = new GeneralBasicKeyboard(activityRef.get(), KeyboardModeBasic.BASE_NUMBER_X_CAN_FINISH);
            keyboard.setIsCipherMode(1);

            final GeneralBasicKeyboard finalKeyboard = keyboard;
            keyboard.setBasicKeyboardCallback(new BasicKeyboardCallback() {
                @Override
                public void onInputAppend(String s) {
                    if (callback != null) {
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onInputDelete() {
                    if (callback != null) {
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onDeleteAll() {
                    if (callback != null) {
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onSure(String s) {
                    finalKeyboard.hide();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }

                @Override
                public void onHide() {
                }
            });
            keyboards.put(view.getId(), keyboard);
        } else {
            keyboard = keyboards.get(view.getId());
        }
        switchKeyboard(keyboard);
    }

    @Override
    public void showTotalKeyboard(Activity activity, final View view) {
        activityRef = new WeakReference<>(activity);
        configureWindow(activity);

        GeneralBasicKeyboard keyboard;
        if (keyboards.get(view.getId()) == null) {
            keyboard = new GeneralBasicKeyboard(activityRef.get(), KeyboardModeBasic.BASE_TOTAL);
            keyboard.setIsCipherMode(1);

            final GeneralBasicKeyboard finalKeyboard = keyboard;
            keyboard.setBasicKeyboardCallback(new BasicKeyboardCallback() {
                @Override
                public void onInputAppend(String s) {
                    if (callback != null) {
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onInputDelete() {
                    if (callback != null) {
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onDeleteAll() {
                    if (callback != null) {
                        callback.onValueChanged(view, finalKeyboard.getInputLength(), getCipherResult(view));
                    }
                }

                @Override
                public void onSure(String s) {
                    finalKeyboard.hide();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }

                @Override
                public void onHide() {
                }
            });
            keyboards.put(view.getId(), keyboard);
        } else {
            keyboard = keyboards.get(view.getId());
        }
        switchKeyboard(keyboard);
    }

    private void switchKeyboard(GeneralBasicKeyboard keyboard) {
        // The previous keyboard is hidden only when it differs and is showing, so showing the same
        // keyboard again does not hide it first.
        if (currentKeyboard != null && currentKeyboard != keyboard && currentKeyboard.isShown()) {
            currentKeyboard.hide();
        }
        // currentKeyboard is updated even when the activity is gone and nothing gets shown.
        currentKeyboard = keyboard;
        if (activityRef.get() != null) currentKeyboard.show(activityRef.get());
    }

    @Override
    public void hideKeyboard(Activity activity, View view) {
        // A null view hides every cached keyboard; a view with no cached keyboard hides nothing.
        if (view != null) {
            if (keyboards.get(view.getId()) != null) keyboards.get(view.getId()).hide();
        } else {
            for (Map.Entry<Integer, GeneralBasicKeyboard> entry : keyboards.entrySet()) {
                entry.getValue().hide();
            }
        }
    }

    @Override
    public void hideAllKeyboards(Activity activity) {
        hideKeyboard(activity, null);
    }

    @Override
    public String getCipherResult(View view) {
        // Returns null when no keyboard has been built for the view's id, for example before its
        // first touch.
        if (keyboards.get(view.getId()) != null) {
            return keyboards.get(view.getId()).getCryptoData().getResultString();
        }
        return null;
    }

    @Override
    public void unbindView(View view) {
        // remove returns the keyboard it drops, so the keyboard is hidden as it leaves the map.
        if (keyboards.get(view.getId()) != null) keyboards.remove(view.getId()).hide();
        if (viewModes.get(view.getId()) != null) viewModes.remove(view.getId());
    }

    @Override
    public void clearAll() {
        viewModes.clear();
        // Hiding comes before keyboards.clear(), since hideAllKeyboards walks that map and would
        // find nothing afterwards.
        hideAllKeyboards(activityRef.get());
        keyboards.clear();
    }

    @Override
    public void clearInput(View textView) {
        GeneralBasicKeyboard keyboard = keyboards.get(textView.getId());
        if (keyboard != null) {
            keyboard.clearShownInput();
            // Reports length 0 and an empty string directly instead of reading the keyboard back;
            // a view without a cached keyboard gets no clear and no callback.
            if (callback != null) callback.onValueChanged(textView, 0, "");
        }
    }
}
