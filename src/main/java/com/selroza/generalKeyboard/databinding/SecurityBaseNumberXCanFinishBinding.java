/*
 * Declares the binding for the number keypad with the X key and an OK key: six bound views set
 * once by the subclass constructor. Beside the keys shared with the other keypads it holds the OK
 * button, its surrounding layout and a hide key. inflate builds it through DataBindingUtil and the
 * module's mapper.
 */
package com.selroza.generalKeyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroza.generalKeyboard.R;

/**
 * Binding for R.layout.security_base_number_x_can_finish: the number keypad with the X key and an OK key.
 */
public abstract class SecurityBaseNumberXCanFinishBinding extends ViewDataBinding {
    /**
     * The OK button and its frame are held apart, so the button and its surrounding area can be
     * reached separately.
     */
    public final Button btnOk;
    public final ImageButton deleteKey;
    /**
     * This keypad also exposes a hide key.
     */
    public final ImageButton hideKey;
    public final LinearLayout keyboardButtons;
    public final FrameLayout okLayout;
    public final ImageButton symbolKey;

    /**
     * Subclasses must pass the six views in this exact order, which follows the field names
     * alphabetically.
     */
    protected SecurityBaseNumberXCanFinishBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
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

    /**
     * The concrete class comes from the mapper entry registered for this layout's id and tag.
     */
    public static SecurityBaseNumberXCanFinishBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<SecurityBaseNumberXCanFinishBinding>inflate(inflater, R.layout.security_base_number_x_can_finish, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
