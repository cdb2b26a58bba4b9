/*
 * Gives typed access to the number-and-point keypad layout without an OK button, exposing only the
 * delete key, the key container and the point key as public final fields set by the constructor.
 * The static inflate and bind overloads all target R.layout.security_base_number_point_no_finish,
 * and those without a DataBindingComponent use DataBindingUtil.getDefaultComponent().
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

import com.selroza.generalKeyboard.R;

public abstract class SecurityBaseNumberPointNoFinishBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton deleteKey;
    @NonNull
    public final LinearLayout keyboardButtons;
    @NonNull
    public final ImageButton symbolKey;

    /**
     * Subclasses supply the views found in the inflated layout, and _localFieldCount goes to
     * ViewDataBinding unchanged.
     */
    protected SecurityBaseNumberPointNoFinishBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        ImageButton deleteKey, LinearLayout keyboardButtons, ImageButton symbolKey) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteKey = deleteKey;
        this.keyboardButtons = keyboardButtons;
        this.symbolKey = symbolKey;
    }

    @NonNull
    public static SecurityBaseNumberPointNoFinishBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast depends on the data binding mapper returning a subclass of this type for this
     * layout id; attachToRoot decides whether the view is added to root or root only lends layout
     * parameters.
     */
    @NonNull
    public static SecurityBaseNumberPointNoFinishBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (SecurityBaseNumberPointNoFinishBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.security_base_number_point_no_finish, root, attachToRoot, component);
    }

    @NonNull
    public static SecurityBaseNumberPointNoFinishBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With a null parent and attachToRoot false, the caller must add the returned root view to a
     * hierarchy itself.
     */
    @NonNull
    public static SecurityBaseNumberPointNoFinishBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent component) {
        return (SecurityBaseNumberPointNoFinishBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.security_base_number_point_no_finish, null, false, component);
    }

    public static SecurityBaseNumberPointNoFinishBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view already inflated from this layout instead of creating one, with the layout id
     * picking the binding class.
     */
    public static SecurityBaseNumberPointNoFinishBinding bind(@NonNull View view,
        @Nullable DataBindingComponent component) {
        return (SecurityBaseNumberPointNoFinishBinding)bind(component, view, R.layout.security_base_number_point_no_finish);
    }
}
