/*
 * Runs a camera scan of a bank card and reports the outcome to BankCardTransfer. Preview frames go
 * to BankCardDetectEngine once the AI model has loaded, and per-frame callbacks update the tip
 * text and flash button. When the engine reports a prepared card, the frame becomes a JPEG, is
 * enveloped by CryptoUtils, Base64-encoded and sent through ServerHelper. The server's response
 * ends the screen, and a failure opens a retry dialog. Delayed timeout and downgrade messages on
 * LongLifecycleHandler carry engine timestamps so stale ones are ignored. State is shared through
 * static flags on BankCardDetectEngine (paused, card insight, downgraded) plus mRetryCount and
 * mConfigType, and each exit path tracks an event, calls finish() and then notifies
 * BankCardTransfer.
 */
package com.fenrelin.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenrelin.biz.client.BankCardInfo;
import com.fenrelin.biz.client.BankCardResult;
import com.fenrelin.biz.client.BankCardTransfer;
import com.fenrelin.biz.common.Base64Util;
import com.fenrelin.biz.common.BizUtils;
import com.fenrelin.biz.common.ImageUtil;
import com.fenrelin.biz.common.JDCNAIModelLoader;
import com.fenrelin.biz.ocrtools.BankCardAlgoCallback;
import com.fenrelin.biz.ocrtools.BankCardDetectEngine;
import com.fenrelin.biz.ocrtools.BankCardNative;
import com.fenrelin.biz.ocrtools.BankCardUtils;
import com.fenrelin.biz.ocrtools.models.BankCardSingleFrameResult;
import com.fenrelin.biz.server.ServerHelper;
import com.fenrelin.biz.server.ServerResponseListener;
import com.fenrelin.biz.tracker.TrackerHelper;
import com.selroza.risk.jdcn.common.camera.JDCNCameraParamCallback;
import com.selroza.risk.jdcn.common.camera.JDCNCameraPresenter;
import com.selroza.risk.jdcn.common.camera.JDCNCameraSurfaceView;
import com.selroza.risk.jdcn.common.camera.JDCNSensorControler;
import com.selroza.risk.jdcn.common.camera.JDCNSurfaceViewCallback;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;
import com.selroza.risk.tracker.TrackManger;
import com.talrinor.platform.CryptoUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描界面
 */

