/*
 * Posts HomeRefreshEvent(true) on the default event bus when the network-error refresh button is
 * clicked.
 */
package com.brivira.pro.business.recommend

import android.view.View
import com.brivira.pro.business.recommend.event.HomeRefreshEvent
import org.greenrobot.eventbus.EventBus

object RetryClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post(HomeRefreshEvent(true))
    }
}
