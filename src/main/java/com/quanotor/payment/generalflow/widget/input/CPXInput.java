/*
 * Wraps a CPEdit with a left label, a tip or error text below it, and a right-hand icon that can
 * follow the text and focus. Every constructor inflates the layout and finds the three children by
 * tag strings. The attributes constructor then reads XML attributes, while the code-only
 * constructors apply a default height instead. Each edit passes through one internal TextWatcher,
 * which notifies the Observer, updates the right icon when showTipStatus is on, and then forwards
 * to an optional TextChangeListener. Focus changes reach the same listener through focusListener
 * once setShowTipStatus has installed it, and subclasses add format checks by overriding isFilled,
 * verify and getTipContent.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.widget.InputView;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.quanotor.payment.generalflow.widget.edit.TipContent2;
import com.talrinor.maframe.are.RunningEnvironment;

import java.util.Observer;

/**
 * 封装输入框，提供右侧按钮状态控制、错误信息、监听输入变化等功能
 */
public class CPXInput extends LinearLayout implements InputView
{
    /**
     * EditText实例
     */
    protected CPEdit edit = null;
    /**
     * 提示文字
     */
    protected TextView tipView = null;
    /**
     * 错误提示信息
     */
    protected String errorTip = null;
    /**
     * 左侧文字
     */
    private TextView keyTextView = null;
    /**
     * Notified after every text change; set through setObserver, and a null value stops
     * notifications.
     */
    private Observer observer = null;
    /**
     * When true and a label is shown, setKeyText gives the edit the smaller left padding.
     */
    private boolean keepLeft = false;
    /**
     * Row view whose existing LayoutParams height setEditHeight changes.
     */
    private View container = null;
    /**
     * Turns on automatic right icon updates in focusListener, textWatcher and setEnabled.
     */
    private boolean showTipStatus = false;

    /**
     * Acts only after setShowTipStatus hands it to the edit. Empty text shows the tip icon
     * whatever the focus, while non-empty text shows the delete icon when focused and no icon
     * otherwise. Focus changes are forwarded to textChangeListener even when showTipStatus is off.
     */
    private CPEdit.FocusChangeListener focusListener = new CPEdit.FocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (edit == null)
            {
                return;
            }
            if (showTipStatus)
            {
                // getText trims, so a field holding only spaces counts as empty and keeps the tip
                // icon.
                if (TextUtils.isEmpty(getText()))
                {
                    edit.setRightTipIcon();
                }
                else
                {
                    if (hasFocus)
                    {
                        edit.setRightDelIcon();
                    }
                    else
                    {
                        edit.setRightNullIcon();
                    }
                }
            }

