/*
 * Declares the binding for the security_base_number_x_no_finish layout, which exposes deleteKey,
 * keyboardButtons and symbolKey. It offers static inflate and bind helpers that all go through
 * DataBindingUtil with that layout. The overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.selroza.generalKeyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityBaseNumberXNoFinishBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton deleteKey;
    @NonNull
    public final LinearLayout keyboardButtons;
    @NonNull
    public final ImageButton symbolKey;

    /**
     * The three views come from the layout's mapped bindings and are fixed once the binding is
     * built.
     */
    protected SecurityBaseNumberXNoFinishBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageButton deleteKey, LinearLayout keyboardButtons, ImageButton symbolKey
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteKey = deleteKey;
        this.keyboardButtons = keyboardButtons;
        this.symbolKey = symbolKey;
    }

    /**
     * Inflates the layout under root. attachToRoot decides whether the new view is added to root.
     */
    @NonNull
    public static SecurityBaseNumberXNoFinishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SecurityBaseNumberXNoFinishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<SecurityBaseNumberXNoFinishBinding>inflate(inflater, com.selroza.generalKeyboard.R.layout.security_base_number_x_no_finish, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SecurityBaseNumberXNoFinishBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, passing null and false, so the caller must attach the returned
     * root view itself.
     */
    @NonNull
    public static SecurityBaseNumberXNoFinishBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<SecurityBaseNumberXNoFinishBinding>inflate(inflater, com.selroza.generalKeyboard.R.layout.security_base_number_x_no_finish, null, false, bindingComponent);
    }
    @NonNull
    public static SecurityBaseNumberXNoFinishBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds to an existing view tree that must have been inflated from this same layout. The
     * result is cast to this type.
     */
    @NonNull
    public static SecurityBaseNumberXNoFinishBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (SecurityBaseNumberXNoFinishBinding)bind(bindingComponent, view, com.selroza.generalKeyboard.R.layout.security_base_number_x_no_finish);
    }
}
