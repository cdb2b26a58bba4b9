/*
 * Declares the binding for the row of six square input cells, holding one bound view: the layout
 * that contains the cells. Its subclass sets that view once in the constructor, and inflate builds
 * the binding through DataBindingUtil and the module's mapper.
 */
package com.selroza.generalKeyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroza.generalKeyboard.R;

/**
 * Binding for R.layout.security_six_sqaure_input_layout: the row of six square input cells.
 */
public abstract class SecuritySixSqaureInputLayoutBinding extends ViewDataBinding {
    /**
     * Final, so it keeps the layout found at bind time.
     */
    public final LinearLayout sixInputEndit;

    /**
     * The local field count is passed to the base class as given; the layout has no other bound
     * views.
     */
    protected SecuritySixSqaureInputLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        LinearLayout sixInputEndit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sixInputEndit = sixInputEndit;
    }

    /**
     * The concrete class comes from the mapper entry registered for this layout's id and tag.
     */
    public static SecuritySixSqaureInputLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<SecuritySixSqaureInputLayoutBinding>inflate(inflater, R.layout.security_six_sqaure_input_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
