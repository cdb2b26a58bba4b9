package com.selroza.risk.identity.face.presenter;

/**
 * A presenter of the face screens, driven by its screen's lifecycle.
 */
public interface MVPPresenter {

    void onStrart();

    void onStop();

    void onDestroy();
}
