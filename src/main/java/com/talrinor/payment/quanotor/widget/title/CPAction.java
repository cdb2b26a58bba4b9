package com.talrinor.payment.quanotor.widget.title;

import android.view.View;

/**
 * An action of a page's title bar: its text and what a tap on it does.
 */
public class CPAction {
    public String title;
    public View.OnClickListener listener;

    public CPAction(String title, View.OnClickListener listener) {
        this.title = title;
        this.listener = listener;
    }
}
