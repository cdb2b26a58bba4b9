/*
 * Themes a numeric keypad: ten NumberKeyView keys, two ImageButtons and a LinearLayout container
 * each get a light or dark drawable or color. The constructor pulls the views from the inflated
 * root into a 13-slot array, clears their tags and calls invalidateAll, which sets dirty bit 0x1
 * and schedules a rebind. executeBindings then takes the dirty flags under the object lock and,
 * when 0x1 is set, applies the resources chosen by KeyboardUiMode.isDark() to every view. No
 * variables or observables feed this binding, so calling invalidateAll again is the only way shown
 * to re-apply the theme after the mode changes.
 */
package com.selroza.generalKeyboard.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.selroza.generalKeyboard.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

public class SecurityBaseNumberPureNoFinishBindingImpl extends SecurityBaseNumberPureNoFinishBinding {

    /**
     * Both tables are null, so mapBindings gets no include layouts and no id-only views, and fills
     * the bindings array only from the views the layout marks for binding.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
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

    public SecurityBaseNumberPureNoFinishBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the bindings array length, matching the highest slot used below (12) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SecurityBaseNumberPureNoFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields; none are registered, which is why
        // onFieldChange has nothing to track.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageButton) bindings[10]
            );
        // Tags are cleared after mapping so the binding marker tags do not stay on the views.
        this.deleteKey.setTag(null);
        this.keyboardButtons.setTag(null);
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
        this.symbolKey.setTag("");
        // Links the root view to this binding object so the library can look the binding up from
        // the view later.
        setRootTag(root);
        // Comes last so the first bind is only scheduled once every field above has been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any earlier bits with just 0x1, the one bit executeBindings tests
                // before applying resources.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for a later pass instead of binding at once, so several
        // invalidations before that pass cost one bind.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a bind is pending; there are no child bindings to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables; every id is accepted and its value dropped, so nothing
        // is stored and no rebind is requested.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is ever registered, so there is never a change to report and no rebind
        // comes from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and reset inside the lock so an invalidateAll from another thread
        // during this pass sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            // read KeyboardUiMode.isDark()
            if(KeyboardUiMode.isDark()) {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x100000L;
                    dirtyFlags |= 0x400000L;
                    dirtyFlags |= 0x1000000L;
                    dirtyFlags |= 0x4000000L;
                    dirtyFlags |= 0x10000000L;
            }
            else {
                    dirtyFlags |= 0x2L;
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x200000L;
                    dirtyFlags |= 0x800000L;
                    dirtyFlags |= 0x2000000L;
                    dirtyFlags |= 0x8000000L;
            }
        }
        // Example: invalidateAll leaves flags at 0x1; with isDark() true the flags become 0x1 plus
        // the fourteen dark bits, the test passes, and deleteKey gets the dark delete selector.
        // isDark() is read again for each view rather than once.
        if ((dirtyFlags & 0x1L) != 0) {
            // pick the dark or light resources for every key and the keyboard background
            ImageViewBindingAdapter.setImageDrawable(this.deleteKey, getDrawableFromResource(this.deleteKey, KeyboardUiMode.isDark() ? R.drawable.security_base_delete_key_selector_dark : R.drawable.security_base_delete_key_selector));
            // The container background comes from a color resource, wrapped by Converters into a
            // ColorDrawable, while every key gets a drawable selector.
            ViewBindingAdapter.setBackground(this.keyboardButtons, Converters.convertColorToDrawable(getColorFromResource(this.keyboardButtons, KeyboardUiMode.isDark() ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg)));
            // All ten key views and the symbol key share the same general key background selector
            // for a given mode.
            ViewBindingAdapter.setBackground(this.mboundView1, getDrawableFromResource(this.mboundView1, KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView11, getDrawableFromResource(this.mboundView11, KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView2, getDrawableFromResource(this.mboundView2, KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView3, getDrawableFromResource(this.mboundView3, KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView4, getDrawableFromResource(this.mboundView4, KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView5, getDrawableFromResource(this.mboundView5, KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView6, getDrawableFromResource(this.mboundView6, KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView7, getDrawableFromResource(this.mboundView7, KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView8, getDrawableFromResource(this.mboundView8, KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView9, getDrawableFromResource(this.mboundView9, KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            // symbolKey is set twice: its background here and its image on the next line, each
            // with its own light and dark resource.
            ViewBindingAdapter.setBackground(this.symbolKey, getDrawableFromResource(this.symbolKey, KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ImageViewBindingAdapter.setImageDrawable(this.symbolKey, getDrawableFromResource(this.symbolKey, KeyboardUiMode.isDark() ? R.drawable.security_general_x_key_dark : R.drawable.security_general_x_key));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): UiMode
        flag 1 (0x2L): KeyboardUiMode.isDark()? false
        flag 2 (0x4L): KeyboardUiMode.isDark()? true
        flag 3 (0x8L): KeyboardUiMode.isDark()? false
        flag 4 (0x10L): KeyboardUiMode.isDark()? true
        flag 5 (0x20L): KeyboardUiMode.isDark()? false
        flag 6 (0x40L): KeyboardUiMode.isDark()? true
        flag 7 (0x80L): KeyboardUiMode.isDark()? false
        flag 8 (0x100L): KeyboardUiMode.isDark()? true
        flag 9 (0x200L): KeyboardUiMode.isDark()? false
        flag 10 (0x400L): KeyboardUiMode.isDark()? true
        flag 11 (0x800L): KeyboardUiMode.isDark()? false
        flag 12 (0x1000L): KeyboardUiMode.isDark()? true
        flag 13 (0x2000L): KeyboardUiMode.isDark()? false
        flag 14 (0x4000L): KeyboardUiMode.isDark()? true
        flag 15 (0x8000L): KeyboardUiMode.isDark()? false
        flag 16 (0x10000L): KeyboardUiMode.isDark()? true
        flag 17 (0x20000L): KeyboardUiMode.isDark()? false
        flag 18 (0x40000L): KeyboardUiMode.isDark()? true
        flag 19 (0x80000L): KeyboardUiMode.isDark()? false
        flag 20 (0x100000L): KeyboardUiMode.isDark()? true
        flag 21 (0x200000L): KeyboardUiMode.isDark()? false
        flag 22 (0x400000L): KeyboardUiMode.isDark()? true
        flag 23 (0x800000L): KeyboardUiMode.isDark()? false
        flag 24 (0x1000000L): KeyboardUiMode.isDark()? true
        flag 25 (0x2000000L): KeyboardUiMode.isDark()? false
        flag 26 (0x4000000L): KeyboardUiMode.isDark()? true
        flag 27 (0x8000000L): KeyboardUiMode.isDark()? false
        flag 28 (0x10000000L): KeyboardUiMode.isDark()? true
    flag mapping end*/
}
