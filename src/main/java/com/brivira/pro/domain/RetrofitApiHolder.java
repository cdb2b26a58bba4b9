package com.brivira.pro.domain;

import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.bean.NewUserGiftBagInfo;
import com.brivira.pro.business.main.bean.UserAddressInfo;
import com.brivira.pro.business.mine.model.BenefitDetailResponse;
import com.brivira.pro.business.mine.model.BenefitOrderDetailResponse;
import com.brivira.pro.business.mine.model.BenefitOrderResponse;
import com.brivira.pro.business.mine.model.BenefitVirtualResponse;
import com.brivira.pro.business.mine.model.BillResponse;
import com.brivira.pro.business.mine.model.CheckUserStatusInfo;
import com.brivira.pro.business.mine.model.JxParamInfo;
import com.brivira.pro.business.mine.model.PayBackInfo;
import com.brivira.pro.business.mine.model.ReportUrlInfo;
import com.brivira.pro.business.mine.model.SubsidyResponse;
import com.brivira.pro.business.mine.model.UpdateInfo;
import com.brivira.pro.business.mine.model.UserAuthResponse;
import com.brivira.pro.business.mine.model.UserInfo;
import com.brivira.pro.business.order.model.CanApplyModel;
import com.brivira.pro.business.order.model.OrderDetailsModel;
import com.brivira.pro.business.order.model.OrderModel;
import com.brivira.pro.business.order.model.PhotoDescription;
import com.brivira.pro.business.pay.model.GoodsPayResultInfo;
import com.brivira.pro.business.pay.model.PayChannelsInfo;
import com.brivira.pro.business.recommend.model.CommentResponse;
import com.brivira.pro.business.recommend.model.DetailInfoResponse;
import com.brivira.pro.business.recommend.model.GoodsDetail;
import com.brivira.pro.business.recommend.model.HomeBrandResponse;
import com.brivira.pro.business.recommend.model.HomeChannelResponse;
import com.brivira.pro.business.recommend.model.MarketInfo;
import com.brivira.pro.business.recommend.model.RecommendResponse;
import com.brivira.pro.business.recommend.model.SkuLikeResponse;
import com.brivira.pro.business.recommend.model.TabGroupResponse;
import com.brivira.pro.business.recommend.model.TopActivityResponse;
import com.brivira.pro.business.search.model.SearchResponse;
import com.brivira.pro.business.search.model.SearchWordsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's gateway. Every call posts one signed form to the same endpoint (PATH under the gateway's
 * base URL): appid, functionId, body (the request as JSON), t and sign, and loginType and client
 * where the caller puts them. The gateway answers JSON; the functionId picks the answer, so several
 * methods below post the same functionId and differ only in the bean the caller reads. The form is
 * a Map<String, String> where only Java callers with such maps call, else a Map<String, Object>
 * (Kotlin passes its String and Any maps to it); Retrofit takes no wildcard here.
 */
public final class RetrofitApiHolder {

    /** The gateway endpoint, relative to the base URL ("gateway.baseUrl"). */
    public static final String PATH = "api";

    private RetrofitApiHolder() {
    }

    public interface ApiService {

        /** mxxq_welcome_tags_code / mxxq_welcome_tags_save */
        @FormUrlEncoded
        @POST(PATH)
        Observable<AdsHtmlResponse> postParams(@FieldMap Map<String, Object> params);

        /** mxxq_address_list */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<ArrayList<UserAddressInfo>>> requestAddressList(@FieldMap Map<String, String> params);

        /** mxxq_address_area / mxxq_address_save / mxxq_address_edit */
        @FormUrlEncoded
        @POST(PATH)
        Observable<AdsHtmlResponse> requestAdsHtml(@FieldMap Map<String, String> params);

        /** mxxq_address_list */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<ArrayList<UserAddressInfo>>> getAddressList(@FieldMap Map<String, String> params);

        /** mxxq_sku_detail */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<GoodsDetail>> getSkuDetail(@FieldMap Map<String, Object> params);

        /** mxxq_order_checkStockAndAddress */
        @FormUrlEncoded
        @POST(PATH)
        Observable<AdsHtmlResponse> checkStockAndAddress(@FieldMap Map<String, String> params);

        /** mxxq_walletOrder_mxxqSubmitOrder / mxxq_order_walletOrder_jingXiSubmitOrder */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<GoodsPayResultInfo>> submitWalletOrder(@FieldMap Map<String, String> params);

        /** mxxq_walletOrder_cpsSubmitOrder / mxxq_order_walletOrder_globalSubmitOrder */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<GoodsPayResultInfo>> submitCpsOrder(@FieldMap Map<String, String> params);