            if (textChangeListener != null)
            {
                textChangeListener.onFocusChange(v, hasFocus, getText());
            }
        }
    };

    public CPXInput(Context context, boolean tipable)
    {
        super(context);
        initView(context, null);
        // edit exists only after initView, so the tipable flag can only be set after inflation.
        edit.setTipable(tipable);
        initDefaultHeight();
    }

    public CPXInput(Context context)
    {
        super(context);
        initView(context, null);
        initDefaultHeight();
    }

    /**
     * XML path: the height comes only from the jdpay_height attribute, and no default height is
     * applied here.
     */
    public CPXInput(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 初始化视图，attrs不为空时读取XML属性
     */
    private void initView(Context context, AttributeSet attrs)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout is added to this view, so the lookups below search its
        // new children.
        View view = inflater.inflate(R.layout.jdpay_general_cp_lifepay_input, this, true);
        container = view.findViewById(R.id.input_container);
        // Children are found by tag strings read from resources, not by id; a layout without
        // matching tags leaves these fields null.
        edit = (CPEdit)view.findViewWithTag(context.getString(R.string.general_cp_input_edit));
        keyTextView = (TextView)view.findViewWithTag(context.getString(R.string.general_cp_input_left_txt));
        tipView = (TextView)view.findViewWithTag(context.getString(R.string.general_cp_input_txt));

        if (attrs != null)
        {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.jdpay_cp_input);
            Drawable drawable = mTypedArray.getDrawable(R.styleable.jdpay_cp_input_jdpay_background);
            if (drawable != null)
            {
                edit.setBackgroundDrawable(drawable);
            }

            String hint = mTypedArray.getString(R.styleable.jdpay_cp_input_jdpay_hint);
            edit.setHint(hint);
            // The hint colour is forced to the tip colour whenever attributes are present, even if
            // no hint attribute is given.
            edit.setHintTextColor(getResources().getColor(R.color.general_color_txt_tip));

            // A value of -1 stands for a missing attribute, so the layout's own text colour stays.
            int textColor = mTypedArray.getColor(R.styleable.jdpay_cp_input_jdpay_textColor, -1);
            if (textColor != -1)
            {
                edit.setTextColor(textColor);
            }

            boolean isTipable = mTypedArray.getBoolean(R.styleable.jdpay_cp_input_jdpay_isTip, false);
            edit.setTipable(isTipable);

            // A value of 0 means no height attribute, and the container keeps its layout height.
            int height = mTypedArray.getDimensionPixelSize(R.styleable.jdpay_cp_input_jdpay_height, 0);
            if (height != 0)
            {
                setEditHeight(height);
            }
            // keepLeft is read before setKeyText so that the label padding applied next already
            // uses it.
            keepLeft = mTypedArray.getBoolean(R.styleable.jdpay_cp_input_jdpay_keepLeft, false);
            String keyText = mTypedArray.getString(R.styleable.jdpay_cp_input_jdpay_keyText);
            setKeyText(keyText);
            // The TypedArray has to be recycled once its values are read.
            mTypedArray.recycle();
        }
        // Added here during construction, so it runs before any watcher added later through
        // addTextWatcher.
        edit.addTextChangedListener(textWatcher);
        // getTipContent runs while the base constructor runs, so an override must not rely on its
        // own class's fields, which are not yet assigned.
        edit.setTipContent(getTipContent());
    }

    private void initDefaultHeight()
    {
        // Reads cp_widget_height through the application context held by RunningEnvironment rather
        // than this view's context.
        int height = RunningEnvironment.sAppContext.getResources().getDimensionPixelSize(R.dimen.cp_widget_height);
        setEditHeight(height);
    }

    /**
     * Edits the current LayoutParams in place without calling requestLayout. It is reached only
     * from the constructors, before the first layout pass, so that pass picks up the new height.
     * It does nothing when the container or its params are missing.
     */
    private void setEditHeight(int height)
    {
        if (container != null)
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)container.getLayoutParams();
            if (params != null)
            {
                params.height = height;
            }
        }

    }

    /**
     * 添加EditText监听事件
     *
     * @param mTextWatcher 监听实例
     */
    public void addTextWatcher(TextWatcher mTextWatcher)
    {
        // Extra watchers run alongside the internal one and do not replace it.
        edit.addTextChangedListener(mTextWatcher);
    }

    /**
     * 设置输入变化时通知的观察者
     *
     * @param o
     */
    @Override
    public void setObserver(Observer o)
    {
        // Only one observer is held, so a later call replaces the earlier one.
        observer = o;
    }

    @Override
    public boolean isFilled()
    {
        // Works on the trimmed text, so a field of only spaces is not filled; subclasses override
        // this with format checks.
        return !TextUtils.isEmpty(getText());
    }

    @Override
    public boolean isEmpty()
    {
        return TextUtils.isEmpty(getText());
    }

    /**
     * 是否含有提醒文字
     */
    protected boolean hasHint()
    {
        return !TextUtils.isEmpty(edit.getHint());
    }

    /**
     * 是否存在key文字
     */
    protected boolean hasKeyText()
    {
        // Reads the label view rather than a stored value, so it also sees a keyText that came
        // from XML during construction.
        return !TextUtils.isEmpty(keyTextView.getText());
    }

    /**
     * 判断输入内容是否含有*
     */
    public boolean containsAsterisk()
    {
        String s = getText();
        // Example: a masked "6222****1234" gives true, while empty text gives false.
        return !TextUtils.isEmpty(s) && s.contains("*");
    }

    /**
     * 输入框获取焦点
     */
    protected void requestEditFocus()
    {
        edit.requestFocus();
    }

    /**
     * 获取输入框
     */
    public CPEdit getEdit()
    {
        return edit;
    }

    /**
     * 获取左侧文字
     */
    public String getKeyText()
    {
        if (keyTextView != null)
        {
            // Falls back to an empty string, never null, when the label view was not found.
            return keyTextView.getText().toString();
        }
        return "";
    }

    /**
     * 获取右侧按钮的定制器
     */
    public CPEdit.RightIconLoader getRightIconLoader()
    {
        return edit.getRightIconLoader();
    }

    /**
     * 返回输入框内文字
     */
    public String getText()
    {
        if (edit != null)
        {
            // Leading and trailing whitespace is removed but inner spaces stay, e.g. "  12 34 "
            // gives "12 34". Null is returned only when the edit is missing.
            String str = edit.getText().toString();
            str = str.trim();
            return str;
        }
        return null;
    }

    /**
     * 获取提示文字
     */
    protected TipContent2 getTipContent()
    {
        // The default has no tip content; subclasses return their own, which initView reads once.
        return null;
    }

    /**
     * 设置切换为对话框/穿透点击
     */
    public void setDialogTipEnable(boolean isTipable)
    {
        if (edit != null)
        {
            edit.setTipable(isTipable);
        }
    }

    /**
     * Hands the listener straight to the edit; setShowTipStatus passes focusListener to the edit
     * through the same method.
     */
    public void setEditFocusChangeListener(CPEdit.FocusChangeListener focusChangeListener)
    {
        edit.setEditFocusChangeListener(focusChangeListener);
    }

    /**
     * 设置是否可用
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (edit != null)
        {
            edit.setEnabled(enabled);
        }
        // Unlike focusListener, an unfocused field gets no icon here even when it is empty:
        // focused and non-empty gives delete, focused and empty gives tip, and any unfocused state
        // gives none.
        if (showTipStatus && edit.isFocused() && !TextUtils.isEmpty(getText()))
        {
            edit.setRightDelIcon();
        }
        else if (showTipStatus && edit.isFocused() && TextUtils.isEmpty(getText()))
        {
            edit.setRightTipIcon();
        }
        else if (showTipStatus)
        {
            edit.setRightNullIcon();
        }
    }

    /**
     * 设置输入错误提示信息
     */
    public void setErrorTip(String errorTip)
    {
        // Only stores the message. onVerifyFail shows it later, and CPXPasswordInput puts it in
        // its toast.
        this.errorTip = errorTip;
    }

    /**
     * 输入框提示
     */
    public void setHint(String str)
    {
        edit.setHint(str);

    }

    /**
     * Hint at its own text size (sp), smaller or larger than the typed text.
     */
    public void setHint(String str, int textSizeSp)
    {
        // A null hint becomes an empty string, so the span then covers zero characters.
        SpannableString hint = new SpannableString(str == null ? "" : str);
        // The second argument true makes the size device-independent rather than raw pixels, so 14
        // gives 14dp.
        hint.setSpan(new AbsoluteSizeSpan(textSizeSp, true), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit.setHint(hint);
    }

    /**
     * Whether the content is acceptable; a plain input only needs content. Inputs with a format
     * override it.
     */
    public boolean verify()
    {
        // Based on the trimmed text, like isEmpty.
        return !isEmpty();
    }

    /**
     * Marks a failed check: the error tip shows under the field and the field takes focus.
     */
    protected void onVerifyFail()
    {
        // With no error tip set, the tip view is left as it is, but focus still moves to the
        // field.
        if (!TextUtils.isEmpty(errorTip))
        {
            tipView.setText(errorTip);
            tipView.setVisibility(VISIBLE);
        }
        requestEditFocus();
    }

    public void setInputFilter(InputFilter[] array)
    {
        // Replaces every filter on the edit, including a length filter from setMaxLength.
        edit.setFilters(array);
    }

    public void setKeepleft(boolean keepleft)
    {
        this.keepLeft = keepleft;
        // Re-applies the current label so that the new left padding takes effect at once.
        setKeyText(keyTextView.getText().toString());
    }

    public void setKeyListener(KeyListener keyListener)
    {
        edit.setKeyListener(keyListener);
    }

    /**
     * 设置左侧文字
     */
    public void setKeyText(String key)
    {
        keyTextView.setText(key);
        // An empty or null label hides the label view and pads both sides with
        // jdpay_margin_h_middle. Otherwise the label is shown, and the left padding is
        // padding_input_edit_small when keepLeft is set and padding_input_edit when it is not.
        if (TextUtils.isEmpty(key))
        {
            keyTextView.setVisibility(GONE);
            int padding = getResources().getDimensionPixelSize(R.dimen.jdpay_margin_h_middle);
            edit.setPadding(padding, 0, padding, 0);
        }
        else
        {
            keyTextView.setVisibility(VISIBLE);
            int paddingRight = getResources().getDimensionPixelSize(R.dimen.jdpay_margin_h_middle);
            int padingLeft = getResources().getDimensionPixelSize(keepLeft ? R.dimen.padding_input_edit_small : R.dimen.padding_input_edit);
            edit.setPadding(padingLeft, 0, paddingRight, 0);
        }
    }

    /**
     * 设置EditText能够录入的最大字符数。注意：这里会覆盖原有的全部InputFilter
     *
     * @param length 最大字符数
     */
    public void setMaxLength(int length)
    {
        // A zero or negative length is ignored and leaves the existing filters in place.
        if (edit != null && length > 0)
            edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
    }

    public void setParentScrollProcessor(CPEdit.ParentScrollCallback scroller)
    {
        edit.setParentScrollProcessor(scroller);
    }

    /**
     * 设置右边图标为删除图标
     */
    public void setRightDelIcon()
    {
        edit.setRightDelIcon();
    }

    /**
     * 设置右边图标加载器
     */
    public void setRightIconLoader(CPEdit.RightIconLoader mRightIconLoader)
    {
        // The loader supplies the right icon; CPXPasswordInput installs one that follows password
        // visibility.
        edit.setRightIconLoader(mRightIconLoader);
    }

    /**
     * 设置右边图标为空
     */
    public void setRightNullIcon()
    {
        edit.setRightNullIcon();
    }

    /**
     * 设置右边图标为提示图标
     */
    public void setRightTipIcon()
    {
        edit.setRightTipIcon();
    }

    /**
     * 控制editText获取焦点后，是否显示提示按钮
     */
    public void setShowTipStatus(boolean isShow)
    {
        this.showTipStatus = isShow;
        // Turning this on shows the tip icon at once, whatever the current text. Turning it off
        // still installs focusListener, which then only forwards focus changes.
        if (isShow && edit != null)
        {
            edit.setRightTipIcon();
        }
        if (edit != null)
        {
            edit.setEditFocusChangeListener(focusListener);
        }
    }

    /**
     * 输入框内部填值
     */
    public void setText(String str)
    {
        if (edit != null)
        {
            // edit.setText runs the TextWatchers, so programmatic changes reach the observer and
            // textChangeListener just like typed ones.
            edit.setText(str);
            edit.setSelectionEnd();
        }
    }

    /**
     * 对外界暴露出自己的输入框的文字变化监听器
     */
    public void setTextChangeListener(TextChangeListener textChangeListener)
    {
        // Holds a single listener, so a later call replaces the earlier one.
        this.textChangeListener = textChangeListener;
    }

    public void setTextColor(int color)
    {
        if (edit != null)
        {
            edit.setTextColor(color);
        }
    }

    /**
     * 设置并显示提示文字
     */
    public void setTip(String str)
    {
        // Unlike setErrorTip, this shows the message at once and also keeps it as errorTip for
        // later failed checks.
        this.errorTip = str;
        tipView.setText(str);
        tipView.setVisibility(VISIBLE);
    }

    // 自定义输入框的文字变化监听器
    public interface TextChangeListener
    {
        /**
         * Each callback gets, as its last argument, the trimmed field text at call time. In
         * beforeTextChanged that is still the old text.
         */
        void afterTextChanged(Editable s, String textInEditText);

        void beforeTextChanged(CharSequence s, int start, int count, int after, String textInEditText);

        /**
         * Called from focusListener, so it fires only after setShowTipStatus has been called.
         */
        void onFocusChange(View v, boolean hasFocus, String textInEditText);

        void onTextChanged(CharSequence s, int start, int before, int count, String textInEditText);
    }

    /**
     * For each edit it notifies the observer first, then updates the icon, then calls the
     * listener, so the listener sees the icon already updated.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            if (observer != null)
            {
                // Both arguments are null, so observers learn only that something changed and must
                // read the text themselves.
                observer.update(null, null);
            }

            if (showTipStatus)
            {
                // Empty text shows the tip icon, and non-empty focused text shows delete.
                // Non-empty unfocused text leaves the current icon alone.
                if (TextUtils.isEmpty(getText()))
                {
                    edit.setRightTipIcon();
                }
                else if (!TextUtils.isEmpty(getText()) && edit.isFocused())
                {
                    edit.setRightDelIcon();
                }
            }
            if (textChangeListener != null)
            {
                textChangeListener.afterTextChanged(s, getText());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            if (textChangeListener != null)
            {
                textChangeListener.beforeTextChanged(s, start, count, after, getText());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (textChangeListener != null)
            {
                textChangeListener.onTextChanged(s, start, before, count, getText());
            }
        }
    };
    /**
     * Declared after the anonymous classes that read it; they read it at call time, so the order
     * makes no difference.
     */
    private TextChangeListener textChangeListener;
}
