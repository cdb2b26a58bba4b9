/*
 * Declares the gateway calls as one Retrofit interface whose methods all post a form-encoded field
 * map to the same path and differ only in the type the answer is read into. The holder cannot be
 * instantiated; callers reach it through ApiService and PATH. Each method turns every map entry
 * into a form field, using the value's string form. With Retrofit's RxJava adapter, nothing is
 * sent until the returned Observable is subscribed, and each subscription sends its own request.
 */
package com.brivira.pro.domain

import com.brivira.pro.bean.AdsHtmlResponse
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.main.bean.ActivityPopupInfo
import com.brivira.pro.business.main.bean.NewUserGiftBagInfo
import com.brivira.pro.business.main.bean.PaymentInfo
import com.brivira.pro.business.main.bean.UserAddressInfo
import com.brivira.pro.business.mine.model.BenefitDetailResponse
import com.brivira.pro.business.mine.model.BenefitOrderDetailResponse
import com.brivira.pro.business.mine.model.BenefitOrderResponse
import com.brivira.pro.business.mine.model.BenefitVirtualResponse
import com.brivira.pro.business.mine.model.BillResponse
import com.brivira.pro.business.mine.model.CheckUserStatusInfo
import com.brivira.pro.business.mine.model.JxParamInfo
import com.brivira.pro.business.mine.model.PayBackInfo
import com.brivira.pro.business.mine.model.ReportUrlInfo
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.business.mine.model.UpdateInfo
import com.brivira.pro.business.mine.model.UserAuthResponse
import com.brivira.pro.business.mine.model.UserInfo
import com.brivira.pro.business.order.model.CanApplyModel
import com.brivira.pro.business.order.model.OrderDetailsModel
import com.brivira.pro.business.order.model.OrderModel
import com.brivira.pro.business.order.model.PhotoDescription
import com.brivira.pro.business.pay.model.GoodsPayResultInfo
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.business.recommend.model.CommentResponse
import com.brivira.pro.business.recommend.model.DetailInfoResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.HomeBrandResponse
import com.brivira.pro.business.recommend.model.HomeChannelResponse
import com.brivira.pro.business.recommend.model.MarketInfo
import com.brivira.pro.business.recommend.model.RecommendResponse
import com.brivira.pro.business.recommend.model.SkuLikeResponse
import com.brivira.pro.business.recommend.model.TabGroupResponse
import com.brivira.pro.business.recommend.model.TopActivityResponse
import com.brivira.pro.business.search.model.SearchResponse
import com.brivira.pro.business.search.model.SearchWordsInfo
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app's gateway. Every call posts one signed form to the same endpoint (PATH under the gateway's
 * base URL): appid, functionId, body (the request as JSON), t and sign, and loginType and client
 * where the caller puts them. The gateway answers JSON; the functionId picks the answer, so several
 * methods below post the same functionId and differ only in the bean the caller reads.
 * The form is a Map<String, String> where only Java callers with such maps call, else any map of
 * String keys (Map<String, Object> to Retrofit, which takes no wildcard).
 */
class RetrofitApiHolder private constructor() {

    /**
     * PATH has no leading slash, so Retrofit resolves it against the base URL's directory. A base
     * path of "/gw/" gives "/gw/api", while "/api" would replace the base path. Retrofit also
     * rejects a base URL that does not end in "/".
     */
    companion object {
        /** The gateway endpoint, relative to the base URL ("gateway.baseUrl"). */
        const val PATH = "api"
    }

    @JvmSuppressWildcards
    interface ApiService {
        /** mxxq_welcome_tags_code / mxxq_welcome_tags_save */
        @FormUrlEncoded
        @POST(PATH)
        fun postParams(@FieldMap params: Map<String, Any?>): Observable<AdsHtmlResponse>

        /** mxxq_address_list */
        @FormUrlEncoded
        @POST(PATH)
        fun requestAddressList(@FieldMap params: Map<String, String>): Observable<BaseResponse<ArrayList<UserAddressInfo>>>

        /** mxxq_address_area / mxxq_address_save / mxxq_address_edit */
        @FormUrlEncoded
        @POST(PATH)
        fun requestAdsHtml(@FieldMap params: Map<String, String>): Observable<AdsHtmlResponse>

        /** mxxq_address_list */
        @FormUrlEncoded
        @POST(PATH)
        fun getAddressList(@FieldMap params: Map<String, String>): Observable<BaseResponse<ArrayList<UserAddressInfo>>>

