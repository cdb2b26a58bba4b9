/*
 * Image view serving as an Observable2 input that counts as ready while it is selected and as
 * finished while shown. Its single observer, replaced on each addObserver call, hears of changes
 * only through notifyChanged, not through selection itself.
 */
package com.branorio.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Observer;

public class JPPObservableImageView extends AppCompatImageView implements Observable2 {

    private Observer observer;

    public JPPObservableImageView(Context context) {
        super(context);
    }

    public JPPObservableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPPObservableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sends the flag as the update argument with a null Observable, which the observers here
     * ignore.
     */
    public void notifyChanged(boolean isChecked) {
        if (observer != null) {
            observer.update(null, isChecked);
        }
    }

    @Override
    public boolean isReady() {
        return isSelected();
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
