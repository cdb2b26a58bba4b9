/*
 * Applies the light or dark keyboard theme to the number-and-point keypad that has an OK button.
 * The constructor pulls views out of the inflated tree by slot index, then invalidateAll marks the
 * binding dirty and schedules executeBindings. That pass reads KeyboardUiMode.isDark() and sets
 * backgrounds and icons on the root, the digit keys and the delete, hide and point keys. The only
 * shared state is mDirtyFlags, which is read and written under the instance lock. No variables or
 * observable fields are bound, so the theme is applied again only after invalidateAll.
 */
package com.selroza.generalKeyboard.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.selroza.generalKeyboard.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

public class SecurityBaseNumberPointCanFinishBindingImpl extends SecurityBaseNumberPointCanFinishBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no binding tag are placed by id, keyboard_buttons in slot 14,
        // okLayout in 15 and btnOk in 16, after the tagged views in slots 0 through 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.keyboard_buttons, 14);
        sViewsWithIds.put(R.id.okLayout, 15);
        sViewsWithIds.put(R.id.btnOk, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The digit key views are held privately only so executeBindings can theme them; each field's
     * suffix matches its slot in the bindings array, and slot 10 is the symbol key held by the
     * base class.
     */
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView1;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView11;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView2;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView3;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView4;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView5;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView6;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView7;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView8;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView9;

    public SecurityBaseNumberPointCanFinishBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into a 17-slot array (indices 0 to 16), choosing each
        // view's slot from its binding tag or from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private SecurityBaseNumberPointCanFinishBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are observed (0); slots 16, 13, 12, 14, 15 and 10 become btnOk,
        // deleteKey, hideKey, keyboardButtons, okLayout and symbolKey in the base class.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[16]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.ImageButton) bindings[10]
            );
        // Clearing each tag removes the binding marker that mapBindings read, so the views no
        // longer carry it after construction.
        this.deleteKey.setTag(null);
        this.hideKey.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[9];
        this.mboundView9.setTag(null);
        // Unlike the other keys, the symbol key ends up with "." as its tag instead of null.
        this.symbolKey.setTag(".");
        // Storing this binding on the root lets DataBindingUtil.getBinding on that view return
        // this object.
        setRootTag(root);
        // This runs after the field initializer has set mDirtyFlags to all ones and replaces that
        // value with 0x1, so the first executeBindings themes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0x1 is the flag executeBindings tests before its theming block; requestRebind then
        // schedules that pass instead of running it here.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true while any bit is set, including the initial all-ones value, until
        // executeBindings resets the field to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id is accepted and nothing is stored or
        // rebound.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever triggers a rebind; with zero local fields,
        // none are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then zeroing under the lock means an invalidateAll that arrives during the
        // pass sets the flag again and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                if (com.selroza.generalKeyboard.common.KeyboardUiMode.isDark()) {

                    dirtyFlags |= 0x555555554L;
                } else {

                    dirtyFlags |= 0x2aaaaaaaaL;
                }
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // Each resource is picked by a separate isDark() check; for example, with isDark()
            // true the delete key gets security_general_delete_key_bg_selector_dark as its
            // background and security_general_delete_btn_dark as its icon.
            ViewBindingAdapter.setBackground(this.deleteKey, getDrawableFromResource(this.deleteKey, (KeyboardUiMode.isDark() ? R.drawable.security_general_delete_key_bg_selector_dark : R.drawable.security_general_delete_key_bg_selector)));
            ImageViewBindingAdapter.setImageDrawable(this.deleteKey, getDrawableFromResource(this.deleteKey, (KeyboardUiMode.isDark() ? R.drawable.security_general_delete_btn_dark : R.drawable.security_general_delete_btn)));
            ViewBindingAdapter.setBackground(this.hideKey, getDrawableFromResource(this.hideKey, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            ImageViewBindingAdapter.setImageDrawable(this.hideKey, getDrawableFromResource(this.hideKey, (KeyboardUiMode.isDark() ? R.drawable.security_key_hide_dark : R.drawable.security_key_hide)));

            // The root takes a plain colour rather than a drawable, so the colour resource is
            // wrapped into a ColorDrawable by Converters.convertColorToDrawable.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(getColorFromResource(this.mboundView0, (KeyboardUiMode.isDark() ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg))));
            // Digit keys share the same key background selector as the hide and symbol keys in
            // both themes, and they get no image here.
            ViewBindingAdapter.setBackground(this.mboundView1, getDrawableFromResource(this.mboundView1, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView11, getDrawableFromResource(this.mboundView11, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView2, getDrawableFromResource(this.mboundView2, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView3, getDrawableFromResource(this.mboundView3, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView4, getDrawableFromResource(this.mboundView4, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView5, getDrawableFromResource(this.mboundView5, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView6, getDrawableFromResource(this.mboundView6, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView7, getDrawableFromResource(this.mboundView7, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView8, getDrawableFromResource(this.mboundView8, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView9, getDrawableFromResource(this.mboundView9, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.symbolKey, getDrawableFromResource(this.symbolKey, (KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector)));
            // The point key's icon follows the theme, and its "." tag set in the constructor is
            // left unchanged by this pass.
            ImageViewBindingAdapter.setImageDrawable(this.symbolKey, getDrawableFromResource(this.symbolKey, (KeyboardUiMode.isDark() ? R.drawable.security_general_point_key_dark : R.drawable.security_general_point_key)));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
