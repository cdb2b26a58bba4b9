/*
 * Sends four gateway calls, told apart by functionId (address list, area lookup, save and edit),
 * through the application's Retrofit service and hands each result to the attached view. Each
 * public method builds a fresh String map of appid, functionId, a JSON body, loginType, client and
 * a millisecond timestamp, then puts a sign entry computed from that map. The request is composed
 * with the SchedulerUtils transformer and subscribed at once. Success callbacks pass a non-null
 * response to one view method, error callbacks call onRequestFailed and print the stack trace, and
 * both skip the view when it is null.
 */
package com.brivira.pro.business.main.presenter;

import android.util.Log;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.base.BasePresenter2;
import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.contract.AddressAdsContract;
import com.brivira.pro.domain.RetrofitApiHolder;
import com.brivira.pro.domain.SchedulerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddressPresenter extends
        BasePresenter2<AddressAdsContract.AddressAdsView> implements AddressAdsContract.AddressAdsPresenter {
    //========收货地址列表========
    @Override
    public void loadAds(Object... objects) {
        // Captured once and reused for the t entry, so the logged value is the one sent.
        long timestamp = System.currentTimeMillis();
        Log.i("==当前时间戳==", "====" + String.valueOf(timestamp));
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_address_list");
        Map<String,Object> bodyMap = new HashMap<>();
        // The list body is fixed: only userAgentId with the value 3, and none of the passed
        // objects are read.
        bodyMap.put("userAgentId",3);
        // JSONObject turns the map into text such as {"userAgentId":3}, so the body travels as one
        // string entry inside the flat request map.
        requestMap.put("body", new JSONObject(bodyMap).toString());
        requestMap.put("loginType", "4");
        requestMap.put("client", "app");
        requestMap.put("t", String.valueOf(timestamp));
        // sign is put last, so the map handed to the signing call already holds every other entry;
        // any entry put after this call is added only after the signing call has returned.
        requestMap.put("sign",
                com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_APP_SECRET"));
        // Nothing is sent until subscribe at the end of the chain; compose applies the
        // SchedulerUtils transformer before doFinally and subscribe, so the callbacks run on
        // whatever scheduler it sets.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class)
                .requestAddressList(requestMap)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .doFinally(AddressPresenter::onAddressListFinished)
                .subscribe(response -> onAddressListLoaded(response), e -> onAddressListError(e));
    }

    private void onAddressListLoaded(BaseResponse baseResponse) throws Exception {
        if (baseResponse != null && view != null) {
            view.showAddressList(baseResponse);
        }
    }

    private static void onAddressListFinished() throws Exception {

    }

    /**
     * Handles any failure of the request: the view is told first, then the stack trace is printed,
     * and the error is not rethrown, so the stream simply ends.
     */
    private void onAddressListError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    //========三级联动========
    @Override
    public void loadAddresses(Object... objects) {
        long timestamp = System.currentTimeMillis();
        Log.i("==当前时间戳==", "====" + String.valueOf(timestamp));
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_address_area");
        // objects must hold at least two items: objects[0] must be an Integer, since the cast
        // unboxes it and throws on null or another type, and objects[1] goes through
        // String.valueOf, so null becomes "null". For example, loadAddresses(2, 110000) sends body
        // {"parentId":"110000"} and later calls showAdsBannerAt with flag 2.
        int flag = (int) objects[0];
        String parentId = String.valueOf(objects[1]);
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("parentId", parentId);
        requestMap.put("body", new JSONObject(bodyMap).toString());
        requestMap.put("loginType", "4");
        requestMap.put("client", "app");
        requestMap.put("t", String.valueOf(timestamp));
        requestMap.put("sign",
                com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_APP_SECRET"));
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class)
                .requestAdsHtml(requestMap)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .doFinally(AddressPresenter::onAreasFinished)
                .subscribe(response -> onAreasLoaded(flag, response), e -> onAreasError(e));
    }

    private void onAreasLoaded(int flag, AdsHtmlResponse baseResponse) throws Exception {
        if (baseResponse != null && view != null) {
            view.showAdsBannerAt(baseResponse, flag);
        }
    }

    private static void onAreasFinished() throws Exception {

    }

    private void onAreasError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    //========保存地址========
    @Override
    public void loadAdsSection(Object... objects) {
        long timestamp = System.currentTimeMillis();
        Log.i("==当前时间戳==", "====" + String.valueOf(timestamp));
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_address_save");
        // Unchecked cast: objects[0] must be a Map with String keys holding the whole body;
        // JSONObject converts nested maps and lists into nested JSON.
        Map<String, Object> bodyMap = (Map<String, Object>) objects[0];
        requestMap.put("body", new JSONObject(bodyMap).toString());
        requestMap.put("loginType", "4");
        requestMap.put("client", "app");
        requestMap.put("t", String.valueOf(timestamp));
        requestMap.put("sign",
                com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_APP_SECRET"));
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class)
                .requestAdsHtml(requestMap)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .doFinally(AddressPresenter::onSaveAddressFinished)
                .subscribe(response -> onSaveAddressSuccess(response), e -> onSaveAddressError(e));
    }

    private void onSaveAddressSuccess(AdsHtmlResponse baseResponse) throws Exception {
        if (baseResponse != null && view != null) {
            view.showAdsBanner(baseResponse);
        }
    }

    private static void onSaveAddressFinished() throws Exception {

    }

    private void onSaveAddressError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    //========编辑收货地址========
    @Override
    public void loadAddressBanner(Object... objects) {
        long timestamp = System.currentTimeMillis();
        Log.i("==当前时间戳==", "====" + String.valueOf(timestamp));
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_address_edit");
        // Same contract as save: objects[0] must be the complete body map.
        Map<String, Object> bodyMap = (Map<String, Object>) objects[0];
        requestMap.put("body", new JSONObject(bodyMap).toString());
        requestMap.put("loginType", "4");
        requestMap.put("client", "app");
        requestMap.put("t", String.valueOf(timestamp));
        requestMap.put("sign",
                com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_APP_SECRET"));
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class)
                .requestAdsHtml(requestMap)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .doFinally(AddressPresenter::onEditAddressFinished)
                .subscribe(response -> onEditAddressSuccess(response), e -> onEditAddressError(e));
    }

    private void onEditAddressSuccess(AdsHtmlResponse baseResponse) throws Exception {
        if (baseResponse != null && view != null) {
            view.showAdsSection(baseResponse);
        }
    }

    private static void onEditAddressFinished() throws Exception {

    }

    private void onEditAddressError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }
}
