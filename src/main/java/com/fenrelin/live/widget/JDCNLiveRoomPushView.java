/*
 * Drives the broadcaster's live-room screen. It inflates the room layout and wires its buttons to
 * the embedded push view, a bottom beauty/filter dialog and a heartbeat provider, and it exposes
 * the ILiveRoomPush API to the host. Pressing start runs a countdown; when it finishes, pushing
 * starts and the pre-live control group is swapped for the live one. Comments and tips sent in by
 * the host are shown only while the push view reports it is pushing. Push callbacks go to an
 * optional outer listener and also drive the heartbeat: it starts on open success, stops on error
 * and is marked done when the user ends the broadcast. The host must forward onResume, onPause and
 * onDestroy so that the camera, heartbeat and network monitoring follow the page lifecycle.
 */
package com.fenrelin.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fenrelin.live.R;
import com.fenrelin.live.models.JDCNRoomInfo;
import com.fenrelin.live.provider.JDCNHeartbeatProvider;
import com.fenrelin.live.provider.JDCNHeartsBeatCallBack;
import com.fenrelin.live.pusher.ILivePushStateChangedListener;
import com.fenrelin.live.views.RoundProgressBar;
import com.fenrelin.live.views.dialog.JDCNDialog;
import com.fenrelin.live.widget.filter.JDCNBeautyFilterView;
import com.fenrelin.live.widget.rollchats.JDCNRollChatAdapter;
import com.fenrelin.live.widget.rollchats.JDCNRollChatMsg;
import com.fenrelin.live.widget.rollchats.JDCNRollChatView;
import com.fenrelin.utils.DensityUtil;
import com.fenrelin.utils.Logger2;
import com.fenrelin.utils.NetworkConnectChangedReceiver;
import com.fenrelin.utils.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

public class JDCNLiveRoomPushView extends ConstraintLayout implements ILivePushStateChangedListener, ILiveRoomPush, JDCNBeautyFilterView.OnBeautyFilterCallback, NetworkConnectChangedReceiver.NetChangeListener {
    private static final String TAG = "JDCNLiveRoomPushView";

    private JDCNRoomInfoLayout jdcnRoomInfoLayout;
    private ImageView bt_close_live;
    private Group before_live_group;
    private Group when_live_group;
    private TextView txtId_netStatus;
    private TextView tv_switch_camera;
    private TextView tv_flash;
    private TextView tv_beauty;
    private TextView tv_filter;
    private TextView tv_share;
    private TextView tvId_share_small;
    private TextView btn_start_live;

    private JDCNLivePushView jdcnLivePushView;
    /**
     * Optional outer listener; when it is null, push callbacks are only logged and used for the
     * heartbeat.
     */
    private ILivePushStateChangedListener iLivePushStateChangedListener;
    /**
     * Host callbacks are set through the ILiveRoomPush setters and read at click time; each
     * handler checks for null, so an unset one makes that click a no-op.
     */
    private View.OnClickListener onClickCloseListener;
    private View.OnClickListener onClickShareListener;
    private View.OnClickListener onClickRoomInfoLayoutListener;

    private JDCNTipMarqueeLayout tipMarqueeLayout; //公告
    private JDCNRollChatView mChatView; //滚动消息
    /**
     * Created in initListener, so it exists once any constructor returns; the lifecycle and push
     * callbacks use it without a null check.
     */
    JDCNHeartbeatProvider heartbeatProvider; //心跳通道
    private JDCNBeautyFilterView mFilterView; //滤镜面板
    private Dialog filterViewDialog;

    private RoundProgressBar delayStartProgress; //倒计时
    private CountDownTimer countDownTimerProgress; //倒计时
    /**
     * Tick counter of the running countdown, fed straight into the bar's progress; it is reset to
     * 1 whenever a new timer is built.
     */
    private int progressTimer = 1;

    /**
     * Every constructor ends in initLayout, so all child views, the filter dialog and the
     * heartbeat provider exist before any setter is called.
     */
    public JDCNLiveRoomPushView(Context context) {
        super(context);
        initLayout(context);
    }

