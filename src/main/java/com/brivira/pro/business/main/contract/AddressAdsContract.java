/*
 * Declares the view and presenter pair for screens that load a user's address list and several ad
 * placements. The four presenter loaders take untyped varargs, so argument count and types are
 * checked only by the implementation. Results arrive through the matching show callbacks, and the
 * default onRequestFailed ends loading.
 */
package com.brivira.pro.business.main.contract;

import com.brivira.pro.base.BaseContract;
import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.bean.UserAddressInfo;

import java.util.ArrayList;

public interface AddressAdsContract {

    interface AddressAdsView extends BaseContract.BaseView2 {
        void showAddressList(BaseResponse<ArrayList<UserAddressInfo>> response);
        void showAdsBanner(AdsHtmlResponse response);
        void showAdsSection(AdsHtmlResponse response);
        void showAdsBannerAt(AdsHtmlResponse response, int idx);
        /** A request failed and the presenter has no more to tell: the loading state ends. */
        default void onRequestFailed() {
            hideLoading();
        }
    }

    interface AddressAdsPresenter extends BaseContract.BasePresenter2<AddressAdsView> {
        void loadAddresses(Object... objs);
        void loadAdsSection(Object... objs);
        void loadAds(Object... objs);
        void loadAddressBanner(Object... objs);
    }
}
