/*
 * Declares the view and presenter pair for the main screen. The presenter loads home data and ads
 * and refreshes the home screen. The view receives activity-popup sign info, benefit info, upgrade
 * info and ad HTML. Unlike the address-ad and checkout contracts, MainView adds no default failure
 * hook.
 */
package com.brivira.pro.business.main.contract;

import com.brivira.pro.base.BaseContract;
import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.bean.ActivityPopupInfo;
import com.brivira.pro.business.mine.model.BenefitVirtualResponse;
import com.brivira.pro.business.mine.model.UpdateInfo;

public interface MainContract {
    interface MainView extends BaseContract.BaseView2 {
    	void showSignInfo(BaseResponse<ActivityPopupInfo> response);
    	void showBenefitInfo(BaseResponse<BenefitVirtualResponse> response);
    	void showUpgradeDialog(UpdateInfo response);
        void showAdsHtml(AdsHtmlResponse response);
    }

    interface MainPresenter extends BaseContract.BasePresenter2<MainView> {
        void loadHomeDataWith(Object... objs);

        void loadAds();
        void loadHomeData(String type, String name);
        void refreshHome();
    }

}
