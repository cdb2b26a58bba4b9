package com.quanotor.payment.generalflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The next-step button of a form: once it watches inputs it is enabled only while every watched
 * input that is shown is filled.
 */
public class CPButton extends Button implements Observer {

    private final List<InputView> watched = new ArrayList<>();

    public CPButton(Context context) {
        super(context);
    }

    public CPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void watch(InputView input) {
        if (input == null) {
            return;
        }
        if (!watched.contains(input)) {
            watched.add(input);
        }
        input.setObserver(this);
        update(null, null);
    }

    @Override
    public void update(Observable o, Object arg) {
        boolean filled = true;
        for (InputView v : watched) {
            // an input in a row the page hides does not hold the button back
            if (v instanceof android.view.View && isVisibleInTree((android.view.View) v) && !v.isFilled()) {
                filled = false;
                break;
            }
        }
        setEnabled(filled);
    }

    private static boolean isVisibleInTree(android.view.View view) {
        Object current = view;
        while (current instanceof android.view.View) {
            if (((android.view.View) current).getVisibility() != android.view.View.VISIBLE) {
                return false;
            }
            current = ((android.view.View) current).getParent();
        }
        return true;
    }
}
