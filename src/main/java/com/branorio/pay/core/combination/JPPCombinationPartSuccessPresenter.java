/*
 * Presenter for the screen shown when only part of a combination payment succeeded. The fragment
 * sets title and partSuccessBean. renderResult fills the master and slave result rows, the
 * description, the button text and the brand. handleButton maps the buttonType from the data to
 * one of three posted events: add a new card, continue paying with continuePayInfo, or close the
 * SDK with a partial-success status. postBack posts the back event.
 */
package com.branorio.pay.core.combination;

import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.log.JPPLog;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.bean.JPPCloseSdkBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

import java.util.List;

/**
 * 组合支付部分成功逻辑。
 */
public class JPPCombinationPartSuccessPresenter extends BasePresenter2<JPPCombinationPartSuccessFragment> {
    // 标题
    protected String title;
    // 结果数据
    protected CombinationPartSuccessBean partSuccessBean;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPartSuccessBean(CombinationPartSuccessBean data) {
        this.partSuccessBean = data;
    }

    void postBack() {
        JPEventManager.post(new JPEvent(65536, JPPCombinationPartSuccessFragment.class.getName()));
    }

    void handleButton() {
        // The tap is ignored silently when there is no view, no bean or no result.
        if (null == view || null == partSuccessBean || null == partSuccessBean.result) {
            return;
        }

        String type = partSuccessBean.result.buttonType;
        if (TextUtils.isEmpty(type)) {
            JPPLog.e("组合支付部分成功数据中缺少Button类型");
            return;
        }

        // Matching is exact and case-sensitive; any other value is only logged, and no event is
        // posted.
        switch (type) {
            case "JDP_ADD_NEWCARD":
                JPEventManager.post(new JPEvent(257, JPPCombinationPartSuccessFragment.class.getName()));
                break;
            case "CONTINUE_PAY":
                if (null != partSuccessBean.continuePayInfo) {
                    // continuePayInfo is the event payload; if it is missing, the user sees the
                    // jpp_err message and nothing is posted.
                    JPEventManager.post(new JPEvent(113, JPPCombinationPartSuccessFragment.class.getName(), partSuccessBean.continuePayInfo));
                } else {
                    view.showMessage(R.string.jpp_err);
                    JPPLog.e("缺少组合支付继续支付数据");
                }
                break;
            case "STOP_PAY":
                JPPCloseSdkBean closeSdkBean = new JPPCloseSdkBean();
                // The close payload carries this status, so whoever receives event 65539 gets a
                // partial-success result.
                closeSdkBean.status = "JDP_PAY_PARTIAL_SUCCESS";
                JPEventManager.post(new JPEvent(65539, JPPCombinationPartSuccessFragment.class.getName(), closeSdkBean));
                break;
            default:
                JPPLog.e("组合支付部分成功数据Button类型无法识别:" + type);
                break;
        }
    }

    /**
     * 绘制结果。
     */
    void renderResult() {
        if (null == view || partSuccessBean == null) {
            return;
        }


        if (partSuccessBean.result != null) {
            List<CombinationResultItemBean> items = partSuccessBean.result.info;
            // 成功列表
            if (null != items) {
                int size = items.size();
                // Item 0 becomes the master row and item 1 the slave row, and any items past index
                // 1 are ignored. With exactly one item, the slave row keeps whatever it showed
                // before.
                if (size >= 2) {
                    view.setMasterItem(items.get(0));
                    view.setSlaveItem(items.get(1));
                } else if (size >= 1) {
                    view.setMasterItem(items.get(0));
                    JPPLog.e("组合支付部分成功数据只有一个支付工具，应该有两个");
                } else {
                    JPPLog.e("组合支付部分成功数据缺少支付工具");
                }
            }

            // 描述
            view.setDescription(partSuccessBean.result.description);

            // 按钮文字
            view.setActionText(partSuccessBean.result.buttonText);
        } else {
            // Without result data, the description is cleared and the button falls back to the
            // jpp_confirm_pay string.
            view.setDescription((String) null);
            view.setActionText(view.getString(R.string.jpp_confirm_pay));
        }

        // 品牌信息
        view.setBrand(title);
    }
}
