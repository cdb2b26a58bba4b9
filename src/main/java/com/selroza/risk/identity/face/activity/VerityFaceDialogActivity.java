/*
 * Runs one face-liveness check: camera preview frames arrive in onPreviewFrame, go to a background
 * HandlerThread that feeds them to the FsEngine singleton, and the engine's onFaceDetectCallBack
 * results are posted to a main-looper handler that drives timers, tip text, animations and warning
 * dialogs. After a detection success the chosen frames are stored in IntentMemoryData, an optional
 * preview-resolution change is confirmed on a second HandlerThread, and a loader then sends the
 * verify request whose result Bundle picks success, exit or retry. AtomicBoolean flags shared by
 * the camera, detection, timer and UI threads gate each phase: frames are only detected after
 * performDetectInitAndStart sets isDetectOpenFrame, and performOnStopDetected clears it so each
 * round stops once. Each exit helper reports through VerityFaceEngine.callbackFinishSDK and then
 * finishes the activity.
 */
package com.selroza.risk.identity.face.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.fenrelin.fcsdk.FsEngine;
import com.fenrelin.fcsdk.FsEngineCallback;
import com.fenrelin.fcsdk.camera.FsCameraProxy;
import com.fenrelin.fcsdk.camera.FsCameraTextureView;
import com.selroza.risk.identity.face.R;
import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.bean.IdentityResultIn;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.biz.CameraChangeHelper;
import com.selroza.risk.identity.face.biz.FaceConfigHelper;
import com.selroza.risk.identity.face.biz.TipTextHelper;
import com.selroza.risk.identity.face.biz.TrackerFaceDialogHelper;
import com.selroza.risk.identity.face.biz.VerityFaceDialogAnim;
import com.selroza.risk.identity.face.loader.RequestVerifyLoader;
import com.selroza.risk.identity.face.protocol.ThumbnailUpReportProtocol;
import com.selroza.risk.identity.face.utils.BrightnessTools;
import com.selroza.risk.identity.face.utils.ImageUtils;
import com.selroza.risk.identity.face.utils.OMPAffinityOperator;
import com.selroza.risk.identity.face.view.VerityFaceDialog;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 定制活体检测帧抓取：
 * 1. 准备耗时，各种回调忽略，不检测
 * 2. 执行人脸检测的前提已开始
 * <p>
 * 为保证回调顺序真实性，执行切换换帧已回调后，开始进入提示轮播动画状态
 */
public class VerityFaceDialogActivity extends FragmentActivity implements Camera.PreviewCallback, FsEngineCallback {

  /**
   * Obtained from the texture view in initView; supplies the camera, preview width and height and
   * the rotation degrees used by detection, cover, upload and resize code.
   */
  private FsCameraProxy mCameraProxy;
  private FsCameraTextureView fsCameraTextureView;
  private ImageView img_btn_close;
  private TextView detect_tips_txtId;
  private TextView detect_step_txtId;
  //封面图
  private ImageView mPreviewCoverIv;
  //loading_bg图，loading过程中给一个背景图片
  private ImageView loading_cover_bg;
  //中间检测动画
  private ImageView imgId_anim_check;
  private ConstraintLayout faceCheck_non_full_screen;
  private ConstraintLayout faceCheck_Layout;

  /**
   * Caps how long a preview-size change may wait for confirmation; started with 2 seconds by
   * performChangePreviewSize.
   */
  private CountDownTimer resetPreviewSizeTimer;

  // 缓存帧数据
  private volatile byte[] mPreviewData = null;

  // 检测超时定时器
  private CountDownTimer mDetectFrameTimer;
  // 重试的顺序次数
  private int retryCount_point = 1;
  // 剩余的重试机会
  private int retryCount_total_last = 1;
  //服务器错误码
  private int mSeverCode;
  //页面前景标志
  private AtomicBoolean isFirstInPage = new AtomicBoolean(true);
  /**
   * Set true in onResume and false in onPause; showWarn drops dialogs while it is false.
   */
  private AtomicBoolean isActForeground = new AtomicBoolean(true);
  //准备完整之后才可开启检测逻辑
  private AtomicBoolean isDetectOpenFrame = new AtomicBoolean(false);
  //下一帧时下发配置并恢复检测
  private AtomicBoolean isDetectOpenResume = new AtomicBoolean(false);
  //界面是否成功返回的标志位
  private AtomicBoolean isVerifySuccessCallback = new AtomicBoolean(false);
  //通知服务是否处理过程标志
  private AtomicBoolean isReqNetVerifyProcess = new AtomicBoolean(false);
  //所需动作切换回调
  private AtomicBoolean isCallbackActChange = new AtomicBoolean(false);
  //检测人脸的超时时长
  private int sdk_face_detection_timeout = 10;
  //配置项
  private FaceConfigHelper mFaceConfigHelper;
  //服务器配置
  private PolicyConfigForServer policyConfigForServer;
  //外传参数
  private IdentitySdkParams mIdentitySdkParams;
  //帮助类
  private TipTextHelper mTipTextHelper;
  /**
   * Created in onCreate from the caller's params; every tracking event goes through it, so it must
   * exist before any callback or click can fire.
   */
  private TrackerFaceDialogHelper mTrackerHelper;
  private CameraChangeHelper cameraChangeHelper;
  /**
   * Its animation methods return an interval that is passed straight to sendMessageDelayed, so the
   * next UI step waits for the animation, in milliseconds.
   */
  private VerityFaceDialogAnim loadingAnimUtils;
  /**
   * onResume raises the screen brightness through it and onPause restores the previous value.
   */
  private BrightnessTools brightnessTools;
  //分辨率切换参数
  private boolean resizeEnable = false;
  /**
   * True from the start of a preview-size change until a retry restores the size, so only one
   * change is made per round.
   */
  private AtomicBoolean performChangeAndProcessing = new AtomicBoolean(false);
  /**
   * True while a changed size awaits confirmation; whichever of the check thread or
   * resetPreviewSizeTimer clears it first posts UIHANDLER_CHANGEPREVIEW_FINISH, so the verify
   * request is triggered once.
   */
  private AtomicBoolean performChangeAndSuccess = new AtomicBoolean(false);
  /**
   * Set after a retry restores the preview size; onPreviewFrame clears it once checkSizeResume
   * reports true and then hides the cover image.
   */
  private AtomicBoolean performChangeAndResume = new AtomicBoolean(false);
  //上报Thumbnail的线程池
  private ScheduledExecutorService upReportPool;
  //关闭按钮延迟显示时长（秒）
  private int nosense_timeout = 3;
  /**
   * Starts at 1000, the same value passed to countDownTimerDetectStart for the first phase and
   * used as liveMode when no actions are configured; replaced by each action type from a 1004
   * callback.
   */
  private int mCurrentActionType = 1000;
  /**
   * Stop reasons for performOnStopDetected; each selects what happens after detection stops.
   */
  private final int STOP_DETECT_FOR_SUCCESS = 0;
  private final int STOP_DETECT_FOR_TIMEOUT = 1;
  private final int STOP_DETECT_FOR_ACT_PAUSE = 2;
  private final int STOP_DETECT_FOR_ACT_DISCONTINUE = 3;
  //----------------------人脸检测Thread相关------------------------------------------
  private final int DETECT_FACE = 1;

