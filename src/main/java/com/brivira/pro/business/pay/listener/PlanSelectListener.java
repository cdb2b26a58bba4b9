/*
 * Callback reporting the chosen payment plan and its list position.
 */
package com.brivira.pro.business.pay.listener;

import com.brivira.pro.business.pay.model.PayChannelsInfo;

public interface PlanSelectListener {
    void onPlanSelected(int position, PayChannelsInfo.PayChannelListBean.PlanListBean planBean);
}
