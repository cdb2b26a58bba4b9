/*
 * Wraps a FIDO fingerprint service for payment, and every request it sends needs a device id
 * fetched first. checkFinger, transport, register and unRegister each resolve the Activity from a
 * weak reference, show loading, and fetch the device id through a two-layer private getDeviceId.
 * Only after that do they check support or issue the regist, unRegist or transport request, and
 * they dismiss loading once results come back. The device id and the finger-usable flag are cached
 * in volatile fields written from device-id callbacks. SDK result codes become user messages
 * through a chain of nested code classes, each falling back to its parent's static getMessage.
 */
package com.talrinor.payment.quanotor.fido;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fenrelin.fido.sdk.FidoService;
import com.fenrelin.fido.sdk.IFidoCallback;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.thread.ThreadPoolUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.MethodMonitor;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.PinManager;

import java.lang.ref.WeakReference;

/**
 * Holds one FidoService per instance. The Activity is kept only weakly, so a finished Activity is
 * not held alive, and each flow fails early once it has been collected.
 */
class NewFidoManager implements IFidoManagerWrapper {
    /**
     * Keys for Bundles exchanged with the FIDO service: the pin-mode fields (EYT_PIN, VISA), the
     * session-key field (A2), the challenge read from responses, and the device id sent in
     * requests and read back.
     */
    private static final String A2 = "A2";
    private static final String VISA = "visa";
    private static final String CHALLENGE = "challenge";
    private static final String EYT_PIN = "eytPin";
    private static final String DEVICE_ID = "deviceId";
    /**
     * Shared by all instances; runOnUIThread uses it to move loading callbacks onto the main
     * thread.
     */
    private static final JDHandler UI_HANDLER = JDHandler.createUiHandler();
    /**
     * Volatile so that a replacement made by update is seen by flows started on other threads,
     * such as the prefetch run on the work pool.
     */
    private volatile WeakReference<Activity> mActivityRef;


    /**
     * Created once in the constructor. Device-id, regist, unRegist and transport calls all go
     * through this instance, while interrupt uses the static FidoService.interrupt.
     */
    private final FidoService mFidoService;

    /**
     * Set only by the DeviceIdCallback-based getDeviceId: true after a non-empty id, false after
     * an error code or an empty id. checkFinger leaves it alone, and it stays false until the
     * first fetch.
     */
    private volatile boolean mFingerCanUse;
    /**
     * Last non-empty device id seen by getDeviceId or checkFinger; null until one arrives.
     */
    private volatile String mDeviceId;

    //停止指纹流程
    static void interrupt() {
        // Exceptions from the SDK are swallowed and reported as a FINGER_SERVICE_INTERRUPT event,
        // so callers never see them.
        try {
            FidoService.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
            BuryWrapper.onEvent("FINGER_SERVICE_INTERRUPT", e.toString());
        }
    }

    /**
     * Queued by prepare to warm the cache. The callbacks are empty, so its only effect is the
     * update to mDeviceId and mFingerCanUse made in the middle-layer getDeviceId.
     */
    private Runnable prepareRunnable = new Runnable() {
        @Override
        public void run() {
            //异步预取deviceId，回调不做任何处理
            getDeviceId(new DeviceIdCallback() {
                @Override
                public void onGetDeviceId(String deviceId) {

                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    };

    /**
     * Only captures the Activity; no SDK call is made until a flow starts.
     */
    NewFidoManager(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        mFidoService = new FidoService();
    }

    /**
     * Runs inline when already on the main looper, so ordering stays synchronous there. Otherwise
     * it posts to UI_HANDLER and returns before the runnable executes.
     */
    private static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }

    @Override
    public void update(Activity activity) {
        // A null Activity is ignored so the current reference is kept, and the same Activity does
        // not get a new reference.
        if (activity == null) {
            return;
        }
        if (activity == mActivityRef.get()) {
            return;
        }
        mActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void prepare(PrepareCallback callback) {
        // onPrepare fires before the prefetch is even queued, so the caller cannot rely on
        // mDeviceId being set when it is called.
        callback.onPrepare();
        ThreadPoolUtil.getWorkThreadPool().execute(prepareRunnable);
    }

    @Override
    public void getDeviceId(DeviceIdCallback callback) {
        // Fails at once with the cannot-get-deviceId message when the Activity is gone. Otherwise
        // it delegates to the overload that also updates the cached state.
        Activity activity = mActivityRef.get();
        if (activity == null) {
            callback.onFailure("无法获取deviceId");
        } else {
            getDeviceId(activity, callback);
        }
    }

    /**
     * Loading callbacks always reach the callback on the main thread, whichever thread the SDK
     * response arrives on.
     */
    private void onShowLoading(final LoadingCallback callback) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                callback.onShowLoading();
            }
        });
    }

