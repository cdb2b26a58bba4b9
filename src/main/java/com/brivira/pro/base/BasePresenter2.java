/*
 * Holds the view between attachView and detachView. After detach, getView returns null, so work
 * that finishes after the screen is gone should check isViewAttached before calling the view.
 */
package com.brivira.pro.base;

/**
 * Presenter base: holds the attached view, null once detached.
 */
public abstract class BasePresenter2<V> implements BaseContract.BasePresenter2<V> {

    protected V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
