package com.brivira.pro.business.main.presenter;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.base.BasePresenter2;
import com.brivira.pro.business.main.contract.MainContract;
import com.brivira.pro.domain.RetrofitApiHolder;
import com.brivira.pro.domain.SchedulerUtils;
import com.brivira.pro.utils.DeviceUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The home screen's marketing calls to the gateway: the version check (upgrade dialog), the home
 * popup (new-user gift or benefit card) and the activated benefit card. Each answer goes to the
 * MainView; a failed call is dropped (the screen stays as it is).
 */
public class MarketingPresenter extends BasePresenter2<MainContract.MainView> implements MainContract.MainPresenter {

    private static RetrofitApiHolder.ApiService api() {
        return MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class);
    }

    /** The signed form of one gateway call. */
    private static Map<String, Object> params(String functionId, Map<String, Object> body) {
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("functionId", functionId);
        param.put("body", body == null ? "" : new JSONObject(body).toString());
        param.put("loginType", "4");
        param.put("client", "app");
        param.put("t", String.valueOf(System.currentTimeMillis()));
        param.put("sign", com.weltetia.sdk.gatewaysign.b.a(param, "YOUR_SIGN_KEY"));
        return param;
    }

    /** (versionName, versionCode), as loadHomeData. */
    @Override
    public void loadHomeDataWith(Object... objs) {
        loadHomeData((String) objs[0], (String) objs[1]);
    }

    /** The version check: the gateway's latest version goes to showUpgradeDialog. */
    @Override
    public void loadHomeData(String versionName, String versionCode) {
        if (view == null) {
            return; // the screen left before the call (it runs from the shared io worker)
        }
        Map<String, Object> body = new HashMap<>();
        body.put("os", 0);
        body.put("versionName", versionName);
        body.put("versionCode", versionCode);
        body.put("deviceId", DeviceUtils2.getDeviceId()); // the gateway answers the device's A/B group (abTest) by it
        api().getAppVersion(params("mxxq_app_version", body))
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .subscribe(res -> {
                    if (view != null) {
                        view.showUpgradeDialog(res.data);
                    }
                }, Throwable::printStackTrace);
    }

    /** The home popup (hoverType 5 = benefit card, else the new-user dialog) goes to showSignInfo. */
    @Override
    public void refreshHome() {
        if (view == null) {
            return; // the screen left before the call (it runs from the shared io worker)
        }
        api().getActivityPopup(params("mxxq_index_activity_popup", null))
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .subscribe(res -> {
                    if (view != null) {
                        view.showSignInfo(res);
                    }
                }, Throwable::printStackTrace);
    }

    /** The user's activated benefit card goes to showBenefitInfo. */
    @Override
    public void loadAds() {
        if (view == null) {
            return; // the screen left before the call (it runs from the shared io worker)
        }
        api().getVirtualActivated(params("mxxq_order_mxxqorder_virtual_activated", null))
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .subscribe(res -> {
                    if (view != null) {
                        view.showBenefitInfo(res);
                    }
                }, Throwable::printStackTrace);
    }
}
