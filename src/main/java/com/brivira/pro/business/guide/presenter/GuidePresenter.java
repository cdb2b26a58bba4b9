/*
 * Sends a tag request to the gateway and delivers the result to the guide view. loadTags builds a
 * parameter map with a functionId chosen by the flag in args[0], a JSON body, login type, client
 * and timestamp. The sign entry is computed from that map. The request goes through ApiService
 * with the SchedulerUtils transformer and the view's lifecycle binding. Success goes to
 * view.showAdsHtml and errors to view.showError.
 */
package com.brivira.pro.business.guide.presenter;

import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.brivira.pro.MXXQApplication;
import com.brivira.pro.base.BasePresenter2;
import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.business.guide.contract.GuideContract;
import com.brivira.pro.domain.SchedulerUtils;
import com.brivira.pro.domain.RetrofitApiHolder.ApiService;
import com.brivira.pro.utils.DeviceUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GuidePresenter extends BasePresenter2<GuideContract.View2> implements GuideContract.Presenter {



    @Override
    public void track(String actionId, String value) {



    }

    @Override
    public void loadTags(Object... args) {

        // The same timestamp is logged and sent as "t", so the two match.
        long time = System.currentTimeMillis();
        Log.i("==当前时间戳==","===="+String.valueOf(time));

        Map<String, Object> params = new HashMap<>();

        params.put("appid","YOUR_APP_ID");


        Map<String, Object> body = new HashMap<>();

        // args[0] must be an Integer. An empty array, null or another type throws before any
        // request is made.
        int flag = (int) args[0];

        // Flag 0 only fetches, with an empty JSON body. Any other flag saves and needs args[1].
        if (flag == 0) {

            params.put("functionId", "mxxq_welcome_tags_code");


        } else {

            params.put("functionId", "mxxq_welcome_tags_save");

            body.put("source", 2);
            body.put("tagIds", args[1]);

            // A third argument that is present and not null adds channel, device id, token and app
            // type. loadTags(1, ids) or loadTags(1, ids, null) sends only source and tagIds.
            if(args.length>2){

                if(args[2]!=null){

                    body.put("channelCode", WalleChannelReader.getChannel(MXXQApplication.getAppContext(), MXXQApplication.testTag));

                    body.put("uuid", DeviceUtils2.getUuid());
                    body.put("sdkToken", args[2]);
                    body.put("appType","4");


                }

            }

        }

        // The body is serialized only after all of its fields are in, and it travels as one string
        // entry of params.
        params.put("body", new JSONObject(body).toString());

        params.put("loginType","4");
        params.put("client", "app");
        params.put("t",String.valueOf(time));
        // Computed last, after every other entry is in the map passed to it.
        params.put("sign", com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET"));

        // 只记录接口名，请求体中含有 sdkToken
        Log.i("==http==","==请求参数=="+params.get("functionId"));

        // bindLifecycle is called on view here without a check, so loadTags needs an attached
        // view, unlike the callbacks below that test view for null.
        MXXQApplication.getDomainService(ApiService.class)
                .postParams(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(() -> onRequestFinished())
                .subscribe(this::showAdsHtml, this::handleAdsError);
    }

    /**
     * 请求结果处理
     */
    private void showAdsHtml(AdsHtmlResponse info) throws Exception {
        // A null response or a detached view drops the result.
        if (info != null && view != null) {
            view.showAdsHtml(info);
        }
    }

    /**
     * 请求错误处理
     */
    private void handleAdsError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showError(throwable);
        }
        throwable.printStackTrace();
    }


    private static void onRequestFinished() throws Exception {

    }

    

}
