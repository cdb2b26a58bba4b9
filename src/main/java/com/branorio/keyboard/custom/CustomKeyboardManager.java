/*
 * Keeps one custom on-screen keyboard panel and one typed-text buffer for each view id, and
 * reports text changes through a JPKeyboardCallback instead of writing into the EditText. Binding
 * stores a keyboard type and adds touch and focus listeners. A touch reuses the cached panel or
 * creates one by type, requests focus and hides the system keyboard. Losing focus hides that
 * view's panel. Each show method stores the activity, prepares the window, creates the panel once
 * per id with a listener that edits the buffer, and shows it through showPanel, which keeps only
 * one panel visible. Every map is keyed by view id, so views that share an id share buffer, panel
 * and type.
 */
package com.branorio.keyboard.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.branorio.keyboard.JPKeyboardCallback;
import com.branorio.keyboard.KeyboardController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义键盘实现类
 */
public class CustomKeyboardManager implements KeyboardController {
    /**
     * A buffer exists only after the first key, a non-empty preset text or clearText on an
     * existing buffer, which is why getText can return null.
     */
    private final HashMap<Integer, StringBuilder> textBuffers = new HashMap<>();
    /**
     * Panels are created on the first show for an id and reused afterwards, so the type and
     * listener chosen at creation stay fixed for that id.
     */
    private final HashMap<Integer, JPPCustomKeyboardPanel> panels = new HashMap<>();
    /**
     * Read by openPanelForView only when no panel is cached yet for the id.
     */
    private final HashMap<Integer, Integer> keyboardTypes = new HashMap<>();
    /**
     * Guards bindEditText so listeners are installed once per id; unbindView leaves ids here.
     */
    private final List<Integer> boundViewIds = new ArrayList<>();
    /**
     * Remembered so showPanel can hide the previously shown panel when another view opens its own.
     */
    private JPPCustomKeyboardPanel currentPanel;
    /**
     * Held weakly so the manager does not keep the activity alive; every show method replaces it
     * with the activity passed in, and get() may return null once the activity is gone.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Stays null until prepareWindow runs, which every show method does, so the touch handler
     * checks it before use.
     */
    private InputMethodManager inputMethodManager;
    public JPKeyboardCallback listener;

    /**
     * Only stores the activity; nothing is prepared until a show method runs.
     */
    public CustomKeyboardManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void setListener(JPKeyboardCallback listener) {
        this.listener = listener;
    }

