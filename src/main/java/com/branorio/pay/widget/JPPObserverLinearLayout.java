/*
 * Linear layout that observes Observable2 inputs and keeps its own enabled state in step with
 * them. A change from any registered input causes every input to be checked again, not just the
 * one that fired.
 */
package com.branorio.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Description: 1.该布局为线性布局，主要作用是下面集成了一些Observable的实现类
 * 2.当它所遍历的可见元素中有未准备好的时状态为disable，否则为enable
 */

public class JPPObserverLinearLayout extends LinearLayout implements Observer {

    private Vector<Observable2> observables = new Vector<>();

    public JPPObserverLinearLayout(Context context) {
        super(context);
    }

    public JPPObserverLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPPObserverLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The update arguments are ignored. The first shown input that is not ready disables the
        // layout and ends the scan, and only when none is found is it enabled, so an empty list
        // leaves it enabled.
        for (Observable2 obs : observables) {
            /**
             * 如果可见，并且尚未准备好
             */
            if (obs.isFinished() && !obs.isReady()) {
                setEnabled(false);
                return;
            }
        }
        setEnabled(true);
    }

    /**
     * Null and duplicate inputs are skipped. Registering an input does not itself recompute the
     * enabled state; that waits for the first notification.
     */
    public void addObservable(Observable2 o) {
        if (o != null) {
            if (!observables.contains(o)) {
                observables.add(o);
                o.addObserver(this);
            }
        }
    }

}
