/*
 * Static entry point of the push module, with all state in static fields shared by every caller.
 * The host app supplies an IJRPush through setPush and can configure endpoints, logging, the
 * switch flag and the type before calling initAndGetToken. That method builds the shared
 * HttpsManager, submits a SyncTask, starts token reporting and then registers one push channel.
 * upLoadPin later reports either the user pin or one device token chosen by brand. Both methods
 * silently do nothing while push is null, so setPush must come first.
 */
package com.jd.jrapp.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.jd.jrapp.push.core.Logger2;
import com.jd.jrapp.push.core.SyncTask;
import com.jd.jrapp.push.core.PushApiClient;
import com.jd.jrapp.push.core.PushChannelChecker;
import com.jd.jrapp.push.core.PushTokenReporter;
import com.jd.jrapp.push.core.DeviceBrandChecker;
import com.jd.jrapp.push.vivo.VivoPushHelper;
import com.selroza.checkhttps.HttpsManager;

public class PushManager implements IPushConstant {
	/**
	 * Host-supplied source of app id, pin, device ids and the Application; null until setPush is
	 * called.
	 */
	private static IJRPush push;
	/**
	 * Created in initAndGetToken and read by UploadInfoSender during TLS checks, so it is null and
	 * unusable before init.
	 */
	private static HttpsManager httpsManager;

	/**
	 * Only the value 4 changes behaviour: in upLoadPin it switches to reporting the pin alone.
	 */
	private static int type = 0;
	/**
	 * Only the exact string "true" enables initIgnore during init and device-id reporting in
	 * upLoadPin; null or any other text disables both.
	 */
	private static String switchInfo=null;
	/**
	 * initAndGetToken assigns "message-push" only when appId is "jdjr" and otherwise leaves it
	 * unchanged, so a topic given through setLongConnTopic before init is overwritten in that
	 * case.
	 */
	public static String longConnTopic;
	private PushManager() {
	}

	public static IJRPush getPush() {
		return push;
	}

	public static void setPush(IJRPush push) {
		PushManager.push = push;
	}

	public static HttpsManager getHttpsManager() {
		return httpsManager;
	}

	public static void setSwitch(String msg) {
		switchInfo=msg;
	}

	public static void initAndGetToken() {
		if (push == null) {
			return;
		}
		if (!TextUtils.isEmpty(push.appId())) {
			if(push.appId().equals("jdjr")) {
				longConnTopic = "message-push";
			}
		}
		Context context = push.getApplication().getApplicationContext();
		// A new instance is created on every init call and replaces any earlier one.
		httpsManager = HttpsManager.newInstance(context);
		PushApiClient.getInstance().submit(new SyncTask(10));
		PushTokenReporter.initReporter(context);

		if (!TextUtils.isEmpty(switchInfo) && switchInfo.equals("true")) {
			PushChannelChecker.initIgnore(context);
		}


		//先尝试oppo
		if (PushChannelChecker.tryOppo(context)) {
			return;
		}

		//再尝试小米
		if (PushChannelChecker.tryXiaomi(context)) {
			return;
		}

		//再尝试魅族
		if (PushChannelChecker.tryMeizu(context)) {
			return;
		}

		//再尝试vivo
		if (PushChannelChecker.tryVivo(context)) {
			return;
		}

		// Reached only when none of tryOppo, tryXiaomi, tryMeizu and tryVivo returned true, in
		// that order; the first one that succeeds returns early, so at most one channel is
		// registered.
		PushChannelChecker.registerDefault(context);

	}

	public static void upLoadPin() {
		if (push == null) {
			return;
		}
		// With type 4 only the pin is reported. Otherwise the device id is reported when the
		// switch is "true", then at most one token from the first matching test:
		// HeytapPushManager.isSupportPush, isXiaomi on API 23 or later, isHuawei, isVivo, isMeizu.
		// This order differs from initAndGetToken and includes isHuawei.
		if (type == 4) {
			PushTokenReporter.reportPin("", push.jdPin(), null);
		} else {
			if (!TextUtils.isEmpty(switchInfo) && switchInfo.equals("true"))
			PushTokenReporter.reportDeviceId(push.deviceId());
			if (HeytapPushManager.isSupportPush()) {
				PushTokenReporter.reportOppoToken(PushApiClient.getInstance().getOppoToken());
			} else
			if (DeviceBrandChecker.isXiaomi() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				PushTokenReporter.reportXiaomiToken(PushApiClient.getInstance().getXiaomiToken());
			} else
			if (DeviceBrandChecker.isHuawei()) {
				PushTokenReporter.reportHuaweiToken(PushApiClient.getInstance().getHuaweiToken());
			} else
			if (DeviceBrandChecker.isVivo()) {
				// This id comes from VivoPushHelper instead of PushApiClient, and it is logged and
				// reported only when non-empty; the other tokens are passed on without an
				// emptiness check.
				String vivotoken = VivoPushHelper.getInstance().getRegId2(push.getApplication().getApplicationContext());
				if (!TextUtils.isEmpty(vivotoken)) {
					Logger2.put("vivotoken", vivotoken);
					PushTokenReporter.reportVivoToken(vivotoken);
				}
			} else
			if (DeviceBrandChecker.isMeizu()) {
				PushTokenReporter.reportMeizuToken(PushApiClient.getInstance().getMeizuToken());
			}
		}
	}

	/**
	 * Each of the three URLs is a base from the push.baseUrl (release) or push.testBaseUrl system
	 * property, falling back to a built-in host, plus a fixed path. The property is read only
	 * here, so setting it later has no effect until setRelease runs again.
	 */
	public static void setRelease(boolean isRelease) {
		if (isRelease) {
			PushApiClient.collectTokenPinUrl = System.getProperty("push.baseUrl", "https://ms.push.example") + "/gw/generic/base/na/m/collectTokenPin1";
			PushApiClient.pushClickTaskbarUrl = System.getProperty("push.baseUrl", "https://ms.push.example") + "/gw/generic/base/na/m/pushClickTaskbar1";
			PushApiClient.pushSystemSwitchUrl = System.getProperty("push.baseUrl", "https://ms.push.example") + "/gw/generic/base/na/m/pushSystemSwitch";
		} else {
			PushApiClient.collectTokenPinUrl = System.getProperty("push.testBaseUrl", "https://msinner.push.example") + "/gw/generic/base/na/m/collectTokenPin1";
			PushApiClient.pushClickTaskbarUrl = System.getProperty("push.testBaseUrl", "https://msinner.push.example") + "/gw/generic/base/na/m/pushClickTaskbar1";
			PushApiClient.pushSystemSwitchUrl = System.getProperty("push.testBaseUrl", "https://msinner.push.example") + "/gw/generic/base/na/m/pushSystemSwitch";
		}
	}

	public static void setType(int push_type) {
		type = push_type;
	}

	public static int getType() {
		return type;
	}

	public static void setLog(boolean isDebug) {
		Logger2.setLogEnabled(isDebug);
	}

	public static void setLongConnTopic(String topic) {
		longConnTopic = topic;
	}
}
