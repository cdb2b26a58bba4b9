/*
 * Presenter and view contract for the guide screens: the presenter tracks actions and loads or
 * saves tags, and the view receives user info, the tag response or errors.
 */
package com.brivira.pro.business.guide.contract;

import com.brivira.pro.base.BaseContract;
import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.business.mine.model.UpdateInfo;

public interface GuideContract {

    interface Presenter extends BaseContract.BasePresenter2<View2>{

        void track(String actionId, String value);

        /**
         * The meaning of args depends on the implementation; GuidePresenter reads a flag first.
         */
        void loadTags(Object... args);
    }

    interface View2 extends BaseContract.BaseView2{

        void showMineInfo(UpdateInfo updateInfo);

        void showAdsHtml(AdsHtmlResponse info);


    }


}
