/*
 * Builds a keyboard panel from a fixed layout and gives its keys light or dark drawables and
 * colours, depending on KeyboardUiMode.isDark(). The public constructor collects the layout's
 * views into a 17-slot array. The private constructor passes six of them to the superclass, keeps
 * the root and ten NumberKeyViews in its own fields, clears their tags and calls invalidateAll.
 * invalidateAll sets bit 0x1 in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears the flags under the same lock and, when bit 0x1 is set, applies one theme to every themed
 * view in a single pass.
 */
package com.selroza.generalKeyboard.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selroza.generalKeyboard.R;

public class SecurityBaseNumberXCanFinishBindingImpl extends SecurityBaseNumberXCanFinishBinding  {

    /**
     * Null because the layout includes no sub-layouts; it is passed straight to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slot numbers in the bindings array, so mapBindings can file these views by
     * their ID.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only slots 14, 15 and 16 are filled through this table; slots 0 to 13 must be found by
        // mapBindings from the layout itself, or the casts in the private constructor get a
        // missing view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.keyboard_buttons, 14);
        sViewsWithIds.put(R.id.okLayout, 15);
        sViewsWithIds.put(R.id.btnOk, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The ten NumberKeyView fields hold slots 1 to 9 and 11. executeBindings gives every one of
     * them the same key background selector.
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

    /**
     * mapBindings walks the view tree under root and returns an array of 17 entries, one for each
     * slot index 0 to 16 that the private constructor reads. The count must stay above the highest
     * index used, which is 16.
     */
    public SecurityBaseNumberXCanFinishBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * Hands slots 16, 13, 12, 14, 15 and 10 to the superclass, in the order of its constructor
     * parameters, and casts the rest into local fields. If the layout puts a different view type
     * in any slot, the matching cast throws ClassCastException when the binding is created.
     */
    private SecurityBaseNumberXCanFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[16]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.ImageButton) bindings[10]
            );
        // Clears the tags that mapBindings used to locate each view, so getTag on these views
        // returns null afterwards.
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
        // symbolKey is the one view that gets a value instead of null: its tag becomes the literal
        // string "X", which any code calling getTag on this key will see.
        this.symbolKey.setTag("X");
        // Links this binding to the root view, so that a later bind call on the same root can find
        // it instead of mapping the views again.
        setRootTag(root);
        // Schedules the first binding pass. It also replaces the all-bits-set starting value of
        // mDirtyFlags with exactly 0x1.
        invalidateAll();
    }

    /**
     * Assigns 0x1 rather than OR-ing it in, then asks for a rebind outside the lock. In this class
     * it is the only way bit 0x1 gets set, so callers must invoke it after the UI mode changes to
     * re-skin the keys.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still set, meaning invalidateAll ran but executeBindings
     * has not yet taken the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores nothing and returns true for any id. No variable affects the binding pass, which
     * depends only on KeyboardUiMode.isDark().
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    /**
     * Never reports a change, because the binding was created with zero observed local fields.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Applies the current light or dark theme to every themed view. It runs only if bit 0x1 was
     * set when the flags were taken.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed together under the lock. An invalidateAll that arrives
        // during the pass therefore sets 0x1 again and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Records the chosen theme in the local copy: the dark branch sets the 17 even bits from
        // 0x4 to 0x400000000, and the light branch sets the 17 odd bits from 0x2 to 0x200000000.
        // The block below tests only 0x1.
        if ((dirtyFlags & 0x1L) != 0) {

                if (com.selroza.generalKeyboard.common.KeyboardUiMode.isDark()) {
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
                        dirtyFlags |= 0x40000000L;
                        dirtyFlags |= 0x100000000L;
                        dirtyFlags |= 0x400000000L;
                } else {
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
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x80000000L;
                        dirtyFlags |= 0x200000000L;
                }
        }

        // Each expression below calls KeyboardUiMode.isDark() again rather than reusing one
        // result. For example, when it returns true, deleteKey gets the dark delete background and
        // the dark delete icon, and the root gets the dark keyboard background colour.
        if ((dirtyFlags & 0x1L) != 0) {

            // deleteKey is set twice: once for its background selector and once for the icon drawn
            // on it through setImageDrawable.
            android.widget.ImageButton viewdeleteKey = this.deleteKey;
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewdeleteKey, getDrawableFromResource(viewdeleteKey, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_delete_key_bg_selector_dark



            :

                R.drawable.security_general_delete_key_bg_selector



            ));
            android.widget.ImageButton viewdeleteKey1 = this.deleteKey;
            android.graphics.drawable.Drawable viewdeleteKeyAndroidDrawableSecurityGeneralDeleteBtnDarkViewdeleteKeyAndroidDrawableSecurityGeneralDeleteBtn = null;
            viewdeleteKeyAndroidDrawableSecurityGeneralDeleteBtnDarkViewdeleteKeyAndroidDrawableSecurityGeneralDeleteBtn = getDrawableFromResource(viewdeleteKey1, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_delete_btn_dark



            :

                R.drawable.security_general_delete_btn



            );
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(viewdeleteKey1, viewdeleteKeyAndroidDrawableSecurityGeneralDeleteBtnDarkViewdeleteKeyAndroidDrawableSecurityGeneralDeleteBtn);
            // hideKey uses the shared key background selector, with its own hide icon on top.
            android.widget.ImageButton viewhideKey = this.hideKey;
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewhideKey, getDrawableFromResource(viewhideKey, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            ));
            android.widget.ImageButton viewhideKey1 = this.hideKey;
            android.graphics.drawable.Drawable viewhideKeyAndroidDrawableSecurityKeyHideDarkViewhideKeyAndroidDrawableSecurityKeyHide = null;
            viewhideKeyAndroidDrawableSecurityKeyHideDarkViewhideKeyAndroidDrawableSecurityKeyHide = getDrawableFromResource(viewhideKey1, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_key_hide_dark



            :

                R.drawable.security_key_hide



            );
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(viewhideKey1, viewhideKeyAndroidDrawableSecurityKeyHideDarkViewhideKeyAndroidDrawableSecurityKeyHide);
            // The root LinearLayout gets a plain colour instead of a drawable. The same view is
            // passed to the colour lookup in both branches; only the resource ID depends on the
            // theme.
            android.widget.LinearLayout viewmboundView0 = mboundView0;
            int viewmboundView0AndroidDrawableComJdjrGeneralKeyboardCommonKeyboardUiModeIsDarkViewmboundView0AndroidColorKeyboardColorKeyboardBgDarkViewmboundView0AndroidColorKeyboardColorKeyboardBg = 0;
            viewmboundView0AndroidDrawableComJdjrGeneralKeyboardCommonKeyboardUiModeIsDarkViewmboundView0AndroidColorKeyboardColorKeyboardBgDarkViewmboundView0AndroidColorKeyboardColorKeyboardBg = getColorFromResource(
                com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                    mboundView0



                :

                    mboundView0


                ,com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                        R.color.keyboard_color_keyboard_bg_dark



                :

                       R.color.keyboard_color_keyboard_bg


            );
            // convertColorToDrawable wraps the looked-up colour int in a drawable, which
            // setBackground needs.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewmboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(viewmboundView0AndroidDrawableComJdjrGeneralKeyboardCommonKeyboardUiModeIsDarkViewmboundView0AndroidColorKeyboardColorKeyboardBgDarkViewmboundView0AndroidColorKeyboardColorKeyboardBg));
            // Digit keys 1 to 9 and key 11 follow the same pattern: look up the theme's key
            // background selector for that view, then set it as its background.
            com.selroza.generalKeyboard.views.NumberKeyView viewmboundView1 = mboundView1;
            android.graphics.drawable.Drawable viewmboundView1AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView1AndroidDrawableSecurityGeneralKeyBgSelector = null;
            viewmboundView1AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView1AndroidDrawableSecurityGeneralKeyBgSelector = getDrawableFromResource(viewmboundView1, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            );
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewmboundView1, viewmboundView1AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView1AndroidDrawableSecurityGeneralKeyBgSelector);
            com.selroza.generalKeyboard.views.NumberKeyView viewmboundView11 = mboundView11;
            android.graphics.drawable.Drawable viewmboundView11AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView11AndroidDrawableSecurityGeneralKeyBgSelector = null;
            viewmboundView11AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView11AndroidDrawableSecurityGeneralKeyBgSelector = getDrawableFromResource(viewmboundView11, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            );
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewmboundView11, viewmboundView11AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView11AndroidDrawableSecurityGeneralKeyBgSelector);
            com.selroza.generalKeyboard.views.NumberKeyView viewmboundView2 = mboundView2;
            android.graphics.drawable.Drawable viewmboundView2AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView2AndroidDrawableSecurityGeneralKeyBgSelector = null;
            viewmboundView2AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView2AndroidDrawableSecurityGeneralKeyBgSelector = getDrawableFromResource(viewmboundView2, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            );
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewmboundView2, viewmboundView2AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView2AndroidDrawableSecurityGeneralKeyBgSelector);
            com.selroza.generalKeyboard.views.NumberKeyView viewmboundView3 = mboundView3;
            android.graphics.drawable.Drawable viewmboundView3AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView3AndroidDrawableSecurityGeneralKeyBgSelector = null;
            viewmboundView3AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView3AndroidDrawableSecurityGeneralKeyBgSelector = getDrawableFromResource(viewmboundView3, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            );
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewmboundView3, viewmboundView3AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView3AndroidDrawableSecurityGeneralKeyBgSelector);
            com.selroza.generalKeyboard.views.NumberKeyView viewmboundView4 = mboundView4;
            android.graphics.drawable.Drawable viewmboundView4AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView4AndroidDrawableSecurityGeneralKeyBgSelector = null;
            viewmboundView4AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView4AndroidDrawableSecurityGeneralKeyBgSelector = getDrawableFromResource(viewmboundView4, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            );
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewmboundView4, viewmboundView4AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView4AndroidDrawableSecurityGeneralKeyBgSelector);
            com.selroza.generalKeyboard.views.NumberKeyView viewmboundView5 = mboundView5;
            android.graphics.drawable.Drawable viewmboundView5AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView5AndroidDrawableSecurityGeneralKeyBgSelector = null;
            viewmboundView5AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView5AndroidDrawableSecurityGeneralKeyBgSelector = getDrawableFromResource(viewmboundView5, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            );
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewmboundView5, viewmboundView5AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView5AndroidDrawableSecurityGeneralKeyBgSelector);
            com.selroza.generalKeyboard.views.NumberKeyView viewmboundView6 = mboundView6;
            android.graphics.drawable.Drawable viewmboundView6AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView6AndroidDrawableSecurityGeneralKeyBgSelector = null;
            viewmboundView6AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView6AndroidDrawableSecurityGeneralKeyBgSelector = getDrawableFromResource(viewmboundView6, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            );
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewmboundView6, viewmboundView6AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView6AndroidDrawableSecurityGeneralKeyBgSelector);
            com.selroza.generalKeyboard.views.NumberKeyView viewmboundView7 = mboundView7;
            android.graphics.drawable.Drawable viewmboundView7AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView7AndroidDrawableSecurityGeneralKeyBgSelector = null;
            viewmboundView7AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView7AndroidDrawableSecurityGeneralKeyBgSelector = getDrawableFromResource(viewmboundView7, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            );
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewmboundView7, viewmboundView7AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView7AndroidDrawableSecurityGeneralKeyBgSelector);
            com.selroza.generalKeyboard.views.NumberKeyView viewmboundView8 = mboundView8;
            android.graphics.drawable.Drawable viewmboundView8AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView8AndroidDrawableSecurityGeneralKeyBgSelector = null;
            viewmboundView8AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView8AndroidDrawableSecurityGeneralKeyBgSelector = getDrawableFromResource(viewmboundView8, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            );
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewmboundView8, viewmboundView8AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView8AndroidDrawableSecurityGeneralKeyBgSelector);
            com.selroza.generalKeyboard.views.NumberKeyView viewmboundView9 = mboundView9;
            android.graphics.drawable.Drawable viewmboundView9AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView9AndroidDrawableSecurityGeneralKeyBgSelector = null;
            viewmboundView9AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView9AndroidDrawableSecurityGeneralKeyBgSelector = getDrawableFromResource(viewmboundView9, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            );
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewmboundView9, viewmboundView9AndroidDrawableSecurityGeneralKeyBgSelectorDarkViewmboundView9AndroidDrawableSecurityGeneralKeyBgSelector);
            // symbolKey gets the shared key background plus its own themed icon, like hideKey. Its
            // "X" tag, set in the constructor, is left unchanged here.
            android.widget.ImageButton viewsymbolKey = this.symbolKey;
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(viewsymbolKey, getDrawableFromResource(viewsymbolKey, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_key_bg_selector_dark



            :

                R.drawable.security_general_key_bg_selector



            ));
            android.widget.ImageButton viewsymbolKey1 = this.symbolKey;
            android.graphics.drawable.Drawable viewsymbolKeyAndroidDrawableSecurityGeneralXKeyDarkViewsymbolKeyAndroidDrawableSecurityGeneralXKey = null;
            viewsymbolKeyAndroidDrawableSecurityGeneralXKeyDarkViewsymbolKeyAndroidDrawableSecurityGeneralXKey = getDrawableFromResource(viewsymbolKey1, com.selroza.generalKeyboard.common.KeyboardUiMode.isDark() ?

                R.drawable.security_general_x_key_dark



            :

                R.drawable.security_general_x_key



            );
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(viewsymbolKey1, viewsymbolKeyAndroidDrawableSecurityGeneralXKeyDarkViewsymbolKeyAndroidDrawableSecurityGeneralXKey);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