  /**
   * Worker thread that runs FsEngine frame detection off the camera callback; created in onCreate
   * and quit in onDestroy.
   */
  private HandlerThread detectFaceThread = null;
  private Handler detectFaceHandler = null;
  //========================轮询动作=======================================================================
  private int faceActionsRulesPosition = 0;
  /**
   * Set to 1 when a round starts and incremented on each action change, shown as the x in
   * "x/total".
   */
  private int detectFaceCurrentStep = 0;

  //===========================人脸检测完成，网络请求结果===================================================
  private final int PERFORM_RESUME = 1;
  private final int PERFORM_TIMEOUT = 2;
  private final int PERFORM_DISCONTINUE = 3;
  private final int PERFORM_RESPONSE_ERROR = 4;
  private final int PERFORM_RESPONSE_SUCCESS = 5;

  //============================弹窗显示类型==============================================================
  private VerityFaceDialog warnDialog;
  /**
   * Dialog styles: one exit button, a retry/cancel pair, or a "more information" link instead of
   * retry.
   */
  private final int DIALOG_SINGLE = 1;
  private final int DIALOG_TRY_AGAIN = 2;
  private final int DIALOG_TO_LINK = 3;

  //=============================核验请求接口======================================================
  LoaderManager.LoaderCallbacks<Bundle> requestIdentityVerifyCallbacks = new LoaderManager.LoaderCallbacks<Bundle>() {

    // Builds the request loader from the caller's params; the loader owns the network call and
    // hands back a Bundle.
    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
      return new RequestVerifyLoader(VerityFaceDialogActivity.this, mIdentitySdkParams);
    }

    @Override
    public void onLoadFinished(Loader loader, Bundle data) {
      // The loader's Bundle is the only input to checkVerifyResponse.
      checkVerifyResponse(data);
    }