    public JDCNLiveRoomPushView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initLayout(context);
    }

    public JDCNLiveRoomPushView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initLayout(context);
    }

    //初始化倒计时
    private void initDelayStartProgress(){
        /**
         * 初始化倒计时控件
         */
        delayStartProgress = findViewById(R.id.pb_countdownBar);
        // Max 100 matches the countdown's 30 ms tick: a 3 s countdown gives about 3000 / 30 = 100
        // ticks, so the ring fills roughly once.
        delayStartProgress.setMax(100);
        delayStartProgress.setStyle(0);
        delayStartProgress.setRoundColor(0x99000000); //背景
        delayStartProgress.setRoundWidth(DensityUtil.dip2px(getContext(),4.0F));
        delayStartProgress.setRoundProgressColor(0xFFFFFFFF);//进度
        delayStartProgress.setDisplayText(true);
        delayStartProgress.setTextSize(200);
        delayStartProgress.setTextColor(0xFFFFFFFF);
    }

    /**
     * The filter panel lives in a dialog pinned to the bottom at full width and wrapped height, so
     * the beauty and filter buttons only need to show it and pick a page.
     */
    private void initFilterViewDialog() {
        filterViewDialog = new Dialog(getContext(), R.style.jdcnFilter_DialogTheme);
        filterViewDialog.setContentView(mFilterView);
        Window mWindow = filterViewDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.jdcn_dialog_animStyle);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initLayout(Context context) {
        // Inflating with this as root attaches the layout's children to this view, which is what
        // lets the findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.jdcn_livingspace_room,this);
        before_live_group = findViewById(R.id.before_live_group);
        when_live_group = findViewById(R.id.when_live_group);
        jdcnLivePushView = findViewById(R.id.live_JDCNLivePushView);
        // This view registers itself as the push listener, so onError and onInfo below see every
        // push event before forwarding it.
        jdcnLivePushView.setOnPushStateChanged(this);
        bt_close_live = findViewById(R.id.bt_close_live);
        txtId_netStatus = findViewById(R.id.txtId_netStatus);
        tv_switch_camera = findViewById(R.id.tvId_switch_camera);
        tv_flash = findViewById(R.id.tvId_flash);
        tv_beauty = findViewById(R.id.tvId_beauty);
        tv_filter = findViewById(R.id.tvId_filter);
        tv_share = findViewById(R.id.tvId_share);
        tvId_share_small = findViewById(R.id.tvId_share_small);
        btn_start_live = findViewById(R.id.btn_start_live);
        tipMarqueeLayout = findViewById(R.id.lay_tip_marquee);
        jdcnRoomInfoLayout = findViewById(R.id.roomInfoLayId);

        mChatView = findViewById(R.id.chatViewId);
        JDCNRollChatAdapter adapter = new JDCNRollChatAdapter(null);
        // The adapter starts with no messages and is filled through sendMultiMsg in
        // appendCommentList.
        mChatView.setAdapter(adapter).setBufferTime(50).setUp();
        // Must run after the findViewById calls, because it attaches listeners to those views and
        // creates the heartbeat provider.
        initDelayStartProgress();
        initListener();

        /**
         * 初始化滤镜面板
         */
        mFilterView = new JDCNBeautyFilterView(getContext());
        // The panel needs the push view's pusher, so it comes after the push view is found; the
        // dialog is built last because mFilterView is its content.
        mFilterView.setPusher(jdcnLivePushView.getLivePusher(), this);
        initFilterViewDialog();
    }

    //[初始化控件交互动监听]------
    private void initListener() {
        //初始化心跳通道
        heartbeatProvider = new JDCNHeartbeatProvider();
        heartbeatProvider.providerHeartsBeat(new JDCNHeartsBeatCallBack() {
            @Override
            public void callbackHeartsBeatRoomEvent(int eventCode, Bundle bundle) {
            }

            @Override
            public void callbackHeartsBeatStatus(int eventCode, Bundle bundle) {
            }
        });

        //注册分享事件
        tvId_share_small.setOnClickListener(new OnShareClickListener());
        // Both share buttons use the same forwarding listener, so they behave identically.
        tv_share.setOnClickListener(new OnShareClickListener());

        //点击主播信息栏
        jdcnRoomInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickRoomInfoLayoutListener != null) {
                    onClickRoomInfoLayoutListener.onClick(v);
                }
            }
        });

        //注册开始推流按键
        btn_start_live.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The push is not started here but in the timer's onFinish after a 3 s countdown.
                countDownStartPushTimer(3);
            }
        });

        //切换摄像头监听
        tv_switch_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jdcnLivePushView.switchCamera();
            }
        });

        //关闭推流
        bt_close_live.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While pushing, closing goes through a confirmation dialog that stops the push
                // first; otherwise the host close listener runs at once.
                if (jdcnLivePushView.isPushing()) {
                    initNormalDialog(v);
                } else if (onClickCloseListener != null) {
                    onClickCloseListener.onClick(v);
                }
            }
        });

        //闪光灯
        tv_flash.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(jdcnLivePushView.isTorchSupported()){
                    // setFlash returns the new torch state; when it is true the icon shows the
                    // close variant. setBounds is needed because setCompoundDrawables draws with
                    // the bounds already on the drawable.
                    boolean setFlash = jdcnLivePushView.setFlash();
                    Drawable drawable = getResources().getDrawable(setFlash ? R.mipmap.jdcn_live_ic_flash_close : R.mipmap.jdcn_live_ic_flash);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tv_flash.setCompoundDrawables(null,drawable,null,null);
                }
            }
        });

        //美颜
        tv_beauty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beauty and filter share one dialog; only the page shown inside it differs.
                filterViewDialog.show();
                mFilterView.showBeautyView();
            }
        });

        //滤镜
        tv_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                filterViewDialog.show();
                mFilterView.showFilterView();
            }
        });

        jdcnLivePushView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the camera preview hides the panel view.
                mFilterView.setVisibility(GONE);
            }
        });
    }

    private void initNormalDialog(final View v){
         final JDCNDialog dialog = new JDCNDialog(getContext());
         // The negative button keeps broadcasting. The positive one stops the push, posts the done
         // heartbeat and then calls the host close listener, in that order, so push and heartbeat
         // have ended before the host callback runs.
         dialog.setMessage("直播正在进行中，是否结束并退出直播？")
                .setNegtive("我再播会").setPositive("结束直播").setOnClickBottomListener(new JDCNDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        jdcnLivePushView.stopPush();
                        heartbeatProvider.postDoneHeartBeat();
                        if (onClickCloseListener != null) {
                            onClickCloseListener.onClick(v);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    //[外部传进来的房间数据,进行赋值]------
    private void setInitRoomInfo(JDCNRoomInfo jdcnRoomInfo, JDCNImageLoaderListener jdcnImageLoaderListener) {
        // A null room info is ignored entirely.
        if(jdcnRoomInfo != null) {
            if(TextUtils.isEmpty(jdcnRoomInfo.userId) || TextUtils.isEmpty(jdcnRoomInfo.roomId) || TextUtils.isEmpty(jdcnRoomInfo.liveUrl)) {
                try {
                    throw new Exception("params is null ,please check jdcnRoomInfo : userId ,roomId or liveUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 初始化直播
             */
            heartbeatProvider.initPreParams(jdcnRoomInfo.userId, jdcnRoomInfo.roomId);
            // The heartbeat ids and push URL are applied on every non-null call.
            jdcnLivePushView.setLivingPath(jdcnRoomInfo.liveUrl);

            // Nickname, visitor count and avatar are updated only when non-empty, so a partial
            // room info keeps the earlier values on screen.
            if(!TextUtils.isEmpty(jdcnRoomInfo.nickName)) {
                jdcnRoomInfoLayout.updateNickNameField(jdcnRoomInfo.nickName);
            }

            if(!TextUtils.isEmpty(jdcnRoomInfo.visitorsCount)) {
                jdcnRoomInfoLayout.updateVisitorsField(jdcnRoomInfo.visitorsCount);
            }

            if(!TextUtils.isEmpty(jdcnRoomInfo.avatar)) {
                /**
                 * 初始化主播头像 [回调]
                 */
                jdcnRoomInfoLayout.setAvatar(jdcnRoomInfo.avatar, jdcnImageLoaderListener);
            }
        }
    }

    @Override
    public void appendCommentList(List<JDCNRoomInfo.JDCNComment> chatMessageList) {
        Logger2.logError("jdcnLivePushViewisPushing","jdcnLivePushViewisPushing : "+ jdcnLivePushView.isPushing());
        // Comments that arrive before pushing starts, or in a null or empty list, are dropped
        // rather than queued.
        if (chatMessageList != null && !chatMessageList.isEmpty() && jdcnLivePushView.isPushing()){
            List<JDCNRollChatMsg> list = new ArrayList<>();
            for (int i = 0; i < chatMessageList.size(); i++) {
                // A null entry is skipped, so the other entries of the batch are still shown.
                if(chatMessageList.get(i) == null) {
                    continue;
                }
                JDCNRollChatMsg commentMsg = new JDCNRollChatMsg();
                // Each missing field becomes an empty string, so a chat row never gets null text.
                commentMsg.sendUserName = TextUtils.isEmpty(chatMessageList.get(i).nickName) ? "" : chatMessageList.get(i).nickName;
                commentMsg.sendUserNameColor = TextUtils.isEmpty(chatMessageList.get(i).nickNameColor) ? "" : chatMessageList.get(i).nickNameColor;
                commentMsg.content = TextUtils.isEmpty(chatMessageList.get(i).content) ? "" : chatMessageList.get(i).content;
                list.add(commentMsg);
            }
            // The batch is handed over in one call; a batch of only null entries sends an empty
            // list.
            mChatView.sendMultiMsg(list);
        }
    }

    @Override
    public void appendTips(String tipsMessage) {
        // Tips follow the same rule as comments: empty text or not pushing means nothing is shown.
        if (!TextUtils.isEmpty(tipsMessage) && jdcnLivePushView.isPushing()) {
            tipMarqueeLayout.setTipsMarquee(tipsMessage);
        }
    }

    /**
     * [对JDCNLivePushView事件进行监听]
     * @param iLivePushStateChangedListener 监听事件
     */
    @Override
    public void setOnPushStateChanged(ILivePushStateChangedListener iLivePushStateChangedListener) {
        this.iLivePushStateChangedListener = iLivePushStateChangedListener;
    }

    @Override
    public void setOnClickCloseListener(OnClickListener listener) {
        this.onClickCloseListener = listener;
    }
    @Override
    public void setOnClickShareListener(OnClickListener listener) {
        this.onClickShareListener = listener;
    }
    @Override
    public void setOnClickRoomInfoLayoutListenerListener(OnClickListener listener) {
        this.onClickRoomInfoLayoutListener = listener;
    }


    //---------------------------------开播倒计时------------------------------------//
    public void countDownStartPushTimer(int countDownSeconds) {
        // The bar is shown at once. If a timer already exists, running or finished, no new
        // countdown starts, because only countDownStartPushTimerCancel clears the field; a second
        // tap only re-shows the bar.
        delayStartProgress.setVisibility(VISIBLE);
        if(countDownTimerProgress == null) {
            progressTimer = 1;
            // Example: countDownSeconds 3 gives a 3000 ms timer ticking every 30 ms.
            countDownTimerProgress = new CountDownTimer(countDownSeconds*1000, 30){
                @Override
                public void onFinish() {
                    // On finish, pushing starts and the groups swap: live controls are shown and
                    // pre-live controls are gone.
                    jdcnLivePushView.startPush();
                    delayStartProgress.setVisibility(GONE);
                    when_live_group.setVisibility(VISIBLE);
                    before_live_group.setVisibility(GONE);
                }
                @Override
                public void onTick(long millisUntilFinished) {
                    // progressTimer restarts at 1 with each new countdown; each tick adds one.
                    progressTimer++;
                    delayStartProgress.setProgress(progressTimer);
                }
            };
            countDownTimerProgress.start();
        }
    }

    public void countDownStartPushTimerCancel() {
        // Clearing the field lets the next countDownStartPushTimer build a fresh timer with
        // progress reset to 1.
        if(countDownTimerProgress != null) {
            countDownTimerProgress.cancel();
            countDownTimerProgress = null;
        }
    }

    //-----------------------------------------Error情况自行处理------------------------------------//
    @Override
    public void onError(int what, int errorCode, int errorExtra) {
        Logger2.logError(TAG,"live state onError-w:"+what+",c:"+errorCode+",e:"+errorExtra);
        if (iLivePushStateChangedListener != null) {
            iLivePushStateChangedListener.onError(what,errorCode,errorExtra);
        }
        // Every push error stops the heartbeat, after the outer listener has been told.
        heartbeatProvider.stop();
    }

    @Override
    public void onInfo(int what, int extra1, int extra2) {
        if (iLivePushStateChangedListener != null) {
            iLivePushStateChangedListener.onInfo(what,extra1,extra2);
        }
        Logger2.logError(TAG,"live state onInfo-w:"+what+",c:"+extra1+",e:"+extra2);
        // A what value of 0 is the one the log labels LIVE_OPEN_SUCCESS; only then is the start
        // heartbeat posted.
        if (what == 0) {
            Logger2.logError(TAG,"live state LIVE_OPEN_SUCCESS ");
            heartbeatProvider.postStartHeartBeat();
        }
    }


    //-----------------------------------------生命周期------------------------------------//
    @Override
    public void onDestroy(Context context) {
        // Cancelling the pending countdown keeps onFinish from starting a push on a released
        // pusher; the chat view and heartbeat are released after it.
        jdcnLivePushView.onPageRelease();
        countDownStartPushTimerCancel();
        if(mChatView != null) {
            mChatView.release();
        }
        if(heartbeatProvider != null) {
            heartbeatProvider.release();
        }
    }
    @Override
    public void onPause(Context context) {
        // Pause and resume mirror each other: leave or enter the preview, stop or restart the
        // heartbeat, and unregister or register this view with NetworkMonitor using the given
        // context.
        jdcnLivePushView.onPageLeave();
        heartbeatProvider.stop();
        NetworkMonitor.getInstance().unregister(context);
    }
    @Override
    public void onResume(Context context) {
        jdcnLivePushView.onPageEnter();
        heartbeatProvider.restart();
        NetworkMonitor.getInstance().register(context,this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After the toast, back returns false, so this view reports the key as not handled.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            Toast.makeText(getContext(),"onKeyDown",Toast.LENGTH_SHORT).show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    //----------------------------------BeautyFilter事件  mobile-net-work--------------------//
    @Override
    public void onBeautySelect(int beauty, int progress) {}

    @Override
    public void onFilterSelect(int filter, int resId, int progress) {}


    @Override
    public void netChange(boolean isConnected, int netType) {

        // netStr only feeds the logs: mobile and wifi get their own labels, and any other
        // connected type logs nothing.
        String netStr = "";
        if (isConnected) {
            switch (netType) {
                case ConnectivityManager.TYPE_MOBILE:
                    netStr = "连上移动";
                    Logger2.logError("TAG-for-net",netStr);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netStr = "连上（wifi）";
                    Logger2.logError("TAG-for-net",netStr);
                    break;
                default:
                    break;
            }
        }else {
            netStr = "断网";
            Logger2.logError("TAG-for-net",netStr);
        }
        // Icon and text depend only on isConnected, so any connected network type shows the
        // good-signal state.
        Drawable drawable= getResources().getDrawable(isConnected ? R.mipmap.jdcn_netstate_ok : R.mipmap.jdcn_netstate_warn);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        txtId_netStatus.setCompoundDrawables(drawable,null,null,null);
        txtId_netStatus.setText(isConnected ? "信号良好" : "信号不好");
    }


    /**
     * Reads the host share listener at click time, so one set later still takes effect.
     */
    class OnShareClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (onClickShareListener != null) {
                onClickShareListener.onClick(v);
            }
        }
    }

    @Override
    public void setRoomInfo(JDCNRoomInfo jdcnRoomInfo) {
        // Delegates with no image loader listener.
        setRoomInfo(jdcnRoomInfo, null);
    }

    @Override
    public void setRoomInfo(JDCNRoomInfo jdcnRoomInfo, JDCNImageLoaderListener jdcnImageLoaderListener) {
        setInitRoomInfo(jdcnRoomInfo, jdcnImageLoaderListener);
    }

    @Override
    public void updateVisitorsCount(String content) {
        // Unlike setRoomInfo, this passes the count on even when it is empty.
        jdcnRoomInfoLayout.updateVisitorsField(content);
    }
}
