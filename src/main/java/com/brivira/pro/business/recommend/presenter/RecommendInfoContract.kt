/*
 * Defines the home screen's view and presenter pair. RecommendHomePresenter implements the four
 * load calls and passes each result to the matching show method.
 */
package com.brivira.pro.business.recommend.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.business.mine.model.UpdateInfo
import com.brivira.pro.business.recommend.model.HomeChannelResponse
import com.brivira.pro.business.search.model.SearchWordsInfo

object RecommendInfoContract {

    /**
     * Of these show methods, only showWallet takes a non-null argument.
     */
    interface RecommendInfoView :BaseContract.BaseView2 {
        /**
         * 搜索默认词
         */
        fun showSearchWords(it: BaseResponse<SearchWordsInfo>?)
        /**
         * 钱包
         */
        fun showWallet(it: SubsidyResponse)
        /**
         * 版本更新
         */
        fun showAppVersion(baseUpdate: UpdateInfo?)

        /**
         * Receives the whole response wrapper, not just its data, as showSearchWords does.
         */
        fun showChanList(data: BaseResponse<List<HomeChannelResponse>>?)

    }

    interface RecommendInfoPresenter :BaseContract.BasePresenter2<RecommendInfoView> {
        fun loadWallet(pageNo: Int)
        /**
         * industryId is sent in the request body under the key num.
         */
        fun loadSearchWords(uuid: String, industryId: Int)
        fun loadAppVersion(versionName: String, versionCode: String)
        fun loadChanList()
    }
}
