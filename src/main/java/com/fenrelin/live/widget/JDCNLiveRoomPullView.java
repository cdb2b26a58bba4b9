/*
 * Shows a live stream to a viewer inside a RelativeLayout, with the video, the room header, like
 * and share buttons, a rolling chat, a tip marquee and a message input. The video view is created
 * in code and placed by setScaleMode either in a full-screen vertical container or in a
 * width-fitted horizontal container that can switch between portrait and landscape. setRoomInfo
 * starts the heartbeat query and sets the stream path, and heartbeat result codes and network
 * changes start or stop playback. The host must forward onResume, onPause and onDestroy, because
 * they drive the heartbeat, the player and the network monitor registration. onBackPressed leaves
 * landscape before letting the host handle back.
 */
package com.fenrelin.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fenrelin.live.R;
import com.fenrelin.live.models.JDCNRoomInfo;
import com.fenrelin.live.provider.JDCNHeartReceiveProvider;
import com.fenrelin.live.provider.JDCNRoomStatusCallBack;
import com.fenrelin.live.views.MaxLengthEditText;
import com.fenrelin.live.widget.rollchats.JDCNRollChatAdapter;
import com.fenrelin.live.widget.rollchats.JDCNRollChatMsg;
import com.fenrelin.live.widget.rollchats.JDCNRollChatView;
import com.fenrelin.utils.NetworkConnectChangedReceiver;
import com.fenrelin.utils.Logger2;
import com.fenrelin.utils.NetworkMonitor;
import com.fenrelin.utils.DensityUtil;
import com.fenrelin.video.player.IMediaPlayer2;
import com.fenrelin.video.player.OnPlayerStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播-观众方的模版界面视图
 *
 */

public class JDCNLiveRoomPullView extends RelativeLayout implements ILiveRoomPull, NetworkConnectChangedReceiver.NetChangeListener {

    /**
     * Values for setScaleMode: FILL_SCREEN puts the video in lay_full_vertical, WRAP_SCREEN in
     * lay_scale_horizontal, and any value other than WRAP_SCREEN takes the full-screen branch.
     */
    public static final int FILL_SCREEN = 0;
    public static final int WRAP_SCREEN = 1;


    /**
     * Orientation values applied by rotateScreenOrientation and passed on to
     * OnScreenChangedListener.
     */
    public static final int SCREEN_PORT = 0;//竖屏
    public static final int SCREEN_LAND = 1;//横屏

    /**
     * Current orientation, changed only by changeScreenOri; onBackPressed and the landscape tap
     * handler read it to decide what to do.
     */
    private int norScreen = SCREEN_PORT;//默认竖屏




    /**
     * 屏幕适配模式
     */
    private int mScaleMode = FILL_SCREEN;

    private Context mContext;
    private Group room_group;
    /**
     * Created in code rather than inflated, so setScaleMode can move it between the two
     * containers.
     */
    private JDCNLiveView jdcnLiveView;
    private JDCNRoomInfoLayout jdcnRoomInfoLayout;
    private TextView txtId_closeLiving, txtId_netStatus;

    private TextView txtId_like_count,btnId_share;
    private Group before_edit_msg_group, when_edit_msg_group;
    private View.OnClickListener onClickCloseListener, onClickShareListener, onClickRoomInfoLayoutListener;
    private JDCNRollChatView mChatView;
    private MaxLengthEditText editId_postMsg;
    private TextView btnId_postMsg, textId_postMsg;
    private LikeStateCallBack likeStateCallBack;
    private JDCNTipMarqueeLayout tipMarqueeLayout;
    private EditPostMsgCallBack editPostMsgCallBack;
    private JDCNRoomStatusCallBack jdcnRoomStatusCallBack;
    private OnScreenChangedListener mOnScreenChangedListener;
    private ImageView ImgId_like;
    /**
     * Mirrors the like icon; a tap flips it and notifies likeStateCallBack, while updateLikeState
     * overwrites it silently.
     */
    private boolean isLike = false;
    /**
     * Created in initListener during construction, so onPause and onResume can use it without a
     * null check.
     */
    private JDCNHeartReceiveProvider jdcnHeartReceiveProvider;
    private LinearLayout lay_full_vertical, lay_scale_horizontal;
    private ImageView screenChangeBtn;
    private ProgressBar progressBar;

    public JDCNLiveRoomPullView(Context context) {
        this(context, null);
    }

