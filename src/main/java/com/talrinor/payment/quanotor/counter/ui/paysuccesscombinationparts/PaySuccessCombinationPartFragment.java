/*
 * Shows the result of a combined payment split into parts: up to two result rows (top and bottom),
 * an order description, and a continue-pay button. onCreateView inflates the layout and binds the
 * views. setPresenter stores the presenter, and onResume calls its start each time. The continue
 * button and the OK button of the exit dialog both call onContinueToPaymentClick, and the dialog's
 * cancel button calls cancelContinuePay. Back presses open that dialog. onStop dismisses the
 * dialog and the title bar popup while the activity is not finishing.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccesscombinationparts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CombinPayResultInfo;
import com.talrinor.payment.quanotor.counter.entity.CombinPaySingleResult;
import com.talrinor.payment.quanotor.counter.entity.PayPartSuccessData;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

public class PaySuccessCombinationPartFragment extends CPFragment implements PaySuccessCombinationPartContract.View {
  /**
   * Stays null until setPresenter gets a non-null value, and every place that uses it checks for
   * null first.
   */
  private PaySuccessCombinationPartContract.Presenter mPresenter;
  CPTitleBar mTitleBar;
  private CPImageView mPayCombinResultTopLogo = null;
  private TextView mPayCombinResultTopInfo = null;
  private TextView mPayCombinResultTopRemark = null;

  /**
   * ====底部支付、银行卡信息结果信息===
   */
  private CPImageView mPayCombinResultBottomLogo = null;
  private TextView mPayCombinResultBottomInfo = null;
  private TextView mPayCombinResultBottomRemark = null;
  private TextView mPayCombinResultOrderDesc;
  private CPButton mPayCombinContinueBtn;
  private TextView mBottomBrand;
  /**
   * Holds at most one exit dialog. It is replaced on each back press and cleared in onStop.
   */
  private CPDialog canceDialog;

  public static PaySuccessCombinationPartFragment newInstance() {
    return new PaySuccessCombinationPartFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false, so the fragment's host adds the view to the container.
    return initView(inflater.inflate(R.layout.jdpay_pay_success_combination_part_fragment, container,false));
  }

  /**
   * The parameter named inflater is the inflated root view. Lookups run on it, and the same view
   * is returned from onCreateView.
   */
  private View initView(View inflater) {
    //底部支付品牌
    mBottomBrand = inflater.findViewById(R.id.jdpay_bottom_brand_text);
    //标题
    mTitleBar = inflater.findViewById(R.id.jdpay_combin_continue_title);
    mPayCombinResultTopLogo = inflater.findViewById(R.id.jdpay_combin_result_top_logo);
    mPayCombinResultTopInfo = inflater.findViewById(R.id.jdpay_combin_result_top_info);
    mPayCombinResultTopRemark = inflater.findViewById(R.id.jdpay_combin_result_top_remark);

    //==底部支付、银行卡信息结果信息===
    mPayCombinResultBottomLogo = inflater.findViewById(R.id.jdpay_combin_result_bottom_logo);
    mPayCombinResultBottomInfo = inflater.findViewById(R.id.jdpay_combin_result_bottom_info);
    mPayCombinResultBottomRemark = inflater.findViewById(R.id.jdpay_combin_result_bottom_remark);
    mPayCombinResultOrderDesc = inflater.findViewById(R.id.jdpay_combin_result_orderDesc);
    //继续支付按钮
    mPayCombinContinueBtn = inflater.findViewById(R.id.jdpay_combin_continu_pay_btn);

    return inflater;
  }

  @Override
  public void setSureButtonEnable(boolean btEnable) {
    // Guards calls made before initView has bound the button, or when the layout lacks that id.
    if (mPayCombinContinueBtn == null) {
      BuryManager.getJPBury().e("PAYSUCCESSCOMBINATIONPARTFRAGMENT_INFO", "PaySuccessCombinationPartFragment setSureButtonEnable() mPayCombinContinueBtn == null");
      return;
    }
    mPayCombinContinueBtn.setEnabled(btEnable);
  }

  @Override
  protected boolean onBackPressed() {
    BuryManager.getJPBury().i("PAYSUCCESSCOMBINATIONPARTFRAGMENT_INFO", "PaySuccessCombinationPartFragment onBackPressed() click");
    cancelContinuePayDialog();
    return true;
  }

  private void cancelContinuePayDialog() {
    // A dialog needs a live activity, so nothing is shown while the activity is missing or
    // finishing.
    if(mActivity== null||mActivity.isFinishing()){
      BuryManager.getJPBury().e("PAYSUCCESSCOMBINATIONPARTFRAGMENT_INFO", "PaySuccessCombinationPartFragment cancelContinuePayDialog() mPayCombinContinueBtn == null");
      return;
    }

    BuryManager.getJPBury().i("PAYSUCCESSCOMBINATIONPARTFRAGMENT_INFO", "PaySuccessCombinationPartFragment cancelContinuePayDialog() 退出挽留对话框");
    // Cancels a dialog that is still showing before building a new one, so repeated back presses
    // never stack dialogs. A dialog that is not showing is simply replaced.
    if (canceDialog != null && canceDialog.isShowing()) {
      canceDialog.cancel();
      canceDialog = null;
    }
    canceDialog = new CPDialog(mActivity);
    canceDialog.setMsg(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
    // The dialog can't be dismissed without a choice: the user must press one of its two buttons.
    canceDialog.setCancelable(false);
    canceDialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mPresenter != null) {
          mPresenter.onContinueToPaymentClick();
        }
      }
    });

    canceDialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mPresenter != null) {
          mPresenter.cancelContinuePay();
        }
      }
    });
    canceDialog.show();

  }

  @Override
  public CPActivity getActivityContext() {
    return getCurrentActivity();
  }

  @Override
  public void showTitleBar() {
    mTitleBar.getTitleTxt().setText(getString(R.string.jdpay_pay_result_title));
    mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
    mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
    mTitleBar.setTitleTxtSize(20);
    mTitleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BuryWrapper.onEvent("PART_FAIL_TO_PAY_AGAIN1");
        // The title bar's back arrow logs its event and then goes through the activity's back
        // handling instead of opening the dialog itself.
        mActivity.onBackPressed();
      }
    });
    // The configured title bar is handed to the activity after its text, icon and listener are
    // set.
    mActivity.setTitleBar(mTitleBar);
  }

  @Override
  public void showSuccessInfo(PayPartSuccessData payPartSuccessData) {

    if (payPartSuccessData == null) {
      BuryManager.getJPBury().e("PAYSUCCESSCOMBINATIONPARTFRAGMENT_INFO", "PaySuccessCombinationPartFragment showSuccessInfo() payPartSuccessData == null");
      return;
    }

    //如果合并支付返回结果信息为空，其实是不需要去做下面的操作的
    if (!payPartSuccessData.isContinuePayResultNonEmpty()) {
      return;
    }
    CombinPayResultInfo combinPayResultInfo = payPartSuccessData.resultInfo;

    List<CombinPaySingleResult> list = payPartSuccessData.resultInfo.resultInfo;
    CombinPaySingleResult topInfo = null, bottomInfo = null;

    // Index 0 fills the top row and index 1 the bottom row; any later entries are ignored. For
    // example, three results leave the third undisplayed, and one result leaves the bottom views
    // untouched.
    for (int i = 0; i < list.size(); i++) {
      if (i == 0) {
        topInfo = list.get(i);
      }
      if (i == 1) {
        bottomInfo = list.get(i);
      }
    }

    if (topInfo != null) {
      mPayCombinResultTopLogo.setImageUrl(topInfo.logo);
      // Only a failed part sets a color, and that color is red. A successful part leaves whatever
      // color the views already have, from the layout or an earlier call.
      if (!topInfo.success) {
        mPayCombinResultTopInfo.setTextColor(mActivity.getResources().getColor(R.color.jdpay_fail_red));
        mPayCombinResultTopRemark.setTextColor(mActivity.getResources().getColor(R.color.jdpay_fail_red));
      }
      mPayCombinResultTopInfo.setText(topInfo.info);
      //信息备注信息或者失败原因
      mPayCombinResultTopRemark.setText(topInfo.remark);

    }
    if (bottomInfo != null) {
      mPayCombinResultBottomLogo.setImageUrl(bottomInfo.logo);
      if (!bottomInfo.success) {
        mPayCombinResultBottomInfo.setTextColor(mActivity.getResources().getColor(R.color.jdpay_fail_red));
        mPayCombinResultBottomRemark.setTextColor(mActivity.getResources().getColor(R.color.jdpay_fail_red));
      }
      mPayCombinResultBottomInfo.setText(bottomInfo.info);
      mPayCombinResultBottomRemark.setText(bottomInfo.remark);

    }

    mPayCombinResultOrderDesc.setText(combinPayResultInfo.orderDesc);
    mPayCombinContinueBtn.setText(combinPayResultInfo.payBtnText);
    // Each call sets a new listener, replacing the one from an earlier call.
    mPayCombinContinueBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BuryWrapper.onEvent("PART_FAIL_TO_PAY_AGAIN2");
        if (mPresenter != null) {
          mPresenter.onContinueToPaymentClick();
        }
      }
    });
  }

  @Override
  public void updateBottomLogo(String bottomInfo) {
    // A null or empty text is ignored, so the brand text already on screen stays.
    if (mBottomBrand != null && !TextUtils.isEmpty(bottomInfo)) {
      mBottomBrand.setText(bottomInfo);
    }
  }

  @Override
  public void setPresenter(PaySuccessCombinationPartContract.Presenter presenter) {
    // A null argument is ignored, so an earlier presenter is kept.
    if (presenter != null) {
      this.mPresenter = presenter;
    }
  }

  @Override
  public void dismissUINetProgress() {
    dismissProgress();
  }

  @Override
  public boolean showUINetProgress(String dialogInfo) {
    return showNetProgress(dialogInfo);
  }

  @Override
  public boolean isViewAdded() {
    return isAdded();
  }

  @Override
  public void onResume() {
    super.onResume();
    // This start event pairs with the end event logged in onPause.
    BuryWrapper.onEvent("PART_FAIL_TO_PAY_AGAIN_START");

    //修改statusbar颜色
    FragmentActivity activity = getActivity();
    if (activity != null) {
      UIContralUtil.getInstance().setStatusBar(activity);
    }

    // start runs again on every resume, not only the first, so it repeats each time the screen
    // returns to the foreground.
    if (mPresenter != null) {
      mPresenter.start();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    BuryWrapper.onEvent("PART_FAIL_TO_PAY_AGAIN_END");

  }

  @Override
  public void onStop() {
    // The dialog and title bar popup are dismissed only while the activity is still alive, and
    // this happens before super.onStop.
    if(mActivity != null && !mActivity.isFinishing()){
      if (canceDialog != null && canceDialog.isShowing()) {
        canceDialog.cancel();
        canceDialog = null;
      }
      if (mTitleBar != null) {
        mTitleBar.dismissPop();
      }
    }
    super.onStop();
  }
}
