/*
 * Text view serving as an Observable2 input that counts as ready when its text is non-empty and as
 * finished while it is shown on screen. After every setText it pushes the new text as a String to
 * its single observer.
 */
package com.branorio.pay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Observer;

public class JPPObservableTextView extends AppCompatTextView implements Observable2 {

    private Observer observer;

    public JPPObservableTextView(Context context) {
        super(context);
    }

    public JPPObservableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPPObservableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The observer is called after super.setText, so an isReady check made from update already
        // sees the new text.
        super.setText(text, type);
        if (observer != null) {
            observer.update(null, text.toString());
        }
    }

    @Override
    public boolean isReady() {
        //判断文本内容是否为空
        return !TextUtils.isEmpty(getText().toString());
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