public class CardScannerActivity extends FragmentActivity implements Camera.PreviewCallback, View.OnClickListener,
        BankCardAlgoCallback, ServerResponseListener, JDCNCameraParamCallback, JDCNCameraPresenter.ICameraView,
        JDCNSensorControler.CameraFocusListener, JDCNSurfaceViewCallback {

    private static final String TAG = "CardScannerActivity";

    /**
     * MSG_DOWNGRADE and MSG_DETECT_TIMEOUT carry in obj the engine timestamp read when they were
     * posted; MSG_SERVER_RECOG_FAIL carries the server result code in arg1 and its message in obj.
     */
    private static final int MSG_DOWNGRADE = 1091;
    private static final int MSG_DETECT_TIMEOUT = 1092;
    private static final int MSG_SERVER_RECOG_FAIL = 1101;

    /**
     * Both model-load messages carry a String in obj: the model path on success, the error text on
     * failure.
     */
    private static final int MSG_HANDLE_AIMODEL_LOAD_SUCCESS = 1093;
    private static final int MSG_HANDLE_AIMODEL_LOAD_FAILD = 1094;

    // 配置类型
    private int mConfigType = 0;
    // 重试次数
    private int mRetryCount = 1;
    // 算法结果计数器
    private int mNoCardCount = 0;
    /**
     * Counts frames whose card score is below -1.0 in onSingleFrameResult; it is never reset and
     * is only reported as score_too_low_count when a card is prepared.
     */
    private int mScoreTooLowCount = 0;

    // View
    private JDCNCameraSurfaceView mCameraPreview;
    private TextView mTextTips;
    private RelativeLayout mWaitPb;
    private ImageView mImageFlashLight;
    private RelativeLayout mRlFlash;
    private MaskView mMaskView;
    private View mHollow;
    /**
     * At most one dialog is kept here; each new dialog dismisses a showing one before replacing
     * it.
     */
    private TextDialog mTextDialog;
    // 相机管理器
    private JDCNCameraPresenter mCameraPresenter;
    private JDCNSensorControler mSensorControler;

    /**
     * The four bundles come from the config_extra intent bundle: scanner_extra goes to every
     * tracker call and to the server request, algo_config is the strict engine config,
     * downgrade_algo_config the loose one, and other_config holds the timing keys
     * otherMaxDetectTime, otherMaxDowngradeTime (both in seconds) and otherRetryCount.
     */
    private Bundle mBundle;
    private Bundle mConfigBundle;
    private Bundle mLooseConfigBundle;
    private Bundle mOtherConfigBundle;

    // 算法初始化标示
    private volatile boolean isAlgoReady = false;

    // 闪光灯状态
    private boolean mFlashStatus = false;

    private LongLifecycleHandler mLongLifecycleHandler;
    

    /**
     * Static, holding the activity only through a WeakReference, so delayed messages queued for
     * many seconds do not keep a finished activity reachable; every case returns when the activity
     * is already collected. Created in onCreate, it handles messages on the main thread.
     */
    static class LongLifecycleHandler extends Handler {
        private WeakReference<CardScannerActivity> mWeakActivity;

        LongLifecycleHandler(CardScannerActivity activity) {
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CardScannerActivity activity = mWeakActivity.get();
            switch (msg.what) {
                case MSG_DOWNGRADE:
                    if (activity == null) {
                        return;
                    }
                    // Downgrades only if card insight is still on and the engine's insight time
                    // equals the one stamped on the message; a message from an earlier insight
                    // session, whose time no longer matches, does nothing.
                    if (BankCardDetectEngine.isCardInsight() && BankCardDetectEngine.getCardInsightTime() == (long) msg.obj) {
                        activity.downgrade();
                    }

                    break;
                case MSG_DETECT_TIMEOUT:
                    if (activity == null) {
                        return;
                    }
                    // Same stale-message guard as the downgrade case: a timeout posted before a
                    // retry carries an old start time, or arrives while detection is paused behind
                    // a dialog, and is dropped.
                    if (!BankCardDetectEngine.isDetectPaused()
                            && BankCardDetectEngine.getStartTime() == (long) msg.obj) {
                        // 触发提示语
                        activity.detectTimeout();
                    }
                    break;
                case MSG_SERVER_RECOG_FAIL:
                    if (activity == null) {
                        return;
                    }
                    // Arrives from onFail, so the retry dialog is built on the main thread even
                    // when the server callback ran elsewhere.
                    activity.serverRecognitionFailed();
                    break;
                case MSG_HANDLE_AIMODEL_LOAD_SUCCESS:
                    if (activity == null) {
                        return;
                    }
                    activity.handleAiModelLoadSuccess((String)msg.obj);
                    break;
                case MSG_HANDLE_AIMODEL_LOAD_FAILD:
                    if (activity == null) {
                        return;
                    }
                    activity.handleAIInitFaild((String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Order matters: the presenter and handler exist before any early return, the config bundles
     * are read before the native library check, and initViews must run before initAIModel because
     * it writes boundW into mConfigBundle, which handleAiModelLoadSuccess passes to the engine.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraPresenter = new JDCNCameraPresenter(this);
        //设置预览回调和自定义回调
        mCameraPresenter.setPreviewCallback(this);
        mCameraPresenter.setPreviewSelfCallback(this);
        mLongLifecycleHandler = new LongLifecycleHandler(this);
        // Without config_extra the activity finishes with no BankCardTransfer notification and no
        // tracking.
        if (!getIntent().hasExtra("config_extra")) {
            // 启动异常
            finish();
            return;
        }
        mBundle = getIntent().getBundleExtra("config_extra").getBundle("scanner_extra");
        mConfigBundle = getIntent().getBundleExtra("config_extra").getBundle("algo_config");
        mLooseConfigBundle = getIntent().getBundleExtra("config_extra").getBundle("downgrade_algo_config");
        mOtherConfigBundle = getIntent().getBundleExtra("config_extra").getBundle("other_config");
        // On native library failure handleAIInitFaild finishes the activity before setContentView,
        // so every view field and mSensorControler stay null; onStart and onStop check for that.
        if (!BankCardUtils.loadSo()) {
            // so加载失败
            handleAIInitFaild(BankCardUtils.getLoadSoFailMsg());
            return;
        }
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
        setContentView(R.layout.activity_card_scanner);
        mCameraPreview = (JDCNCameraSurfaceView) findViewById(R.id.camera_preview);
        mWaitPb = (RelativeLayout) findViewById(R.id.pb_wait);
        mTextTips = (TextView) findViewById(R.id.text_algo_tip);
        mImageFlashLight = (ImageView) findViewById(R.id.image_flashlight);
        mRlFlash = (RelativeLayout) findViewById(R.id.rl_flashlight);
        mMaskView = (MaskView) findViewById(R.id.mask);
        mHollow = findViewById(R.id.view_hollow);

        // 标记算法恢复
        BankCardDetectEngine.setIsDetectPaused(false);
        // The first detection timer, e.g. otherMaxDetectTime 20 gives a 20000 ms delay, stamped
        // with the engine's current start time; with no other_config no timeout is ever armed.
        if (mOtherConfigBundle != null) {
            // 设置开启计时器
            mLongLifecycleHandler.sendMessageDelayed(
                    mLongLifecycleHandler.obtainMessage(MSG_DETECT_TIMEOUT, BankCardDetectEngine.getStartTime()),
                    mOtherConfigBundle.getInt("otherMaxDetectTime") * 1000);
        }

        if (getIntent().hasExtra("config_extra")) {
            initViews();
        }

        // Opening the camera waits for the surface: initCameraPreview registers this as the
        // surface callback, and onSurfaceViewCreated opens it.
        initCameraPreview();
        initAIModel();
        mSensorControler = new JDCNSensorControler(getApplicationContext());
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // The hollow view is sized to the mask's scan area, and the same boundW ratio goes into
        // both the strict and the loose bundle, so a downgrade keeps the scan bound unchanged.
        mHollow.getLayoutParams().height = mMaskView.getScanAreaHeight();
        mConfigBundle.putFloat("boundW", mMaskView.getHeightRatio());
        mLooseConfigBundle.putFloat("boundW", mMaskView.getHeightRatio());
    }

    /**
     * 算法AI模型加载
     */
    private void initAIModel() {
        // The loader is pointed at a manifest and a model file in assets and at a target directory
        // under getFilesDir(); on success its target file path is what the native algorithm is
        // initialised with.
        final JDCNAIModelLoader aiModelLoader = new JDCNAIModelLoader()
                .setContext(this.getApplicationContext())
                .setModelManifestAssetsFile("bank_ocr_ai_model/ai_model_manifest.json")
                .setModelSourceAssetsFile("bank_ocr_ai_model/bankcard.bin")
                .setModelTargetPath(this.getFilesDir().getAbsolutePath() + "/bank_ocr_ai_model");
        aiModelLoader.loadAIModel(new JDCNAIModelLoader.AIModelLoadCallback() {
            @Override
            public void aimodelLoadCallback(int code, String message) {
                // Code 1 means the model is ready and is handled directly on the callback's
                // thread; any other code is posted to the handler so the failure path runs on the
                // main thread.
                if (code == 1) {
                    CardScannerActivity.this.handleAiModelLoadSuccess(aiModelLoader.getModelTargetFilePath());
                } else {
                    // 模型加载出现异常
                    CardScannerActivity.this.mLongLifecycleHandler.sendMessage(CardScannerActivity.this.mLongLifecycleHandler.obtainMessage(MSG_HANDLE_AIMODEL_LOAD_FAILD, "load ai model faild!"));
                }
            }
        });
    }
    /**
     * 算法加载成功处理
     */
    private void handleAiModelLoadSuccess(String aiModelPath) {
        // 初始化扫描模型
        BankCardNative.algoInit(aiModelPath);
        // 降级标志恢复
        BankCardDetectEngine.setIsDowngraded(false);
        // 识别开关恢复
        BankCardDetectEngine.setIsCardInsight(false);
        // 设置算法结果回调
        BankCardUtils.setBankCardAlgoCallback(this);
        // 设置算法配置
        BankCardUtils.setOCREngineConfig(mConfigBundle);
        // Set last and volatile: onPreviewFrame starts feeding frames only after algoInit, the
        // callback and the strict config are in place, and onDestroy releases the engine only when
        // this became true.
        isAlgoReady = true;
    }

    /**
     * 算法初始化失败处理
     *
     * @param message 错误信息
     */
    private void handleAIInitFaild(String message) {
        // 算法初始化异常
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Algorithm init failure is tracked as event 1025 with sdkcode 1004, then the activity
        // finishes and the caller gets negative code 1004 with the message appended.
        map.put("sdkcode", String.valueOf(1004));
        map.put("msg", message);
        TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9",
                String.valueOf(1025),
                TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
        finish();
        BankCardTransfer.notifyTransferNegative(1004, "algo init fail: " + message);
    }

    /**
     * 开始扫描，主要用来初始化view
     */
    private void initCameraPreview() {
        // Back, manual entry, flash and the preview itself all route to onClick; a tap on the
        // preview triggers a camera focus.
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.text_manual).setOnClickListener(this);
        mRlFlash.setOnClickListener(this);
        mCameraPreview.setOnClickListener(this);
        //设置预览帧回调
        mCameraPresenter.setPreviewCallback(this);
        //设置surface的回调
        mCameraPreview.setPreviewSelfCallback(this);
    }

    /**
     * 执行降级配置
     */
    private void downgrade() {
        // Downgrade switches the engine to the loose bundle and records mConfigType 1, which
        // onResponse copies into the result; while the downgraded flag is set, cardInsight arms no
        // further downgrade timers.
        mConfigType = 1;
        BankCardDetectEngine.setIsDowngraded(true);
        BankCardUtils.setOCREngineConfig(mLooseConfigBundle);
    }

    /**
     * 执行超时操作
     */
    private void detectTimeout() {
        // 标记算法提示语暂停
        BankCardDetectEngine.setIsDetectPaused(true);
        // Detection is paused first so no further prompts run while the dialog is up; the engine's
        // stored frame results are converted for the track event.
        JSONArray frameArray = new JSONArray();
        for (BankCardSingleFrameResult singleFrameResult : BankCardDetectEngine.getFrameResults()) {
            frameArray.put(TrackerHelper.toTrackerJson(singleFrameResult));
        }
        LinkedHashMap<String, Object> map;
        map = new LinkedHashMap<>();
        map.put("times", String.valueOf(mRetryCount));
        map.put("msg1", frameArray);
        // getFrameInfo fills this six-slot array; the reason code is picked from slots 2, 3 and 4,
        // with ties going first to blur, then broken. E.g. slots 2..4 = 5,2,1 give frame_far,
        // 4,4,1 give frame_blur, and 4,1,4 give frame_broken.
        int[] frameInfo = new int[6];
        map.put("msg3", BankCardUtils.getFrameInfo(frameInfo));
        String code = "frame_far";
        if (frameInfo[3] >= frameInfo[2] && frameInfo[3] >= frameInfo[4]) {
            code = "frame_blur";
        } else if (frameInfo[4] >= frameInfo[3] && frameInfo[4] >= frameInfo[2]) {
            code = "frame_broken";
        }
        map.put("code", code);
        TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9",
                String.valueOf(1016),
                TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
        // 算法识别超时
        if (mRetryCount >= mOtherConfigBundle.getInt("otherRetryCount")) {
            // 弹窗输出结果
            if (mTextDialog != null && mTextDialog.isShowing()) {
                mTextDialog.dismiss();
                mTextDialog = null;
            }
            mTextDialog = new TextDialog(this);
            mTextDialog.setCancelable(false);
            mTextDialog.setCanceledOnTouchOutside(false);
            mTextDialog.setCustemContent(getString(R.string.msg_retry_too_many));
            // Quitting after too many attempts tracks sdkcode 1002 and notifies negative code
            // 1002.
            mTextDialog.setOneBtnOnly(R.color.bankcard_dialog_negative, R.string.quit,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            map.put("times", String.valueOf(mRetryCount));
                            map.put("sdkcode", 1002);
                            TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9", String.valueOf(1025),
                                    TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
                            mTextDialog.dismiss();
                            finish();
                            BankCardTransfer.notifyTransferNegative(1002, "");
                        }
                    });
            // If the activity is already destroyed the dialog is built but never shown.
            if (BizUtils.activityDestoryed(this)) {
                return;
            }
        } else {
            // 弹窗输出结果
            if (mTextDialog != null && mTextDialog.isShowing()) {
                mTextDialog.dismiss();
                mTextDialog = null;
            }
            mTextDialog = new TextDialog(this);
            mTextDialog.setCancelable(false);
            mTextDialog.setCanceledOnTouchOutside(false);
            mTextDialog.setCustemContent(getString(R.string.msg_detect_timeout));
            // Retry tracks event 1026, then unpauses detection and re-arms both timers from the
            // engine's current timestamps, since the timeout message that opened this dialog has
            // been consumed.
            mTextDialog.setLeftBtn(R.color.bankcard_dialog_negative, R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("times", String.valueOf(mRetryCount));
                    TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9", String.valueOf(1026),
                            TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
                    mTextDialog.dismiss();
                    // 标记算法恢复
                    BankCardDetectEngine.setIsDetectPaused(false);
                    // 设置开启降级计数器
                    mLongLifecycleHandler.sendMessageDelayed(
                            mLongLifecycleHandler.obtainMessage(MSG_DOWNGRADE, BankCardDetectEngine.getCardInsightTime()),
                            mOtherConfigBundle.getInt("otherMaxDowngradeTime") * 1000);
                    // 设置开启计时器
                    mLongLifecycleHandler.sendMessageDelayed(
                            mLongLifecycleHandler.obtainMessage(MSG_DETECT_TIMEOUT, BankCardDetectEngine.getStartTime()),
                            mOtherConfigBundle.getInt("otherMaxDetectTime") * 1000);
                    // Retry stamps a fresh downgrade message with the current card-insight time
                    // and a fresh timeout message with the current start time. It then counts
                    // the attempt and restores the strict config, undoing any earlier downgrade.
                    mRetryCount++;
                    mConfigType = 0;
                    BankCardUtils.setOCREngineConfig(mConfigBundle);
                }
            });
            // This quit button tracks sdkcode 10251 but notifies the caller with 1001, the same
            // code as pressing back.
            mTextDialog.setRightBtn(R.color.bankcard_dialog_positive, R.string.quit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("times", String.valueOf(mRetryCount));
                    map.put("sdkcode", 10251);
                    TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9", String.valueOf(1025),
                            TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
                    mTextDialog.dismiss();
                    finish();
                    BankCardTransfer.notifyTransferNegative(1001, "");
                }
            });
            if (BizUtils.activityDestoryed(this)) {
                return;
            }
        }
        // Reached only when the activity is alive; the dialog is not cancellable, so a button is
        // the only way out.
        mTextDialog.show();
    }

    /**
     * server识别失败
     */
    private void serverRecognitionFailed() {
        // 标记算法提示语暂停
        BankCardDetectEngine.setIsDetectPaused(true);
        // 重试次数已达上限
        if (mRetryCount >= mOtherConfigBundle.getInt("otherRetryCount")) {
            // 弹窗输出结果
            if (mTextDialog != null && mTextDialog.isShowing()) {
                mTextDialog.dismiss();
                mTextDialog = null;
            }
            mTextDialog = new TextDialog(this);
            mTextDialog.setCancelable(false);
            mTextDialog.setCanceledOnTouchOutside(false);
            mTextDialog.setCustemContent(getString(R.string.msg_retry_too_many));
            mTextDialog.setOneBtnOnly(R.color.bankcard_dialog_negative, R.string.quit,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            map.put("times", String.valueOf(mRetryCount));
                            map.put("sdkcode", 1002);
                            TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9", String.valueOf(1025),
                                    TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
                            mTextDialog.dismiss();
                            finish();
                            BankCardTransfer.notifyTransferNegative(1002, "");
                        }
                    });
            // As in detectTimeout, a destroyed activity skips showing the dialog.
            if (BizUtils.activityDestoryed(this)) {
                return;
            }
        } else {
            // 弹窗输出结果
            if (mTextDialog != null && mTextDialog.isShowing()) {
                mTextDialog.dismiss();
                mTextDialog = null;
            }
            mTextDialog = new TextDialog(this);
            mTextDialog.setCancelable(false);
            mTextDialog.setCanceledOnTouchOutside(false);
            mTextDialog.setCustemContent(getString(R.string.msg_server_fail));
            mTextDialog.setLeftBtn(R.color.bankcard_dialog_negative, R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("times", String.valueOf(mRetryCount));
                    TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9", String.valueOf(1027),
                            TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
                    mTextDialog.dismiss();
                    // 标记算法恢复
                    BankCardDetectEngine.setIsDetectPaused(false);
                    // 设置开启降级计数器
                    mLongLifecycleHandler.sendMessageDelayed(
                            mLongLifecycleHandler.obtainMessage(MSG_DOWNGRADE, BankCardDetectEngine.getCardInsightTime()),
                            mOtherConfigBundle.getInt("otherMaxDowngradeTime") * 1000);
                    // 设置开启计时器
                    mLongLifecycleHandler.sendMessageDelayed(
                            mLongLifecycleHandler.obtainMessage(MSG_DETECT_TIMEOUT, BankCardDetectEngine.getStartTime()),
                            mOtherConfigBundle.getInt("otherMaxDetectTime") * 1000);
                    mRetryCount++;
                    mConfigType = 0;
                    BankCardUtils.setOCREngineConfig(mConfigBundle);
                }
            });
            mTextDialog.setRightBtn(R.color.bankcard_dialog_positive, R.string.quit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("times", String.valueOf(mRetryCount));
                    map.put("sdkcode", 10252);
                    TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9", String.valueOf(1025),
                            TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
                    mTextDialog.dismiss();
                    finish();
                    BankCardTransfer.notifyTransferNegative(1001, "");
                }
            });
            if (BizUtils.activityDestoryed(this)) {
                return;
            }
        }
        mTextDialog.show();
    }

    /**
     * 开始识别卡
     */
    private void cardInsight() {
        // 已开始识别或已降级则不再处理
        if (BankCardDetectEngine.isCardInsight() || BankCardDetectEngine.isDetectDowngraded()) {
            // Only the first not-prepared prompt of an insight session arms a downgrade timer, and
            // none is armed once downgraded.
            return;
        }
        BankCardDetectEngine.setIsCardInsight(true);
        if (mOtherConfigBundle != null) {
            // Stamped with the engine's current insight time so LongLifecycleHandler can tell this
            // session's message from an older one.
            mLongLifecycleHandler.sendMessageDelayed(
                    mLongLifecycleHandler.obtainMessage(MSG_DOWNGRADE, BankCardDetectEngine.getCardInsightTime()),
                    mOtherConfigBundle.getInt("otherMaxDowngradeTime") * 1000);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive before the model is ready are dropped, but a buffer is handed back to
        // the presenter on every frame, processed or not.
        if (isAlgoReady) {
            BankCardDetectEngine.getInstance().startSingleFrameHandling(data,
                    System.currentTimeMillis(), this);
        }
        if (mCameraPresenter != null) {
            mCameraPresenter.addCallbackBuffer();
        }
    }

    @Override
    public void onCardPrepared(int[] rgb, int width, int height, float[] binaryData) {
        // Called by the engine for a frame judged good enough; it tracks event 1006 with the frame
        // history, this frame's float scores and its size, then starts the server request.
        JDCNLogUtils.d("bankcard", "onCardPrepared");
        BankCardSingleFrameResult frameResult = new BankCardSingleFrameResult();
        frameResult.setFloatScores(binaryData);
        JSONArray frameArray = new JSONArray();
        for (BankCardSingleFrameResult singleFrameResult : BankCardDetectEngine.getFrameResults()) {
            frameArray.put(TrackerHelper.toTrackerJson(singleFrameResult));
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("times", String.valueOf(mRetryCount));
        map.put("score_too_low_count", String.valueOf(mScoreTooLowCount));
        map.put("width", String.valueOf(width));
        map.put("height", String.valueOf(height));
        map.put("msg1", frameArray);
        map.put("msg2", TrackerHelper.toTrackerJson(frameResult));
        int[] frameInfo = new int[6];
        map.put("msg3", BankCardUtils.getFrameInfo(frameInfo));
        TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9",
                String.valueOf(1006),
                TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
        Bitmap b = null;
        try {
            // The pixel array is read with a stride equal to width; if creation throws, b stays
            // null, no request is sent and the pending timeout timer is the only thing that moves
            // the scan on.
            b = Bitmap.createBitmap(rgb, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (b != null) {
            byte[] bits = ImageUtil.toJpeg(b);
            String certString = "MIIEXjCCA0agAwIBAgIUVtW4N/L0PPnM368rLpZpocYDBiIwDQYJKoZIhvcN" +
                    "AQEFBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZX" +
                    "YW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTEL" +
                    "MAkGA1UEBhMCQ04wHhcNMTcxMjA2MDgyNTA4WhcNMTgxMjA2MDgyNTA4WjA6" +
                    "MQ8wDQYDVQQLDAZqciB0b3AxCzAJBgNVBAoMAmpkMRowGAYDVQQDDBFqcmNu" +
                    "KEFLUzAwMDAwQUtTKTCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEB" +
                    "AMps8+P0SvjGTOxVo2gbi/tVbMuAi1UvdSIKzvFNJYfiIMuquYBvJyzqGQpe" +
                    "l308C6gQCI94K1NH4WMsh7nlg1yXRHHTZbVnNzXRjpM55jVglgj7+ri+59BV" +
                    "3yvO5PA+GUHNhOSIyw3L5Qubx06LzqeZtr6gsiYzC37bFnvt1RmkgyeVeZEX" +
                    "CFr793MS0oBVCjrOhzPli22yZvBdviuiE0IuxjH+UUVS6CL5a04dYoHN2nCv" +
                    "eI0hPTI7QIlvyMDc8FTu1aLlPTT4CTJsbtt5fe99T/GRMTnDavtwaF72DFFO" +
                    "+8ynkyIyVRCR/y6lusNC0OJ6Hffx6mbTPjgXX5ilBR8CAQOjggE4MIIBNDAJ" +
                    "BgNVHRMEAjAAMAsGA1UdDwQEAwIE8DBsBgNVHS4EZTBjMGGgX6BdhltodHRw" +
                    "Oi8vdG9wY2EuZC5jaGluYWJhbmsuY29tLmNuL3B1YmxpYy9pdHJ1c2NybD9D" +
                    "QT0xRUU0NUI3MTZEMDlBNDkyODJCMTM0NkEyQ0MzQzYyNzMxMTM4MEVCMGwG" +
                    "A1UdHwRlMGMwYaBfoF2GW2h0dHA6Ly90b3BjYS5kLmNoaW5hYmFuay5jb20u" +
                    "Y24vcHVibGljL2l0cnVzY3JsP0NBPTFFRTQ1QjcxNkQwOUE0OTI4MkIxMzQ2" +
                    "QTJDQzNDNjI3MzExMzgwRUIwHwYDVR0jBBgwFoAUCKxvAe67vsOUVzpp1dx/" +
                    "r34ctOAwHQYDVR0OBBYEFKm0fRMGL3RaDX4BFjkiZx/9BgksMA0GCSqGSIb3" +
                    "DQEBBQUAA4IBAQAohxhIzjj9PgIZD5yDFbJVYrRIeYIHcFxdwx7WUrqrNfPc" +
                    "gXWmYBhc7EAuxDytyjqVtf7xNMuvSXtu9KWC80F19Nmuiie/d2JxaO/hPKzx" +
                    "G5XBiJ2a0NwffjNve0UkfhHcl0U0YXQ3Nt/eci1SSO+rwnoiz+ggH7ow46jT" +
                    "1xa1/0a70VTZdpnzqGun46NP3gneP7vo/rGSsS6VymrSXKPMe/qtIb36a9st" +
                    "R1s+Y/2JW04UQFJ8r1bOX6Be+w98+VZor40oWffYeuOaVYu+zA52pdCAc44y" +
                    "IOSCCoOga9iQHrLc/Ja9ndruov+E9+zsdB8Nl4AQvUM0P/m8qdKZFfjG";
            // The JPEG bytes are wrapped by p7Envelope together with certString before upload.
            CryptoUtils cryptoUtils = CryptoUtils.newInstance(getApplicationContext());
            byte[] p7 = cryptoUtils.p7Envelope(certString, bits);
            // 去掉前5个字节后上传
            byte[] serverBytes = new byte[p7.length - 5];
            System.arraycopy(p7, 5, serverBytes, 0, p7.length - 5);
            // The request carries the scanner bundle, and its outcome comes back through
            // onResponse or onFail on this activity.
            ServerHelper.requestServerRecognition(mBundle, Base64Util.encodeBytesToBytes(serverBytes), this);
        }
    }

    @Override
    public void onResponse(Bundle bundle) {
        // Success is tracked twice, as events 1007 and 1011, both with the server's serialNo.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("times", String.valueOf(mRetryCount));
        map.put("serververifyid", bundle.getString("serialNo"));
        TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9", String.valueOf(1007),
                TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
        // 返回结果
        TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9", String.valueOf(1011),
                TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
        BankCardResult result = new BankCardResult();
        result.setManualModified(false);
        // mConfigType tells the caller whether the strict (0) or downgraded loose (1) config
        // produced this card.
        result.setConfigType(mConfigType);
        BankCardInfo info = new BankCardInfo();
        info.setCardType(bundle.getString("cardType"));
        info.setValidDate(bundle.getString("validDate"));
        info.setCardNumber(bundle.getString("cardNumber"));
        info.setIssuer(bundle.getString("issuer"));
        info.setOwner(bundle.getString("owner"));
        result.setBankCardInfo(info);

        finish();
        BankCardTransfer.notifyTransferResult(result);
    }

    @Override
    public void onFail(int resultCode, String msg) {
        // 解析错误码
        int code = -1014;
        String serialNo = "serialNo not found";
        if (resultCode == 1014) {
            try {
                JSONObject jo = new JSONObject(msg);
                String foundSerialNo = jo.has("serialNo") ? jo.getString("serialNo") : "serialNo not found";
                if (jo.has("code")) {
                    code = jo.getInt("code");
                }
                serialNo = foundSerialNo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LinkedHashMap<String, Object> map;
        map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("times", String.valueOf(mRetryCount));
        map.put("serververifyid", serialNo);
        map.put("fail_msg", msg);
        TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9",
                String.valueOf(1017),
                TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
        // The wait indicator shown when the engine reports call type 5 is hidden on the UI thread,
        // as this callback may run elsewhere.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitPb.setVisibility(View.INVISIBLE);
            }
        });
        // The dialog step is posted to the handler; serverRecognitionFailed does not read the arg1
        // code or the obj message.
        mLongLifecycleHandler.sendMessage(mLongLifecycleHandler.obtainMessage(MSG_SERVER_RECOG_FAIL, resultCode, 0, msg));
    }

    @Override
    public void onBackPressed() {
        // 事件统计上报
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("times", String.valueOf(mRetryCount));
        map.put("sdkcode", String.valueOf(1001));
        TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9",
                String.valueOf(1025),
                TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));

        // 取消
        finish();
        BankCardTransfer.notifyTransferNegative(1001, "");
    }

    @Override
    public void onExceptionCaught(int code, String msg) {
        // 算法异常
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("sdkcode", String.valueOf(1004));
        map.put("msg", msg);
        TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9",
                String.valueOf(1025),
                TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
        finish();
        BankCardTransfer.notifyTransferNegative(1004, msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null checks cover an onCreate that returned before the views and sensor were
        // created.
        if (mCameraPreview != null) {
            mCameraPreview.onStart();
        }
        if (mSensorControler != null) {
            mSensorControler.onStart();
            // The focus listener is attached only between onStart and onStop, so sensor-driven
            // focus requests stop while the screen is hidden.
            mSensorControler.setCameraFocusListener(this);
        }
    }

    @Override
    protected void onStop() {
        if (mCameraPreview != null) {
            mCameraPreview.onStop();
        }
        if (mSensorControler != null) {
            mSensorControler.onStop();
            mSensorControler.setCameraFocusListener(null);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 解除算法回调
        BankCardUtils.setBankCardAlgoCallback(null);
        ServerHelper.releaseRecognition();

        // 算法暂停
        BankCardDetectEngine.setIsDetectPaused(true);
        if (mLongLifecycleHandler != null) {
            mLongLifecycleHandler.removeCallbacksAndMessages(null);
        }
        if (null != mCameraPresenter) {
            mCameraPresenter.releaseCamera();
        }
        if (null != mCameraPresenter) {
            mCameraPresenter.release();
        }
        if (isAlgoReady) {
            BankCardUtils.releaseOcrEngine();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera_preview) {
            if (mCameraPresenter != null) {
                mCameraPresenter.focus();
            }
        } else if (v.getId() == R.id.rl_flashlight) {
            // The icon is chosen from the state before the toggle, then the state flips: from off,
            // the flash opens, ic_flashlight_off is shown and mFlashStatus becomes true. Only
            // turning the flash on is tracked, as event 1015.
            if (!mFlashStatus) {
                LinkedHashMap<String, Object> map;
                map = new LinkedHashMap<>();
                map.put("times", String.valueOf(mRetryCount));
                TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9",
                        String.valueOf(1015),
                        TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
                if (mCameraPresenter != null) {
                    mCameraPresenter.openFlash();
                }
            } else {
                if (mCameraPresenter != null) {
                    mCameraPresenter.closeFlash();
                }
            }
            mImageFlashLight.setImageResource(
                    mFlashStatus ? R.mipmap.ic_flashlight_off
                            : R.mipmap.ic_flashlight_on);
            // 保持状态
            mFlashStatus = !mFlashStatus;
        } else if (v.getId() == R.id.image_back) {
            // 事件统计上报
            LinkedHashMap<String, Object> map;
            map = new LinkedHashMap<>();
            map.put("times", String.valueOf(mRetryCount));
            map.put("sdkcode", String.valueOf(1001));
            TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9",
                    String.valueOf(1025),
                    TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
            // 取消
            finish();
            BankCardTransfer.notifyTransferNegative(1001, "");
        } else if (v.getId() == R.id.text_manual) {
            // 事件统计上报
            LinkedHashMap<String, Object> map;
            map = new LinkedHashMap<>();
            map.put("times", String.valueOf(mRetryCount));
            // Manual entry is reported as sdkcode 1012 and passed to the caller as negative code
            // 1012, which separates it from a plain cancel (1001).
            map.put("sdkcode", String.valueOf(1012));
            TrackManger.uploadTrack(getApplicationContext(), "jdcnBankcard_sdk", "1.0.9",
                    String.valueOf(1025),
                    TrackerHelper.getTrackerExtra(getApplicationContext(), mBundle, map));
            // 手动输入
            finish();
            BankCardTransfer.notifyTransferNegative(1012, "");
        }
    }

    @Override
    public Context getMVPContext() {
        return this;
    }

    //surface创建后，开启摄像头
    @Override
    public void onSurfaceViewCreated(SurfaceHolder holder) {
        //surface创建完成，开启摄像头
        if (null != mCameraPresenter) {
            // The camera opens only once the surface exists, because the presenter needs this
            // holder to start the preview.
            mCameraPresenter.openCamera(holder);
        }
    }

    @Override
    public void onSurfaceViewChanged(SurfaceHolder holder) {

    }

    @Override
    public void onSurfaceViewDestoryed() {

    }

    @Override
    public void resizeSurface(Camera.Size size) {
        // Resizes the preview surface to the chosen camera preview size.
        mCameraPreview.resizeSurface(size);

    }


    /**
     * Call back of open camera failure.
     *
     * @param e is the exception of opening camera.
     */
    @Override
    public void cameraException(Exception e) {
        JDCNLogUtils.e("bankcard", "cameraException", e);
    }

    //设置callback buffer 存储容器
    @Override
    public void previewBufferCreated(byte[] callBackBuffer) {
        //暂时未用到
    }

    @Override
    public void previewBound(int previewWidth, int previewHeight) {
        //设置识别算法需要的宽高
        BankCardDetectEngine.setWidthHeight(previewWidth, previewHeight);

    }

    @Override
    public void onFocus() {
        // Sensor-driven focus requests trigger the same autofocus as tapping the preview.
        if (mCameraPresenter != null) {
            mCameraPresenter.focus();
        }
    }

    @Override
    public void onCardNotPrepared(int callType) {
        // Call type 5 pauses detection and shows the waiting tip with the progress view; onFail
        // hides that view again and reopens detection through the retry dialog.
        if (callType == 5) {
            // 标记算法图暂停
            BankCardDetectEngine.setIsDetectPaused(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTextTips.setText(R.string.msg_call_type_prepared);
                    mWaitPb.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Types 1, 2 and 4 set a tip and then start card insight. Type 3 only shows the
                // no-card tip on every ninth call, resetting the count, and never starts insight;
                // any other value does nothing.
                switch (callType) {
                    case 1:
                        mTextTips.setText(R.string.msg_algo_too_far);
                        break;
                    case 2:
                        mTextTips.setText(R.string.msg_algo_blur);
                        break;
                    case 3:
                        mNoCardCount++;
                        if (9 == mNoCardCount) {
                            mTextTips.setText(R.string.msg_algo_no_card);
                            mNoCardCount = 0;
                        }
                        return;
                    case 4:
                        mTextTips.setText(R.string.msg_algo_broken);
                        break;
                    default:
                        return;
                }
                cardInsight();
            }
        });
    }

    @Override
    public void onSingleFrameResult(BankCardSingleFrameResult singleFrameResult) {
        if (singleFrameResult != null) {
            // 处理亮光阈值
            final boolean needLight = 0.22 > singleFrameResult.getScoreLight();
            // 亮光
            if (needLight) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRlFlash.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                if (!mFlashStatus) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRlFlash.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
            // Only counted here; the count is read when a card is prepared and reported in that
            // track event.
            if (-1.0F > singleFrameResult.getScoreCard()) {
                mScoreTooLowCount++;
            }
        }
    }

}
