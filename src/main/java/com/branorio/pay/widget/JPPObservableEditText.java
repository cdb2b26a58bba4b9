package com.branorio.pay.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Observer;

/**
 * Observable2 source. isReady means the content is valid; isFinished means the field is shown (it and its rows visible).
 * Only one observer is held, and addObserver replaces it.
 */
public class JPPObservableEditText extends AppCompatEditText implements Observable2 {

    private Observer observer;
    private String text;//保存文本框内容
    private TextValidator verifyListener;


    public JPPObservableEditText(Context context) {
        super(context);
        bindTextWatcher();
    }

    public JPPObservableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindTextWatcher();
    }

    public JPPObservableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindTextWatcher();
    }

    private void bindTextWatcher() {
        if (!TextUtils.isEmpty(getText())) {
            text = getText().toString();
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //使得每次都让光标在文字的最右边
                Selection.setSelection(getText(), getText().length());
                // The cached text is updated whether or not an observer is set.
                text = s.toString();
                if (observer != null) {
                    // The first argument is null because this class is not a java.util.Observable.
                    observer.update(null, text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setVerifyListener(TextValidator verifyListener) {
        this.verifyListener = verifyListener;
    }

    @Override
    public boolean isReady() {
        // When set, the validator replaces the non-empty check and receives the cached text, which
        // may be null.
        if (verifyListener != null) {
            return verifyListener.validate(text);
        }
        return !TextUtils.isEmpty(text);
    }

    @Override
    public void addObserver(Observer o) {
        this.observer = o;
    }

    @Override
    public boolean isFinished() {
        // an input in a hidden row is not asked for
        return isShown();
    }
}
