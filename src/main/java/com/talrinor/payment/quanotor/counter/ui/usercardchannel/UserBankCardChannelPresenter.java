/*
 * Holds the payment data, the bank card list response and the current card selection, and drives
 * the card selection screen through its view. The constructor registers the presenter with the
 * view, and the view's resume then calls start to build the screen. When a row is tapped,
 * selectItem records that row's card id as the selection. If the pay configuration has a default
 * pay info, it then builds a receipt loan shortcut model from it and opens the shortcut fragment.
 */
package com.talrinor.payment.quanotor.counter.ui.usercardchannel;

import com.talrinor.payment.quanotor.counter.entity.BtFastResultDataResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut.ReceiptLoanShortCutFragment;
import com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut.ReceiptLoanShortCutModel;
import com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut.ReceiptLoanShortCutPresenter;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.ListUtil;

public class UserBankCardChannelPresenter implements UserBankCardChannelContract.Presenter {

    private PayData mPayData;
    private UserBankCardChannelContract.View mView;
    /**
     * Starts as the id passed to the constructor and is replaced by the id of each tapped card.
     * start passes the current value to the list, so a later resume marks the last tapped card.
     */
    private String mDefaultCardId;
    private BtFastResultDataResponse mResultDataResponse;

    public UserBankCardChannelPresenter(PayData payData,UserBankCardChannelContract.View view, String defaultCardId, BtFastResultDataResponse  btFastResultDataResponse ){
        mPayData = payData;
        mView = view;
        mDefaultCardId = defaultCardId;
        mResultDataResponse = btFastResultDataResponse;

        // Registering here means the view already has its presenter before its onResume calls
        // start.
        mView.setPresenter(this);
    }
    @Override
    public void onBackPressed() {
        if (mView.getActivityContext() == null) {
            return;
        }
        mView.getActivityContext().onBackPressed();
    }

    @Override
    public void selectItem(int position) {
         // If the response or its card list is missing or empty, the tap leaves the selection
         // unchanged and opens nothing.
         if(mResultDataResponse == null || ListUtil.isEmpty(mResultDataResponse.getBankCardList())){
             return;
         }
        // The id is updated before the pay data checks below, so it is kept for the next start
        // even when one of those checks returns early.
        mDefaultCardId = mResultDataResponse.getBankCardList().get(position).getBankCardId();
        if(mPayData == null){
            return;
        }
         // Each link of the pay config chain is checked in turn. If any link is missing, the tap
         // ends without opening anything.
         if(mPayData.getPayConfig() == null){
             return;
         }
        if(mPayData.getPayConfig().getDefaultChannel() == null){
            return;
        }
        if(mPayData.getPayConfig().getDefaultChannel().getDefaultPayInfo() == null){
            return;
        }

        CPPayInfo tempPayInfo = mPayData.getPayConfig().getDefaultChannel().getDefaultPayInfo();
        if(tempPayInfo == null){
            return;
        }
        // If the model reports a failed check, no fragment is created or opened.
        ReceiptLoanShortCutModel receiptLoanShortCutModel  = new ReceiptLoanShortCutModel(mPayData,mResultDataResponse,tempPayInfo,mDefaultCardId);
        if(receiptLoanShortCutModel.isCheckFail()) {
            return;
        }
        ReceiptLoanShortCutFragment rtFragment = ReceiptLoanShortCutFragment.getReceiptLoanShortCutFragment();
        // The new presenter is not stored here. It is only created together with the fragment,
        // before the fragment is shown.
        new ReceiptLoanShortCutPresenter(rtFragment,receiptLoanShortCutModel);
        if (mView.getActivityContext() == null) {
            return;
        }
        // The static flag decides whether the activity shows the fragment through startFragment or
        // through startFirstFragment.
        if(Constants.FROM_PAYWITHHOLD_FRAGMENT){
            mView.getActivityContext().startFragment(rtFragment);
        }else{
            mView.getActivityContext().startFirstFragment(rtFragment);
        }
    }

    @Override
    public void start() {
        mView.initTitleBar();
        mView.initView();
        // The order matters because initView creates the adapter that showChannelList fills.
        mView.showChannelList(mResultDataResponse.getBankCardList(),mDefaultCardId);
    }
}
