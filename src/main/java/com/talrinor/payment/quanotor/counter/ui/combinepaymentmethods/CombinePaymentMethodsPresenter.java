/*
 * Links the combined-payment method list view to the shared CombinePaymentModel. The constructor
 * registers itself with the view, and start draws the title and then the list. Picking a usable
 * channel writes its pid into the model response as commendChannel, redraws the rows and goes
 * back. Unusable picks are only logged.
 */
package com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods;

import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentModel;

public class CombinePaymentMethodsPresenter implements
        CombinePaymentMethodsContract.Presenter
{
    
    public CombinePaymentMethodsPresenter(CombinePaymentMethodsContract.View view,CombinePaymentModel model,String sourceType)
    {
        mView = view;
        mCombinePaymentModel = model;
        mSourceType = sourceType;
        // Hands itself to the view at construction, so the view's onResume can call start.
        mView.setPresenter(this);
    }
    
    @Override
    public void start()
    {
        initTitleInfo();
        loadCombineMethods();
    }
    
    @Override
    public void selectPaymentMethod(CombineChannelInfo combineChannelInfo)
    {
        if (!combineChannelInfo.canUse)
        {
            BuryManager
                    .getJPBury()
                    .e("COMBINEPAYMENTMETHODSPRESENTER_ERROR",
                            "CombinePaymentMethodsPresenter selectPaymentMethod() "
                                    + "!combineChannelInfo.canUse");
            return;
        }
        
        // Writes into the same response object the adapter draws from, so the next redraw moves
        // the check icon to this channel.
        mCombinePaymentModel.getCombinationResponse().commendChannel = combineChannelInfo.pid;
        
        mView.notifyDataSetChanged();
        mView.goBack();
    }
    
    @Override
    public void cancelSelect()
    {
        
    }
    
    @Override
    public void loadCombineMethods()
    {
        // A null list shows nothing and keeps any earlier adapter.
        if (mCombinePaymentModel.getCombinationResponse().combinList != null)
        {
            mView.showCombinePaymentMethods(mCombinePaymentModel.getCombinationResponse(),mSourceType);
        }
    }
    
    @Override
    public void initTitleInfo()
    {
        mView.showTitleBar();
    }
    
    private CombinePaymentMethodsContract.View mView;
    private CombinePaymentModel mCombinePaymentModel;
    private String mSourceType;
}
