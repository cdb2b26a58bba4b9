/*
 * Presenter for the continue-payment step of combination payment. Callers set combinationInfo and
 * selectedIndex. updateView then sends the attached fragment the master channel, the slave options
 * converted to PayChannelBean, the description and the button text. As an event observer it
 * handles pay-channel selection events with id 49: it stores the chosen id as slaveChannelId and
 * refreshes the selection on screen. postBack and postCombinationInfo post events tagged with the
 * fragment's class name.
 */
package com.branorio.pay.core.combination;

import com.branorio.pay.log.JPPLog;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.bean.CombinationChannelBean;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.channel.JPPPayChannelSelectEvent;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;

import java.util.ArrayList;

/**
 * 组合支付-继续支付
 */
public class JPPCombinationContinuePresenter extends BasePresenter2<JPPCombinationContinueFragment> implements JPEventObserver {
    // 组合信息
    protected CombinationInfoBean combinationInfo;
    // 选中项索引
    protected int selectedIndex;


    public void setCombinationInfo(CombinationInfoBean data) {
        this.combinationInfo = data;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * core进行数据绘制。
     */
    protected void updateView() {
        // Nothing is drawn until a view is attached and combination data is set, so updateView
        // must run after both setView and setCombinationInfo.
        if (null == view || combinationInfo == null) {
            return;
        }

        // 主选。
        view.showChannel(combinationInfo.masterChannel);

        // 副选。
        ArrayList<PayChannelBean> channels = new ArrayList<>(null == combinationInfo.options ? 0 : combinationInfo.options.size());
        if (null != combinationInfo.options) {
            for (CombinationChannelBean channel : combinationInfo.options) {
                channels.add(channel.toPayChannel());
            }
        }
        // slaveChannelId is passed with the converted list so the view can mark which option is
        // currently chosen.
        view.showOptions(combinationInfo.slaveChannelId, channels);

        // 描述。
        view.setDescription(combinationInfo.desc);

        // 按钮文字。
        CombinationChannelBean secondaryChannelBean = combinationInfo.findSlaveOption();
        view.setActionText(secondaryChannelBean.payButtonText);
    }

    /**
     * 返回。
     */
    protected void postBack() {
        JPEventManager.post(new JPEvent(65536, JPPCombinationContinueFragment.class.getName()));
    }

    /**
     * 发送组合信息。
     */
    protected void postCombinationInfo() {
        // combinationInfo is the event payload, so it carries any slaveChannelId that onJPEvent
        // has written.
        JPEventManager.post(new JPEvent(32, JPPCombinationContinueFragment.class.getName(), combinationInfo));
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        // With no view attached, the event is reported as not handled.
        if (null == view) return false;
        if (event.id == 49 && event instanceof JPPPayChannelSelectEvent) {
            JPPPayChannelSelectEvent selectEvent = (JPPPayChannelSelectEvent) event;


            if (null != combinationInfo && null != selectEvent.selected) {
                // This writes into the shared combinationInfo object, so a later
                // postCombinationInfo sends the new choice.
                combinationInfo.slaveChannelId = selectEvent.selected.id;
                view.updateSelection(combinationInfo.slaveChannelId);
            } else {
                JPPLog.e("Data is null(Combination:" + combinationInfo + " Selected:" + selectEvent.selected + ")");
            }
            // The event is reported as handled even when data was missing and only a log line was
            // written.
            return true;
        }

        return false;
    }
}