    public JDCNLiveRoomPullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads room_show_type: "full_screen_vertical" selects FILL_SCREEN and
     * "match_width_horizontal" selects WRAP_SCREEN. With any other value or no attribute, the
     * video view stays detached until setScaleMode is called.
     */
    public JDCNLiveRoomPullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The TypedArray is recycled right after the single read, as the styled-attributes API
        // requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JDCNShowStyle);
        String showType = a.getString(R.styleable.JDCNShowStyle_room_show_type);
        a.recycle();
        initLayout(context, showType);
    }

    /**
     * Flips between portrait and landscape and applies the new layout; used by the screen button
     * and by onBackPressed.
     */
    private void changeScreenOri() {
        norScreen = (norScreen == SCREEN_PORT) ? SCREEN_LAND : SCREEN_PORT;
        rotateScreenOrientation(norScreen);
    }

    private void initLayout(Context context, String showType) {
        // Inflating with this as root attaches the layout here, so the findViewById lookups below
        // resolve against it.
        LayoutInflater.from(context).inflate(R.layout.jdcn_viewerspace_room, this);
        jdcnLiveView = new JDCNLiveView(context);
        lay_full_vertical = findViewById(R.id.lay_full_vertical);
        lay_scale_horizontal = findViewById(R.id.lay_scale_horizontal);
        screenChangeBtn = findViewById(R.id.live_room_screen_change);
        jdcnRoomInfoLayout = findViewById(R.id.roomInfoLayId);
        txtId_closeLiving = findViewById(R.id.txtId_closeLiving);
        txtId_like_count = findViewById(R.id.txtId_like_count);
        btnId_postMsg = findViewById(R.id.btnId_postMsg);
        ImgId_like = findViewById(R.id.ImgId_like);
        btnId_share = findViewById(R.id.btnId_share);
        editId_postMsg = findViewById(R.id.editId_postMsg);
        textId_postMsg = findViewById(R.id.textId_postMsg);
        txtId_netStatus = findViewById(R.id.txtId_netStatus);
        progressBar = findViewById(R.id.video_loading);
        room_group = findViewById(R.id.room_group);
        when_edit_msg_group = findViewById(R.id.when_edit_msg_group);
        before_edit_msg_group = findViewById(R.id.before_edit_msg_group);
        tipMarqueeLayout = findViewById(R.id.lay_tip_marquee);
        mChatView = findViewById(R.id.chatViewId);
        JDCNRollChatAdapter adapter = new JDCNRollChatAdapter(null);

        mChatView.setAdapter(adapter)
                .setBufferTime(50)
                .setUp();
        // The scale mode is applied only after every view is found, because setScaleMode and the
        // portrait layout it triggers touch lay_scale_horizontal, screenChangeBtn, mChatView and
        // the groups.
        if ("full_screen_vertical".equals(showType)) {
            setScaleMode(JDCNLiveRoomPullView.FILL_SCREEN);
        } else if ("match_width_horizontal".equals(showType)) {
            setScaleMode(JDCNLiveRoomPullView.WRAP_SCREEN);
        }
        initListener();
    }

    private void initListener() {
        jdcnLiveView.setOnPlayerStateChanged(new OnPlayerStateListener() {
            @Override
            public void onPrepared(IMediaPlayer2 player) {

            }

            @Override
            public void onCompletion(IMediaPlayer2 player) {

            }

            @Override
            public void onError(IMediaPlayer2 player, int what, int extra) {

            }

            @Override
            public void onInfo(IMediaPlayer2 player, int what, int extra) {
                // Buffering start shows the spinner. Buffering end hides it and falls through to
                // the first-frame case, so the video view is made visible on either event.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START://缓冲开始
                        if (progressBar != null)
                            progressBar.setVisibility(VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                        if (progressBar != null)
                            progressBar.setVisibility(INVISIBLE);
                        // fall through
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://首播成功
                        if (progressBar != null) {
                            progressBar.setVisibility(INVISIBLE);
                        }
                        if (jdcnLiveView != null)
                            jdcnLiveView.setVisibility(VISIBLE);
                        break;
                }
            }

            @Override
            public void onProgressChanged(int percent, int current, int total) {

            }
        });
        // The heartbeat callback relays to jdcnRoomStatusCallBack on the thread the provider calls
        // it on, while the player control is posted to the main looper.
        jdcnHeartReceiveProvider = new JDCNHeartReceiveProvider();
        jdcnHeartReceiveProvider.providerRoomStatus(new JDCNRoomStatusCallBack() {
            @Override
            public void callbackRoomStatusStatus(final int resultCode, Bundle bundle) {
                Logger2.logError("heartbeatProvider", "resultCode : " + resultCode);
                if (jdcnRoomStatusCallBack != null)
                    jdcnRoomStatusCallBack.callbackRoomStatusStatus(resultCode, bundle);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 starts playback unless it is already playing, and -1 stops it.
                        // Any other code is only forwarded to the external callback.
                        switch (resultCode) {
                            case 1:
                                if (!jdcnLiveView.isPlaying())
                                    jdcnLiveView.start();
                                break;
                            case -1:
                                jdcnLiveView.stop();
                                break;
                        }
                    }
                });
            }
        });
        // Each click reads its listener field at click time, so the setters below can be called at
        // any point after construction; a null listener makes the click do nothing.
        jdcnRoomInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickRoomInfoLayoutListener != null)
                    onClickRoomInfoLayoutListener.onClick(v);
            }
        });

        txtId_closeLiving.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCloseListener != null) {
                    onClickCloseListener.onClick(v);
                }

            }
        });
        ImgId_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLikeState();
            }
        });

        btnId_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickShareListener != null)
                    onClickShareListener.onClick(v);
            }
        });
        // Tapping the placeholder text swaps in the edit row and opens the keyboard.
        textId_postMsg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput(true);
            }
        });
        btnId_postMsg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before showSoftInput(false) clears the field; the callback gets
                // the typed text, or "" when it is empty.
                if (editPostMsgCallBack != null)
                    editPostMsgCallBack.callbackEditTxt(!TextUtils.isEmpty(editId_postMsg.getText().toString()) ? editId_postMsg.getText().toString() : "");
                showSoftInput(false);
            }
        });
        // Tapping the full-screen video area closes the keyboard and restores the placeholder row.
        lay_full_vertical.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput(false);
            }
        });
        screenChangeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreenOri();
            }
        });
    }

    /**
     * 屏幕方向切换
     *
     * @param screenOri SCREEN_PORT 或 SCREEN_LAND
     */
    private void rotateScreenOrientation(int screenOri) {
        // Landscape pins the horizontal container to the parent top with full height and no
        // margin, and makes the video fill it.
        if (screenOri == SCREEN_LAND) {
            if (lay_scale_horizontal != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) lay_scale_horizontal.getLayoutParams();
                // topToBottom must be unset, or the container would stay chained below the room
                // header while also pinned to the parent top.
                params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                params.topMargin = 0;
                lay_scale_horizontal.setLayoutParams(params);
            }
            if (jdcnLiveView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) jdcnLiveView.getLayoutParams();
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                jdcnLiveView.setLayoutParams(params);
            }
            if (screenChangeBtn != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) screenChangeBtn.getLayoutParams();
                // The button moves to the top-right corner of the video container and shows the
                // shrink icon.
                params.topToTop = R.id.lay_scale_horizontal;
                params.rightToRight = R.id.lay_scale_horizontal;
                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                screenChangeBtn.setLayoutParams(params);
                screenChangeBtn.setImageResource(R.mipmap.jdcn_live_ic_live_screen_small);
            }
            // Landscape hides room_group, the chat, the marquee and the placeholder row. The room
            // header is left as it is here, and the container tap handler toggles it.
            setAllControlViewHidden(true);
            mChatView.setVisibility(GONE);
            tipMarqueeLayout.setVisibility(GONE);
            before_edit_msg_group.setVisibility(GONE);
        } else {
            if (lay_scale_horizontal != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) lay_scale_horizontal.getLayoutParams();
                // Portrait chains the container below the room header with a 40dp margin. Its
                // height is 9/16 of the shorter screen side, multiplied before dividing in
                // integers: for 1080x2340, 1080*9/16 = 9720/16 = 607.
                params.topToBottom = R.id.roomInfoLayId;
                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                params.height = Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels) * 9 / 16;
                params.topMargin = DensityUtil.dip2px(mContext, 40.0F);
                lay_scale_horizontal.setLayoutParams(params);
                Logger2.logError("xpf", "height:" + params.height);
            }
            if (jdcnLiveView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) jdcnLiveView.getLayoutParams();
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                // The video gets the same 16:9 height as its container, so the two stay matched in
                // portrait.
                params.height = Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels) * 9 / 16;
                jdcnLiveView.setLayoutParams(params);
            }
            if (screenChangeBtn != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) screenChangeBtn.getLayoutParams();
                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                params.rightToRight = R.id.lay_scale_horizontal;
                params.bottomToBottom = R.id.lay_scale_horizontal;
                screenChangeBtn.setLayoutParams(params);
                screenChangeBtn.setImageResource(R.mipmap.jdcn_live_ic_live_screen_big);
                screenChangeBtn.setVisibility(VISIBLE);

            }
            // The header is shown again because a landscape tap may have hidden it.
            if (jdcnRoomInfoLayout != null)
                jdcnRoomInfoLayout.setVisibility(VISIBLE);
            setAllControlViewHidden(false);
            mChatView.setVisibility(VISIBLE);
            tipMarqueeLayout.setVisibility(VISIBLE);
            before_edit_msg_group.setVisibility(VISIBLE);
        }
        // The listener is told after the layout params are applied, so it sees the new geometry.
        if (mOnScreenChangedListener != null) {
            mOnScreenChangedListener.onChanged(screenOri);
        }
    }

    /**
     * A null room info does nothing. If userId, roomId or liveUrl is empty, the exception is
     * created and caught only to print a stack trace, and the heartbeat query still starts with
     * those values.
     */
    private void setInitRoomInfo(JDCNRoomInfo jdcnRoomInfo, JDCNImageLoaderListener quanoRioImageLoaderListener) {
        if (jdcnRoomInfo != null) {
            if (TextUtils.isEmpty(jdcnRoomInfo.userId)
                    || TextUtils.isEmpty(jdcnRoomInfo.roomId)
                    || TextUtils.isEmpty(jdcnRoomInfo.liveUrl)) {
                try {
                    throw new Exception("params is null ,please check jdcnRoomInfo : userId ,roomId or liveUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            jdcnHeartReceiveProvider.queryStart(jdcnRoomInfo.userId, jdcnRoomInfo.roomId);
            // The stream path is set only when liveUrl is present. Empty optional fields below
            // leave the header's current values unchanged.
            if (!TextUtils.isEmpty(jdcnRoomInfo.liveUrl))
                jdcnLiveView.setVideoPath(jdcnRoomInfo.liveUrl);
            if (!TextUtils.isEmpty(jdcnRoomInfo.nickName))
                jdcnRoomInfoLayout.updateNickNameField(jdcnRoomInfo.nickName);
            if (!TextUtils.isEmpty(jdcnRoomInfo.visitorsCount))
                jdcnRoomInfoLayout.updateVisitorsField(jdcnRoomInfo.visitorsCount);
            if (!TextUtils.isEmpty(jdcnRoomInfo.avatar))
                jdcnRoomInfoLayout.setAvatar(jdcnRoomInfo.avatar, quanoRioImageLoaderListener);
            // isFocus maps to 1 or 0 for the header's focus state, and the like state is set
            // without firing likeStateCallBack.
            jdcnRoomInfoLayout.updateFocusState(jdcnRoomInfo.isFocus ? 1 : 0);
            updateLikeState(jdcnRoomInfo.isLike);
        }
    }

    //UI交互
    private void setLikeState() {
        // A user tap flips the state, updates the icon and then reports the new value.
        isLike = !isLike;
        ImgId_like.setBackgroundResource(isLike ? R.mipmap.jdcn_live_ic_like_bg_press : R.mipmap.jdcn_live_ic_like_bg_normal);
        if (likeStateCallBack != null)
            likeStateCallBack.callbackState(isLike);
    }

    /**
     * Showing waits 100ms on the edit field's queue before focusing it and asking for the
     * keyboard, while the group swap at the end happens at once. Hiding clears the text and closes
     * the keyboard immediately.
     */
    private void showSoftInput(boolean isShow) {
        if (isShow) {
            editId_postMsg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editId_postMsg.setFocusable(true);
                    editId_postMsg.setFocusableInTouchMode(true);
                    editId_postMsg.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editId_postMsg, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        } else {
            editId_postMsg.setText("");
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editId_postMsg.getWindowToken(), 0);
        }
        // The placeholder row and the edit row are always opposite: the edit row is visible only
        // while input is shown.
        before_edit_msg_group.setVisibility(isShow ? GONE : VISIBLE);
        when_edit_msg_group.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Turns each comment into a chat message, with null name, color or content replaced by "". A
     * null or empty list is ignored. A batch of only null entries still sends an empty list.
     */
    public void appendCommentList(List<JDCNRoomInfo.JDCNComment> list) {
        if (list != null && !list.isEmpty()) {
            List<JDCNRollChatMsg> mList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // A null entry is skipped, so the other entries of the batch are still shown.
                if (list.get(i) == null)
                    continue;
                JDCNRollChatMsg msg = new JDCNRollChatMsg();
                msg.sendUserName = TextUtils.isEmpty(list.get(i).nickName) ? "" : list.get(i).nickName;
                msg.sendUserNameColor = TextUtils.isEmpty(list.get(i).nickNameColor) ? "" : list.get(i).nickNameColor;
                msg.content = TextUtils.isEmpty(list.get(i).content) ? "" : list.get(i).content;
                mList.add(msg);
            }
            mChatView.sendMultiMsg(mList);
        }
    }

    public void appendTips(String text) {
        tipMarqueeLayout.setTipsMarquee(text);
    }

    /**
     * Connecting on mobile only logs. Wi-Fi starts playback if it is not playing, and
     * disconnecting stops it. The status label is updated for every call, including other
     * connection types.
     */
    public void netChange(boolean isSuccess, int type) {
        //状态设置
        if (isSuccess) {
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE://移动网络
                    Logger2.logError("TAG-for-net", "连上移动");
                    break;
                case ConnectivityManager.TYPE_WIFI://wifi
                    Logger2.logError("TAG-for-net", "连上（wifi）");
                    if (jdcnLiveView != null) {
                        if (!jdcnLiveView.isPlaying()) {
                            jdcnLiveView.start();
                        }
                    }
                    break;
            }
        } else {
            Logger2.logError("TAG-for-net", "断网");
            jdcnLiveView.stop();
        }

        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to the
        // intrinsic size first.
        Drawable drawable = getResources().getDrawable(!isSuccess ? R.mipmap.jdcn_netstate_warn : R.mipmap.jdcn_netstate_ok);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        txtId_netStatus.setCompoundDrawables(drawable, null, null, null);//只放左边
        txtId_netStatus.setText(!isSuccess ? "信号不好" : "信号良好");
    }

    /**
     * Returns true and switches back to portrait when in landscape, so the host does not handle
     * back. Returns false otherwise.
     */
    public boolean onBackPressed() {
        if (norScreen == SCREEN_LAND) {
            changeScreenOri();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy(Context applicationContext) {
        if (mChatView != null)
            mChatView.release();
        if (jdcnLiveView != null)
            jdcnLiveView.onPageRelease();
        if (jdcnHeartReceiveProvider != null)
            jdcnHeartReceiveProvider.release();
    }

    @Override
    public void onPause(Context applicationContext) {
        jdcnHeartReceiveProvider.stop();
        if (jdcnLiveView != null)
            jdcnLiveView.onPageLeave();
        NetworkMonitor.getInstance().unregister(applicationContext);
    }

    @Override
    public void onResume(Context applicationContext) {
        // Restarts the heartbeat, re-enters the player page and registers this view for network
        // changes, which then arrive in netChange.
        jdcnHeartReceiveProvider.restart();
        if (jdcnLiveView != null)
            jdcnLiveView.onPageEnter();
        NetworkMonitor.getInstance().register(applicationContext, this);
    }

    ///隐藏或显示所有控件
    public void setAllControlViewHidden(boolean isHideAll) {
        // Only room_group is toggled here; the chat, marquee and input rows are handled separately
        // by rotateScreenOrientation.
        room_group.setVisibility(isHideAll ? GONE : VISIBLE);
    }


    /**
     * Overrides View.setBackground with an empty body, so a drawable passed here is not applied to
     * this view.
     */
    public void setBackground(Drawable drawable) {

    }

    public void setEditPostMsgCallBack(EditPostMsgCallBack editPostMsgCallBack) {
        this.editPostMsgCallBack = editPostMsgCallBack;
    }

    /**
     * The attention click goes straight to the room header's own listener instead of being stored
     * here.
     */
    public void setOnClickAttentionListener(OnClickListener onClickAttentionListener) {
        jdcnRoomInfoLayout.setonClickAttentionListener(onClickAttentionListener);
    }

    public void setOnClickCloseListener(OnClickListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }

    @Override
    public void setOnClickRoomInfoLayoutListenerListener(OnClickListener onClickRoomInfoLayoutListenerListener) {
        this.onClickRoomInfoLayoutListener = onClickRoomInfoLayoutListenerListener;
    }

    public void setOnClickShareListener(OnClickListener onClickShareListener) {
        this.onClickShareListener = onClickShareListener;
    }

    public void setOnLikeStateCallBackListener(LikeStateCallBack likeStateCallBack) {
        this.likeStateCallBack = likeStateCallBack;
    }

    public void setOnRoomStatusCallBack(JDCNRoomStatusCallBack roomStatusCallBack) {
        jdcnRoomStatusCallBack = roomStatusCallBack;
    }

    @Override
    public void setOnScreenChangedListener(OnScreenChangedListener listener) {
        mOnScreenChangedListener = listener;
    }

    /**
     * Same as the two-argument form with no image loader listener for the avatar.
     */
    public void setRoomInfo(JDCNRoomInfo jdcnRoomInfo) {
        setInitRoomInfo(jdcnRoomInfo, null);
    }

    @Override
    public void setRoomInfo(JDCNRoomInfo jdcnRoomInfo, JDCNImageLoaderListener listener) {
        setInitRoomInfo(jdcnRoomInfo, listener);
    }

    /**
     * 设置屏幕适配模式
     */
    public void setScaleMode(int mScaleMode) {
        // The video view is first removed from its current parent, because adding a view that
        // already has a parent throws IllegalStateException.
        this.mScaleMode = mScaleMode;
        if (jdcnLiveView != null && jdcnLiveView.getParent() != null) {
            ((ViewGroup) jdcnLiveView.getParent()).removeView(jdcnLiveView);
        }
        if (mScaleMode == JDCNLiveRoomPullView.WRAP_SCREEN) {
            // Width-fitted mode passes 0 to the player's scale mode, makes the video transparent,
            // darkens the container's parent and shows the screen button.
            jdcnLiveView.setScaleMode(0);
            jdcnLiveView.setBackground(null);
            jdcnLiveView.setBackgroundColor(Color.TRANSPARENT);
            ((ViewGroup) lay_scale_horizontal.getParent()).setBackgroundColor(Color.parseColor("#14161A"));
            lay_scale_horizontal.addView(jdcnLiveView);
            lay_full_vertical.setVisibility(GONE);
            lay_scale_horizontal.setVisibility(VISIBLE);
            screenChangeBtn.setVisibility(VISIBLE);
            // Taps on the horizontal container toggle the header and the screen button, but only
            // in landscape; in portrait a tap does nothing.
            lay_scale_horizontal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jdcnLiveView != null) {
                        if (norScreen == SCREEN_LAND) {
                            if (jdcnRoomInfoLayout != null) {
                                jdcnRoomInfoLayout.setVisibility(jdcnRoomInfoLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
                            }
                            if (screenChangeBtn != null) {
                                screenChangeBtn.setVisibility(screenChangeBtn.getVisibility() == VISIBLE ? GONE : VISIBLE);
                            }
                        }

                    }
                }
            });
            // Applies the portrait geometry to the container and the video without changing
            // norScreen.
            rotateScreenOrientation(SCREEN_PORT);
        } else {
            // Full-screen mode passes 1 to the player's scale mode, shows the loading background
            // and hides the screen button, since this container cannot rotate.
            jdcnLiveView.setBackgroundResource(R.mipmap.jdcn_loading_big_bg);
            jdcnLiveView.setScaleMode(1);
            lay_full_vertical.addView(jdcnLiveView);
            lay_full_vertical.setVisibility(VISIBLE);
            lay_scale_horizontal.setVisibility(GONE);
            screenChangeBtn.setVisibility(GONE);
        }
    }


    @Override
    public void updateFocusState(int focusState) {
        jdcnRoomInfoLayout.updateFocusState(focusState);
    }

    public void updateLikeCount(String count) {
        txtId_like_count.setText(count);
    }

    @Override
    public void updateLikeState(boolean isLike) {
        // Sets the like state from outside, updating only the icon, without notifying
        // likeStateCallBack.
        this.isLike = isLike;
        ImgId_like.setBackgroundResource(isLike ? R.mipmap.jdcn_live_ic_like_bg_press : R.mipmap.jdcn_live_ic_like_bg_normal);
    }

    public void updateVisitorsCount(String count) {
        jdcnRoomInfoLayout.updateVisitorsField(count);
    }


}
