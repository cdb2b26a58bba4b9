package com.brivira.pro.base.optimeze;

/**
 * Presenter of the optimised MVP base: holds its view while the page lives, null after.
 */
public abstract class BasePresenter2<V extends MvpView> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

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
