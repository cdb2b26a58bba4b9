/*
 * Builds the binding for the symbol keyboard, whose four function keys are found by view id
 * instead of by binding tag. The constructor maps five slots, slot 0 the root and 1 to 4 the keys,
 * hands the keys to the base class, clears the root's tag and calls invalidateAll. Nothing is
 * bound, so executeBindings only clears the dirty flag.
 */
package com.selroza.generalKeyboard.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.selroza.generalKeyboard.R;

/**
 * The symbol keyboard: no bound values, its four function keys found by id.
 */
public class SecurityTotalSymbolKeyboardBindingImpl extends SecurityTotalSymbolKeyboardBinding {
    /**
     * Maps each key's view id to its slot, so mapBindings can place views that carry no binding
     * tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnSymbol123, 1);
        sViewsWithIds.put(R.id.btnSymbolABC, 2);
        sViewsWithIds.put(R.id.btnSymbolDel, 3);
        sViewsWithIds.put(R.id.btnSymbolSure, 4);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public SecurityTotalSymbolKeyboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 for the root, 1 to 4 from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private SecurityTotalSymbolKeyboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order follows the id table: 123 key, ABC key, delete key (an ImageButton) and
        // confirm key.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.Button) bindings[4]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Only marks the binding pending; with nothing to bind, the next pass just clears the
        // flag.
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
        // The flag is cleared so hasPendingBindings returns false; no view is touched.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
