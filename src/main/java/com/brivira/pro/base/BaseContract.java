package com.brivira.pro.base;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * The MVP contract every screen of the app builds on: a presenter is attached to its view when the
 * screen is created and detached when it is destroyed.
 */
public interface BaseContract {

    interface BasePresenter2<V> {
        void attachView(V view);

        void detachView();
    }

    interface BaseView2 {
        void onRetryLoad();

        void onComplete();

        void onDataEmpty();

        void onError(Throwable e);

        void showLoading();

        void hideLoading();

        void showNetworkError();

        /** Ends a request chain when the screen goes away (compose(view.bindLifecycle())). */
        <T> LifecycleTransformer<T> bindLifecycle();

        <T> LifecycleTransformer<T> bindToLifecycle();

        /** Loading ends and the failure is handled as onError does, unless the view says more. */
        default void showError(Throwable e) {
            onError(e);
        }
    }
}