        /** mxxq_sku_detail */
        @FormUrlEncoded
        @POST(PATH)
        fun getSkuDetail(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<GoodsDetail>>

        /** mxxq_order_checkStockAndAddress */
        @FormUrlEncoded
        @POST(PATH)
        fun checkStockAndAddress(@FieldMap params: Map<String, String>): Observable<AdsHtmlResponse>

        /** mxxq_walletOrder_mxxqSubmitOrder / mxxq_order_walletOrder_jingXiSubmitOrder */
        @FormUrlEncoded
        @POST(PATH)
        fun submitWalletOrder(@FieldMap params: Map<String, String>): Observable<BaseResponse<GoodsPayResultInfo>>

        /** mxxq_walletOrder_cpsSubmitOrder / mxxq_order_walletOrder_globalSubmitOrder */
        @FormUrlEncoded
        @POST(PATH)
        fun submitCpsOrder(@FieldMap params: Map<String, String>): Observable<BaseResponse<GoodsPayResultInfo>>

        /** settle page, functionId given by the caller */
        @FormUrlEncoded
        @POST(PATH)
        fun requestPayGoods(@FieldMap params: Map<String, String>): Observable<BaseResponse<PayChannelsInfo>>

        /** settle page, functionId given by the caller */
        @FormUrlEncoded
        @POST(PATH)
        fun requestPayWithBalance(@FieldMap params: Map<String, String>): Observable<BaseResponse<PayChannelsInfo>>

        /** settle page, functionId given by the caller */
        @FormUrlEncoded
        @POST(PATH)
        fun requestPayWithCoupon(@FieldMap params: Map<String, String>): Observable<BaseResponse<PayChannelsInfo>>

        /** mxxq_order_pay_getRightSettlePage_v2 */
        @FormUrlEncoded
        @POST(PATH)
        fun getRightSettlePage(@FieldMap params: Map<String, String>): Observable<BaseResponse<PayChannelsInfo>>

        /** mxxq_order_walletOrde_rightSubmitOrder */
        @FormUrlEncoded
        @POST(PATH)
        fun submitRightOrder(@FieldMap params: Map<String, String>): Observable<BaseResponse<GoodsPayResultInfo>>

        /** mxxq_order_user_check */
        @FormUrlEncoded
        @POST(PATH)
        fun checkOrderUser(@FieldMap params: Map<String, String>): Observable<BaseResponse<CheckUserStatusInfo>>

        /** mxxq_order_pay_getJingXiPinGouParam */
        @FormUrlEncoded
        @POST(PATH)
        fun getJingXiPinGouParam(@FieldMap params: Map<String, String>): Observable<BaseResponse<JxParamInfo>>

        /** mxxq_discovery_1117 */
        @FormUrlEncoded
        @POST(PATH)
        fun getDiscovery(@FieldMap params: Map<String, Any?>): Observable<RecommendResponse>

        /** mxxq_discovery_1117 */
        @FormUrlEncoded
        @POST(PATH)
        fun getDiscoveryList(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<ArrayList<GoodsDetail>>>

        /** mxxq_discovery_1117 / mxxq_index_goods_search */
        @FormUrlEncoded
        @POST(PATH)
        fun postPage(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<ArrayList<GoodsDetail>>>

        /** mxxq_index_goodsGroup_getGroupSkuList */
        @FormUrlEncoded
        @POST(PATH)
        fun getGroupSkuList(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<ArrayList<GoodsDetail>>>

        /** mxxq_index_goodsGroup_getGroupSkuList */
        @FormUrlEncoded
        @POST(PATH)
        fun postGroupSkus(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<GoodsDetail>>>

        /** mxxq_index_goodsGroup_getGroupList */
        @FormUrlEncoded
        @POST(PATH)
        fun getTabGroups(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<TabGroupResponse>>>

        /** mxxq_index_goodsGroup_getGroupList */
        @FormUrlEncoded
        @POST(PATH)
        fun getGoodsGroupList(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<TabGroupResponse>>>

        /** mxxq_index_goods_activity */
        @FormUrlEncoded
        @POST(PATH)
        fun getTopActivities(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<TopActivityResponse>>>

        /** mxxq_index_goods_activity */
        @FormUrlEncoded
        @POST(PATH)
        fun getGoodsActivity(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<TopActivityResponse>>>

        /** mxxq_mxxqindex_chan_list */
        @FormUrlEncoded
        @POST(PATH)
        fun getChanList(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<HomeChannelResponse>>>

        /** mxxq_mxxqindex_chan_brand_list */
        @FormUrlEncoded
        @POST(PATH)
        fun getChanBrandList(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<HomeBrandResponse>>>

        /** mxxq_mxxqindex_chan_goods_list */
        @FormUrlEncoded
        @POST(PATH)
        fun getChanGoodsList(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<GoodsDetail>>>

        /** mxxq_mxxqindex_chan_goods_list */
        @FormUrlEncoded
        @POST(PATH)
        fun postChanGoods(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<GoodsDetail>>>

        /** mxxq_sku_detail */
        @FormUrlEncoded
        @POST(PATH)
        fun postSkuDetail(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<GoodsDetail>>

        /** apolloEmTab (answer parsed as the bean itself) */
        @FormUrlEncoded
        @POST(PATH)
        fun getApolloTab(@FieldMap params: Map<String, Any?>): Observable<DetailInfoResponse>

        /** apolloEmTab */
        @FormUrlEncoded
        @POST(PATH)
        fun getEmTab(@FieldMap params: Map<String, Any?>): Observable<DetailInfoResponse>

        /** apolloEmTab */
        @FormUrlEncoded
        @POST(PATH)
        fun postEmTab(@FieldMap params: Map<String, Any?>): Observable<DetailInfoResponse>

        /** mxxq_sku_like */
        @FormUrlEncoded
        @POST(PATH)
        fun likeSku(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<SkuLikeResponse>>

        /** mxxq_sku_like */
        @FormUrlEncoded
        @POST(PATH)
        fun postLike(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<SkuLikeResponse>>

        /** mxxq_sku_like */
        @FormUrlEncoded
        @POST(PATH)
        fun postSkuLike(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<SkuLikeResponse>>

        /** mxxq_community_content_like */
        @FormUrlEncoded
        @POST(PATH)
        fun likeCommunityContent(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<String>>

        /** mxxq_sku_bubble */
        @FormUrlEncoded
        @POST(PATH)
        fun postBubble(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<PhotoDescription>>>

        /** mxxq_index_goods_v2_getComments */
        @FormUrlEncoded
        @POST(PATH)
        fun postComments(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<CommentResponse>>

        /** mxxq_order_marketing_checkAuth */
        @FormUrlEncoded
        @POST(PATH)
        fun checkAuth(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<UserAuthResponse>>

        /** mxxq_order_marketing_checkAuth */
        @FormUrlEncoded
        @POST(PATH)
        fun checkOrderMarketingAuth(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<UserAuthResponse>>

        /** mxxq_order_marketing_checkAuth */
        @FormUrlEncoded
        @POST(PATH)
        fun postAuthCheck(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<UserAuthResponse>>

        /** mxxq_order_marketing_receive */
        @FormUrlEncoded
        @POST(PATH)
        fun receiveOrderMarketing(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<NewUserGiftBagInfo>>

        /** mxxq_sku_staging */
        @FormUrlEncoded
        @POST(PATH)
        fun getSkuStaging(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<MarketInfo>>

        /** mxxq_index_goods_search */
        @FormUrlEncoded
        @POST(PATH)
        fun searchGoods(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<SearchResponse>>

        /** mxxq_index_goods_searchWords */
        @FormUrlEncoded
        @POST(PATH)
        fun searchWords(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<SearchWordsInfo>>

        /** mxxq_index_goods_searchWords */
        @FormUrlEncoded
        @POST(PATH)
        fun getSearchWords(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<SearchWordsInfo>>

        /** mxxq_index_goods_relatedWords */
        @FormUrlEncoded
        @POST(PATH)
        fun relatedWords(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<String>>>

        /** mxxq_app_version */
        @FormUrlEncoded
        @POST(PATH)
        fun getAppVersion(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<UpdateInfo>>

        /** mxxq_my_getUserDetail */
        @FormUrlEncoded
        @POST(PATH)
        fun getUserDetail(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<UserInfo>>

        /** mxxq_my_bill */
        @FormUrlEncoded
        @POST(PATH)
        fun getBill(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<BillResponse>>

        /** mxxq_my_wallet */
        @FormUrlEncoded
        @POST(PATH)
        fun getMyWallet(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<SubsidyResponse>>

        /** mxxq_my_wallet */
        @FormUrlEncoded
        @POST(PATH)
        fun getWallet(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<SubsidyResponse>>

        /** mxxq_my_wallet */
        @FormUrlEncoded
        @POST(PATH)
        fun loadWalletDetail(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<SubsidyResponse>>

        /** mxxq_order_user_takePrize */
        @FormUrlEncoded
        @POST(PATH)
        fun takePrize(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<Int>>

        /** mxxq_order_user_check */
        @FormUrlEncoded
        @POST(PATH)
        fun checkUserStatus(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<CheckUserStatusInfo>>

        /** mxxq_order_pay_getCardList */
        @FormUrlEncoded
        @POST(PATH)
        fun getCardList(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<PayBackInfo>>>

        /** mxxq_user_airdoc_report */
        @FormUrlEncoded
        @POST(PATH)
        fun getAirdocReport(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<ReportUrlInfo>>

        /** mxxq_my_getLikedSkuList */
        @FormUrlEncoded
        @POST(PATH)
        fun getLikedSkuList(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<ArrayList<GoodsDetail>>>

        /** mxxq_index_right_getSkuDetail */
        @FormUrlEncoded
        @POST(PATH)
        fun getRightSkuDetail(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<BenefitDetailResponse>>

        /** mxxq_order_right_getRightOrderList */
        @FormUrlEncoded
        @POST(PATH)
        fun getRightOrderList(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<BenefitOrderResponse>>>

        /** mxxq_order_right_getRightOrderDetail */
        @FormUrlEncoded
        @POST(PATH)
        fun getRightOrderDetail(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<BenefitOrderDetailResponse>>

        /** mxxq_order_right_active */
        @FormUrlEncoded
        @POST(PATH)
        fun activateRight(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<String>>

        /** mxxq_order_right_change */
        @FormUrlEncoded
        @POST(PATH)
        fun changeRight(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<String>>

        /** mxxq_order_mxxqorder_virtual_list */
        @FormUrlEncoded
        @POST(PATH)
        fun getVirtualList(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<List<BenefitVirtualResponse>>>

        /** mxxq_index_activity_popup (the home page's popup: new-user gift or benefit card) */
        @FormUrlEncoded
        @POST(PATH)
        fun getActivityPopup(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<ActivityPopupInfo>>

        /** mxxq_order_mxxqorder_virtual_activated */
        @FormUrlEncoded
        @POST(PATH)
        fun getVirtualActivated(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<BenefitVirtualResponse>>

        /** mxxq_order_getOrderList */
        @FormUrlEncoded
        @POST(PATH)
        fun getOrderList(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<ArrayList<OrderModel>>>

        /** mxxq_order_getOrderList */
        @FormUrlEncoded
        @POST(PATH)
        fun orderList(@FieldMap params: Map<String, String>): Observable<BaseResponse<ArrayList<OrderModel>>>

        /** mxxq_order_getOrderDetail */
        @FormUrlEncoded
        @POST(PATH)
        fun orderDetail(@FieldMap params: Map<String, String>): Observable<BaseResponse<OrderDetailsModel>>

        /** mxxq_order_getOrderDetail, read for what the pay result shows of the order's payment */
        @FormUrlEncoded
        @POST(PATH)
        fun getPaymentInfo(@FieldMap params: Map<String, String>): Observable<BaseResponse<PaymentInfo>>

        /** mxxq_sku_detail */
        @FormUrlEncoded
        @POST(PATH)
        fun skuDetail(@FieldMap params: Map<String, String>): Observable<BaseResponse<GoodsDetail>>

        /** mxxq_order_confirm */
        @FormUrlEncoded
        @POST(PATH)
        fun orderConfirm(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

        /** mxxq_after_canApply */
        @FormUrlEncoded
        @POST(PATH)
        fun canApply(@FieldMap params: Map<String, String>): Observable<BaseResponse<CanApplyModel>>

        /** mxxq_order_pay_getJingXiPayPage */
        @FormUrlEncoded
        @POST(PATH)
        fun getJingXiPayPage(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<PayChannelsInfo>>

        /** mxxq_order_walletOrder_jingXiSubmitOrder */
        @FormUrlEncoded
        @POST(PATH)
        fun jingXiSubmitOrder(@FieldMap params: Map<String, Any?>): Observable<BaseResponse<GoodsPayResultInfo>>
    }
}
