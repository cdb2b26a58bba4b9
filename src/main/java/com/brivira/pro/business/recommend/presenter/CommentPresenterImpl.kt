/*
 * Builds one comment request for a goods and page, sends it through the domain service's
 * CommentApi, and hands the result or the error to the view. The query fields are packed as a JSON
 * string under "body". That string is wrapped with fixed gateway fields and a millisecond
 * timestamp, and "sign" is added last. The response is switched to the main thread and bound to
 * the view's lifecycle before it reaches the view.
 */
package com.brivira.pro.business.recommend.presenter

import com.brivira.pro.MXXQApplication
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.recommend.model.SingleFeedCommentResponse
import com.brivira.pro.domain.SchedulerUtils
import io.reactivex.Observable
import org.json.JSONObject
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Loads the comments of one goods page by page (mxxq_index_goods_v2_getComments, 10 a page), as a
 * signed gateway form like the other presenters of the part.
 */
class CommentPresenterImpl : BasePresenter2<CommentContract.CommentView>(), CommentContract.CommentPresenter {

    /**
     * The path "." is resolved relative to the base URL that getDomainService builds with, so the
     * form goes to that URL's own directory and not to RetrofitApiHolder.PATH.
     */
    interface CommentApi {
        @FormUrlEncoded
        @POST(".")
        fun getComments(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<SingleFeedCommentResponse>>
    }

    override fun loadComments(productId: String, guid: String, page: Int) {
        val body = HashMap<String, Any>()
        body["productId"] = productId
        body["guid"] = guid
        body["page"] = page
        body["pageSize"] = PAGE_SIZE
        val params = HashMap<String, Any>()
        params["appid"] = "YOUR_APP_ID"
        params["functionId"] = "mxxq_index_goods_v2_getComments"
        // The cast is needed because JSONObject takes a raw Map. Page 2 of goods "123" gives a
        // string like {"productId":"123","guid":"g","page":2,"pageSize":10}, where the numbers
        // stay JSON numbers and the key order follows the HashMap.
        params["body"] = JSONObject(body as Map<*, *>).toString()
        params["loginType"] = "4"
        params["client"] = "app"
        params["t"] = System.currentTimeMillis().toString()
        // This runs after every other field is in params, so the map it receives already holds
        // them, and its result is stored under "sign".
        params["sign"] = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET")
        MXXQApplication.getDomainService(CommentApi::class.java)
            .getComments(params)
            .compose(SchedulerUtils.provideIoMainTransformer())
            .compose(view.bindLifecycle())
            .subscribe({
                // The view can be null here once it has detached, so the call is skipped then.
                view?.showComments(it?.data)
            }, {
                view?.showError(it)
            })
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
