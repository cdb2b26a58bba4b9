/*
 * Builds the binding for the X keypad without an OK key and paints its keys light or dark. The
 * constructor maps the 13 binding slots to views, hands the delete key, key rows and X key to the
 * base class, and collects the ten number keys itself. It then clears the binding tags, tags the X
 * key with "X" and calls invalidateAll. executeBindings reads the dark-mode flag and sets every
 * background and icon at once, whenever bit 0x1 is dirty.
 */
package com.selroza.generalKeyboard.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.selroza.generalKeyboard.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.selroza.generalKeyboard.views.NumberKeyView;

/**
 * The x keypad without an OK key: finds its keys by binding slot (0 the key rows, 1-9 and 11 the
 * number keys, 10 the x key, 12 delete) and paints them light or dark by KeyboardUiMode.isDark().
 */
public class SecurityBaseNumberXNoFinishBindingImpl extends SecurityBaseNumberXNoFinishBinding {
    /**
     * Slot numbers of the number keys, skipping 0 (rows), 10 (X key) and 12 (delete); entry i
     * gives mNumberKeys[i], so mNumberKeys[0] is bindings[1].
     */
    private static final int[] NUMBER_SLOTS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 11};
    @NonNull
    private final NumberKeyView[] mNumberKeys = new NumberKeyView[NUMBER_SLOTS.length];
    /**
     * Starts with every bit set, so the binding counts as pending until the first executeBindings
     * clears it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SecurityBaseNumberXNoFinishBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots, numbered 0 to 12, one per bound view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, null));
    }

    private SecurityBaseNumberXNoFinishBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the base constructor: delete key from slot 12, key rows from
        // slot 0, X key from slot 10.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageButton) bindings[10]
            );
        // The binding tags have been read by mapBindings and are cleared so they do not stay on
        // the views.
        this.deleteKey.setTag(null);
        this.keyboardButtons.setTag(null);
        for (int i = 0; i < NUMBER_SLOTS.length; i++) {
            // The cast assumes each of these slots holds a NumberKeyView.
            mNumberKeys[i] = (NumberKeyView) bindings[NUMBER_SLOTS[i]];
            mNumberKeys[i].setTag(null);
        }
        // Set after the clearing above, so "X" is the only tag left on the keys.
        this.symbolKey.setTag("X");
        setRootTag(root);
        // Marks bit 0x1 and asks for a rebind, so the first pass paints every key.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables; any id is reported as handled and its value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared under the lock, so an invalidateAll arriving after this
        // sets the bit again and asks for another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Read on each pass, so after a dark-mode change the keys only follow once
            // invalidateAll runs again.
            boolean dark = KeyboardUiMode.isDark();
            ViewBindingAdapter.setBackground(this.keyboardButtons, Converters.convertColorToDrawable(getColorFromResource(this.keyboardButtons, dark ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg)));
            for (NumberKeyView key : mNumberKeys) {
                ViewBindingAdapter.setBackground(key, getDrawableFromResource(key, dark ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            }
            ViewBindingAdapter.setBackground(this.symbolKey, getDrawableFromResource(this.symbolKey, dark ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            // Only this icon differs from the point keypad: the X key image in place of the point
            // image.
            ImageViewBindingAdapter.setImageDrawable(this.symbolKey, getDrawableFromResource(this.symbolKey, dark ? R.drawable.security_general_x_key_dark : R.drawable.security_general_x_key));
            ViewBindingAdapter.setBackground(this.deleteKey, getDrawableFromResource(this.deleteKey, dark ? R.drawable.security_general_delete_key_bg_selector_dark : R.drawable.security_general_delete_key_bg_selector));
            ImageViewBindingAdapter.setImageDrawable(this.deleteKey, getDrawableFromResource(this.deleteKey, dark ? R.drawable.security_general_delete_btn_dark : R.drawable.security_general_delete_btn));
        }
    }
}
