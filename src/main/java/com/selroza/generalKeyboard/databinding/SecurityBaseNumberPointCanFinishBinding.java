/*
 * Gives typed access to the number-and-point keypad layout that has an OK button, holding its six
 * views as public final fields that are set once through the constructor. Each static inflate or
 * bind overload ends in DataBindingUtil.inflate or ViewDataBinding.bind with
 * R.layout.security_base_number_point_can_finish, and the overloads without a DataBindingComponent
 * pass DataBindingUtil.getDefaultComponent().
 */
package com.selroza.generalKeyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroza.generalKeyboard.R;

public abstract class SecurityBaseNumberPointCanFinishBinding extends ViewDataBinding {
    @NonNull
    public final Button btnOk;
    @NonNull
    public final ImageButton deleteKey;
    @NonNull
    public final ImageButton hideKey;
    @NonNull
    public final LinearLayout keyboardButtons;
    @NonNull
    public final FrameLayout okLayout;
    @NonNull
    public final ImageButton symbolKey;

    /**
     * Subclasses pass in the views they have already found in the inflated tree, and
     * _localFieldCount goes to ViewDataBinding unchanged as the number of observable fields the
     * subclass tracks.
     */
    protected SecurityBaseNumberPointCanFinishBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        Button btnOk, ImageButton deleteKey, ImageButton hideKey, LinearLayout keyboardButtons,
        FrameLayout okLayout, ImageButton symbolKey) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOk = btnOk;
        this.deleteKey = deleteKey;
        this.hideKey = hideKey;
        this.keyboardButtons = keyboardButtons;
        this.okLayout = okLayout;
        this.symbolKey = symbolKey;
    }

    @NonNull
    public static SecurityBaseNumberPointCanFinishBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast relies on the data binding mapper returning a subclass of this type for this layout
     * id; with attachToRoot true the new view is added to root, and with false root only supplies
     * layout parameters.
     */
    @NonNull
    public static SecurityBaseNumberPointCanFinishBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (SecurityBaseNumberPointCanFinishBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.security_base_number_point_can_finish, root, attachToRoot, component);
    }

    @NonNull
    public static SecurityBaseNumberPointCanFinishBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes a null parent and false, so the returned root view is detached and has no parent
     * layout parameters until the caller adds it to a hierarchy.
     */
    @NonNull
    public static SecurityBaseNumberPointCanFinishBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent component) {
        return (SecurityBaseNumberPointCanFinishBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.security_base_number_point_can_finish, null, false, component);
    }

    public static SecurityBaseNumberPointCanFinishBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view that is already inflated instead of creating one; the layout id tells the data
     * binding mapper which binding class to build for that view.
     */
    public static SecurityBaseNumberPointCanFinishBinding bind(@NonNull View view,
        @Nullable DataBindingComponent component) {
        return (SecurityBaseNumberPointCanFinishBinding)bind(component, view, R.layout.security_base_number_point_can_finish);
    }
}
