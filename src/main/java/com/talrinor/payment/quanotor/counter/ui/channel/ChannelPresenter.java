/*
 * Runs the payment-channel list screen. start() takes the host activity from the view and fills
 * the title and list from the model; selectItem, onBackPressed and the network callbacks all use
 * that activity, so start() must run first. Picking a channel stores its id as the default on the
 * shared PayData config. Combined-payment entries instead fetch combination options and open a
 * combination screen. The add-new-card entry may first push a certificate-install screen, then
 * opens card binding or goes back to the withhold screen. Otherwise navigation follows the global
 * Constants.FROM_PAYWITHHOLD_FRAGMENT flag, or the fragment removes itself when the activity was
 * started from open login.
 */
package com.talrinor.payment.quanotor.counter.ui.channel;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.net.callback.NetCallback;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeModel;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizePresenter;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentModel;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentPresenter;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.PayCombinationByFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterDigitalCer;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

public class ChannelPresenter implements ChannelContract.Presenter{
    protected final ChannelContract.View mView;
    protected final PayData mPayData;
    protected final ChannelModel mModel;
    /**
     * When true, back just pops the fragment back stack instead of jumping to the withhold or
     * pay-info screen; both subclasses pass false.
     */
    private boolean normalBack;

    /**
     * Set only in start(); it stays null until then, which onBackPressed checks for.
     */
    protected CPActivity mActivity;

    public ChannelPresenter(ChannelContract.View view, PayData data,
                            ChannelModel model, boolean back) {
        mView = view;
        mPayData = data;
        mModel = model;
        normalBack = back;
        // Registers with the view during construction, so the view can reach this presenter before
        // start() is called.
        mView.setPresenter(this);
    }

    /**
     * saveDefaultPayChannelId copies the current default into this field and
     * resetDefaultPayChannelId writes it back to the pay config; a reset with no earlier save
     * writes null.
     */
    protected String mTempChannelId;//默认支付渠道 id 的临时保存
    private void saveDefaultPayChannelId(){
        mTempChannelId = mPayData.getPayConfig().getDefaultPayChannel();
    }

    private void resetDefaultPayChannelId(){
        mPayData.getPayConfig().setDefaultPayChannel(mTempChannelId);
    }

