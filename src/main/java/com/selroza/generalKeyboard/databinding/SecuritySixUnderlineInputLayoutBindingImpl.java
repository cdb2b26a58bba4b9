/*
 * Binds a layout of six underline input item views inside a LinearLayout and gives every underline
 * the same background, in a dark or light variant that follows KeyboardUiMode. The constructor
 * maps and untags the seven views, then calls invalidateAll to schedule a pass. The framework runs
 * executeBindings, which takes and clears mDirtyFlags under the lock, picks a drawable per view,
 * and applies them together. With no variables and no observed fields, invalidateAll is the only
 * way to request a new pass, for example after the UI mode changes.
 */
package com.selroza.generalKeyboard.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selroza.generalKeyboard.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

public class SecuritySixUnderlineInputLayoutBindingImpl extends SecuritySixUnderlineInputLayoutBinding {

    /**
     * No included layouts, so no nested bindings are created.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no extra views are looked up by ID; the seven views come only from their
     * binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The six underline views in layout order; unlike the square layout, all six use the same
     * drawable.
     */
    private final com.selroza.generalKeyboard.views.SixUnderlineInputItemView mboundView1;
    private final com.selroza.generalKeyboard.views.SixUnderlineInputItemView mboundView2;
    private final com.selroza.generalKeyboard.views.SixUnderlineInputItemView mboundView3;
    private final com.selroza.generalKeyboard.views.SixUnderlineInputItemView mboundView4;
    private final com.selroza.generalKeyboard.views.SixUnderlineInputItemView mboundView5;
    private final com.selroza.generalKeyboard.views.SixUnderlineInputItemView mboundView6;
    // view dirty flag
    private long mDirtyFlags = -1L;

    /**
     * mapBindings fills 7 slots: slot 0 is the root LinearLayout and slots 1 to 6 are the
     * underline views, matching the casts in the private constructor.
     */
    public SecuritySixUnderlineInputLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SecuritySixUnderlineInputLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so the base class registers no observable listeners and onFieldChange
        // is never given work.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[0]
        );
        this.mboundView1 = (com.selroza.generalKeyboard.views.SixUnderlineInputItemView) bindings[1];
        // Removes the binding tag that mapBindings relied on to locate this view.
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.selroza.generalKeyboard.views.SixUnderlineInputItemView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.selroza.generalKeyboard.views.SixUnderlineInputItemView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.selroza.generalKeyboard.views.SixUnderlineInputItemView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.selroza.generalKeyboard.views.SixUnderlineInputItemView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.selroza.generalKeyboard.views.SixUnderlineInputItemView) bindings[6];
        this.mboundView6.setTag(null);
        this.sixInputEndit.setTag(null);
        // Associates this binding with root so it can be retrieved from the view.
        setRootTag(root);
        // Ensures the first executeBindings pass runs and sets the backgrounds.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites pending bits with 0x1, the only bit executeBindings tests before doing
            // work.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag means a pass is still due; mDirtyFlags starts at -1L, so this is
            // already true before the constructor finishes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist in this layout; every id is reported as handled and nothing is
        // stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock lets a concurrent invalidateAll set 0x1 again and
            // trigger another pass rather than being merged into this one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // One drawable per underline view; the unsuffixed name is for mboundView1, and suffixes 1
        // to 5 are for mboundView2 to mboundView6.
        android.graphics.drawable.Drawable uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg = null;
        android.graphics.drawable.Drawable uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg1 = null;
        android.graphics.drawable.Drawable uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg2 = null;
        android.graphics.drawable.Drawable uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg3 = null;
        android.graphics.drawable.Drawable uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg4 = null;
        android.graphics.drawable.Drawable uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg5 = null;

        if ((dirtyFlags & 0x1L) != 0) {
            // record the chosen theme variant in the dirty flags
            if (KeyboardUiMode.isDark()) {
                dirtyFlags |= 0x4L | 0x10L | 0x40L | 0x100L | 0x400L | 0x1000L;
            }
            else {
                dirtyFlags |= 0x2L | 0x8L | 0x20L | 0x80L | 0x200L | 0x800L;
            }
        }

        if ((dirtyFlags & 0x1L) != 0) {
            // pick the dark or light background for each underline
            if (KeyboardUiMode.isDark()) {
                // Example: when isDark() returns true, every view gets
                // security_general_six_underline_item_bg_dark; otherwise every view gets
                // security_general_six_underline_item_bg. getDrawableFromResource loads it through
                // the view's context.
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg = getDrawableFromResource(this.mboundView1, R.drawable.security_general_six_underline_item_bg_dark);
            }
            else {
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg = getDrawableFromResource(this.mboundView1, R.drawable.security_general_six_underline_item_bg);
            }
            if (KeyboardUiMode.isDark()) {
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg1 = getDrawableFromResource(this.mboundView2, R.drawable.security_general_six_underline_item_bg_dark);
            }
            else {
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg1 = getDrawableFromResource(this.mboundView2, R.drawable.security_general_six_underline_item_bg);
            }
            if (KeyboardUiMode.isDark()) {
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg2 = getDrawableFromResource(this.mboundView3, R.drawable.security_general_six_underline_item_bg_dark);
            }
            else {
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg2 = getDrawableFromResource(this.mboundView3, R.drawable.security_general_six_underline_item_bg);
            }
            if (KeyboardUiMode.isDark()) {
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg3 = getDrawableFromResource(this.mboundView4, R.drawable.security_general_six_underline_item_bg_dark);
            }
            else {
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg3 = getDrawableFromResource(this.mboundView4, R.drawable.security_general_six_underline_item_bg);
            }
            if (KeyboardUiMode.isDark()) {
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg4 = getDrawableFromResource(this.mboundView5, R.drawable.security_general_six_underline_item_bg_dark);
            }
            else {
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg4 = getDrawableFromResource(this.mboundView5, R.drawable.security_general_six_underline_item_bg);
            }
            if (KeyboardUiMode.isDark()) {
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg5 = getDrawableFromResource(this.mboundView6, R.drawable.security_general_six_underline_item_bg_dark);
            }
            else {
                uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg5 = getDrawableFromResource(this.mboundView6, R.drawable.security_general_six_underline_item_bg);
            }
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // All backgrounds are set only after every drawable has been loaded, and each view
            // receives the drawable chosen for it above.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg1);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg2);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg3);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView5, uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg4);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView6, uImodeDarkBooleanSecurityGeneralSixUnderlineItemBgDarkSecurityGeneralSixUnderlineItemBg5);
        }
    }
}
