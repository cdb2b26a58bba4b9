/*
 * Declares the binding for the plain number keypad without an OK key: three bound views, set once
 * by the subclass constructor. inflate goes through DataBindingUtil, which uses the module's
 * mapper to build the concrete class for this layout.
 */
package com.selroza.generalKeyboard.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroza.generalKeyboard.R;

/**
 * Binding for R.layout.security_base_number_pure_no_finish: the plain number keypad without an OK key.
 */
public abstract class SecurityBaseNumberPureNoFinishBinding extends ViewDataBinding {
    /**
     * Final and set only in the constructor, so they keep the views found at bind time.
     */
    public final ImageButton deleteKey;
    public final LinearLayout keyboardButtons;
    public final ImageButton symbolKey;

    /**
     * Subclasses pass the views in this order: delete, key rows, symbol.
     */
    protected SecurityBaseNumberPureNoFinishBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        ImageButton deleteKey, LinearLayout keyboardButtons, ImageButton symbolKey) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteKey = deleteKey;
        this.keyboardButtons = keyboardButtons;
        this.symbolKey = symbolKey;
    }

    /**
     * Passing attachToRoot true adds the inflated keypad to root at once; the default component is
     * the one set globally in DataBindingUtil.
     */
    public static SecurityBaseNumberPureNoFinishBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<SecurityBaseNumberPureNoFinishBinding>inflate(inflater, R.layout.security_base_number_pure_no_finish, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