        /** settle page, functionId given by the caller */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<PayChannelsInfo>> requestPayGoods(@FieldMap Map<String, String> params);

        /** settle page, functionId given by the caller */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<PayChannelsInfo>> requestPayWithBalance(@FieldMap Map<String, String> params);

        /** settle page, functionId given by the caller */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<PayChannelsInfo>> requestPayWithCoupon(@FieldMap Map<String, String> params);

        /** mxxq_order_pay_getRightSettlePage_v2 */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<PayChannelsInfo>> getRightSettlePage(@FieldMap Map<String, String> params);

        /** mxxq_order_walletOrde_rightSubmitOrder */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<GoodsPayResultInfo>> submitRightOrder(@FieldMap Map<String, String> params);

        /** mxxq_order_user_check */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<CheckUserStatusInfo>> checkOrderUser(@FieldMap Map<String, String> params);

        /** mxxq_order_pay_getJingXiPinGouParam */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<JxParamInfo>> getJingXiPinGouParam(@FieldMap Map<String, String> params);

        /** mxxq_discovery_1117 */
        @FormUrlEncoded
        @POST(PATH)
        Observable<RecommendResponse> getDiscovery(@FieldMap Map<String, Object> params);

        /** mxxq_discovery_1117 */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<ArrayList<GoodsDetail>>> getDiscoveryList(@FieldMap Map<String, Object> params);

        /** mxxq_discovery_1117 / mxxq_index_goods_search */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<ArrayList<GoodsDetail>>> postPage(@FieldMap Map<String, Object> params);

        /** mxxq_index_goodsGroup_getGroupSkuList */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<ArrayList<GoodsDetail>>> getGroupSkuList(@FieldMap Map<String, Object> params);

        /** mxxq_index_goodsGroup_getGroupSkuList */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<GoodsDetail>>> postGroupSkus(@FieldMap Map<String, Object> params);

        /** mxxq_index_goodsGroup_getGroupList */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<TabGroupResponse>>> getTabGroups(@FieldMap Map<String, Object> params);

        /** mxxq_index_goodsGroup_getGroupList */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<TabGroupResponse>>> getGoodsGroupList(@FieldMap Map<String, Object> params);

        /** mxxq_index_goods_activity */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<TopActivityResponse>>> getTopActivities(@FieldMap Map<String, Object> params);

        /** mxxq_index_goods_activity */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<TopActivityResponse>>> getGoodsActivity(@FieldMap Map<String, Object> params);

        /** mxxq_mxxqindex_chan_list */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<HomeChannelResponse>>> getChanList(@FieldMap Map<String, Object> params);

        /** mxxq_mxxqindex_chan_brand_list */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<HomeBrandResponse>>> getChanBrandList(@FieldMap Map<String, Object> params);

        /** mxxq_mxxqindex_chan_goods_list */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<GoodsDetail>>> getChanGoodsList(@FieldMap Map<String, Object> params);

        /** mxxq_mxxqindex_chan_goods_list */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<GoodsDetail>>> postChanGoods(@FieldMap Map<String, Object> params);

        /** mxxq_sku_detail */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<GoodsDetail>> postSkuDetail(@FieldMap Map<String, Object> params);

        /** apolloEmTab (answer parsed as the bean itself) */
        @FormUrlEncoded
        @POST(PATH)
        Observable<DetailInfoResponse> getApolloTab(@FieldMap Map<String, Object> params);

        /** apolloEmTab */
        @FormUrlEncoded
        @POST(PATH)
        Observable<DetailInfoResponse> getEmTab(@FieldMap Map<String, Object> params);

        /** apolloEmTab */
        @FormUrlEncoded
        @POST(PATH)
        Observable<DetailInfoResponse> postEmTab(@FieldMap Map<String, Object> params);

        /** mxxq_sku_like */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<SkuLikeResponse>> likeSku(@FieldMap Map<String, Object> params);

        /** mxxq_sku_like */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<SkuLikeResponse>> postLike(@FieldMap Map<String, Object> params);

        /** mxxq_sku_like */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<SkuLikeResponse>> postSkuLike(@FieldMap Map<String, Object> params);

        /** mxxq_community_content_like */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<String>> likeCommunityContent(@FieldMap Map<String, Object> params);

        /** mxxq_sku_bubble */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<PhotoDescription>>> postBubble(@FieldMap Map<String, Object> params);

        /** mxxq_index_goods_v2_getComments */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<CommentResponse>> postComments(@FieldMap Map<String, Object> params);

        /** mxxq_order_marketing_checkAuth */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<UserAuthResponse>> checkAuth(@FieldMap Map<String, Object> params);

