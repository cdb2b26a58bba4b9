/*
 * Handles the raw gateway reply at priority 100. It parses resultCode, channelEncrypt, resultMsg
 * and resultData, then either builds a ResponseBean or ends the call with a failure post. Codes 6
 * and 8 refresh the key through updateKey. With the key option on, requests wait in a
 * GatewayManager queue, and the thread that wins the lock refreshes once and resends the queue;
 * otherwise each request retries the refresh itself. Codes 3 and 9 reset the session before
 * failing.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.GatewayManager;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.AccessKeyUpdater;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.DeviceReportInfo;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.PendingRequest;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.ResponseBean;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.UpdateKeyResponse;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayProcessorBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.GatewayRequest;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.jd.jrapp.library.common.bean.DeviceInfo;
import com.jd.jrapp.library.libnetworkbase.Cancelable;
import com.jd.jrapp.library.libnetworkbase.Response2;
import com.jd.jrapp.library.network.NetworkClient;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GateWayCodeInterceptor extends GatewayProcessorBase {

	@Override
	protected GatewayResponse processRequest(GatewayResponse response) throws Exception {
		String serverJson;
		if (response == null) {
			return null;
		}
		serverJson = response.getBodyMessage().string().trim();
		GatewayFacade.logInfo("GateWayCodeInterceptor", "server response:" + serverJson);
		GatewayCallback gateway = getGateway();
		JSONObject obj;
		try {
			obj = new JSONObject(serverJson);
		} catch (Throwable e) {
			// A body that is not a JSON object falls back to an empty object, so resultCode
			// defaults to 0 and the reply is treated as a success with an empty resultData.
			obj = new JSONObject();
		}

		int resultCode = obj.optInt("resultCode", 0);
		int encodeStatus = obj.optInt("channelEncrypt", 0);
		String message = obj.optString("resultMsg", "");
		String requestId;
		if (resultCode != 0) {
			GatewayFacade.applyPriority(response, resultCode);
		}
		gateway.setContext(context);

        //需要更新key
        if (resultCode == 6 || resultCode == 8 ) {

			//开关开启 走动态开关KEY
			if (GatewayFacade.isEnableGetKeyOpt()) {

				//Gateway请求队列提交新的请求
				GatewayManager.addPendingRequest(response.getRequest2(), gateway);

				//获取到锁并且更新Key成功，就重新发送所有积压的请求
				if (GatewayManager.acquireLock()) {
					// If the lock is won but updateKey fails, control falls through to the failure
					// post after the if/else chain.
					if (updateKey(gateway, response.getRequest2().isNotifyFailure())) {
						// On success every queued request is rebuilt and re-enqueued, and null is
						// returned so this reply produces no bean.
						resendCachedRequests(context);
						return null;
					}
				} else {
					//另一线程正在更新Key，请求已入队，等待更新成功后重新发送
					return null;
				}
			} else {
				// Without the option there are up to 5 refresh attempts, with a 500 ms sleep after
				// each failure, so a full failure blocks this thread about 2500 ms before the
				// failure post.
				for (int i = 0; i < 5; i++) {
					if (updateKey(gateway, response.getRequest2().isNotifyFailure())) {
						// 成功的话，再次请求接口;
						NetworkClient client = new NetworkClient(context);
						// The original request is rebuilt via newBuilder2().reset() and enqueued
						// asynchronously with the same callback.
						client.enqueue(response.getRequest2().newBuilder2().reset().build(), gateway);
						return null;
					}
					Thread.sleep(500);
				}
			}

            gateway.getHandler().postFailure(1, resultCode, message, null);
            return null;
        } else if (resultCode == 3) {
            showToast(context, message);
            gateway.getHandler().postFailure(1, resultCode, message, null);
            return null;
        } else if (resultCode == 9) {
            handleLogout(context);
            gateway.getHandler().postFailure(1, resultCode, message, null);
            return null;
        }
		// Only code 0 and codes other than 3, 6, 8 and 9 get here; a nonzero code still builds a
		// bean carrying that code.
		requestId = obj.optString("resultData", "");

        ResponseBean bean = new ResponseBean();
        bean.setCode(resultCode);
        bean.setMessage(message);
        bean.setStatus(encodeStatus);
        bean.setRequestId(requestId);
        //先按未解密的数据保存，后续拦截器再做解密
        bean.setUrl(requestId);

        return response.toBuilder().setBean(bean).buildGatewayResponse();
    }

	/**
	 * Fetches a new key synchronously and reports whether AccessKeyUpdater accepted it. The lock
	 * is marked unavailable before the call and made available again on a null response or in
	 * either updater callback; showErrorDailog is handed to the updater.
	 */
	boolean updateKey(GatewayCallback callback, boolean showErrorDailog) {
		Map<String, Object> params = new HashMap<>();
		String url = GatewayFacade.getCarrier();
		if (!TextUtils.isEmpty(url)) {
			params.put("pin", GatewayFacade.getMerchantId());
			params.put("accesskey", GatewayFacade.getRegion());

			DeviceInfo deviceInfo = GatewayFacade.getDeviceInfo(context);
			String deviceId = deviceInfo.getDeviceID();
			String softVersion = deviceInfo.getSoftVersion();
			String systemVersion = deviceInfo.getSystemVersion();
			String deviceSize = deviceInfo.getScreenWidth() + "X" + deviceInfo.getScreenHeight();
			String uuid = GatewayFacade.getDeviceId(context); //对应deviceId

            DeviceReportInfo info = new DeviceReportInfo();
            info.a = "android";
            info.c = softVersion;
            info.b = systemVersion;
            info.g = "北京";
            info.f = uuid;
            info.d = deviceSize;
            info.e = deviceId;
            // deviceId is sent as the device id, an underscore, then the Gson JSON of the info
            // object.
            params.put("deviceId", deviceId + "_" + new Gson().toJson(info));
        } else {
            // With no carrier URL, a fixed fallback URL is used and only deviceInfoName is sent.
            url = "https://api.example/server/base/user/getkey";
        }
		params.put("deviceInfoName", Build.MODEL);
		GatewayManager.setLockAvailable(false);
		final AtomicBoolean successed = new AtomicBoolean(false);
		NetworkClient client = new NetworkClient(context);
		GatewayRequest.Builder keyRequest = new GatewayRequest.Builder()
				.disableCache().disableSigning().putAllParams(params).noEncrypt().url(url);
		// the reply is read raw by AccessKeyUpdater: none of a gateway call's reply steps apply
		keyRequest.clearResponseProcessors();
		Response2 response = client.execute(keyRequest.create());

		if (response == null) {
			GatewayManager.setLockAvailable(true);
			return false;
		}
		new AccessKeyUpdater(context, showErrorDailog, String.class) {
			@Override
			public void onUpdateFailed() {
				super.onUpdateFailed();
				successed.set(false);

				//更新Key结束，释放锁
				GatewayManager.setLockAvailable(true);
			}

			@Override
			public void onKeyUpdated(UpdateKeyResponse keyResponse) {
				super.onKeyUpdated(keyResponse);
				successed.set(true);

				//更新Key结束，释放锁
				GatewayManager.setLockAvailable(true);
			}
		}.interceptResponse((Cancelable) null, response);

        // Read right after interceptResponse returns, so only a callback run during that call
        // counts; otherwise the result is false.
        return successed.get();
    }

	private void showToast(Context context, String message) {
		// No toast is raised here; the server message is passed to GatewayFacade.resetSessionFor.
		GatewayFacade.resetSessionFor(context, message);
	}

	private void handleLogout(Context context) {
		GatewayFacade.resetSession(context);
	}

	/**
	 * 在getKey成功之后，重新发送积压的请求
	 * @param context
	 */
	private synchronized void resendCachedRequests(Context context) {
		try {
			LinkedList<PendingRequest> requestArrayList = GatewayManager.getPendingRequests();
			if (requestArrayList == null || requestArrayList.isEmpty()) {
				GatewayFacade.logInfo("JR-HTTP", "没有挤压网络请求");
				return;
			}

			GatewayFacade.logInfo("JR-HTTP", "一共积压了" + requestArrayList.size() + "个接口等待getKey成功之后重新发送" + requestArrayList.toString());

			for (PendingRequest pendingRequest : requestArrayList) {
				if (pendingRequest == null)
					continue;
				NetworkClient client = new NetworkClient(context);
				// Each pending request is cast to GatewayRequest, reset, rebuilt and enqueued with
				// the handler stored alongside it; null entries are skipped.
				client.enqueue(((GatewayRequest) pendingRequest.getRequest()).newBuilder2().reset().build(), pendingRequest.getHandler());
			}

			//确保全部发送之后，将列表清空
			requestArrayList.clear();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	@Override
	public int getPriority() {
		return 100;
	}
}
