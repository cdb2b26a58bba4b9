/*
 * Pairs a view that receives the whole card-list BaseResponse of PayBackInfo items with a
 * presenter whose loadCards starts the request.
 */
package com.brivira.pro.business.mine.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.PayBackInfo

class CardListContract {
    interface View2:BaseContract.BaseView2{
        fun showCardList(cardList: BaseResponse<List<PayBackInfo>>)
    }
    interface Presenter:BaseContract.BasePresenter2<View2>{
        fun loadCards()
    }
}
