/*
 * Presenter for the guide contract whose methods do nothing. GuideCheckAgeFragment uses it, so
 * that screen makes no requests.
 */
package com.brivira.pro.business.guide.presenter.stub;

import com.brivira.pro.base.BasePresenter2;
import com.brivira.pro.business.guide.contract.GuideContract;

public class GuidePresenterStub extends BasePresenter2<GuideContract.View2>
        implements GuideContract.Presenter {

    public GuidePresenterStub() {
    }


    @Override
    public void track(String actionId, String tag) {

    }



    @Override
    public void loadTags(Object... args) {

    }

}
