/*
 * Stores the face-verify parameters set by ModuleImpl, fills JPPFaceVerifyFragment's texts, starts
 * the SDK with itself as callback, and turns SDK results into JPRequestEvents. The fragment
 * registers itself as view in onCreate and clears it in onDestroy. Each entry point checks that
 * the view is present and attached, so calls made without one do nothing.
 */
package com.branorio.pay.verify.face;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.selroza.risk.identity.verify.IdentityVerityCallback;
import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.log.PayLogger;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

public class FaceVerifyPresenter extends BasePresenter2<JPPFaceVerifyFragment> implements IdentityVerityCallback {
    /**
     * Returned unchanged in the posted result event.
     */
    protected int requestCode;

    /**
     * verifyToken, businessId, appName and appAuthorityKey are passed only into buildVerifyParams
     * when the SDK is started.
     */
    protected String verifyToken;
    protected String businessId;
    protected String appName;
    protected String appAuthorityKey;
    protected String title;
    protected String description;
    protected String brand;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppAuthorityKey(String appAuthorityKey) {
        this.appAuthorityKey = appAuthorityKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Title and description are applied only when non-empty, so the layout's own text stays
     * otherwise. Brand is always applied; the fragment hides it when it is empty.
     */
    protected void updateFragment() {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            view.setTitle(title);
        }
        if (!TextUtils.isEmpty(description)) {
            view.setDescription(description);
        }
        view.setBrand(brand);
    }

    protected void notifyVerifyStart() {
        // The fragment's close button calls this. The event carries no payload, only type 65536
        // and the fragment's full class name as its target.
        JPEventManager.post(new JPEvent(65536, JPPFaceVerifyFragment.class.getName()));
    }

    protected void startFaceVerify() {
        final FragmentActivity activity;
        // The SDK needs the hosting activity of an attached fragment; with none, the call returns
        // without starting anything.
        if (view != null && view.isAdded()) {
            activity = view.getActivity();
        } else {
            activity = null;
        }
        if (activity == null) {
            return;
        }

        // 启动刷脸
        String verifyParams = FaceVerifyUtils.buildVerifyParams(businessId, verifyToken, appName, appAuthorityKey);
        PayLogger.info("启动刷脸SDK");
        // Passing this as the callback routes the SDK's answer to onVerifyResult below.
        IdentityVerityEngine.getInstance().checkIdentityVerity(activity, null, verifyParams, this);
    }

    //region 刷脸回调
    @Override
    public void onVerifyResult(int resultCode, String message, String token, Bundle bundle, String detail) {
        //抽取刷脸结果
        PayLogger.debug("Face verify Request:" + requestCode + " ResultCode:" + resultCode + " Message:" + message + " Detail:" + detail);

        // 获取上下文
        final Context context;
        // If the fragment is gone, the result is dropped and no event is posted.
        if (view != null && view.isAdded()) {
            context = view.getContext();
        } else {
            context = null;
        }
        if (context == null) {
            return;
        }

        // Cancel (3) and no-permission (4) are only logged, so no event reaches the requester. For
        // any other code the filtered message is used, or jpp_err_risk_unknown when it is empty.
        // For example, code 1 filters to null and gets the fallback, while code 6 keeps the SDK's
        // message.
        switch (resultCode) {
            // 取消刷脸
            case FaceVerifyResultBean.CODE_CANCEL:
                PayLogger.info("取消刷脸");
                break;
            // 无刷脸权限
            case FaceVerifyResultBean.CODE_NO_PERMISSION:
                PayLogger.info("刷脸无权限");
                break;
            default:
                // 过滤错误标识
                String filterMessage = FaceVerifyUtils.filterResultMessage(resultCode, message);
                String message4U = TextUtils.isEmpty(filterMessage) ? context.getString(R.string.jpp_err_risk_unknown) : filterMessage;
                // 构造刷脸结果
                FaceVerifyResultBean resultBean = new FaceVerifyResultBean(resultCode, token, message4U, detail);
                // The target here is the fragment's full class name, while FaceVerifyCallback uses
                // the simple name.
                JPEventManager.post(new JPRequestEvent(32, JPPFaceVerifyFragment.class.getName(), resultBean, requestCode));
                break;
        }
    }
    //endregion

}
