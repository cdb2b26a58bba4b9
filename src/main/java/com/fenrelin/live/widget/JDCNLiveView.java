/*
 * Plays a live stream: it sets no video controller, fixes the scale mode and keeps playing when
 * focus changes.
 */
package com.fenrelin.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrelin.live.biz.WealthConstant;
import com.fenrelin.video.widget.JDCNVideoView;

public class JDCNLiveView extends JDCNVideoView implements ILiveView {

    public JDCNLiveView(Context context) {
        super(context);
    }

    public JDCNLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context mContext) {
        super.initView(mContext);
        //没有初始化控制器
        setVideoController(null);
        //拉流窗口展示方式
        setScaleMode(1);

        //屏蔽焦点变化导致的暂停
        setFocusChangedPause(false);
    }

    @Override
    public void pause() {
        // Pausing also stops the stream, so playback does not continue from a paused point.
        super.pause();
        stop();
    }

    @Override
    public void setVideoPath(String rtmpUrl) {
        super.setVideoPath(rtmpUrl);
        // Records the URL and liveType 2 in shared static state after the path is set.
        WealthConstant.liveType = 2;
        WealthConstant.liveUrl = rtmpUrl;
    }
}
