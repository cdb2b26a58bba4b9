/*
 * Subclasses supply the count and the text. getItem returns null for any index outside
 * 0..getItemsCount()-1 and inflates the layout when no cached view is given. It then fills the
 * view itself if it is a TextView, or else its child with itemTextId.
 */
package com.talrinor.payment.quanotor.widget.picker.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items shown as text: each item is the given item layout, its text view (textId) showing
 * getItemText(index) at the adapter's text size.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected final Context context;
    private final int itemLayoutId;
    private final int itemTextId;
    /**
     * In sp, applied each time an item is filled, so a change shows on the next getItem.
     */
    private int textSize = 16;

    protected AbstractWheelTextAdapter(Context context, int itemLayoutId, int itemTextId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.itemTextId = itemTextId;
    }

    protected abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected void configureTextView(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // The null result lets WheelView show an empty row beyond either end.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView != null ? cachedView
                : LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        TextView textView = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(itemTextId);
        // A layout without that id gets no text but is still returned.
        if (textView != null) {
            textView.setText(getItemText(index));
            configureTextView(textView);
        }
        return view;
    }
}
