/*
 * Turns the end of the tick animation into event 258, tagged with the animation fragment's class
 * name. The result and real-name presenters post the same event id from their own pages.
 */
package com.branorio.pay.core.success;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

/**
 * 支付成功动效逻辑
 */
public class PaySuccessAnimationPresenter extends BasePresenter2<JPPPaySuccessAnimationFragment> {


    /**
     * 通知动效完成，跳转下一步
     */
    public void notifyAnimationFinished() {
        JPEventManager.post(new JPEvent(258, JPPPaySuccessAnimationFragment.class.getName()));
    }

}
