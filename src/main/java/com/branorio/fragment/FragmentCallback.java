/*
 * Describes a one-shot wait for a fragment of a given class. The controller calls onMatched when a
 * lifecycle event hits a matching fragment. fragmentClass should be F or a subtype of it, because
 * dispatch passes the fragment through the raw type and a typed onMatched in a subclass casts it
 * to F.
 */
package com.branorio.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentCallback<F extends Fragment> {
    protected final Class<? extends Fragment> fragmentClass;
    /**
     * When false, subclasses of fragmentClass also match. When true, only that exact runtime class
     * matches.
     */
    protected final boolean exactClass;

    public FragmentCallback(Class<? extends Fragment> fragmentClass) {
        this(fragmentClass, false);
    }

    public FragmentCallback(Class<? extends Fragment> fragmentClass, boolean exactClass) {
        this.fragmentClass = fragmentClass;
        this.exactClass = exactClass;
    }

    protected abstract void onMatched(FragmentManager fm, F fragment, Bundle savedInstanceState);
}
