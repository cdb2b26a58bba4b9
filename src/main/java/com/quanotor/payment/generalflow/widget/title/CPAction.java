package com.quanotor.payment.generalflow.widget.title;

import android.view.View;

/**
 * An action of the title bar: its text and what a click does.
 */
public class CPAction {
    public String text;
    public View.OnClickListener listener;
}