        /** mxxq_order_marketing_checkAuth */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<UserAuthResponse>> checkOrderMarketingAuth(@FieldMap Map<String, Object> params);

        /** mxxq_order_marketing_checkAuth */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<UserAuthResponse>> postAuthCheck(@FieldMap Map<String, Object> params);

        /** mxxq_order_marketing_receive */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<NewUserGiftBagInfo>> receiveOrderMarketing(@FieldMap Map<String, Object> params);

        /** mxxq_sku_staging */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<MarketInfo>> getSkuStaging(@FieldMap Map<String, Object> params);

        /** mxxq_index_goods_search */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<SearchResponse>> searchGoods(@FieldMap Map<String, Object> params);

        /** mxxq_index_goods_searchWords */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<SearchWordsInfo>> searchWords(@FieldMap Map<String, Object> params);

        /** mxxq_index_goods_searchWords */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<SearchWordsInfo>> getSearchWords(@FieldMap Map<String, Object> params);

        /** mxxq_index_goods_relatedWords */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<String>>> relatedWords(@FieldMap Map<String, Object> params);

        /** mxxq_app_version */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<UpdateInfo>> getAppVersion(@FieldMap Map<String, Object> params);

        /** mxxq_my_getUserDetail */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<UserInfo>> getUserDetail(@FieldMap Map<String, Object> params);

        /** mxxq_my_bill */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<BillResponse>> getBill(@FieldMap Map<String, Object> params);

        /** mxxq_my_wallet */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<SubsidyResponse>> getMyWallet(@FieldMap Map<String, Object> params);

        /** mxxq_my_wallet */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<SubsidyResponse>> getWallet(@FieldMap Map<String, Object> params);

        /** mxxq_my_wallet */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<SubsidyResponse>> loadWalletDetail(@FieldMap Map<String, Object> params);

        /** mxxq_order_user_takePrize */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<Integer>> takePrize(@FieldMap Map<String, Object> params);

        /** mxxq_order_user_check */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<CheckUserStatusInfo>> checkUserStatus(@FieldMap Map<String, Object> params);

        /** mxxq_order_pay_getCardList */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<PayBackInfo>>> getCardList(@FieldMap Map<String, Object> params);

        /** mxxq_user_airdoc_report */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<ReportUrlInfo>> getAirdocReport(@FieldMap Map<String, Object> params);

        /** mxxq_my_getLikedSkuList */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<ArrayList<GoodsDetail>>> getLikedSkuList(@FieldMap Map<String, Object> params);

        /** mxxq_index_right_getSkuDetail */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<BenefitDetailResponse>> getRightSkuDetail(@FieldMap Map<String, Object> params);

        /** mxxq_order_right_getRightOrderList */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<BenefitOrderResponse>>> getRightOrderList(@FieldMap Map<String, Object> params);

        /** mxxq_order_right_getRightOrderDetail */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<BenefitOrderDetailResponse>> getRightOrderDetail(@FieldMap Map<String, Object> params);

        /** mxxq_order_right_active */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<String>> activateRight(@FieldMap Map<String, Object> params);

        /** mxxq_order_right_change */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<String>> changeRight(@FieldMap Map<String, Object> params);

        /** mxxq_order_mxxqorder_virtual_list */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<List<BenefitVirtualResponse>>> getVirtualList(@FieldMap Map<String, Object> params);

        /** mxxq_order_mxxqorder_virtual_activated */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<BenefitVirtualResponse>> getVirtualActivated(@FieldMap Map<String, Object> params);

        /** mxxq_order_getOrderList */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<ArrayList<OrderModel>>> getOrderList(@FieldMap Map<String, Object> params);

        /** mxxq_order_getOrderList */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<ArrayList<OrderModel>>> orderList(@FieldMap Map<String, String> params);

        /** mxxq_order_getOrderDetail */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<OrderDetailsModel>> orderDetail(@FieldMap Map<String, String> params);

        /** mxxq_sku_detail */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<GoodsDetail>> skuDetail(@FieldMap Map<String, String> params);

        /** mxxq_order_confirm */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<Object>> orderConfirm(@FieldMap Map<String, String> params);

        /** mxxq_after_canApply */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<CanApplyModel>> canApply(@FieldMap Map<String, String> params);

        /** mxxq_order_pay_getJingXiPayPage */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<PayChannelsInfo>> getJingXiPayPage(@FieldMap Map<String, Object> params);

        /** mxxq_order_walletOrder_jingXiSubmitOrder */
        @FormUrlEncoded
        @POST(PATH)
        Observable<BaseResponse<GoodsPayResultInfo>> jingXiSubmitOrder(@FieldMap Map<String, Object> params);

    }
}
