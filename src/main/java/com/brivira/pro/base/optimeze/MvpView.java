package com.brivira.pro.base.optimeze;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * The view side of the optimised MVP base: what a presenter needs from its page.
 */
public interface MvpView {

    <T> LifecycleTransformer<T> bindLifecycle();

    void showError(Throwable throwable);

    void showLoading();

    void hideLoading();
}
