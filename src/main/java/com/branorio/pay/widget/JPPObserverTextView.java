/*
 * Text view, typically a button, whose enabled state follows a set of Observable2 inputs: it is
 * disabled while any visible input is not ready, and it is checked again on every notification.
 */
package com.branorio.pay.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class JPPObserverTextView extends AppCompatTextView implements Observer {

    private Vector<Observable2> observables = new Vector<>();

    public JPPObserverTextView(Context context) {
        super(context);
    }

    public JPPObserverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPPObserverTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Neither the source nor the argument is used; every registered input is checked again,
        // and the scan stops at the first one that is shown but not ready.
        for (Observable2 obs : observables) {
            if (obs.isFinished() && !obs.isReady()) {
                setEnabled(false);
                return;
            }
        }
        setEnabled(true);
    }

    /**
     * Null and duplicate inputs are ignored. Adding one does not change the enabled state until
     * some input notifies.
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
