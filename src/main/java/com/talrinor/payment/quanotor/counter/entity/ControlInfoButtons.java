package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelModel;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;


/**
 * The actions of a server error's buttons (ControlInfo.onButtonClick runs them once the counter's
 * pages are in the build): end the pay, back to the pay info page, choose another channel, complete
 * the chosen card's details or its phone, or open a web page.
 */
public final class ControlInfoButtons {
    /** The pay ends. */
    public static final String LINK_FINISH = "JDP_FINISH";
    public static final String LINK_STOP_PAY = "STOP_PAY";
    /** Back to the pay info page. */
    public static final String LINK_TO_PAY_INDEX = "TOPAYINDEX";
    /** Choose another pay channel. */
    public static final String LINK_TO_SELECT_CHANNEL = "TOSELECTPAYCHANNEL";
    /** Complete the chosen card's details (the card info page). */
    public static final String LINK_TO_MODIFY_CARD_INFO = "TOMODIFYCARDINFO";
    /** Give the chosen card's new phone number. */
    public static final String LINK_TO_MODIFY_PHONE = "TOMODIFYPHONE";

    private ControlInfoButtons() {
    }

    /** Does what the chosen button's link says, from the page the error came to. */
    public static void onButtonClick(ControlInfo control, CPFragment fragment, CheckErrorInfo info, PayData payData, CPPayInfo payInfo) {
        if (info == null || info.isControlEmpty() || fragment == null) {
            return;
        }
        CPActivity activity = fragment.getCurrentActivity();
        if (activity == null) {
            return;
        }
        String link = info.btnLink;
        if (LINK_FINISH.equals(link) || LINK_STOP_PAY.equals(link)) {
            if (payData != null) {
                payData.setPayStatusFail();
            }
            if (activity instanceof CounterActivity) {
                ((CounterActivity) activity).payStatusFinish(null, null);
            } else {
                activity.finish();
            }
        } else if (LINK_TO_PAY_INDEX.equals(link)) {
            if (payData != null && payData.getPayConfig() != null) {
                activity.backToStackFragment(PayInfoFragment.class, payData);
            }
        } else if (LINK_TO_SELECT_CHANNEL.equals(link)) {
            if (payData == null || payData.getPayConfig() == null) {
                return;
            }
            String selected = payInfo != null && payInfo.getPayChannel() != null ? payInfo.getPayChannel().id
                    : payData.getPayConfig().getDefaultPayChannel();
            ChannelModel model = new ChannelModel(payData.getPayConfig().getPayChannelList(), selected,
                    activity.getString(com.jd.lib.quanotor.R.string.counter_payoption_title));
            if (ChannelModel.checkModelData(model)) {
                ChannelFragment channelFragment = ChannelFragment.newInstance();
                new ChannelPresenter(channelFragment, payData, model, false);
                activity.startFragment(channelFragment);
            }
        } else if (LINK_TO_MODIFY_CARD_INFO.equals(link) || LINK_TO_MODIFY_PHONE.equals(link)) {
            if (activity instanceof CounterActivity && payInfo != null && payInfo.getPayChannel() != null) {
                if (LINK_TO_MODIFY_CARD_INFO.equals(link)) {
                    ((CounterActivity) activity).toModifyBankcardInfo(payInfo, false);
                } else {
                    ((CounterActivity) activity).toModifyPhoneNumber(payInfo, false);
                }
            }
        } else if (link.startsWith("http://") || link.startsWith("https://")) {
            if (activity instanceof CounterActivity) {
                ((CounterActivity) activity).openUrl(link, false);
            }
        } else if (!TextUtils.isEmpty(link) && activity instanceof CounterActivity) {
            // an unknown action: the page stays as it is
            return;
        }
    }
}