    @Override
    public void bindEditText(final EditText editText) {
        // Checked by id, so a second call for the same id, even with a different EditText,
        // installs nothing.
        if (!boundViewIds.contains(editText.getId())) {
            boundViewIds.add(editText.getId());
            // Returning true consumes every touch, so the EditText's default handling, including
            // any system keyboard request, never runs; focus is requested by hand instead.
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When focus moves here from another bound view, that view's focus listener
                    // hides its panel.
                    openPanelForView(v);
                    v.requestFocus();
                    if (inputMethodManager != null) {
                        // Dismisses any system keyboard focus may raise, in addition to
                        // SOFT_INPUT_STATE_ALWAYS_HIDDEN set in prepareWindow.
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Hides only this view's panel, and is skipped when the activity has been
                    // collected.
                    if (!hasFocus && activityRef.get() != null)
                        hideKeyboard(activityRef.get(), v);
                }
            });
        }
    }

    @Override
    public void bindKeyboardType(View view, int type) {
        // Stored before binding so the first touch can find the type; a later call with another
        // type updates this map but not a panel already cached for the id.
        keyboardTypes.put(view.getId(), type);
        // Views that are not EditText get a type but no listeners, so they open only through
        // direct show calls.
        if (view instanceof EditText) {
            bindEditText((EditText) view);
        }
    }

    @Override
    public void bindKeyboardTypeWithText(View view, int type, String existingText) {
        bindKeyboardType(view, type);
        // Null or empty text leaves any existing buffer as it is; non-empty text replaces it.
        if (!TextUtils.isEmpty(existingText))
            textBuffers.put(view.getId(), new StringBuilder(existingText));
    }

    /**
     * 获取InputMethodManager，并设置softInputMode属性为：SOFT_INPUT_STATE_ALWAYS_HIDDEN，<br/>
     * 配合InputMethodManager#hideSoftInputFromWindow阻止系统键盘弹出
     **/
    @Override
    public void prepareWindow(Activity activity, View view) {
        // The view argument is not used; only the activity's service and window matter.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 已有键盘面板时直接显示，否则按绑定的键盘类型创建并显示
     **/
    private void openPanelForView(View view) {
        int id = view.getId();
        // A cached panel takes priority over the stored type, so a type change after the first
        // open is not applied.
        if (panels.get(id) != null) {
            showPanel(panels.get(id));
        } else if (keyboardTypes.get(id) != null) {
            openKeyboardByType(view, keyboardTypes.get(id));
        }
    }

    private void openKeyboardByType(View view, int type) {
        // Any type other than 16, 17, 32 and 48 opens nothing; each value goes to the show method
        // that creates a panel with the same number.
        if (type == 16)
            showPureNumNoFinish(activityRef.get(), view);
        else if (type == 17)
            showPureNumCanFinish(activityRef.get(), view);
        else if (type == 32)
            showNumXKeyboard(activityRef.get(), view);
        else if (type == 48)
            showFullKeyboard(activityRef.get(), view);
    }

    @Override
    public void showNumXKeyboard(Activity activity, final View view) {
        // Overwrites the activity reference, so focus-loss hiding and clearAll later work with
        // this activity.
        activityRef = new WeakReference<>(activity);

        prepareWindow(activity, view);

        JPPCustomKeyboardPanel panel;
        // Creates and wires the panel only on the first call for this id; later calls just show
        // it.
        if (panels.get(view.getId()) == null) {
            panel = new JPPCustomKeyboardPanel(activityRef.get(), 32);
            final JPPCustomKeyboardPanel keyboardPanel = panel;
            // The listener is tied to this view, and every callback below changes only buffers
            // looked up by the view it receives.
            panel.setKeyboardActionListener(view, new KeyboardLayoutHelper.KeyboardActionListener() {
                @Override
                public void onDeleteKey(View v) {
                    // With no buffer the delete key does nothing and sends no callback; with an
                    // empty buffer it deletes nothing but still reports length 0.
                    StringBuilder builder = textBuffers.get(v.getId());
                    if (builder != null) {
                        if (builder.length() > 0)
                            builder.deleteCharAt(builder.length() - 1);

                        if (listener != null)
                            listener.onTextChanged(v, getText(v).length(), getText(v));
                    }
                }

                @Override
                public void onCharKey(View view, String key) {
                    // The first key creates the buffer; for example "1" then "2" gives "12" and a
                    // callback with length 2.
                    if (textBuffers.get(view.getId()) == null)
                        textBuffers.put(view.getId(), new StringBuilder(key));
                    else textBuffers.get(view.getId()).append(key);

                    if (listener != null)
                        listener.onTextChanged(view, getText(view).length(), getText(view));
                }

                @Override
                public void onHideKey() {
                    // Hide only closes the panel, while the finish key also calls onFinish on the
                    // callback.
                    keyboardPanel.hidePanel();
                }

                @Override
                public void onFinishKey() {
                    keyboardPanel.hidePanel();
                    if (listener != null)
                        listener.onFinish();
                }

                // The blank key is ignored.
                @Override
                public void onBlankKey() {

                }
            });
            panels.put(view.getId(), panel);
        } else {
            panel = panels.get(view.getId());
        }

        showPanel(panel);
    }

    @Override
    public void showPureNumCanFinish(Activity activity, final View view) {
        activityRef = new WeakReference<>(activity);

        prepareWindow(activity, view);

        JPPCustomKeyboardPanel panel;
        if (panels.get(view.getId()) == null) {
            // Same wiring as showNumXKeyboard; only the type 17 given to the panel differs.
            panel = new JPPCustomKeyboardPanel(activityRef.get(), 17);
            final JPPCustomKeyboardPanel keyboardPanel = panel;
            panel.setKeyboardActionListener(view, new KeyboardLayoutHelper.KeyboardActionListener() {
                @Override
                public void onDeleteKey(View v) {
                    StringBuilder builder = textBuffers.get(v.getId());
                    if (builder != null) {
                        if (builder.length() > 0)
                            builder.deleteCharAt(builder.length() - 1);

                        if (listener != null)
                            listener.onTextChanged(v, getText(v).length(), getText(v));
                    }
                }

                @Override
                public void onCharKey(View view, String key) {
                    if (textBuffers.get(view.getId()) == null)
                        textBuffers.put(view.getId(), new StringBuilder(key));
                    else textBuffers.get(view.getId()).append(key);

                    if (listener != null)
                        listener.onTextChanged(view, getText(view).length(), getText(view));
                }

                @Override
                public void onHideKey() {
                    keyboardPanel.hidePanel();
                }

                @Override
                public void onFinishKey() {
                    keyboardPanel.hidePanel();
                    if (listener != null)
                        listener.onFinish();
                }

                @Override
                public void onBlankKey() {

                }
            });
            panels.put(view.getId(), panel);
        } else {
            panel = panels.get(view.getId());
        }

        showPanel(panel);
    }

    @Override
    public void showPureNumNoFinish(Activity activity, final View view) {
        activityRef = new WeakReference<>(activity);

        prepareWindow(activity, view);

        JPPCustomKeyboardPanel panel;
        if (panels.get(view.getId()) == null) {
            // Same wiring as showNumXKeyboard, with type 16 given to the panel.
            panel = new JPPCustomKeyboardPanel(activityRef.get(), 16);
            final JPPCustomKeyboardPanel keyboardPanel = panel;
            panel.setKeyboardActionListener(view, new KeyboardLayoutHelper.KeyboardActionListener() {
                @Override
                public void onDeleteKey(View v) {
                    StringBuilder builder = textBuffers.get(v.getId());
                    if (builder != null) {
                        if (builder.length() > 0)
                            builder.deleteCharAt(builder.length() - 1);
                        if (listener != null)
                            listener.onTextChanged(v, getText(v).length(), getText(v));
                    }
                }

                @Override
                public void onCharKey(View view, String key) {
                    if (textBuffers.get(view.getId()) == null)
                        textBuffers.put(view.getId(), new StringBuilder(key));
                    else textBuffers.get(view.getId()).append(key);
                    if (listener != null)
                        listener.onTextChanged(view, getText(view).length(), getText(view));
                }

                @Override
                public void onHideKey() {
                    keyboardPanel.hidePanel();
                }

                @Override
                public void onFinishKey() {
                    keyboardPanel.hidePanel();
                    if (listener != null)
                        listener.onFinish();
                }

                @Override
                public void onBlankKey() {

                }
            });
            panels.put(view.getId(), panel);
        } else {
            panel = panels.get(view.getId());
        }

        showPanel(panel);
    }

    @Override
    public void showFullKeyboard(Activity activity, final View view) {
        activityRef = new WeakReference<>(activity);

        prepareWindow(activity, view);

        JPPCustomKeyboardPanel panel;
        if (panels.get(view.getId()) == null) {
            // Same wiring as showNumXKeyboard, with type 48 given to the panel.
            panel = new JPPCustomKeyboardPanel(activityRef.get(), 48);
            final JPPCustomKeyboardPanel keyboardPanel = panel;
            panel.setKeyboardActionListener(view, new KeyboardLayoutHelper.KeyboardActionListener() {
                @Override
                public void onDeleteKey(View v) {
                    StringBuilder builder = textBuffers.get(v.getId());
                    if (builder != null) {
                        if (builder.length() > 0)
                            builder.deleteCharAt(builder.length() - 1);
                        if (listener != null)
                            listener.onTextChanged(v, getText(v).length(), getText(v));
                    }
                }

                @Override
                public void onCharKey(View view, String key) {
                    if (textBuffers.get(view.getId()) == null)
                        textBuffers.put(view.getId(), new StringBuilder(key));
                    else textBuffers.get(view.getId()).append(key);
                    if (listener != null)
                        listener.onTextChanged(view, getText(view).length(), getText(view));
                }

                @Override
                public void onHideKey() {
                    keyboardPanel.hidePanel();
                }

                @Override
                public void onFinishKey() {
                    keyboardPanel.hidePanel();
                    if (listener != null)
                        listener.onFinish();
                }

                @Override
                public void onBlankKey() {

                }
            });
            panels.put(view.getId(), panel);
        } else {
            panel = panels.get(view.getId());
        }

        showPanel(panel);
    }

    private void showPanel(JPPCustomKeyboardPanel panel) {
        // isShown avoids hiding a panel that is already off screen, and the identity check keeps a
        // re-shown panel from being hidden first.
        if (currentPanel != null && currentPanel != panel && currentPanel.isShown())
            currentPanel.hidePanel();

        currentPanel = panel;
        panel.show();
    }

    /**
     * Returns an empty string instead of null when the id has no buffer.
     */
    private String getTextById(int viewId) {
        if (textBuffers.get(viewId) != null)
            return textBuffers.get(viewId).toString();
        else return "";
    }

    /**
     * The activity argument is not used; a null view hides every cached panel, otherwise only that
     * view's panel.
     */
    @Override
    public void hideKeyboard(Activity activity, View view) {
        if (view != null) {
            if (panels.get(view.getId()) != null) {
                panels.get(view.getId()).hidePanel();
            }
        } else {
            for (Map.Entry<Integer, JPPCustomKeyboardPanel> entry : panels.entrySet()) {
                entry.getValue().hidePanel();
            }
        }
    }

    @Override
    public void hideAllKeyboards(Activity activity) {
        hideKeyboard(activity, null);
    }

    /**
     * Returns null, not an empty string, when the view has no buffer yet, for example before its
     * first key.
     */
    @Override
    public String getText(View view) {
        if (textBuffers.get(view.getId()) != null)
            return textBuffers.get(view.getId()).toString();
        else
            return null;
    }

    /**
     * Drops the buffer, panel and type; the panel is hidden as it is removed, while the id stays
     * in boundViewIds, so a later bindEditText for it adds no listeners again.
     */
    @Override
    public void unbindView(View view) {
        if (textBuffers.get(view.getId()) != null)
            textBuffers.remove(view.getId());
        if (panels.get(view.getId()) != null)
            panels.remove(view.getId()).hidePanel();
        if (keyboardTypes.get(view.getId()) != null)
            keyboardTypes.remove(view.getId());
    }

    /**
     * Types and buffers are cleared, but listeners stay on bound EditTexts and boundViewIds keeps
     * its ids.
     */
    @Override
    public void clearAll() {
        textBuffers.clear();
        keyboardTypes.clear();
        // Panels are hidden before the map is cleared, since afterwards they can no longer be
        // reached; a collected activity is harmless here because hideKeyboard ignores it.
        hideKeyboard(activityRef.get(), null);
        panels.clear();
    }

    @Override
    public void clearText(View view) {
        // Only an existing buffer is reset, yet the callback is still told length 0 and an empty
        // string.
        if (textBuffers.get(view.getId()) != null)
            textBuffers.put(view.getId(), new StringBuilder());
        if (panels.get(view.getId()) != null)
            panels.get(view.getId()).clearInput();
        if (listener != null)
            listener.onTextChanged(view, 0, "");
    }
}
