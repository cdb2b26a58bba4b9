/*
 * Drives the continue-to-pay screen of a combination payment as the passive view of a presenter.
 * onCreateView inflates the layout and binds the views. The presenter is set through setPresenter
 * and started on every resume, and it pushes the top channel, description, button text and channel
 * adapter back in through the contract methods. Taps on a list row, the pay button and the cancel
 * dialog are logged with BuryWrapper events and forwarded to the presenter, and skipped while it
 * is null. Back presses open a non-cancelable confirmation dialog, and control errors are either
 * toasted or handed to the host CounterActivity with a PayNewErrorDialog. The loading, stop and
 * success animations share the circle view, its status text and the pay button label.
 */
package com.talrinor.payment.quanotor.counter.ui.continuetopay;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods.CombinationAdapter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.interf.CircleListner;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class ContinueToPayFragment extends CPFragment implements ContinuePaymentContract.View {
    /**
     * Root view from onCreateView; initView and initTitleBar look up every child from it, so they
     * can only run after inflation.
     */
    private View mView;

    private CPTitleBar mTitleBar;
    private CPImageView mTopChannelLogo;
    private SmallCircleView mSureImg;
    private TextView mSureTv;
    private TextView mCombinationTopChannelName;
    private TextView mCombinationTopChannelPrice;
    private TextView mTopChannelRemark;
    private TextView mContinuePayDesc;
    private ListView mContinuePayChannelList;
    private CPButton mContinuePayBtn;
    private ContinuePaymentContract.Presenter mPresenter;
    private CPDialog cancelDialog;
    private PayNewErrorDialog controlDialog;

    /**
     * Set from outside through setCircleFinishListener and called with true when the circle view
     * reports that its animation finished.
     */
    private IJdPayCircleListener finishListener;

    public ContinueToPayFragment() {
    }

    public static ContinueToPayFragment getInstance() {
        return new ContinueToPayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jdpay_continue_to_pay_fragment, container, false);
        initView();
        initTitleBar();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with PAY_AGAIN_END in onPause, so each visible period of the screen is logged as
        // one start and one end event.
        BuryWrapper.onEvent("PAY_AGAIN_START");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UIContralUtil.getInstance().setStatusBar(activity);
        }
        if (mPresenter != null) {
            // start runs on every resume, not only the first, so whatever it does repeats each
            // time the fragment returns to the foreground.
            mPresenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BuryWrapper.onEvent("PAY_AGAIN_END");
    }

    @Override
    public void setPresenter(ContinuePaymentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initTitleBar() {
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_combination_by_title);
        mTitleBar.getTitleTxt().setText(getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure));
        //设置左侧返回键可见
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        //设置标题布局颜色为透明
        mTitleBar.getTitleLayout().setBackgroundColor(0);
        //设置标题字体大小
        mTitleBar.setTitleTxtSize(20);

        // After logging PAY_AGAIN1 the arrow goes through mActivity.onBackPressed rather than
        // closing anything itself.
        mTitleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryWrapper.onEvent("PAY_AGAIN1");
                mActivity.onBackPressed();
            }
        });
        mActivity.setTitleBar(mTitleBar);
    }

    @Override
    public void initView() {
        mSureImg = (SmallCircleView) mView.findViewById(R.id.jdpay_cardinfo_img_pay);
        mSureImg.setCircleListner(new CircleListner() {

            @Override
            public void finish() {
                // The circle's completion reaches outside this fragment only through
                // finishListener, which must have been set through setCircleFinishListener before
                // the animation ends.
                finishListener.isFinished(true);
            }
        });

        mSureTv = (TextView) mView.findViewById(R.id.jdpay_cardinfo_txt_pay);

        mCombinationTopChannelName = (TextView) mView.findViewById(R.id.jdpay_text_combination_payment_channel_name);
        mTopChannelLogo = (CPImageView) mView.findViewById(R.id.jdpay_image_combine_payment_channel_logo);
        mTopChannelRemark = (TextView) mView.findViewById(R.id.jdpay_text_combination_payment_remark);
        mCombinationTopChannelPrice = (TextView) mView.findViewById(R.id.jdpay_text_combination_payment_price);
        mContinuePayDesc = (TextView) mView.findViewById(R.id.jdypay_combination_text);
        mContinuePayChannelList = (ListView) mView.findViewById(R.id.jdpay_combination_listview);
        mContinuePayBtn = (CPButton) mView.findViewById(R.id.jdpay_combination_pay_btn);
    }

    @Override
    public void updateTopChannelInfo(CombineChannelInfo topCombineChannelInfo) {
        mCombinationTopChannelName.setText(topCombineChannelInfo.desc);
        mCombinationTopChannelPrice.setText(topCombineChannelInfo.amountDesc);
        mTopChannelRemark.setText(topCombineChannelInfo.remark);
        mTopChannelLogo.setImageUrl(topCombineChannelInfo.logo);
        // Name and price both take the common not-modify color resource, while the remark and logo
        // keep their layout styling.
        mCombinationTopChannelName.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));
        mCombinationTopChannelPrice.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_not_modify));
    }

    @Override
    public void setPayButtonText(String text) {
        mContinuePayBtn.setText(text);
    }

    @Override
    public void setContinuePayDesc(String text) {
        mContinuePayDesc.setText(text);
    }

    @Override
    public void initPayChannelList(CombinationAdapter adapter) {
        mContinuePayChannelList.setAdapter(adapter);
        mContinuePayChannelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read back from the adapter and cast to CombineChannelInfo, so the
                // adapter has to hold that type. A null row or a missing presenter makes the tap
                // do nothing and log nothing.
                CombineChannelInfo itemInfo = (CombineChannelInfo) parent.getAdapter().getItem(position);
                if (mPresenter != null && itemInfo != null) {
                    BuryWrapper.onEvent("PAY_AGAIN2", itemInfo.pid);
                    mPresenter.onPayChannelItemClick(itemInfo);
                }
            }
        });
        // Makes the newly attached list draw the adapter's current data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPayButtonOnClickListener() {
        // Attaching mPayClick is left to the presenter, so the button has no click handler from
        // this class until it asks.
        mContinuePayBtn.setOnClickListener(mPayClick);
    }

    /**
     * Shared handler for the pay button: it logs PAY_AGAIN3 and leaves the outcome of the tap to
     * the presenter.
     */
    private final View.OnClickListener mPayClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BuryWrapper.onEvent("PAY_AGAIN3");
            if (mPresenter != null) {
                mPresenter.onPayClick();
            }
        }
    };

    @Override
    protected boolean onBackPressed() {
        // Every back press is logged and turned into the cancel confirmation, and true is returned
        // in all cases, even when the dialog could not be shown.
        BuryManager.getJPBury().i("CONTINUETOPAYFRAGMENT_INFO", "ContinueToPayFragment onBackPressed() click");
        //组合支付的时候需要询问用户是否取消支付
        cancelContinuePayDialog();
        return true;
    }

    private void cancelContinuePayDialog() {
        // No dialog is built for a missing or finishing activity, since it would have no live
        // window to attach to.
        if (mActivity == null || mActivity.isFinishing()) {
            BuryManager.getJPBury().e("CONTINUETOPAYFRAGMENT_ERROR", "ContinueToPayFragment cancelContinuePayDialog() mActivity == null || mActivity.isFinishing()");
            return;
        }
        BuryManager.getJPBury().i("CONTINUETOPAYFRAGMENT_INFO", "ContinueToPayFragment cancelContinuePayDialog() show");

        // A dialog still showing from an earlier press is cancelled first, so repeated presses
        // keep at most one of them open.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.cancel();
            cancelDialog = null;
        }
        cancelDialog = new CPDialog(mActivity);
        cancelDialog.setMsg(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        // Not cancelable, so the dialog closes only through one of its two buttons.
        cancelDialog.setCancelable(false);
        // The OK button gets no listener; only the cancel button reaches the presenter, through
        // onAbandonPayDialogCancelListenerClick.
        cancelDialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), null);
        cancelDialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onAbandonPayDialogCancelListenerClick();
                }
            }
        });
        cancelDialog.show();
    }

    @Override
    public String getStringResources(int stringID) {
        return mActivity.getString(stringID);
    }

    @Override
    public CPActivity getActivityContext() {
        return this.getCurrentActivity();
    }

    @Override
    public void setCircleFinishListener(IJdPayCircleListener listener) {
        this.finishListener = listener;

    }


    //小菊花支付动画
    public void setAnimationLoading() {
        // Starts the spinner, shows the loading text and blanks the pay button label while it
        // runs.
        mSureImg.startAnimation();
        mSureTv.setText(R.string.pay_loading);
        mContinuePayBtn.setText("");
    }

    @Override
    public void startLoadingAnimation() {
        // An OutOfMemoryError raised by the animation is logged and swallowed, so the payment flow
        // continues without it; the same guard wraps the stop and success animations below.
        try {
            setAnimationLoading();
        } catch (OutOfMemoryError oom) {
            BuryManager.getJPBury().e("CONTINUETOPAYFRAGMENT_ERROR", "ContinueToPayFragment startLoadingAnimation() exception " + Log.getStackTraceString(oom));
        }
    }

    @Override
    public void stopLoadingAnimation() {
        try {
            setAnimationStop();
        } catch (OutOfMemoryError oom) {
            BuryManager.getJPBury().e("CONTINUETOPAYFRAGMENT_ERROR", "ContinueToPayFragment stopLoadingAnimation() exception " + Log.getStackTraceString(oom));
        }
    }

    @Override
    public void startAnimationOk() {
        try {
            setAnimationOk();
        } catch (OutOfMemoryError oom) {
            BuryManager.getJPBury().e("CONTINUETOPAYFRAGMENT_ERROR", "ContinueToPayFragment startAnimationOk() exception " + Log.getStackTraceString(oom));
        }
    }

    @Override
    public void dismissUINetProgress() {
        this.dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String message) {
        return this.showNetProgress(message);
    }

    @Override
    public CPFragment getFragmentContext() {
        return this;
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    public void setAnimationOk() {
        // Completes the circle, shows the success text and keeps the pay button label blank.
        mSureImg.completeAnimation();
        mSureTv.setText(R.string.pay_ok);
        mContinuePayBtn.setText("");
    }

    public void setAnimationStop() {
        // Leaves the pay button label untouched; setAnimationLoading blanked it, and
        // setPayButtonText is the contract method that sets it again.
        mSureImg.stopAnimation();
        mSureTv.setText("");
    }

    @Override
    public void showErrorDialog(String message, final ControlInfo control) {
        BuryManager.getJPBury().e("CONTINUETOPAYFRAGMENT_ERROR", "ContinueToPayFragment showErrorDialog() "
                + "message=" + message + " " +
                "control=" + control + " ");
        // There are three outcomes. With message "x" and a null control or an empty controlList, a
        // toast shows "x". With an empty message and no controls, only the log line is written.
        // Any non-empty controlList takes the dialog path, whatever the message.
        if (!TextUtils.isEmpty(message) && (control == null || ListUtil.isEmpty(control.controlList))) {
            ToastUtil.showText(message);
            return;
        }
        if (control == null || ListUtil.isEmpty(control.controlList)) {
            BuryManager.getJPBury().e("CONTINUETOPAYFRAGMENT_ERROR", "ContinueToPayFragment showErrorDialog() control == null || ListUtil.isEmpty(control.controlList)");
            return;
        }
        ((CounterActivity) mActivity).initDialogBury(control);
        // A new dialog is built per error; its main button hands the clicked CheckErrorInfo
        // together with the original control to the presenter, and show and dismiss need no
        // handling here.
        controlDialog = new PayNewErrorDialog(mActivity);
        controlDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onMainClick(CheckErrorInfo info) {
                if (mPresenter != null) {
                    mPresenter.controlBtnClick(control, info);
                }
            }
        });

        // This path, like the initDialogBury call above, casts mActivity to CounterActivity, so it
        // needs that host; the activity decides how the message and controls appear in the dialog.
        CounterActivity counterActivity = (CounterActivity) mActivity;
        counterActivity.processErrorControl(message, control, controlDialog);


    }

    @Override
    public void onStop() {

        // Nothing is touched while the activity is going away. Otherwise the control dialog
        // reference is dropped and a visible cancel dialog is cancelled, so it does not outlive
        // the stopped screen.
        if (mActivity == null || mActivity.isFinishing()) {

        } else {
            if (controlDialog != null) {
                controlDialog = null;
            }
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.cancel();
                cancelDialog = null;
            }
        }

        super.onStop();
    }
}