    // Nothing is held from the loader, so there is nothing to release here.
    @Override
    public void onLoaderReset(Loader loader) {

    }
  };
  /**
   * Filled by checkVerifyResponse on rejection and later passed to the SDK caller by verityFail.
   */
  private String serverErrorMsg = "";

  /**
   * restartLoader with a fixed id replaces any earlier loader of that id, so each retry gets a
   * fresh request rather than a cached result.
   */
  private void requestIdentityVerify() {
    getSupportLoaderManager().restartLoader(LOADER_ID_CODE, null, requestIdentityVerifyCallbacks);
  }

  private final String serverCode_Key = "serverCode";
  /**
   * Fixed id shared by every verify request, which is what makes restartLoader replace the
   * previous one.
   */
  private final int LOADER_ID_CODE = 100001;

  /**
   * Turns the decrypted result into one outcome: code 0 plays the success animation and then
   * finishes, the listed codes give a one-button exit dialog, 1103 gives the link dialog, and
   * anything else follows the retry count. For example code 2000 with one retry left shows the
   * retry dialog, with none left the single-button dialog.
   */
  private void checkVerifyResponse(Bundle data) {
    IdentityResultIn resultIn = (IdentityResultIn) data.getSerializable("resultDecrypt");
    if (resultIn == null) {
      showWarn(getDialogStyleForRetryCount(), PERFORM_RESPONSE_ERROR, "系统开小差，请重试");
      return;
    }
    // May be null; the reject branch guards it before reading the verify id and prompt message.
    IdentityResultIn.Data detailedResult = resultIn.getData();
    mSeverCode = resultIn.getCode();
    if (resultIn.getCode() == 0) {
      //成功
      mTrackerHelper.trackPass(VerityFaceDialogActivity.this, retryCount_point, detailedResult.getVerifyId(), policyConfigForServer);
      showWarn(0, PERFORM_RESPONSE_SUCCESS, "成功");
      mTrackerHelper.trackAllPass(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
    } else {
      mTrackerHelper.trackReject(VerityFaceDialogActivity.this, retryCount_point, resultIn.getCode(),
              detailedResult != null ? detailedResult.getVerifyId() : null, policyConfigForServer);
      //失败
      if (detailedResult != null && !TextUtils.isEmpty(detailedResult.getPromptMsg())) {//优先查看详细状态字段
        serverErrorMsg = detailedResult.getPromptMsg();
      } else if (!TextUtils.isEmpty(resultIn.getMsg())) {//查看业务公共状态字段
        serverErrorMsg = resultIn.getMsg();
      } else {
        serverErrorMsg = "系统开小差，请重试";
      }

      // These codes end the flow with a single-button dialog whatever retries remain.
      if (mSeverCode == 1160
              || mSeverCode == 1159
              || mSeverCode == 1183
              || mSeverCode == 1161
              || mSeverCode == 50
              || mSeverCode == 1187
              || mSeverCode == 1154
              || mSeverCode == 108
              || mSeverCode == 1186) {
        //特定状态码直接弹窗（退出）
        showWarn(DIALOG_SINGLE, PERFORM_RESPONSE_ERROR, serverErrorMsg);
      } else if (mSeverCode == 1103) {
        // Code 1103 swaps the retry button for one that opens the configured guide link.
        showWarn(DIALOG_TO_LINK, PERFORM_RESPONSE_ERROR, serverErrorMsg);
      } else {
        //其他状态码和重试弹窗
        showWarn(getDialogStyleForRetryCount(), PERFORM_RESPONSE_ERROR, serverErrorMsg);
      }
    }
  }


  //缩略图上报计数，每次检测结束后重置
  private AtomicInteger imageCountRequest = new AtomicInteger(0);

  //-------------------检测回调CallBack-----------------------------------------------
  @Override
  public void onFaceDetectCallBack(List<Bitmap> bitmapList, List<byte[]> frameList, Bundle data, int currentActType, int detectStatus) {
    // Status 1001 stores the returned frames, records tracking data and then posts to the main
    // thread, because stopping detection and showing UI must not run on the caller's thread.
    if (detectStatus == 1001) {
      buildDetectSuccessData(frameList, data);
      // data Callback
      mTrackerHelper.buildFaceInfoFrameSuccess(data);
      mTrackerHelper.trackerGetFaceSDKFrameInfo();
      // action-end
      mTrackerHelper.trackActionEnd(VerityFaceDialogActivity.this, mCurrentActionType, policyConfigForServer);

      //停止检测线程，切换到主线程，请求网络
      performTaskUIHandler(UIHANDLER_DETECT_SUCCESS, 0, null);
    } else if (detectStatus == 1015) {
      //人脸出框，中断检测
      performTaskUIHandler(UIHANDLER_DETECT_DISCONTINUE, 0, null);
    }
    // The first 1004 ends the silent phase and flips isCallbackActChange; each later 1004 ends the
    // previous action. Either way the new action begins, becomes mCurrentActionType, and the main
    // thread restarts the timer and step text.
    if (detectStatus == 1004) {
      //模式1：进入第1轮循环（静默活体）
      if (isCallbackActChange.compareAndSet(false, true)) {
        //关闭静默
        mTrackerHelper.trackSilenceEnd(VerityFaceDialogActivity.this, policyConfigForServer);
      } else {
        //第1轮循环（结束）
        mTrackerHelper.trackActionEnd(VerityFaceDialogActivity.this, mCurrentActionType, policyConfigForServer);
      }

      //第2轮循环（准备）
      mTrackerHelper.trackActionBegin(VerityFaceDialogActivity.this, currentActType, policyConfigForServer);
      mCurrentActionType = currentActType;

      //第2轮循环（延迟内开始定时器、动画、文案变化）
      performTaskUIHandler(UIHANDLER_DETECT_ACTION_CHANGE, 0, null);
    }

    // Before the first action change, tips come from the raw status; afterwards only status 1011
    // updates the text, using the current action's tip.
    if (isCallbackActChange.get()) {
      if (detectStatus == 1011) {
        //如果是连续状态提示，只做文本变化，更新文案
        String content = mTipTextHelper.getTipTextByActionType(mCurrentActionType);
        if (!TextUtils.isEmpty(content)) {
          performTaskUIHandler(UIHANDLER_DETECT_TIPS_TEXT, 0, content);
        }
      }
    } else {
      String silentTip = mTipTextHelper.getSilentTipTextByCallbackType(detectStatus);
      if (!TextUtils.isEmpty(silentTip)) {
        performTaskUIHandler(UIHANDLER_DETECT_TIPS_TEXT, 0, silentTip);
      }
    }
  }

  /**
   * Message codes for the main-thread handler; each is posted through performTaskUIHandler.
   */
  private final int UIHANDLER_DETECT_SUCCESS = 16;
  private final int UIHANDLER_DETECT_DISCONTINUE = 17;
  private final int UIHANDLER_REQ_VERIFY = 18;
  private final int UIHANDLER_VERIFY_FINISH = 19;
  private final int UIHANDLER_DETECT_ACTION_CHANGE = 20;
  private final int UIHANDLER_DETECT_TIPS_TEXT = 21;
  private final int UIHANDLER_CHANGEPREVIEW_FINISH = 22;
  private final int UIHANDLER_CHANGEPREVIEW_RESUME = 23;
  /**
   * Null before createUIHandler and after destroyUIHandler; performTaskUIHandler silently drops
   * messages while it is null.
   */
  private Handler uiHandler = null;

  /**
   * Bound to the main looper so every message handled here may touch views.
   */
  private void createUIHandler() {
    if (uiHandler == null) {
      uiHandler = new Handler(getMainLooper(), new UIHandlerCallback());
    }
  }

  /**
   * Removes pending delayed messages so none run after destruction.
   */
  private void destroyUIHandler() {
    if (uiHandler != null) {
      uiHandler.removeCallbacksAndMessages(null);
      uiHandler = null;
    }
  }

  /**
   * Dispatches UI work posted from detection callbacks, timers and animations, in posting order on
   * the main thread.
   */
  private class UIHandlerCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        //检测成功，进入请求网络
        case UIHANDLER_DETECT_SUCCESS:
          //停止检测，回到初始，等待网络回复
          performOnStopDetected(STOP_DETECT_FOR_SUCCESS);
          // Shown while the request phase runs; step visibility is left unchanged (-1).
          setTipsAndStepText("刷脸认证中", "请勿退出", -1);
          break;
        //人脸出框，检测中断
        case UIHANDLER_DETECT_DISCONTINUE:
          //停止检测，弹窗提示
          performOnStopDetected(STOP_DETECT_FOR_ACT_DISCONTINUE);
          break;
        // The compareAndSet lets only the first request message send a request until a response or
        // pause clears the flag.
        case UIHANDLER_REQ_VERIFY:
          //请求网络
          if (isReqNetVerifyProcess.compareAndSet(false, true)) {
            requestIdentityVerify();
            //开始不可操作
            loadingAnimUtils.animationReqVerityProcess(imgId_anim_check);
          }
          break;
        case UIHANDLER_VERIFY_FINISH:
          //结束，成功
          isVerifySuccessCallback.set(true);
          veritySuccessFinish();
          break;
        case UIHANDLER_DETECT_ACTION_CHANGE:
          // Per-action timeout in seconds from the server config for 1002 to 1005; other types
          // keep the previous value, and any parse or lookup error falls back to 10.
          try {
            if (mCurrentActionType == 1002) {
              sdk_face_detection_timeout = Integer.parseInt(policyConfigForServer.faceSdk.config.face_action_timeout_1002);
            } else if (mCurrentActionType == 1003) {
              sdk_face_detection_timeout = Integer.parseInt(policyConfigForServer.faceSdk.config.face_action_timeout_1003);
            } else if (mCurrentActionType == 1004) {
              sdk_face_detection_timeout = Integer.parseInt(policyConfigForServer.faceSdk.config.face_action_timeout_1004);
            } else if (mCurrentActionType == 1005) {
              sdk_face_detection_timeout = Integer.parseInt(policyConfigForServer.faceSdk.config.face_action_timeout_1005);
            }
          } catch (Exception e) {
            e.printStackTrace();
            sdk_face_detection_timeout = 10;
          }
          countDownTimerDetectStart(sdk_face_detection_timeout, mCurrentActionType);

          // Total is the silent step plus the current rule's actions: a rule with 2 actions gives
          // 3, so the first change shows "(2/3)".
          int totalStep = 1 + policyConfigForServer.faceSdk.config.face_action_rules.get(faceActionsRulesPosition).face_actions.size();
          ++detectFaceCurrentStep;
          setTipsAndStepText("", "刷脸认证中(" + detectFaceCurrentStep + "/" + totalStep + ")", -1);
          break;
        case UIHANDLER_DETECT_TIPS_TEXT:
          // Tip text arrives as the message object; a null object leaves the text unchanged.
          if (message.obj != null) {
            String tipsText = message.obj.toString();
            detect_tips_txtId.setText(tipsText);
          }
          break;
        // Reached after a size change or its timeout; waits for the finish animation before
        // sending the verify request.
        case UIHANDLER_CHANGEPREVIEW_FINISH:
          int resetInterval = loadingAnimUtils.animationDetectFinish(imgId_anim_check);
          //开一个延迟，请求网络判定
          performTaskUIHandler(UIHANDLER_REQ_VERIFY, resetInterval, null);
          break;
        // The cover frame hides once the restored preview size is confirmed, so the live preview
        // shows again.
        case UIHANDLER_CHANGEPREVIEW_RESUME:
          if (mPreviewCoverIv != null) {
            mPreviewCoverIv.setVisibility(View.INVISIBLE);
          }
          break;
        default:
          break;
      }
      // Returning false lets the Handler also run its own handleMessage, which does nothing here.
      return false;
    }
  }

  /**
   * Used from camera, detection and timer threads alike; the delay is in milliseconds and messages
   * are dropped once the handler is destroyed.
   */
  private void performTaskUIHandler(int type, long delay, Object obj) {
    if (uiHandler != null) {
      Message msg = uiHandler.obtainMessage();
      msg.what = type;
      msg.obj = obj;
      uiHandler.sendMessageDelayed(msg, delay);
    }
  }

  /**
   * Starts one detection round: the next preview frame pushes config to the engine and resumes it,
   * then later frames are detected; also starts the silent-phase timer, animation, optional
   * thumbnail upload and step text.
   */
  private void performDetectInitAndStart() {
    // 进行一系列准备动作， action_begin
    isDetectOpenResume.set(true);
    isDetectOpenFrame.set(true);
    isCallbackActChange.set(false);
    performChangeAndSuccess.set(false);
    try {
      // Fallback of 10 seconds when the config value is missing or not a number.
      sdk_face_detection_timeout = Integer.parseInt(policyConfigForServer.verificationSdk.config.sdk_face_detection_timeout);
    } catch (Exception e) {
      sdk_face_detection_timeout = 10;
    }

    // 1000 marks the silent phase, so its timeout is tracked as a silence timeout.
    countDownTimerDetectStart(sdk_face_detection_timeout, 1000);
    loadingAnimUtils.animationStartDetect(imgId_anim_check);
    // 开启上报的标志
    try {
      openUpReport(policyConfigForServer.verificationSdk.config.sdk_verification_report_enable);
    } catch (Exception e) {
    }
    // With strategy "1" only the silent step counts, giving "(1/1)"; otherwise the current rule's
    // actions are added. Any lookup failure shows "faceRulesError" instead.
    try {
      int totalStep = 1;
      detectFaceCurrentStep = 1;
      if (!policyConfigForServer.verificationSdk.config.sdk_face_identify_strategy.equals("1")) {
        totalStep += policyConfigForServer.faceSdk.config.face_action_rules.get(faceActionsRulesPosition).face_actions.size();
      }
      setTipsAndStepText("请保持不动", "刷脸认证中(" + detectFaceCurrentStep + "/" + totalStep + ")", -1);
    } catch (Exception e) {
      setTipsAndStepText("请保持不动", "faceRulesError", -1);
    }
  }

  /**
   * The compareAndSet makes only the first of success, timeout, pause or face-out stop the round,
   * since these can race across threads.
   */
  private void performOnStopDetected(int flag) {
    if (isDetectOpenFrame.compareAndSet(true, false)) {
      cancelUpReport();
      countDownTimerDetectCancel();
      // Read before the switch; retries are only decremented in performDetectTryAgain, so the
      // count is stable here.
      int styleFlag = getDialogStyleForRetryCount();

      switch (flag) {
        case STOP_DETECT_FOR_SUCCESS:
          // Success covers the preview, then either changes the preview size first or plays the
          // finish animation and sends the request after it.
          loading_cover_bg.setVisibility(View.VISIBLE);
          if (resizeEnable) {
            performChangePreviewSize();
          } else {
            int resetInterval = loadingAnimUtils.animationDetectFinish(imgId_anim_check);
            performTaskUIHandler(UIHANDLER_REQ_VERIFY, resetInterval, null);
          }
          break;
        case STOP_DETECT_FOR_TIMEOUT:
          // A timed-out round drops captured frames so a retry starts empty.
          IntentMemoryData.clearVerityFaceImgs();
          IntentMemoryData.clearFaceActivityImgs();
          showWarn(styleFlag, PERFORM_TIMEOUT, "刷脸超时，请再试一次");
          break;
        case STOP_DETECT_FOR_ACT_PAUSE:
          // onPause clears foreground before calling this, so showWarn skips the dialog here;
          // onResume shows it. Clearing the request flag lets a retry send a new request.
          isReqNetVerifyProcess.set(false);
          showWarn(getDialogStyleForRetryCount(), PERFORM_RESUME, "刷脸失败，请重试");
          IntentMemoryData.clearVerityFaceImgs();
          IntentMemoryData.clearFaceActivityImgs();
          break;
        case STOP_DETECT_FOR_ACT_DISCONTINUE:
          IntentMemoryData.clearVerityFaceImgs();
          IntentMemoryData.clearFaceActivityImgs();
          mTrackerHelper.trackActionBreak(VerityFaceDialogActivity.this, mCurrentActionType, policyConfigForServer);
          showWarn(getDialogStyleForRetryCount(), PERFORM_DISCONTINUE, "人脸出框，请重试");
          break;
        default:
          break;
      }
    }
  }

  /**
   * 完成重试逻辑
   */
  private void performDetectTryAgain() {
    // Restores the check views that showDialogForType hid.
    faceCheck_Layout.setVisibility(View.VISIBLE);
    loading_cover_bg.setVisibility(View.INVISIBLE);
    img_btn_close.setVisibility(View.VISIBLE);
    // Spends one retry and advances the attempt number: with 2 retries configured, the first
    // failure shows retry, after which 1 remains and the attempt number becomes 2.
    --retryCount_total_last;
    ++retryCount_point;
    mTrackerHelper.trackTryAgain(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
    /**
     * 控制重试轮询，有则进行下一轮，如果没有则等于当前轮
     */
    mTrackerHelper.trackerListClear();
    // Moves to the next action rule per retry and stays on the last one once reached.
    if (faceActionsRulesPosition < policyConfigForServer.faceSdk.config.face_action_rules.size() - 1) {
      ++faceActionsRulesPosition;
    }
    // A changed preview size is put back before the new round; onPreviewFrame then waits for the
    // restored size before hiding the cover.
    if (resizeEnable) {
      if (performChangeAndProcessing.compareAndSet(true, false)) {
        cameraChangeHelper.resumePreviewSize(
                mCameraProxy.getCamera(), VerityFaceDialogActivity.this,
                mCameraProxy.getmPreviewWidth(), mCameraProxy.getmPreviewHeight());
        performChangeAndResume.set(true);
      }
    }

    // Restarts detection, then gives the retry a new local session id.
    performDetectInitAndStart();
    mIdentitySdkParams.buildLocalSessionId();
  }

  /**
   * Empty strings leave a text unchanged and a negative show leaves visibility unchanged, so
   * callers can update only one part.
   */
  private void setTipsAndStepText(String tips, String tipsStep, int show) {
    if (!TextUtils.isEmpty(tips)) {
      detect_tips_txtId.setText(tips);
    }
    if (!TextUtils.isEmpty(tipsStep)) {
      detect_step_txtId.setText(tipsStep);
    }
    if (show >= 0) {
      detect_step_txtId.setVisibility(show);
    }
  }

  /**
   * Parses the rule's action strings into ints, e.g. ["1002","1003"] gives {1002, 1003}; an empty
   * list, a missing rule or a bad number returns null, which onPreviewFrame treats as liveMode
   * 1000.
   */
  private int[] changeFaceDetectActions(int position) {
    int[] faceActionTypes = null;
    try {
      List<String> actTypeList = policyConfigForServer.faceSdk.config.face_action_rules.get(position).face_actions;
      if (actTypeList != null && actTypeList.size() > 0) {
        faceActionTypes = new int[actTypeList.size()];
        for (int i = 0; i < actTypeList.size(); i++) {
          faceActionTypes[i] = Integer.parseInt(actTypeList.get(i));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return faceActionTypes;
  }

  /**
   * Frame selection: first and last frames go to the verify images, every frame after the first to
   * the action images. With frames f0..f3 that is f0, f3 and f1, f2, f3; a single frame gives only
   * f0.
   */
  private void buildDetectSuccessData(List<byte[]> frameList, Bundle data) {
    try {
      // The security code is kept only when imageCrcFlag parses as true; a missing config is
      // ignored.
      if (Boolean.parseBoolean(policyConfigForServer.verificationSdk.config.imageCrcFlag)) {
        //开启安全码计算
        IntentMemoryData.securityCode = data.getByteArray("security_code");
      }
    } catch (Exception e) {
    }
    try {
      IntentMemoryData.clearVerityFaceImgs();
      IntentMemoryData.clearFaceActivityImgs();
      if (frameList != null && frameList.size() > 0) {
        IntentMemoryData.addVerityFaceImgs(frameList.get(0));
        if (frameList.size() > 1) {
          IntentMemoryData.addVerityFaceImgs(frameList.get(frameList.size() - 1));
          for (int i = 1; i < frameList.size(); i++) {
            IntentMemoryData.addFaceActivityImgs(frameList.get(i));
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * @param callbackDetectTimeout 检测超时时长（秒）
   * @param actType：sdk内部位移的轮询逻辑编号
   */
  public void countDownTimerDetectStart(int callbackDetectTimeout, int actType) {
    // Cancelling first sets the field to null, so the null check below always passes and only one
    // timer runs.
    countDownTimerDetectCancel();
    if (mDetectFrameTimer == null) {
      // Seconds to milliseconds with one-second ticks, e.g. 10 gives 10000 ms.
      mDetectFrameTimer = new CountDownTimer(callbackDetectTimeout * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          isFinishing();
        }

        @Override
        public void onFinish() {
          // Runs on the main thread that created the timer; timeout stops the round, then tracks
          // it as a silent or action failure by the captured actType.
          if (!isFinishing()) {
            //任务结束
            performOnStopDetected(STOP_DETECT_FOR_TIMEOUT);
            //监控上报
            mTrackerHelper.trackDetectTimeout(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
            if (1000 == actType) {
              mTrackerHelper.silenceDetectTimeout(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
            } else {
              mTrackerHelper.trackActionFail(VerityFaceDialogActivity.this, mCurrentActionType, policyConfigForServer);
            }
          }
        }
      };
      mDetectFrameTimer.start();
    }
  }

  /**
   * 去除定时器
   */
  public void countDownTimerDetectCancel() {
    // Nulling the reference lets countDownTimerDetectStart build a new timer with the new
    // duration.
    if (mDetectFrameTimer != null) {
      mDetectFrameTimer.cancel();
      mDetectFrameTimer = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    isActForeground.set(true);
    // Only the first resume starts detection.
    if (isFirstInPage.compareAndSet(true, false)) {
      performDetectInitAndStart();
    } else if (isVerifySuccessCallback.get()) {
      isVerifySuccessCallback.set(false);
    } else {
      showWarn(getDialogStyleForRetryCount(), PERFORM_RESUME, "刷脸失败，请重试");
    }
    //检查系统亮度
    boolean isBright = brightnessTools.setOpenBackgroundLight(this);
    mIdentitySdkParams.setNolight(!isBright);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Must be cleared before performOnStopDetected so the pause stop shows no dialog while in the
    // background.
    isActForeground.set(false);
    mTrackerHelper.trackerListClear();
    performOnStopDetected(STOP_DETECT_FOR_ACT_PAUSE);
    brightnessTools.resetOldScreenBright(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The UI handler goes first so no queued message touches views or engine after release.
    destroyUIHandler();
    stopDetectFaceThread();
    stopCheckPreviewThread();
    mCameraProxy.releaseCamera();
    FsEngine.getInstance().release();
    // 当前activity完成了任务，可以释放掉内存
    IntentMemoryData.clearMemory();
    try {
      // Undoes the affinity change made in onCreate under the same flag.
      if (Boolean.parseBoolean(policyConfigForServer.verificationSdk.config.openmp_flag)) {
        OMPAffinityOperator.performUnsetAffinity();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Init result is read from initFaceSDKModel's return value in onCreate instead.
   */
  @Override
  public void onFaceSdkInitResult(int code, String msg) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vf_activity_face_nonfull_screen_check);
    //初始化帮助类
    mFaceConfigHelper = new FaceConfigHelper();
    mTipTextHelper = new TipTextHelper();
    cameraChangeHelper = new CameraChangeHelper();
    loadingAnimUtils = new VerityFaceDialogAnim();
    brightnessTools = new BrightnessTools();
    IntentMemoryData.initMemory();
    // Both extras must be present; later config reads catch errors, but the tracker and callbacks
    // use the params directly.
    policyConfigForServer = (PolicyConfigForServer) this.getIntent().getSerializableExtra("PolicyConfigForServer");
    mIdentitySdkParams = (IdentitySdkParams) this.getIntent().getSerializableExtra("IdentitySdkParams");
    // track-enter
    mTrackerHelper = new TrackerFaceDialogHelper(mIdentitySdkParams);
    mTrackerHelper.trackEnter(VerityFaceDialogActivity.this, policyConfigForServer);
    try {
      // Retry count from config with a fallback of one retry.
      retryCount_total_last = Integer.parseInt(policyConfigForServer.verificationSdk.config.sdk_verification_retry_count);
    } catch (Exception e) {
      retryCount_total_last = 1;
    }

    try {
      // Stays false if the config chain is missing, so no resolution change is attempted.
      resizeEnable = Boolean.parseBoolean(policyConfigForServer.verificationSdk.config.resolutionImageFlag);
    } catch (Exception e) {
    }
    try {
      if (Boolean.parseBoolean(policyConfigForServer.verificationSdk.config.openmp_flag)) {
        OMPAffinityOperator.performSetDisableAffinity();
      }
    } catch (Exception e) {
    }
    try {
      // Must be read before initView, which uses it to delay the close button.
      nosense_timeout = Integer.parseInt(policyConfigForServer.verificationSdk.config.nosense_timeout);
    } catch (Exception e) {
      nosense_timeout = 3;
    }
    initView();
    createUIHandler();
    // Callback registered before model init so no engine result is missed.
    FsEngine.getInstance().setFaceSDKCallback(this);
    if (!FsEngine.getInstance().initFaceSDKModel(this)) {
      // Model load failure ends the session with code 8.
      veritySoInitFail();
    }
    // The detection thread must exist before the first preview frame reaches detectFaceFrame.
    startDetectFaceThread();
    // The size-check thread only runs when resolution change is enabled.
    if (resizeEnable) {
      startCheckPreviewThread();
    }
  }

  private void initView() {
    img_btn_close = findViewById(R.id.img_btn_close);
    fsCameraTextureView = findViewById(R.id.cameraTextureViewId);
    // The camera proxy comes from the texture view, so preview frames depend on this layout view.
    mCameraProxy = fsCameraTextureView.getCameraProxy();
    detect_tips_txtId = findViewById(R.id.detect_tips_txtId);
    detect_step_txtId = findViewById(R.id.detect_step_txtId);
    mPreviewCoverIv = findViewById(R.id.previewview_cover_iv);
    loading_cover_bg = findViewById(R.id.loading_cover_bg);
    imgId_anim_check = findViewById(R.id.imgId_anim_check);
    faceCheck_non_full_screen = findViewById(R.id.faceCheck_non_full_screen);
    faceCheck_Layout = findViewById(R.id.faceCheck_Layout);

    // Exiting reports a user cancel before the click is tracked.
    img_btn_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        verityUserCancel();
        mTrackerHelper.trackClickExitButton(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
      }
    });
    // Tapping the check area reveals the close button early.
    faceCheck_non_full_screen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        img_btn_close.setVisibility(View.VISIBLE);
      }
    });
    // Registers this activity for preview frames; detection starts from these.
    mCameraProxy.setPreviewCallback(this);
    // The close button appears after nosense_timeout seconds (3 gives 3000 ms) unless a dialog is
    // showing, since showDialogForType hides it.
    img_btn_close.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (warnDialog != null && warnDialog.isShowing()) {
          return;
        }
        img_btn_close.setVisibility(View.VISIBLE);
      }
    }, nosense_timeout * 1000);
  }

  /**
   * On expiry it stops the size-check thread, and if the check never confirmed the new size it
   * still posts the finish step, so the request goes ahead.
   */
  private void resetPreviewSizeTimerStart(int time) {
    resetPreviewSizeTimerCancel();
    if (resetPreviewSizeTimer == null) {
      resetPreviewSizeTimer = new CountDownTimer(time * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
          if (!isFinishing()) {
            stopCheckPreviewThread();
            if (performChangeAndSuccess.compareAndSet(true, false)) {
              performTaskUIHandler(UIHANDLER_CHANGEPREVIEW_FINISH, 0, null);
            }
          }
        }
      };
      resetPreviewSizeTimer.start();
    }
  }

  private void resetPreviewSizeTimerCancel() {
    if (resetPreviewSizeTimer != null) {
      resetPreviewSizeTimer.cancel();
      resetPreviewSizeTimer = null;
    }
  }

  private void performChangePreviewSize() {
    // Runs once until a retry clears the processing flag.
    if (performChangeAndProcessing.compareAndSet(false, true)) {
      // Restarts the check thread if an earlier timeout stopped it.
      if (checkPreviewThread == null) {
        startCheckPreviewThread();
      }
      //重置最大时长2S
      resetPreviewSizeTimerStart(2);
      // A successful change waits for the check thread or timer; a failed one finishes at once.
      boolean isSuccess = cameraChangeHelper.changeCameraPreviewSize(
              mCameraProxy.getCamera(), VerityFaceDialogActivity.this, policyConfigForServer,
              mCameraProxy.getmPreviewWidth(), mCameraProxy.getmPreviewHeight());
      performChangeAndSuccess.set(isSuccess);
      if (!isSuccess) { // a camera already at its largest size counts as done: the check goes on
        resetPreviewSizeTimerCancel();
        performTaskUIHandler(UIHANDLER_CHANGEPREVIEW_FINISH, 0, null);
      }

      //封面处理
      Bitmap bitmap = ImageUtils.nv21ToBitmap(VerityFaceDialogActivity.this, mPreviewData, mCameraProxy.getmPreviewWidth(), mCameraProxy.getmPreviewHeight());

      bitmap = ImageUtils.rotateBitmap(bitmap, -mCameraProxy.getDegrees_for_pre());

      if (bitmap != null) {
        mPreviewCoverIv.setVisibility(View.VISIBLE);
        mPreviewCoverIv.setImageBitmap(bitmap);
      }
    }
  }

  /**
   * 人脸后台检测
   *
   * @param mPreviewData
   */
  private void detectFaceFrame(byte[] mPreviewData) {
    // Posts the frame to the detection thread; dropped once the handler is stopped.
    if (detectFaceHandler != null) {
      Message message = detectFaceHandler.obtainMessage();
      message.obj = mPreviewData;
      message.what = DETECT_FACE;
      detectFaceHandler.sendMessage(message);
    }
  }

  /**
   * Runs on the detection thread and checks isDetectOpenFrame when each message is handled, so
   * frames queued before a stop are skipped.
   */
  class DetectFaceHandlerCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message message) {
      if (message.what == DETECT_FACE
              && message.obj != null
              && isDetectOpenFrame.get()) {

        Bundle bundle = new Bundle();
        bundle.putInt("face_img_width", mCameraProxy.getmPreviewWidth());
        bundle.putInt("face_img_height", mCameraProxy.getmPreviewHeight());
        bundle.putBoolean("cameraFaceIsFront", true);
        byte[] frameData = (byte[]) message.obj;
        if (frameData != null && frameData.length != 0) {
          // Each frame is sent with its size and a front-camera flag; the result feeds the
          // tracker's per-frame list.
          Bundle resultBundle = FsEngine.getInstance().detectFaceSDKFrame(frameData, bundle);
          mTrackerHelper.buildTrackerFaceFrameDataFaceInfoList(resultBundle);
        }
      }
      return false;
    }
  }

  /**
   * Creates the thread and a handler on its looper.
   */
  private void startDetectFaceThread() {
    if (detectFaceThread == null) {
      detectFaceThread = new HandlerThread("detect");
    }
    detectFaceThread.start();
    if (detectFaceHandler == null) {
      detectFaceHandler = new Handler(detectFaceThread.getLooper(), new DetectFaceHandlerCallback());
    }
  }

  /**
   * Quits the looper first, then drops pending frames and the handler so later posts are dropped.
   */
  private void stopDetectFaceThread() {
    if (detectFaceThread != null) {
      detectFaceThread.quit();
      detectFaceThread = null;
    }
    if (detectFaceHandler != null) {
      detectFaceHandler.removeCallbacksAndMessages(null);
      detectFaceHandler = null;
    }
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    // Cached for the cover image and the thumbnail uploads.
    mPreviewData = data;
    // The first frame after a round starts configures and resumes the engine instead of being
    // detected.
    if (isDetectOpenResume.compareAndSet(true, false)) {
      Bundle bundle = new Bundle();
      int[] faceActionType = changeFaceDetectActions(faceActionsRulesPosition);

      // No actions in the current rule means a silent-only check (1000); otherwise action mode
      // 1002.
      bundle.putInt("liveMode", faceActionType == null ? 1000 : 1002);
      Bundle faceConfig = mFaceConfigHelper.buildServerFaceConfig(policyConfigForServer, mCameraProxy.getDegrees_for_pre(), faceActionType);
      FsEngine.getInstance().setFaceSDKConfig(faceConfig);
      FsEngine.getInstance().detectFaceSDKResume();
    } else {
      detectFaceFrame(mPreviewData);
    }
    //分辨率切换校验
    if (resizeEnable && performChangeAndProcessing.get()) {
      if (performChangeAndSuccess.get()) {
        sendCheckPreviewFrame(mPreviewData, CHECK_PREVIEW_SIZE_CHANGE);
      }
    }

    // After a retry restores the size, each frame is checked until the restore is seen, then the
    // cover is hidden once.
    if (resizeEnable && performChangeAndResume.get()) {
      //恢复分辨率校验
      boolean isResize = cameraChangeHelper.checkSizeResume(
              mCameraProxy.getCamera(), mPreviewData, mCameraProxy.getmPreviewWidth(), mCameraProxy.getmPreviewHeight());
      if (isResize) {
        if (performChangeAndResume.compareAndSet(true, false)) {
          performTaskUIHandler(UIHANDLER_CHANGEPREVIEW_RESUME, 0, "");
        }
      }
    }

    // Hands the array back to the camera's callback-buffer queue.
    camera.addCallbackBuffer(data);
  }

  private void showWarn(int warnStyle, int type, String warnMsg) {
    //显示弹窗的前置条件，当前界面是活跃状态，即前台
    if (!isActForeground.get()) {
      if (type == PERFORM_RESPONSE_SUCCESS || type == PERFORM_RESPONSE_ERROR) {
        isReqNetVerifyProcess.set(false);
      }
      return;
    }
    switch (type) {
      case PERFORM_RESPONSE_SUCCESS:
        // Only the first response per request is acted on, because the compareAndSet clears the
        // flag.
        if (isReqNetVerifyProcess.compareAndSet(true, false)) {
          setTipsAndStepText("刷脸认证成功", "", View.INVISIBLE);
          int resetInterval = loadingAnimUtils.animationReqVeritySuccess(imgId_anim_check);
          performTaskUIHandler(UIHANDLER_VERIFY_FINISH, resetInterval, null);
        }
        break;
      case PERFORM_RESPONSE_ERROR:
        if (isReqNetVerifyProcess.compareAndSet(true, false)) {
          showDialogForType(warnStyle, warnMsg);
        }
        break;
      // Local stop events show their dialog without the request check.
      case PERFORM_RESUME:
      case PERFORM_DISCONTINUE:
      case PERFORM_TIMEOUT:
        showDialogForType(warnStyle, warnMsg);
        break;
      default:
        break;
    }
  }

  //完成弹窗重试次数判断
  private int getDialogStyleForRetryCount() {
    // Any retry left gives the retry dialog; zero or less gives the single-button exit dialog.
    int dialogStyle;
    if (retryCount_total_last > 0) {
      dialogStyle = DIALOG_TRY_AGAIN;
    } else {
      dialogStyle = DIALOG_SINGLE;
    }
    return dialogStyle;
  }

  /**
   * DIALOG_SINGLE = 1;
   * DIALOG_TRY_AGAIN = 2;
   * DIALOG_TO_LINK = 3;
   *
   * @param style
   * @param warnMsg
   */
  private void showDialogForType(final int style, String warnMsg) {
    // Does nothing while finishing or while a dialog is already showing, so the first message of a
    // round wins.
    if (isFinishing()) {
      return;
    }
    if (warnDialog != null && warnDialog.isShowing()) {
      return;
    }
    if (warnDialog == null) {
      warnDialog = new VerityFaceDialog(this);
    }
    // Back in the dialog counts as a user cancel and finishes.
    warnDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          closeWarnDialog();
          verityUserCancel();
          return true;
        }
        return false;
      }
    });

    // Single style hides the retry pair; link style relabels the positive button.
    boolean singCase = false;
    String positiveTx = "再试一次";
    if (style == DIALOG_SINGLE) {
      singCase = true;
    } else if (style == DIALOG_TO_LINK) {
      positiveTx = "更多信息";
    }
    final int finalStyle = style;
    warnDialog.setMessage(warnMsg)
            .setNegtive("取消")
            .setSingle(singCase)
            .setPositive(positiveTx)
            .setSureKnow("我知道了")
            .setOnClickBottomListener(new VerityFaceDialog.OnClickBottomListener() {
              @Override
              public void onPositiveClick() {
                // The link action opens the guide page and leaves the dialog open.
                if (finalStyle == DIALOG_TO_LINK) {
                  VerifyFAQWebActivity.intentTo(VerityFaceDialogActivity.this, policyConfigForServer.verificationSdk.config.new_guide_link);
                  mTrackerHelper.trackClickMore(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
                } else {
                  // Retry restarts detection before closing the dialog.
                  performDetectTryAgain();
                  closeWarnDialog();
                }
              }

              @Override
              public void onNegtiveClick() {
                closeWarnDialog();
                verityUserCancel();
                mTrackerHelper.trackClickExitDialogue(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
              }

              @Override
              public void onSureKnowClick() {
                closeWarnDialog();
                verityFail();
              }
            });
    // Checked again right before showing because the listener setup ran in between.
    if (isFinishing()) {
      return;
    }
    if (warnDialog.isShowing()) {
      return;
    }
    warnDialog.show();
    // Hides the check view and close button while the dialog is up; performDetectTryAgain shows
    // them again.
    faceCheck_Layout.setVisibility(View.INVISIBLE);
    img_btn_close.setVisibility(View.INVISIBLE);
  }

  /**
   * Nulling forces a new dialog next time, with fresh listeners.
   */
  private void closeWarnDialog() {
    if (warnDialog != null) {
      warnDialog.dismiss();
      warnDialog = null;
    }
  }
  //=======================UTM相关信息===========================
  //上报视频流数据

  private void openUpReport(boolean isOpen) {
    if (isOpen) {
      int timeIntervalSec = 3;
      try {
        timeIntervalSec = Integer.parseInt(policyConfigForServer.verificationSdk.config.sdk_verification_report_thumbnail_interval);
      } catch (Exception e) {
      }
      cancelUpReport();

      if (upReportPool == null) {
        upReportPool = Executors.newScheduledThreadPool(1);
      }

      upReportPool.scheduleAtFixedRate(new Runnable() {
        public void run() {
          // 执行任务代码
          if (mPreviewData != null) {
            ThumbnailUpReportProtocol.uploadVerifyRecord(VerityFaceDialogActivity.this,
                    mPreviewData,
                    mCameraProxy.getmPreviewWidth(), mCameraProxy.getmPreviewHeight(),
                    imageCountRequest.incrementAndGet(),
                    mCameraProxy.getDegrees_for_pre(),
                    false, "", mIdentitySdkParams);
          }
        }
      }, 0, timeIntervalSec, TimeUnit.SECONDS);
    }
  }

  /**
   * Resets the upload count so the next round starts at 1, and stops the pool, interrupting a
   * running upload.
   */
  private void cancelUpReport() {
    if (imageCountRequest != null) {
      imageCountRequest.set(0);
    }
    if (upReportPool != null) {
      upReportPool.shutdownNow();
      upReportPool = null;
    }
  }

  /**
   * Reports code 3 and finishes.
   */
  private void verityUserCancel() {
    //用户取消异常
    Bundle bundle = new Bundle();
    mTrackerHelper.allRejectFaceFinish(VerityFaceDialogActivity.this, retryCount_point,
            3, policyConfigForServer);
    VerityFaceEngine.getInstance().callbackFinishSDK(3,
            "user cancel", mIdentitySdkParams.getVerifyToken(), bundle);
    finish();
  }

  /**
   * Reports code 8 with no tracking and finishes.
   */
  private void veritySoInitFail() {
    Bundle bundle = new Bundle();
    VerityFaceEngine.getInstance().callbackFinishSDK(8,
            "model load failed", mIdentitySdkParams.getVerifyToken(), bundle);
    finish();
  }

  /**
   * Reports code 1 with the last server code and message, then finishes.
   */
  private void verityFail() {
    Bundle bundle = new Bundle();
    bundle.putString(serverCode_Key, mSeverCode + "");
    mTrackerHelper.allRejectFaceFinish(VerityFaceDialogActivity.this, retryCount_point,
            3, policyConfigForServer);
    VerityFaceEngine.getInstance().callbackFinishSDK(1,
            serverErrorMsg, mIdentitySdkParams.getVerifyToken(), bundle);
    finish();
  }

  /**
   * Reports code 0 with the server code, then finishes.
   */
  private void veritySuccessFinish() {
    Bundle bundle = new Bundle();
    bundle.putString(serverCode_Key, mSeverCode + "");
    VerityFaceEngine.getInstance().callbackFinishSDK(0,
            "verity Success", mIdentitySdkParams.getVerifyToken(), bundle);
    finish();
  }

  @Override
  public void onBackPressed() {
    // The default back handling runs first, then the cancel is reported.
    super.onBackPressed();
    this.verityUserCancel();
  }
  //============================检测分辨率变化&恢复==============================================
  /**
   * 预览分辨率检测线程
   */
  private HandlerThread checkPreviewThread = null;
  /**
   * Handler on the size-check thread; null when the thread is not running, which makes
   * sendCheckPreviewFrame drop frames.
   */
  private Handler checkPreviewHandler = null;
  /**
   * The only message code the size-check handler acts on.
   */
  private final int CHECK_PREVIEW_SIZE_CHANGE = 33;

  /**
   * Posts a frame to the size-check thread; the handler checks it against the new size.
   */
  private void sendCheckPreviewFrame(byte[] mPreviewData, int which) {
    if (checkPreviewHandler != null) {
      Message message = checkPreviewHandler.obtainMessage();
      message.obj = mPreviewData;
      message.what = which;
      checkPreviewHandler.sendMessage(message);
    }
  }

  /**
   * Runs on the size-check thread; empty or null frames are ignored.
   */
  class CheckPreviewSizeHandlerCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message message) {
      if (message.obj != null) {
        byte[] previewFrame = (byte[]) message.obj;
        if (previewFrame.length > 0) {
          switch (message.what) {
            case CHECK_PREVIEW_SIZE_CHANGE:
              // Once the frame matches the new size, the flag is taken so only one resized image
              // is saved and one finish posted, even if the timer fires too.
              boolean isResize = cameraChangeHelper.checkSizeChange(
                      mCameraProxy.getCamera(), previewFrame, mCameraProxy.getmPreviewWidth(), mCameraProxy.getmPreviewHeight());
              //当前是否有资源进行图片处理，防一次性多线程请求
              if (isResize && performChangeAndSuccess.compareAndSet(true, false)) {
                IntentMemoryData.resizeImg = null;
                cameraChangeHelper.saveReSizeImg(mCameraProxy.getCamera(), previewFrame, mCameraProxy.getDegrees_for_pre());
                performTaskUIHandler(UIHANDLER_CHANGEPREVIEW_FINISH, 0, null);
              }
              break;
            default:
              break;
          }
        }
      }
      return false;
    }
  }

  /**
   * Creates the thread and a handler on its looper.
   */
  private void startCheckPreviewThread() {
    if (checkPreviewThread == null) {
      checkPreviewThread = new HandlerThread("detect");
    }
    checkPreviewThread.start();

    if (checkPreviewHandler == null) {
      checkPreviewHandler = new Handler(checkPreviewThread.getLooper(), new CheckPreviewSizeHandlerCallback());
    }
  }

  /**
   * Quits the looper, then drops pending frames and nulls the handler so performChangePreviewSize
   * can restart it.
   */
  private void stopCheckPreviewThread() {
    if (checkPreviewThread != null) {
      checkPreviewThread.quit();
      checkPreviewThread = null;
    }
    if (checkPreviewHandler != null) {
      checkPreviewHandler.removeCallbacksAndMessages(null);
      checkPreviewHandler = null;
    }
  }
}
