/*
 * Shows the channel list for the disabled-channel case, adding a custom title, a help image and a
 * disabled-channel tip to the list. Choosing an ordinary channel only records it as the default on
 * the shared PayData and does not navigate. Only the add-new-card entry leads anywhere: to a
 * certificate-install screen when needed, otherwise to card binding. Back cancels the payment
 * through CounterActivity.payStatusFinish. Progress and errors are logged through BuryManager.
 */
package com.talrinor.payment.quanotor.counter.ui.channel;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeModel;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizePresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterDigitalCer;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

public class DisablePaychannelPresenter extends ChannelPresenter {
    private static final String TAG = "DisablePaychannelPresenter";

    public DisablePaychannelPresenter(ChannelContract.View view, PayData data, ChannelModel model) {
        super(view, data, model, false);
    }

    @Override
    public void start() {
        // If either is missing, start() logs and returns without setting mActivity, so a later
        // back press returns false.
        if (mView == null || mModel == null) {
            BuryManager.getJPBury().e("DISABLEPAYCHANNELPRESENTER_ERROR", "DisablePaychannelPresenter start() mView == null || mModel == null ");
            return;
        }
        mActivity = mView.getActivityContext();
        mView.showCustomTitleBar(mModel.getTitle());
        mView.showHelpImg(mModel.getHelpImgUrl());
        mView.showDisablePayChannelTip(mModel.getDisablePayChannelTip());
        mView.showChannelList(mModel.getChannelList(), mModel.getSelectChannelId());

    }

    @Override
    public void selectItem(CPPayChannel info) {
        // set default channel unless adding a new card or a combined payment
        if (!"JDP_ADD_NEWCARD".equals(info.id) && !info.needCombin) {
            // For an ordinary channel, storing the default is the whole effect; no screen changes
            // here.
            mPayData.getPayConfig().setDefaultPayChannel(info.id);
        }
        // Combined-payment entries match neither check, so selecting them does nothing.
        if ("JDP_ADD_NEWCARD".equals(info.id)) {
            //判断是否需要安装数字证书
            if (!checkQrLimit(info)) {
                BuryManager.getJPBury().i("DISABLEPAYCHANNELPRESENTER_INFO", "DisablePaychannelPresenter selectItem() JDP_ADD_NEWCARD 需要安装支付证书 ");
                return;
            }

            CardOptimizeModel model = new CardOptimizeModel(mPayData, mActivity.getString(R.string.jdpay_counter_add_bankcard));
            // If the model check fails, only an error is logged and the user stays on the list.
            if (CardOptimizeModel.checkModelData(model)) {
                BuryManager.getJPBury().i("DISABLEPAYCHANNELPRESENTER_INFO", "DisablePaychannelPresenter selectItem() 新绑卡 CardOptimizeFragment CardOptimizePresenter start");
                CardOptimizeFragment mCardOptimizeFragment =
                        CardOptimizeFragment.newInstance();
                new CardOptimizePresenter(mCardOptimizeFragment, mPayData, model);
                mActivity.startFragment(mCardOptimizeFragment);
            } else {
                BuryManager.getJPBury().e("DISABLEPAYCHANNELPRESENTER_ERROR", "DisablePaychannelPresenter selectItem() 新绑卡数据异常");
            }

        }

    }

    /**
     * The parent's checkQrLimit is private, so this class has its own copy. It returns true unless
     * the channel is QR-limited and no certificate exists. In that case it pushes the SMS
     * certificate-install screen and returns false, and it overwrites RunningContext.CERT_EXISTS
     * on each QR-limited check.
     */
    private boolean checkQrLimit(CPPayChannel info) {

        if (info.isQrCodeLimit) {

            RunningContext.CERT_EXISTS = DesUtil.checkCertExists(mView.getActivityContext(), RunningContext.SERVER_PIN, true);

            if (!RunningContext.CERT_EXISTS) {

                SMSModel model = SMSModel.getSMSModel(mPayData, new CPPayInfo(), new CPPayResponse());
                model.setUseFullView(true);
                PaySMSFragment paySMSFragment = new PaySMSFragment();
                new PaySMSPresenterDigitalCer(paySMSFragment, mPayData, model, "INSTALL_CERT_FOR_PAY");
                mView.getActivityContext().startFragment(paySMSFragment);
                return false;
            }
        }
        return true;
    }


    @Override
    public boolean onBackPressed() {
        // Returns false before start() has set the activity, leaving back handling to the caller.
        if (mActivity == null) {
            BuryManager.getJPBury().e("DISABLEPAYCHANNELPRESENTER_ERROR", "DisablePaychannelPresenter mActivity == null ");
            return false;
        }
        // The status is set to cancelled on the shared PayData before finishing with no result
        // info.
        mPayData.mPayStatus = "JDP_PAY_CANCEL";
        ((CounterActivity)mActivity).payStatusFinish(null, null);
        return true;
    }

    @Override
    public void setting() {
    }
}