    private void onDismissLoading(final LoadingCallback callback) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                callback.onDismissLoading();
            }
        });
    }

    /**
     * Lowest layer: calls the SDK with a null request Bundle and forwards every response to the
     * caller first. It then uploads a trace only for a non-zero code, or for a success whose
     * Bundle lacks a device id.
     */
    private void getDeviceId(final Activity activity, final IFidoCallback callback) {
        final TraceBury trace = TraceBury.create("Fido_New_getDeviceId");
        mFidoService.getDeviceId(activity, null, new IFidoCallback() {
            @Override
            public void response(int ret, Bundle bundle) {
                callback.response(ret, bundle);
                if (ret != 0) {
                    trace.w("errorCode", ret).upload();
                } else {
                    // A null Bundle counts as an empty id, so ret 0 with no Bundle is still traced
                    // as missing.
                    CharSequence deviceId = (bundle != null) ? bundle.getCharSequence(DEVICE_ID) : "";
                    if (TextUtils.isEmpty(deviceId)) {
                        trace.w(DEVICE_ID, deviceId).upload();
                    }
                }
            }
        });
    }

    /**
     * Middle layer used by the public flows: turns the raw response into onGetDeviceId or
     * onFailure and updates mDeviceId and mFingerCanUse. For example, ret 108 gives DeviceIdCode's
     * system-version message and sets the flag false. Ret 0 with id "abc" caches "abc", sets the
     * flag true and passes "abc" on.
     */
    private void getDeviceId(final Activity activity, final DeviceIdCallback callback) {
        final MethodMonitor monitor = MethodMonitor.obtain("METHOD_FIDO_GET_DEVICE_ID");
        getDeviceId(activity, new IFidoCallback() {
            @Override
            public void response(int ret, Bundle bundle) {
                if (ret != 0) {
                    mFingerCanUse = false;
                    // Mapped through DeviceIdCode, then CommonCode, then Code, so a code none of
                    // them lists yields an empty message.
                    callback.onFailure(DeviceIdCode.getMessage(ret));
                    monitor.onFailure(ret, "");
                } else {
                    CharSequence deviceId = (bundle != null) ? bundle.getCharSequence(DEVICE_ID) : "";
                    if (TextUtils.isEmpty(deviceId)) {
                        mFingerCanUse = false;
                        callback.onFailure("无法获取deviceId");
                        monitor.onFailure(-1, "无法获取deviceId");
                    } else {
                        mDeviceId = deviceId.toString();
                        mFingerCanUse = true;
                        callback.onGetDeviceId(mDeviceId);
                        monitor.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * Like the middle-layer getDeviceId but reports to a CheckCallback: an SDK error code goes to
     * onShowError with its mapped text, a missing id goes to onFailure. It caches the id on
     * success but never changes mFingerCanUse. Loading is dismissed after the result callback in
     * each outcome.
     */
    @Override
    public void checkFinger(final CheckCallback callback) {
        final Activity activity = mActivityRef.get();
        if (activity == null) {
            callback.onFailure("", "无法获取deviceId");
            return;
        }
        onShowLoading(callback);
        final MethodMonitor monitor = MethodMonitor.obtain("METHOD_FIDO_GET_DEVICE_ID");
        getDeviceId(activity, new IFidoCallback() {
            @Override
            public void response(int ret, Bundle bundle) {
                if (ret != 0) {
                    callback.onShowError(DeviceIdCode.getMessage(ret));
                    onDismissLoading(callback);
                    monitor.onFailure(ret, "");
                } else {
                    CharSequence deviceId = (bundle != null) ? bundle.getCharSequence(DEVICE_ID) : "";
                    if (TextUtils.isEmpty(deviceId)) { //成功时无法获取deviceId
                        callback.onFailure("", "无法获取deviceId");
                        onDismissLoading(callback);
                        monitor.onFailure(-1, "无法获取deviceId");
                    } else {
                        mDeviceId = deviceId.toString();
                        callback.onSupported(mDeviceId);
                        onDismissLoading(callback);
                        monitor.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * Starts a fingerprint verification. An invalid Pin triggers onDowngrade with an empty
     * challenge before any SDK call and without showing loading. Otherwise loading is shown, the
     * device id is fetched, and transportReal issues the request.
     */
    @Override
    public void transport(final PinManager.Pin pin, final TransportCallback callback) {
        final Activity activity = mActivityRef.get();
        if (activity == null) {
            callback.onFailure("指纹认证失败");
            return;
        }
        if (!PinManager.Pin.isValid(pin)) {
            callback.onDowngrade("");
            BuryManager.getJPBury().onMethodFail("PAY_FINGERPRINT_STAET_FAILE", "-1", "pin:" + pin, true);
            return;
        }
        onShowLoading(callback);
        getDeviceId(activity, new DeviceIdCallback() {
            @Override
            public void onGetDeviceId(String deviceId) {
                // The success event is recorded once transportReal returns without throwing, which
                // means the request was issued, not that verification passed. Any Throwable while
                // building or issuing it downgrades and dismisses loading.
                try {
                    transportReal(activity, pin, deviceId, callback);
                    BuryManager.getJPBury().onMethodSuccess("PAY_FINGERPRINT_STAET_SUCC", true);
                } catch (Throwable e) {
                    callback.onDowngrade("");
                    onDismissLoading(callback);
                    BuryManager.getJPBury().onMethodFail("PAY_FINGERPRINT_STAET_FAILE", "-1", Log.getStackTraceString(e), true);
                }
            }

            @Override
            public void onFailure(String message) {
                // A device-id failure is reported as onFailure, not a downgrade. Loading is
                // dismissed here because transportReal never runs.
                callback.onFailure(message);
                onDismissLoading(callback);
                BuryManager.getJPBury().onMethodFail("PAY_FINGERPRINT_STAET_FAILE", "-1", message, true);
                BuryWrapper.onEvent("onQueryDeviceIdFailureBeforeTransport", message);
            }
        });
    }

    @Override
    public boolean isFingerCanUse() {
        return mFingerCanUse;
    }

    @Override
    public String getDeviceId() {
        // Returns the cached id without querying the SDK; null if no fetch has succeeded yet.
        return mDeviceId;
    }

    /**
     * Same gatekeeping as transport, except an invalid Pin ends in onFailure rather than a
     * downgrade. Once a device id arrives, registerReal issues the request and is responsible for
     * dismissing loading.
     */
    @Override
    public void register(final PinManager.Pin pin, final RegisterCallback callback) {
        final Activity activity = mActivityRef.get();
        if (activity == null) {
            callback.onFailure("指纹注册失败");
            return;
        }
        if (!PinManager.Pin.isValid(pin)) {
            //pin无效时无法继续
            callback.onFailure("sessionKey为空");
            return;
        }
        onShowLoading(callback);
        getDeviceId(activity, new DeviceIdCallback() {
            @Override
            public void onGetDeviceId(String deviceId) {
                registerReal(activity, pin, deviceId, callback);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
                onDismissLoading(callback);
            }
        });
    }

    @Override
    public void unRegister(final PinManager.Pin pin, final UnRegisterCallback callback) {
        final Activity activity = mActivityRef.get();
        if (activity == null) {
            callback.onFailure("指纹注册失败");
            return;
        }
        if (!PinManager.Pin.isValid(pin)) {
            //pin无效时无法继续
            callback.onFailure("sessionKey为空");
            return;
        }
        onShowLoading(callback);
        getDeviceId(activity, new DeviceIdCallback() {
            @Override
            public void onGetDeviceId(String deviceId) {
                unRegisterReal(activity, pin, deviceId, callback);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
                onDismissLoading(callback);
            }
        });
    }

    /**
     * Sends the unregister request and maps its result. A repeated-call code interrupts the
     * earlier SDK flow and fails with the numeric code. Other errors show Code's message, which is
     * empty outside its four listed codes, and success returns the device id.
     */
    private void unRegisterReal(Activity activity, PinManager.Pin pin, final String deviceId, final UnRegisterCallback callback) {
        Bundle bundle = new Bundle();
        // Pin mode sends the pin and key; otherwise only the session key is sent. The device id is
        // added in both cases.
        if (pin.canUsePin()) {
            bundle.putString(EYT_PIN, pin.getPin());
            bundle.putString(VISA, pin.getKey());
        } else {
            bundle.putString(A2, pin.getSessionKey());
        }
        bundle.putString(DEVICE_ID, deviceId);
        final TraceBury trace = TraceBury.create("Fido_New_unRegist");
        final MethodMonitor monitor = MethodMonitor.obtain("METHOD_FIDO_UN_REGISTER");
        mFidoService.unRegist(activity, bundle, new IFidoCallback() {
            @Override
            public void response(int ret, Bundle bundle) {
                if (ret != 0) {
                    switch (ret) {
                        case Code.STATUS_USER_REPEATED_CALL:
                            trace.e("code", ret + ":重复调用").upload();
                            //重复调用时停止之前的流程
                            try {
                                FidoService.interrupt();
                            } catch (Exception e) {
                                BuryWrapper.onEvent("FINGER_SERVICE_INTERRUPT", e.toString());
                            }
                            callback.onFailure("code:" + ret);
                            monitor.onFailure(ret, "");
                            break;
                        default:
                            trace.w("code", ret).upload();
                            String message = Code.getMessage(ret);
                            callback.onShowError(message);
                            monitor.onFailure(ret, "");
                            break;
                    }

                } else {
                    callback.onSuccess(deviceId);
                    monitor.onSuccess();
                }
                // Loading is dismissed after every response, following the result callback.
                onDismissLoading(callback);
            }
        });
    }

    /**
     * The challenge is read from every response, with a null Bundle or a missing value giving an
     * empty string, and is passed along with the device id on success.
     */
    private void registerReal(Activity activity, PinManager.Pin pin, final String deviceId, final RegisterCallback callback) {
        Bundle bundle = new Bundle();
        // Same field choice as unRegisterReal: pin and key in pin mode, session key otherwise.
        if (pin.canUsePin()) {
            bundle.putString(EYT_PIN, pin.getPin());
            bundle.putString(VISA, pin.getKey());
        } else {
            bundle.putString(A2, pin.getSessionKey());
        }
        bundle.putString(DEVICE_ID, deviceId);
        final TraceBury trace = TraceBury.create("Fido_New_regist");
        final MethodMonitor monitor = MethodMonitor.obtain("METHOD_FIDO_REGISTER");
        mFidoService.regist(activity, bundle, new IFidoCallback() {
            @Override
            public void response(int ret, Bundle bundle) {
                CharSequence ch = (bundle != null) ? bundle.getCharSequence(CHALLENGE) : "";
                String challenge = (ch == null) ? "" : ch.toString();
                if (ret != 0) {
                    switch (ret) {
                        // Cancel and interrupt end the flow with RegisterCode's message, which is
                        // empty for both.
                        case RegisterCode.STATUS_USER_CANCELLED:
                        case RegisterCode.STATUS_USER_INTERRUPTED:
                            callback.onFailure(RegisterCode.getMessage(ret));
                            monitor.onFailure(ret, "");
                            break;
                        // The authentication UI appearing is not a result, so no callback fires,
                        // though loading is still dismissed below.
                        case RegisterCode.STATUS_AUTH_UI_DISPLAY:
                            break;
                        // An earlier request is still running, so it is interrupted and this call
                        // fails with "code:" plus the number, e.g. "code:207".
                        case RegisterCode.STATUS_USER_REPEATED_CALL:
                            trace.e("code", ret + ":重复调用").upload();
                            //regist重复调用时停止之前的流程
                            try {
                                FidoService.interrupt();
                            } catch (Exception e) {
                                BuryWrapper.onEvent("FINGER_SERVICE_INTERRUPT", e.toString());
                            }
                            callback.onFailure("code:" + ret);
                            monitor.onFailure(ret, "");
                            break;
                        default:
                            trace.w("code", ret).upload();
                            callback.onShowError(RegisterCode.getMessage(ret));
                            monitor.onFailure(ret, "");
                            break;
                    }

                } else {
                    callback.onSuccess(challenge, deviceId);
                    monitor.onSuccess();
                }
                onDismissLoading(callback);
            }
        });
    }

    private void transportReal(final Activity activity, final PinManager.Pin pin, final String deviceId, final TransportCallback callback) {
        // Checked first so a caller that gave up while the device id was being fetched gets
        // onCancel instead of a new SDK request.
        if (callback.isInterrupted()) {
            callback.onCancel();
            onDismissLoading(callback);
            return;
        }
        Bundle bundle = new Bundle();
        if (pin.canUsePin()) {
            bundle.putString(EYT_PIN, pin.getPin());
            bundle.putString(VISA, pin.getKey());
        } else {
            bundle.putString(A2, pin.getSessionKey());
        }
        bundle.putString(DEVICE_ID, deviceId);

        final TraceBury trace = TraceBury.create("Fido_New_transport");
        final MethodMonitor monitor = MethodMonitor.obtain("METHOD_FIDO_TRANSPORT");
        // A new callback is created per call, so hasDisPlay tracks whether this one verification's
        // fingerprint UI was shown across the several responses it may receive.
        mFidoService.transport(activity, bundle, new IFidoCallback() {
            private boolean hasDisPlay = false;

            @Override
            public void response(int ret, Bundle bundle) {
                CharSequence ch = (bundle != null) ? bundle.getCharSequence(CHALLENGE) : "";
                String challenge = (ch == null) ? "" : ch.toString();
                if (ret != 0) {
                    switch (ret) {
                        // Uses constants inherited by TransportCode. No enrolled fingerprint shows
                        // an error, no authenticator sends the fixed marker NEW_INSTALL to
                        // onServer, and changed fingers pass the challenge to onServer.
                        case TransportCode.STATUS_NO_FINGERPRINT:
                            callback.onShowError(TransportCode.getMessage(ret));
                            monitor.onFailure(ret, "");
                            break;
                        case TransportCode.STATUS_NO_AUTHENTICATOR:
                            callback.onServer("NEW_INSTALL");
                            monitor.onFailure(ret, "");
                            break;
                        case TransportCode.STATUS_FINGERS_CHANGER:
                            //指纹发生变化
                            callback.onServer(challenge);
                            monitor.onFailure(ret, "");
                            break;
                        // After the earlier flow is interrupted, the caller is downgraded with the
                        // challenge rather than failed, unlike register and unRegister.
                        case TransportCode.STATUS_USER_REPEATED_CALL:
                            trace.e("code", ret + ":重复调用").upload();
                            BuryWrapper.onEvent("FINGER_USER_REPEATED_CALL");
                            //transport重复调用时停止之前的流程
                            try {
                                FidoService.interrupt();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BuryWrapper.onEvent("FINGER_SERVICE_INTERRUPT", e.toString());
                            }

                            callback.onDowngrade(challenge);
                            BuryManager.getJPBury().onMethodFail("PAY_FINGERPRINT_PAGE_FAILE", String.valueOf(ret), "", true);
                            monitor.onFailure(ret, "");
                            break;
                        case TransportCode.STATUS_USER_CANCELLED:
                        case TransportCode.STATUS_USER_INTERRUPTED:
                            BuryManager.getJPBury().onPage("PAY_FINGERPRINT_PAGE_CANCEL");
                            callback.onCancel();
                            monitor.onFailure(ret, "");
                            break;
                        // UI shown: no callback here; the page-open event is recorded below.
                        case TransportCode.STATUS_AUTH_UI_DISPLAY:
                            break;
                        default:
                            trace.w("code", ret).upload();
                            // Every unlisted error downgrades with whatever challenge came back,
                            // possibly an empty string.
                            callback.onDowngrade(challenge);//发生错误时返回challenge用以降级
                            BuryManager.getJPBury().onMethodFail("PAY_FINGERPRINT_PAGE_FAILE", String.valueOf(ret), "", true);
                            BuryWrapper.onEvent("onQueryDeviceIdFailure", "code is:" + ret);
                            monitor.onFailure(ret, "");
                            break;
                    }
                } else {
                    callback.onSuccess(challenge);
                    BuryManager.getJPBury().onMethodSuccess("PAY_FINGERPRINT_PAGE_SUCC", true);
                    monitor.onSuccess();
                }
                // Records page open on the UI-display response and page close on the first later
                // response, so OPEN and CLOSE pair once per shown page. If the UI never appeared,
                // no close is recorded.
                if (ret == TransportCode.STATUS_AUTH_UI_DISPLAY) {
                    hasDisPlay = true;
                    BuryManager.getJPBury().onPage("PAY_FINGERPRINT_PAGE_OPEN");
                } else {
                    if (hasDisPlay) {
                        //指纹页面已打开过，记录关闭
                        hasDisPlay = false;
                        BuryManager.getJPBury().onPage("PAY_FINGERPRINT_PAGE_CLOSE");
                    }
                }
                // Runs for every response, including the UI-display one, so loading is gone once
                // the fingerprint UI appears.
                onDismissLoading(callback);
            }
        });
    }


    /**
     * Root of the code-to-message chain. Each subclass declares its own static getMessage, which
     * hides the parent's rather than overriding it and falls back to it explicitly, so the class
     * named at the call site decides the mapping. Codes outside its four error constants,
     * STATUS_SUCCESS included, give an empty string.
     */
    private static class Code {
        static final int STATUS_SUCCESS = 0;
        static final int STATUS_SERVER_ERROR = 210;
        static final int STATUS_FAIL_CRYPTO_ERROR = 208;
        static final int STATUS_USER_REPEATED_CALL = 207;
        static final int STATUS_PARAMETER_ERROR = 400;
        static final int STATUS_OTHERS_ERROR = 401;

        static String getMessage(int code) {
            switch (code) {
                case STATUS_SERVER_ERROR:
                case STATUS_FAIL_CRYPTO_ERROR:
                case STATUS_PARAMETER_ERROR:
                case STATUS_OTHERS_ERROR:
                    return "服务器繁忙,请稍后再试";
                default:
                    return "";
            }
        }
    }

    /**
     * Adds device-capability codes and defers all others to Code; for example
     * CommonCode.getMessage(210) reaches Code and returns the server-busy text.
     */
    private static class CommonCode extends Code {
        static final int STATUS_SDK_LESS_23 = 101;
        static final int STATUS_NO_HARDWARE = 102;
        static final int STATUS_NO_PERMISSION = 103;
        static final int STATUS_NO_KEYGUARD = 106;
        static final int STATUS_NO_FINGERPRINT = 107;

        static String getMessage(int code) {
            switch (code) {
                case STATUS_SDK_LESS_23:
                    return "手机系统版本过低，暂不支持指纹支付";
                case STATUS_NO_HARDWARE:
                    return "当前机型不支持指纹支付";
                case STATUS_NO_PERMISSION:
                    return "当前应用未获取指纹权限，请到手机设置内授权";
                case STATUS_NO_KEYGUARD:
                    return "当前设备暂不支持指纹支付，请设置手机锁屏密码";
                case STATUS_NO_FINGERPRINT:
                    return "当前设备没有录入指纹，请设置后重试";
                default:
                    return Code.getMessage(code);
            }
        }
    }

    /**
     * Used for device-id responses. STATUS_NETWORK_ERROR returns the same busy text that Code
     * gives for server errors.
     */
    private static class DeviceIdCode extends CommonCode {
        static final int STATUS_NETWORK_ERROR = 104;
        static final int STATUS_ROOT_ERROR = 105;
        static final int STATUS_BLACK_LIST_VERSION = 108;
        static final int STATUS_BLACK_LIST_MODEL = 109;

        static String getMessage(int code) {
            switch (code) {
                case STATUS_NETWORK_ERROR:
                    return "服务器繁忙,请稍后再试";
                case STATUS_ROOT_ERROR:
                    return "当前设备暂不支持指纹支付";
                case STATUS_BLACK_LIST_VERSION:
                    return "很抱歉，指纹功能与当前系统版本不兼容";
                case STATUS_BLACK_LIST_MODEL:
                    return "很抱歉，指纹功能与当前设备不兼容";
                default:
                    return CommonCode.getMessage(code);
            }
        }
    }

    /**
     * Extends the device-id mapping with open-state codes. The three state codes map to an empty
     * message and only STATUS_UN_AVAILABLE maps to busy text.
     */
    private static class OpenCheckCode extends DeviceIdCode {
        static final int STATUS_UN_AVAILABLE = 600;
        static final int STATUS_OPEN = 601;
        static final int STATUS_NOT_OPEN = 602;
        static final int STATUS_CLOSE = 603;

        static String getMessage(int code) {
            switch (code) {
                case STATUS_UN_AVAILABLE:
                    return "服务器繁忙,请稍后再试";
                case STATUS_OPEN:
                case STATUS_NOT_OPEN:
                case STATUS_CLOSE:
                    return "";
                default:
                    return DeviceIdCode.getMessage(code);
            }
        }
    }

    /**
     * Used for register responses. Its cancel, interrupt, UI-display and finger-change codes map
     * to empty text, so nothing is shown for them.
     */
    private static class RegisterCode extends CommonCode {
        static final int STATUS_AUTH_UI_DISPLAY = 500;
        static final int STATUS_USER_CANCELLED = 300;
        static final int STATUS_USER_INTERRUPTED = 206;
        static final int STATUS_AUTH_FAILED = 203;
        static final int STATUS_NO_AUTHENTICATOR = 201;
        static final int STATUS_UNREGISERED_FACED_ID = 202;
        static final int STATUS_KEYHANDLE_ERROR = 205;
        static final int STATUS_FACETID_NULL = 204;
        static final int STATUS_FINGERS_CHANGER = 211;
        static final int STATUS_VERIFY_TOO_MUCH = 302;
        static final int STATUS_VERIFY_THREE_TIME = 303;

        static String getMessage(int code) {
            switch (code) {
                case STATUS_NO_AUTHENTICATOR:
                case STATUS_UNREGISERED_FACED_ID:
                case STATUS_AUTH_FAILED:
                case STATUS_FACETID_NULL:
                case STATUS_KEYHANDLE_ERROR:
                    return "服务器繁忙,请稍后再试";
                case STATUS_FINGERS_CHANGER:
                case STATUS_USER_CANCELLED:
                case STATUS_USER_INTERRUPTED:
                case STATUS_AUTH_UI_DISPLAY:
                    return "";
                case STATUS_VERIFY_TOO_MUCH:
                case STATUS_VERIFY_THREE_TIME:
                    return "指纹验证次数过多，请稍后再试";

                default:
                    return CommonCode.getMessage(code);
            }
        }
    }

    /**
     * Used by transportReal and inherits RegisterCode's constants, so STATUS_NO_FINGERPRINT here
     * is CommonCode's 107. Tracing 107: it is not 301, RegisterCode has no case for it, and
     * CommonCode returns the no-fingerprint-enrolled message.
     */
    private static class TransportCode extends RegisterCode {
        static final int STATUS_CHANGE_MODLE = 301;

        static String getMessage(int code) {
            switch (code) {
                case STATUS_CHANGE_MODLE:
                    return "";
                default:
                    return RegisterCode.getMessage(code);
            }
        }
    }

}
