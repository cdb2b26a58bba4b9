/*
 * Card-info presenter for the case where the card number can be edited. Back handling is
 * overridden: while the cert info marks the card number as being edited, back resets the pay info
 * and replaces this screen with a CardOptimizeFragment. On the last fragment it asks through a
 * dialog whether to abandon the pay; otherwise it removes and pops the current fragment like the
 * base class. modifyCardNo uses the same back logic.
 */
package com.talrinor.payment.quanotor.counter.ui.cardInfo;

import android.view.View;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeModel;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizePresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;

/**
 * 功能描述：支持修改卡号的情况
 */
public class CardInfoPresenterModify extends CardInfoPresenter{

    public CardInfoPresenterModify(CardInfoContract.View view, PayData payData, CardInfoModel model) {
        super(view, payData, model);
    }

    @Override
    public boolean onBackPressed() {
        // Editing mode always consumes the back press, even when the replacement page cannot be
        // built.
        if(mModel.getCertInfo().isEditCardNo){
            resetPayInfo();

            insertCardFragment();

            return true;
        }

        // The last-fragment check comes before resetPayInfo, so showing the abandon dialog leaves
        // the pay info untouched.
        if (mActivity.isLastFragment()) {
            return abandonPayDialog();
        }
        resetPayInfo();

        if(mView.getActivityContext()==null){
            return false;
        }

        //如果不是第一个fragment，需要如下操作：
        mView.getActivityContext().getSupportFragmentManager().beginTransaction().remove(mView.getFragment()).commitAllowingStateLoss();
        //如果不是第一个fragment，需要如下操作：
        mView.getActivityContext().getSupportFragmentManager().popBackStackImmediate();

        return true;
    }

    private void resetPayInfo() {
        ((CounterActivity)mActivity).resetPayInfo();
    }

    private boolean abandonPayDialog(){
        // The dialog cannot be dismissed by back or outside taps; the OK button only closes it,
        // and the cancel button sets JDP_PAY_CANCEL and ends the pay through payStatusFinish.
        final CPDialog canceDialog = new CPDialog(mActivity);
        canceDialog.setMsg(mActivity.getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        canceDialog.setCancelable(false);
        canceDialog.setOkButton(mActivity.getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canceDialog.dismiss();
            }
        });
        canceDialog.setCancelButton(mActivity.getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayData.mPayStatus = "JDP_PAY_CANCEL";
                ((CounterActivity) mActivity).payStatusFinish(null,null);
            }
        });
        canceDialog.show();
        return true;
    }

    @Override
    public void modifyCardNo() {
        onBackPressed();
    }

    private void insertCardFragment(){
        CardOptimizeModel model = new CardOptimizeModel(mPayData, mActivity.getString(R.string.jdpay_counter_add_bankcard));
        // If the model fails its check, only an error is logged and no navigation happens,
        // although the caller has already reset the pay info.
        if(!CardOptimizeModel.checkModelData(model)) {
            BuryManager.getJPBury().e("CARDOPTIMIZEMODEL_ERROR", "CardInfoPresenterModify-insertCardFragment() 插入修改卡号页面");
            return;
        }
        CardOptimizeFragment fragment = CardOptimizeFragment.newInstance();
        new CardOptimizePresenter(fragment,mPayData, model);

        // With an empty back stack the new page becomes the first fragment; otherwise the top
        // entry is popped before the new page is started, so it replaces this screen.
        if (mActivity.getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            mActivity.startFirstFragment(fragment);
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
            mActivity.startFragment(fragment);
        }
    }
}
