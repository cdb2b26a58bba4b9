package com.brivira.pro.business.recommend.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.recommend.model.SingleFeedCommentResponse

/**
 * The comments sheet of a single goods: one page of comments at a time.
 */
interface CommentContract {

    interface CommentView : BaseContract.BaseView2 {
        /** A page of comments; null when the gateway answered without data. */
        fun showComments(response: SingleFeedCommentResponse?)
    }

    interface CommentPresenter : BaseContract.BasePresenter2<CommentView> {
        fun loadComments(productId: String, guid: String, page: Int)
    }
}