    @Override
    public void selectItem(CPPayChannel info) {
        // set default channel unless adding a new card or a combined payment
        if (!"JDP_ADD_NEWCARD".equals(info.id) && !info.needCombin) {
            mPayData.getPayConfig().setDefaultPayChannel(info.id);
        }

        // The combined-payment request runs asynchronously and this method returns at once; the
        // next screen opens from onSuccess.
        if (info.needCombin) {
            getHybridPayChannelList(info.id);
            return;
        } else if ("JDP_ADD_NEWCARD".equals(info.id)) {

            //判断是否需要安装数字证书
            if (!checkQrLimit(info)) {
                return;
            }

            //不是从代扣页面进入时直接push新绑卡流程，否则回到代扣页面
            if (!Constants.FROM_PAYWITHHOLD_FRAGMENT) {

                CardOptimizeModel model = new CardOptimizeModel(mPayData, mActivity.getString(R.string.jdpay_counter_add_bankcard));

                // If the model check fails, no screen opens but the method still returns, so the
                // user stays on the list.
                if (CardOptimizeModel.checkModelData(model)) {

                    CardOptimizeFragment mCardOptimizeFragment = CardOptimizeFragment.newInstance();
                    new CardOptimizePresenter(mCardOptimizeFragment, mPayData, model);
                    mActivity.startFragment(mCardOptimizeFragment);
                }
                return;
            } else {
                //set add newcard as default channel id
                mPayData.getPayConfig().setDefaultPayChannel(info.id);
                // add new card from pay withhold fragment
                mActivity.backToFragment(PayWithHoldFragment.class, mPayData, ChannelFragment.class);
            }
        }

        // Ordinary channels reach this block, and so does the add-new-card entry when coming from
        // the withhold screen.
        if (mActivity.startFromOpenLogin()) {
            //从登录启动时删除自己，直接回到Login
            mActivity.getSupportFragmentManager().beginTransaction()
                    .remove(mView.getFragmentContext())
                    .commitAllowingStateLoss();
            // The removal is committed allowing state loss, then the back stack is popped
            // synchronously, so the previous screen shows before this method returns.
            mActivity.getSupportFragmentManager().popBackStackImmediate();
        } else {

            QuanoTorLog.e(QuanoTorLog.TAG, "startFromOpenLogin false");

            if (mActivity == null)  return;

            if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
                mActivity.backToFragment(PayWithHoldFragment.class, mPayData, ChannelFragment.class);
            } else {
                mActivity.backToFragment(PayInfoFragment.class, mPayData, ChannelFragment.class);
            }
        }
    }

    /**
     * Returns true when the channel is not QR-limited or a certificate already exists. Otherwise
     * it pushes the SMS screen in certificate-install mode, built from an empty CPPayInfo and
     * CPPayResponse, and returns false. The global RunningContext.CERT_EXISTS is overwritten on
     * every QR-limited check.
     */
    private boolean checkQrLimit(CPPayChannel info) {

        if (info.isQrCodeLimit) {

            RunningContext.CERT_EXISTS = DesUtil.checkCertExists(mView.getActivityContext(), RunningContext.SERVER_PIN,true);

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
        if (mActivity == null) {
            // Returning false before start() has run lets the caller handle back itself; every
            // other path returns true.
            return false;
        } else if (mActivity.startFromOpenLogin()) {
            mActivity.getSupportFragmentManager().beginTransaction()
                    .remove(mView.getFragmentContext())
                    .commitAllowingStateLoss();
            mActivity.getSupportFragmentManager().popBackStackImmediate();
        } else if (normalBack) {
            // Unlike the open-login path, this pop is asynchronous.
            mActivity.getSupportFragmentManager().popBackStack();
        } else {

            QuanoTorLog.e(QuanoTorLog.TAG, "onBackPressed");

            if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
                mActivity.backToFragment(PayWithHoldFragment.class, mPayData, ChannelFragment.class);
            } else {
                mActivity.backToFragment(PayInfoFragment.class, mPayData, ChannelFragment.class);
            }
        }
        return true;
    }

    @Override
    public void setting() {
        // If the config, the view-control helper or the account info is null, the setting button
        // simply stays hidden.
        if (mPayData.getPayConfig() != null
                && mPayData.getControlViewUtil() != null
                && mPayData.getPayConfig().getAccountInfo() != null) {
            // Both the account flag and the view-control flag must be true to show the setting
            // entry.
            if (mPayData.getPayConfig().getAccountInfo().isShowPaySet && mPayData.getControlViewUtil().isShowSetBtn()) {
                mView.showSetting();
            }
        }
    }

    @Override
    public void start() {
        mActivity = mView.getActivityContext();
        mView.showTitleBar(mModel.getTitle());
        mView.showChannelList(mModel.getChannelList(), mModel.getSelectChannelId());
    }

    private void getHybridPayChannelList(String id){

        // Sends the order parameters with the selected channel id; the callback drives the
        // progress indicator and what opens next.
        NetService.getInstance().getPayCombineBy(mPayData.getOrderPayParamWithBusinessType(), id,new NetCallback<CPPayCombinationResponse >(){
            @Override
            public boolean onStart() {
                // Without network the callback returns false before any progress indicator is
                // shown.
                if (!mActivity.checkNetWork()) {
                    return false;
                }
                mView.showUINetProgress(null);

                return true;
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(final CPPayCombinationResponse responseData, String msg) {
                if(responseData != null){

                    // The response is kept on the shared PayData, so anything holding mPayData can
                    // read it later.
                    mPayData.combinationResponse = responseData;
                    final CombinePaymentModel model = CombinePaymentModel.getModel(responseData);
                    // 新建Fragment
                    final PayCombinationByFragment mCombinationByFragment = PayCombinationByFragment.getInstance();
                    new CombinePaymentPresenter(mPayData, model, mCombinationByFragment);
                    mActivity.startFragment(mCombinationByFragment);
                } else{
                    // A null response is only logged as an event; no screen opens and no error is
                    // shown.
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "getPayCombineBy");
                }
            }

            @Override
            public void onFailure(int logicErrorCode, String errorCode, String errorMsg) {
                // Failures go through onVerifyFailure, so every error shows only its message in a
                // dialog; logicErrorCode is not used.
                onVerifyFailure(errorCode, errorMsg);
            }

            @Override
            public void onVerifyFailure(String code, String msg) {
                mView.showErrorDialog(msg);
            }
        });
    }

}
