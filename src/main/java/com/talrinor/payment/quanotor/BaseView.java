package com.talrinor.payment.quanotor;

/** A counter page as its presenter sees it. */
public interface BaseView<T> {
    void setPresenter(T presenter);

    boolean isViewAdded();

    boolean showUINetProgress(String message);

    void dismissUINetProgress();
}
