/*
 * Switches an Android Camera to another preview resolution during face capture and reports whether
 * the switch took effect. changePreviewSize stops the preview, applies either a fixed locked size
 * or one chosen by aspect-ratio rules, restarts the preview and arms a two-second timeout on the
 * main looper. checkFrameSize must then be fed each preview frame: the first frame whose byte
 * length fits the new size claims success, is encoded on a worker thread and yields
 * result_changeFinish, while handleResizeTimeout yields result_changeTimeout if nothing claimed
 * first. mResizeTimeoutLock, mPreviewSizeChanged and mChangePreviewSizeProcessing together keep
 * those two callbacks exclusive, and resetCameraPreviewSize restores the source size only after a
 * claimed change.
 */
package com.selroza.risk.identity.face.presenter;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selroza.risk.identity.face.IdentityTracker;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.identity.face.bean.JDCNSize;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.biz.TrackerHelper;
import com.selroza.risk.identity.face.constants.VerifyFaceContants;
import com.selroza.risk.jdcn.common.utils.JDCNImageUtils;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CameraResizePresenter implements MVPPresenter {

    /**
     * Result codes passed to CameraResizeView.cameraResizeResult: finish comes from the worker
     * thread in checkFrameSize, timeout from handleResizeTimeout, error from the catch in
     * changePreviewSize.
     */
    public static final int result_changeFinish = 0;
    public static final int result_changeTimeout = 1;
    public static final int result_changeError = 2;

    /**
     * The what code of the delayed message that handleResizeTimeout reacts to; RESIZE_TIMEOUT is
     * its delay in milliseconds.
     */
    private static final int MSAG_RESIZE_TIMEOUT = 16;
    public static final int RESIZE_TIMEOUT = 2000;

    private CameraResizeView mCameraResizeView;

    /**
     * When false, checkFrameSize reports the camera's actual preview size for a mismatching frame
     * that it does not claim.
     */
    private boolean mChangePreviewSizeEnable;
    /**
     * When true and the camera lists no more than lock_preview_rule_count preview sizes,
     * changePreviewSize applies the locked width and height instead of choosing a size.
     */
    private boolean perform_get_support_preview_size;
    private int lock_camera_preview_width;
    private int lock_camera_preview_height;
    private int lock_preview_rule_count;

    private PolicyConfigForServer policyConfigForServer;
    private IdentitySdkParams identitySdkParams;

    private boolean mChangePreviewSizeProcessing = false;
    /**
     * Target size of the current attempt; checkFrameSize expects frames of exactly mReselectWidth
     * * mReselectHeight * 3 / 2 bytes, and the tracker events report it. The path that restores
     * the source size leaves the previous values in place.
     */
    private int mReselectWidth ;
    private int mReselectHeight ;

    /**
     * Set by the single frame that claims an attempt, cleared at the start of changePreviewSize;
     * it also gates resetCameraPreviewSize.
     */
    private AtomicBoolean mPreviewSizeChanged = new AtomicBoolean(false);

    private long mSourcePreviewBytesSize = 0l;

    /**
     * Timestamps and a frame count for the latest attempt, reset or overwritten during
     * changePreviewSize and reported only in the timeout tracker string.
     */
    private long mResizeEnterTime = 0l;
    private long mResizeStopPreviewTime1 = 0L ;
    private long mResizeStopPreviewTime = 0l;
    private long mResizePreviewTime = 0l;
    private long mResizeStartPreviewTime = 0l;
    private long mResizePreviewImgGetTime = 0l;
    private int mFrameNumEndStartPreview = 0;

    /**
     * Guards both the claim in checkFrameSize and the check-and-reset in handleResizeTimeout, so a
     * frame and the timeout cannot both deliver a result.
     */
    private final Object mResizeTimeoutLock = new Object();

    private TrackerHelper mTrackerHelper;

    /**
     * Bound to the main looper, so handleResizeTimeout always runs on the main thread, whichever
     * thread calls checkFrameSize.
     */
    private final Handler mResizeTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSAG_RESIZE_TIMEOUT) {
                handleResizeTimeout();
            }
        }
    };

    /**
     * Stores the settings and builds the TrackerHelper that the resize and timeout tracking calls
     * share.
     */
    public  CameraResizePresenter(CameraResizeView cameraResizeView, boolean changePreviewSizeEnable ,
                                  boolean perform_get_support_preview_size, int lock_camera_preview_width, int lock_camera_preview_height,
                                  int lock_preview_rule_count,
                                  PolicyConfigForServer policyConfigForServer, IdentitySdkParams identitySdkParams) {
        this.mCameraResizeView = cameraResizeView;
        this.mChangePreviewSizeEnable = changePreviewSizeEnable;
        this.perform_get_support_preview_size = perform_get_support_preview_size;
        this.lock_camera_preview_width = lock_camera_preview_width;
        this.lock_camera_preview_height = lock_camera_preview_height;
        this.lock_preview_rule_count = lock_preview_rule_count;
        this.policyConfigForServer = policyConfigForServer;
        this.identitySdkParams = identitySdkParams;
        this.mTrackerHelper = new TrackerHelper(policyConfigForServer , identitySdkParams);
    }

    @Override
    public void onStrart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // With the view gone, later tracker calls, the timeout handler and the worker thread skip
        // their callbacks; removing the message keeps a pending timeout from firing after destroy.
        this.mCameraResizeView = null ;
        mResizeTimeoutHandler.removeMessages(MSAG_RESIZE_TIMEOUT);
    }

    public boolean isChangePreviewSizeEnable() {
        return mChangePreviewSizeEnable;
    }

    public boolean isChangePreviewSizeProcessing() {
        return this.mChangePreviewSizeProcessing;
    }


    /**
     * Sends the finish event with the source size and the chosen camera size; any failure while
     * building or sending it is swallowed.
     */
    public void changePreviewSizeFinish(int source_Width , int source_Height)
    {
        try {
            JSONObject extraJson = new JSONObject();
            if (null != policyConfigForServer.extra && null != policyConfigForServer.extra.userId) {
                extraJson.put("pin", policyConfigForServer.extra.userId);
            }
            extraJson.put("p_Code","face");
            extraJson.put("source_width",source_Width);
            extraJson.put("source_height",source_Height);
            extraJson.put("camera_width",mReselectWidth);
            extraJson.put("camera_height",mReselectHeight);
            CameraResizeView resizeView = mCameraResizeView;
            if (null != resizeView) {
                Context mvpContext = resizeView.getMVPContext();
                if (null != mvpContext) {
                    IdentityTracker.tracker(mvpContext, "preview_size_change_finish", extraJson, identitySdkParams);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same payload as changePreviewSizeFinish, sent under the timeout event name, with failures
     * likewise swallowed.
     */
    public void changePreviewSizeTimeOut(int source_Width , int source_Height)
    {
        try {
            JSONObject extraJson = new JSONObject();
            if (null != policyConfigForServer.extra && null != policyConfigForServer.extra.userId) {
                extraJson.put("pin", policyConfigForServer.extra.userId);
            }
            extraJson.put("p_Code","face");
            extraJson.put("source_width",source_Width);
            extraJson.put("source_height",source_Height);
            extraJson.put("camera_width",mReselectWidth);
            extraJson.put("camera_height",mReselectHeight);
            CameraResizeView resizeView = mCameraResizeView;
            if (null != resizeView) {
                Context mvpContext = resizeView.getMVPContext();
                if (null != mvpContext) {
                    IdentityTracker.tracker(mvpContext, "change_preview_size_timeout", extraJson, identitySdkParams);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Performs one resize attempt. Success or timeout arrives later through checkFrameSize or
     * handleResizeTimeout, while failure is reported synchronously from the catch; with a null
     * camera nothing happens and no callback is made.
     */
    public void changePreviewSize(Camera mCamera , int sourcewidth, int sourceHeight, Camera.PreviewCallback previewCallback)
    {
        // Clears the previous attempt's timestamps and claim so that a stale claim cannot satisfy
        // this attempt.
        mResizeEnterTime = 0l;
        mResizeStopPreviewTime = 0l;
        mResizePreviewTime = 0l;
        mResizeStartPreviewTime = 0l;
        mResizePreviewImgGetTime = 0l;
        mResizeEnterTime = System.currentTimeMillis();
        mPreviewSizeChanged.set(false);

        if(null != mCamera) {
            try {
                JSONObject extraJson = new JSONObject();
                if (null != policyConfigForServer.extra && null != policyConfigForServer.extra.userId) {
                    extraJson.put("pin", policyConfigForServer.extra.userId);
                }
                extraJson.put("p_Code","face");
                extraJson.put("source_width",sourcewidth);
                extraJson.put("source_height",sourceHeight);
                CameraResizeView resizeView = mCameraResizeView;
                if (null != resizeView) {
                    Context mvpContext = resizeView.getMVPContext();
                    if (null != mvpContext) {
                        IdentityTracker.tracker(mvpContext, "perform_preview_size_change", extraJson, identitySdkParams);
                    }
                }
            } catch (Exception e) {
            }

            try {
                mChangePreviewSizeProcessing = true;
                // Removing first leaves at most one timeout pending per attempt.
                mResizeTimeoutHandler.removeMessages(MSAG_RESIZE_TIMEOUT);
                mResizeTimeoutHandler.sendEmptyMessageDelayed(MSAG_RESIZE_TIMEOUT, RESIZE_TIMEOUT);
                mResizeStopPreviewTime1 = System.currentTimeMillis();
                mCamera.stopPreview();
                mResizeStopPreviewTime = System.currentTimeMillis();
                Camera.Parameters params = mCamera.getParameters();
                List<Camera.Size> sizeList = params.getSupportedPreviewSizes();

                // Kept in its own try so that a null view or a tracker failure does not abort the
                // resize.
                try {
                    this.mTrackerHelper.trackerSupportList(mCameraResizeView.getMVPContext(), sizeList);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Example: with lock_preview_rule_count 10 and a camera listing 8 sizes, the
                // locked width and height are applied as they are; with 12 listed sizes the else
                // branch chooses one.
                if (perform_get_support_preview_size && sizeList.size() <= lock_preview_rule_count) {
                    mReselectWidth = lock_camera_preview_width;
                    mReselectHeight = lock_camera_preview_height;

                    params.setPreviewSize(lock_camera_preview_width, lock_camera_preview_height);
                    mCamera.setParameters(params);
                    // The callback is registered again before startPreview so the restarted
                    // preview delivers frames to it.
                    mCamera.setPreviewCallback(previewCallback);

                    mResizePreviewTime = System.currentTimeMillis();
                    mCamera.startPreview();
                    // Frame counting restarts after startPreview; checkFrameSize increments the
                    // count while the attempt is in progress.
                    mFrameNumEndStartPreview = 0;
                    mResizeStartPreviewTime = System.currentTimeMillis();

                    if (null != mCameraResizeView) {
                        this.mTrackerHelper.trackPreviewResize(mCameraResizeView.getMVPContext(), mReselectWidth, mReselectHeight);
                    }

                } else {
                    // No locked size applies, so reSelectPreviewSize picks one from the supported
                    // list by aspect ratio.
                    Camera.Size size = reSelectPreviewSize(mCamera, sourcewidth, sourceHeight);
                    if (size != null) {
                        mReselectWidth = size.width;
                        mReselectHeight = size.height;
                        params.setPreviewSize(size.width, size.height);
                        mCamera.setParameters(params);
                        mCamera.setPreviewCallback(previewCallback);


                        mResizePreviewTime = System.currentTimeMillis();
                        mCamera.startPreview();
                        mFrameNumEndStartPreview = 0;
                        mResizeStartPreviewTime = System.currentTimeMillis();
                        if (null != mCameraResizeView) {
                            this.mTrackerHelper.trackPreviewResize(mCameraResizeView.getMVPContext(), mReselectWidth, mReselectHeight);
                        }
                    } else {

                        // No size could be chosen: the source size is restored and preview
                        // restarted, the tracker receives -1 for both dimensions, and the throw
                        // routes control into the catch so the view gets result_changeError.
                        params.setPreviewSize(sourcewidth, sourceHeight);
                        mCamera.setParameters(params);
                        mCamera.setPreviewCallback(previewCallback);
                        mResizePreviewTime = System.currentTimeMillis();
                        mCamera.startPreview();
                        mFrameNumEndStartPreview = 0;
                        mResizeStartPreviewTime = System.currentTimeMillis();
                        if (null != mCameraResizeView) {
                            this.mTrackerHelper.trackPreviewResize(mCameraResizeView.getMVPContext(), -1, -1);
                        }
                        throw new Exception();
                    }
                }
            } catch (Exception exception) {
                JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "changePreviewSize", exception);
                // Any failure, including the deliberate throw, cancels the timeout so that this
                // attempt ends with result_changeError rather than a later timeout.
                mResizeTimeoutHandler.removeMessages(MSAG_RESIZE_TIMEOUT);

                if(null != mCameraResizeView) {
                    mCameraResizeView.cameraResizeResult(result_changeError);
                    try {
                        JSONObject extraJson = new JSONObject();
                        if (null != policyConfigForServer.extra && null != policyConfigForServer.extra.userId) {
                            extraJson.put("pin", policyConfigForServer.extra.userId);
                        }
                        extraJson.put("p_Code", "face");
                        extraJson.put("source_width", sourcewidth);
                        extraJson.put("source_height", sourceHeight);
                        extraJson.put("exceptionMsg", exception);
                        CameraResizeView resizeView = mCameraResizeView;
                        if (null != resizeView) {
                            Context mvpContext = resizeView.getMVPContext();
                            if (null != mvpContext) {
                                IdentityTracker.tracker(mvpContext, "preview_size_change_exception", extraJson, identitySdkParams);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Puts the source preview size back only when a frame has confirmed the change; after a
     * timeout, an error or before any attempt it does nothing.
     */
    public void resetCameraPreviewSize(Camera mCamera , int sourceWidth, int sourceHeight, Camera.PreviewCallback previewCallback)
    {
        if(this.mPreviewSizeChanged.get()) {
            if (null != mCamera) {
                try {
                    mCamera.stopPreview();
                    Camera.Parameters params = mCamera.getParameters();
                    if (null != params) {
                        JDCNLogUtils.d(VerifyFaceContants.LOG_TAG, "resetCameraPreviewSize 重置Camera分辨率 width = " + sourceWidth + " , height = " + sourceHeight);
                        params.setPreviewSize(sourceWidth, sourceHeight);
                        mCamera.setParameters(params);
                        mCamera.setPreviewCallback(previewCallback);
                    }
                    mCamera.startPreview();
                } catch (Exception exception) {
                    JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "resetCameraPreviewSize", exception);
                }
            }
        }
    }

    /**
     * Tries select16_9 first and falls back to selectPreviewSize when it returns null; both read
     * the same supported-size list. Returns null when the camera or its parameters are missing or
     * when neither picks a size.
     */
    private Camera.Size reSelectPreviewSize(Camera mCamera, int width, int height) {
        if(null != mCamera) {
            Camera.Parameters params = mCamera.getParameters();
            if (null != params) {
                List<Camera.Size> list = params.getSupportedPreviewSizes();
                Camera.Size size = select16_9(list, width, height);
                if (size == null) {
                    size = selectPreviewSize(list, width, height);
                }
                return size;
            }
        }
        return null;
    }

    /**
     * Picks a supported size whose aspect ratio clearly differs from the source ratio maxWidth /
     * maxHeight. Candidates need their longer side strictly between 300 and 2000 and width /
     * height within [1, 2.3], and for each ratio the size with the smallest width is kept.
     */
    private  Camera.Size  select16_9(List<Camera.Size> list, int maxWidth, int maxHeight) {
        try {
            int length = list.size();
            float xyScale = maxWidth * 1.0f / maxHeight;
            Map<Float, Camera.Size> map = new HashMap<>();
            for (int count = length - 1; count >= 0; count--) {
                Camera.Size size = list.get(count);
                if (size != null && size.height != 0 && Math.max(size.height, size.width) < 2000 && Math.max(size.height, size.width) > 300 && size.width * 1.0f / size.height >= 1.0f && size.width * 1.0f / size.height <= 2.3) {
                    float yxScale = (size.width * 1.0f / size.height);
                    if (!map.containsKey(yxScale)) {
                        map.put(yxScale, size);
                    } else {
                        if (map.get(yxScale) != null && map.get(yxScale).width > size.width) {
                            map.put(yxScale, size);
                        }
                    }
                }
            }

            // Drops the source ratio itself; the Float key is unboxed, so only an exact float
            // match is removed.
            for (Iterator<Float> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                Float key = iterator.next();
                if (key == xyScale) {
                    iterator.remove();
                }
            }
            // finalMap keeps every candidate except the source ratio and serves as the fallback
            // when no ratio is far enough away.
            Map<Float, Camera.Size> finalMap = new HashMap<>();
            finalMap.putAll(map);
            // Removes ratios within a factor of 1.3 of the source. Example: a 640x480 source gives
            // 1.333; a 1280x720 candidate gives 1.778 / 1.333 = 1.333 and stays, while 352x288
            // gives 1.333 / 1.222 = 1.09 and is removed.
            for (Iterator<Float> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                Float key = iterator.next();
                if (Math.max(xyScale, key) / Math.min(xyScale, key) <= 1.3) {
                    iterator.remove();
                }
            }
            // With nothing far enough away, the largest remaining ratio is used. If finalMap is
            // empty too, getMaxKey indexes an empty array, the exception is caught below and null
            // sends reSelectPreviewSize on to selectPreviewSize.
            if (map.size() == 0) {
                return finalMap.get(getMaxKey(finalMap));
            }
            List<Float> keyList = new ArrayList<>();
            for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                keyList.add((Float) entry.getKey());
            }
            // The bound passed to nextInt is n - 1 when that exceeds 1 and 1 otherwise. With n = 3
            // the index is 0 or 1, and with n of 1 or 2 it is 0. Which key sits at an index
            // follows HashMap iteration order.
            float sizeKey = keyList.get(new Random().nextInt(keyList.size() - 1 > 1 ? keyList.size() - 1 : 1));

            return map.get(sizeKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the largest key by sorting the key array ascending and taking the last entry; an
     * empty map throws.
     */
    private static float getMaxKey(Map<Float, Camera.Size> map) {
        Object[] key = map.keySet().toArray();
        Arrays.sort(key);
        return (float) key[key.length - 1];
    }

    /**
     * Asks selectCameraSize for a candidate with height under 1000, then under 2000, and returns
     * the first candidate whose ratio differs from the source by a factor of at least 1.3. If
     * neither pass qualifies, the result of the 2000 pass is returned as is, which may be null or
     * a size closer in ratio.
     */
    private Camera.Size selectPreviewSize(List<Camera.Size> list, int width, int height) {
        float xyScale = width * 1.0f / height;
        int[] sizeList = new int[2];
        sizeList[0] = 1000;
        sizeList[1] = 2000;
        Camera.Size selSize = null;
        for (int i = 0; i < 2; i++) {
            selSize = selectCameraSize(list, xyScale, sizeList[i], width, height);
            if (selSize != null && selSize.height != 0) {
                float yxScale = (selSize.width * 1.0f / selSize.height);
                float suitScale = 1.0f;
                if (yxScale > xyScale) {
                    suitScale = yxScale / xyScale;
                } else {
                    suitScale = xyScale / yxScale;
                }

                if (suitScale >= 1.3) {
                    JDCNLogUtils.d(VerifyFaceContants.LOG_TAG, "ssssssssssssuitScale = " + suitScale);
                    return selSize;
                }
            }
        }
        return selSize;
    }

    /**
     * Returns the size with height below maxHeight whose width / height lies farthest from
     * xyScale. The first such size that differs from the target dimensions seeds the choice, and
     * later sizes replace it only when strictly farther away. A size equal to the target is never
     * the seed, and with a distance of zero it cannot replace one.
     */
    private Camera.Size selectCameraSize(List<Camera.Size> list, float xyScale, int maxHeight, int targetWidth, int targetHeight) {
        int length = list.size();
        float ratio = 0.0f;
        Camera.Size selSize = null;
        for (int count = 0; count < length; count++) {
            Camera.Size size = list.get(count);
            if (size.height < maxHeight) {
                if (selSize == null && (size.height != targetHeight || size.width != targetWidth)) {
                    if (size.height != 0) {
                        ratio = size.width * 1.0f / size.height;
                    }
                    selSize = size;
                } else {
                    if (size.height != 0) {
                        float yxScale = (size.width * 1.0f / size.height);
                        if (Math.abs(yxScale - xyScale) > Math.abs(ratio - xyScale)) {
                            selSize = size;
                            ratio = yxScale;
                        }
                    }
                }
            }
        }
        return selSize;
    }

    /**
     * Called for each preview frame. Returns JDCNSize.zeroSize() when this frame claims the
     * change, the camera's actual preview size when a mismatching unclaimed frame arrives while
     * mChangePreviewSizeEnable is false, and null otherwise.
     */
    public JDCNSize checkFrameSize(final byte[] frameBytes, final Camera mCamera, final int rotation ,int cameraWidth , int cameraHeight)
    {
        // Frames that arrive during an attempt are counted; the count is reported only by the
        // timeout.
        if(this.mChangePreviewSizeProcessing) {
            mFrameNumEndStartPreview++;
        }

        // A frame is handled only when it has the target size's byte length and the camera's
        // preview size differs from cameraWidth x cameraHeight; every other frame falls through to
        // null. Example: a 1280x720 target needs 1280 * 720 * 3 / 2 = 1382400 bytes.
        if (null == frameBytes || frameBytes.length != (mReselectWidth * mReselectHeight * 3 / 2)
                || null == mCamera || null == mCamera.getParameters() || null == mCamera.getParameters().getPreviewSize()
                || (cameraWidth == mCamera.getParameters().getPreviewSize().width && cameraHeight == mCamera.getParameters().getPreviewSize().height)) {
        }else{
            this.mResizePreviewImgGetTime = System.currentTimeMillis();
            JDCNLogUtils.d(VerifyFaceContants.LOG_TAG,"改变了分辨率！！！！");
            boolean claimed;
            // The claim needs an active attempt and the flag still false; checking both under the
            // lock keeps the timeout from slipping in between, and compareAndSet lets only one
            // frame claim per attempt.
            synchronized (mResizeTimeoutLock) {
                claimed = this.mChangePreviewSizeProcessing && this.mPreviewSizeChanged.compareAndSet(false, true);
            }
            if(claimed) {
                if (null != mCameraResizeView) {
                    // Encoding runs off the calling thread and reads frameBytes after
                    // checkFrameSize has returned; the processing flag stays set until the result
                    // callback has run.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            IntentMemoryData.resizeImg = JDCNImageUtils.yuv2JpegRotaingWithoutMirror(frameBytes, mReselectWidth, mReselectHeight,80, mReselectWidth, mReselectHeight,rotation);
                            CameraResizeView resizeView = mCameraResizeView;
                            if (null != resizeView) {
                                resizeView.cameraResizeResult(result_changeFinish);
                            }
                            mChangePreviewSizeProcessing = false;
                        }
                    };
                    thread.start();
                }
                return JDCNSize.zeroSize();
            }else {
                // Reached when a frame mismatches but cannot claim, either because no attempt is
                // active or because another frame already claimed this one.
                if(!mChangePreviewSizeEnable) {
                    JDCNLogUtils.d(VerifyFaceContants.LOG_TAG,"命中分辨率错误");
                    Camera.Parameters params = mCamera.getParameters();
                    if(null != params) {
                        Camera.Size size = params.getPreviewSize();
                        if(null != size) {
                            try {
                                JSONObject extraJson = new JSONObject();
                                if (null != policyConfigForServer.extra && null != policyConfigForServer.extra.userId) {
                                    extraJson.put("pin", policyConfigForServer.extra.userId);
                                }
                                extraJson.put("p_Code", "face");
                                extraJson.put("source_width", cameraWidth);
                                extraJson.put("source_height", cameraHeight);
                                extraJson.put("camera_width", size.width);
                                extraJson.put("camera_height", size.height);
                                CameraResizeView resizeView = mCameraResizeView;
                                if (null != resizeView) {
                                    Context mvpContext = resizeView.getMVPContext();
                                    if (null != mvpContext) {
                                        IdentityTracker.tracker(mvpContext, "preview_size_change", extraJson, identitySdkParams);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return new JDCNSize(size.width, size.height);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs RESIZE_TIMEOUT ms after changePreviewSize and acts only if no frame has claimed.
     * Clearing the processing flag under the lock stops any later frame from claiming, so the view
     * receives either finish or timeout. When the view is already gone, nothing is reset.
     */
    private void handleResizeTimeout()
    {
        synchronized (mResizeTimeoutLock) {
            if (!this.mPreviewSizeChanged.get()) {
                JDCNLogUtils.d(VerifyFaceContants.LOG_TAG, "handleResizeTimeouttttttttttttttttttttttttt");
                if (null != mCameraResizeView) {
                    this.mChangePreviewSizeProcessing = false;
                    mPreviewSizeChanged.set(false);
                    mCameraResizeView.cameraResizeResult(result_changeTimeout);
                    // Packs the attempt's timestamps and frame count into one string for the
                    // timeout tracker event.
                    String times = String.format("mResizeEnterTime = %d , mResizeStopPreviewTime1 = %d , mResizeStopPreviewTime = %d , " +
                                    "mResizePreviewTime = %d , mResizeStartPreviewTime = %d , mResizePreviewImgGetTime = %d , mFrameNumEndStartPreview = %d",
                            this.mResizeEnterTime, this.mResizeStopPreviewTime1, this.mResizeStopPreviewTime
                            , this.mResizePreviewTime, this.mResizeStartPreviewTime, this.mResizePreviewImgGetTime, this.mFrameNumEndStartPreview);

                    this.mTrackerHelper.trackPreviewResizeTimeout(mCameraResizeView.getMVPContext() , times);
                }
            }
        }
    }

    /**
     * True when the frame length equals cameraWidth * cameraHeight * 3 / 2 and the camera reports
     * either that width or that height, since matching one dimension is enough. A null frame or
     * camera throws.
     */
    public boolean checkSizeResume(Camera mCamera,byte[] frameBytes , int cameraWidth , int cameraHeight)
    {
        return frameBytes.length == (cameraWidth * cameraHeight * 3 / 2)
                && (mCamera.getParameters().getPreviewSize().width == cameraWidth
                || mCamera.getParameters().getPreviewSize().height == cameraHeight);
    }

    /**
     * Implemented by the screen that hosts the camera; it receives the result_ codes and supplies
     * the Context used for tracking.
     */
    public interface CameraResizeView extends MVPView {
        void cameraResizeResult(int result);
    }
}
