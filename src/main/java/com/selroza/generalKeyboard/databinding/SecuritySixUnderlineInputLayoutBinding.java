/*
 * Abstract binding for the six-underline input layout. It holds the root LinearLayout as
 * sixInputEndit and offers static inflate and bind helpers that all pass the layout resource
 * security_six_underline_input_layout to the data binding library. The overloads without a
 * DataBindingComponent forward the library's default component, so each path ends in
 * DataBindingUtil.inflate or ViewDataBinding.bind.
 */
package com.selroza.generalKeyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SecuritySixUnderlineInputLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout sixInputEndit;

    protected SecuritySixUnderlineInputLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , LinearLayout sixInputEndit) {
        // _localFieldCount tells the base class how many observable fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.sixInputEndit = sixInputEndit;
    }

    @NonNull
    public static SecuritySixUnderlineInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SecuritySixUnderlineInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
            attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return androidx.databinding.DataBindingUtil.<SecuritySixUnderlineInputLayoutBinding>inflate(inflater, com.selroza.generalKeyboard.R.layout.security_six_underline_input_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SecuritySixUnderlineInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SecuritySixUnderlineInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned
        // binding's root view itself.
        return androidx.databinding.DataBindingUtil.<SecuritySixUnderlineInputLayoutBinding>inflate(inflater, com.selroza.generalKeyboard.R.layout.security_six_underline_input_layout, null, false, bindingComponent);
    }

    public static SecuritySixUnderlineInputLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SecuritySixUnderlineInputLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Returns the binding for an already inflated view; the cast relies on the view coming
        // from this layout.
        return (SecuritySixUnderlineInputLayoutBinding)bind(bindingComponent, view, com.selroza.generalKeyboard.R.layout.security_six_underline_input_layout);
    }

}
