/*
 * Passive view for the pay-success result page: the presenter pushes content through the show and
 * hide methods, and the fragment only binds widgets and forwards clicks. Back, the title's left
 * and right buttons and the set-password button all end in paySuccessSetFinish, while feedback and
 * marketing-jump clicks open URLs through the presenter. setPresenter must run before onCreate for
 * the success dialog and before onResume for start(). initTitleBar and initView read mView, so
 * they depend on onCreateView having run. onResume and onPause log paired start and end events,
 * and onStop dismisses the title popup and the dialog.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccessset;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.payloading.dialog.JDPayCreateSuccessDialog;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.LinearLayoutForListView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

/**
 * 支付结果成功页面
 */

public class PaySuccessSetFragment extends CPFragment implements PaySuccessSetContract.View {
    /**
     * May be null; most callers check it before use, since it is injected from outside after
     * construction.
     */
    private PaySuccessSetContract.Presenter mPresenter;
    private View mView;
    private CPTitleBar mTitleBar;   //标题栏
    private TextView mBottomBrand;  // 底部品牌
    private CPTextView mFeedView; // 反馈
    private CPTextView mAuthNameDes; // 实名认证信息
    private TextView mPayDes;    // 支付结果描述
    private TextView mAmount;    // 支付金额
    private TextView mMarketingPrizeNameTextView;    // 营销支付成功获奖名称
    private TextView mMarketingPrizeAmountTextView;  // 营销支付成功获奖金额
    private TextView mMarketingPrizeDescTextView;  // 营销支付成功获奖描述
    private TextView mMarketingMoreJumpTextView; //更多奖品跳转文案
    private LinearLayout mMarketingView;   //活动结果模块
    private CPButton mSetPwdBtn;   // 设置支付密码按钮

    private LinearLayoutForListView mOrderListView; // 商品信息
    private PaySuccessOrderAdapter mAdapter;

    private JDPayCreateSuccessDialog jdPayCreateSuccessDialog;  // 成功弹窗

    /**
     * Returns a bare instance; the presenter is attached separately through setPresenter.
     */
    public static PaySuccessSetFragment getPaySuccessSetFragment() {
        return new PaySuccessSetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no presenter is set yet, the success dialog setup is skipped entirely for this
        // fragment's life.
        if (mPresenter == null) {
            return;
        }
        mPresenter.initSuccessDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept because initTitleBar and initView look up their widgets through it
        // later.
        mView = inflater.inflate(R.layout.jdpay_pay_success_setmobilepwd_fragment, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the end event in onPause to mark each visible period of the page.
        BuryWrapper.onEvent("OUT_PAY_SUCCESS_START");
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            UIContralUtil.getInstance().setStatusBar(activity);
        }

        // start() runs on every resume, so returning from another screen asks the presenter to
        // fill the view again.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BuryWrapper.onEvent("OUT_PAY_SUCCESS_END");
    }

    @Override
    protected boolean onBackPressed() {
        if (mPresenter != null) {
            mPresenter.paySuccessSetFinish();
        }
        // Back is always reported as handled, even when no presenter is set and nothing happens.
        return true;
    }

    @Override
    public void initTitleBar() {
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_paysuccess_setmobile_title);
        // Needs mView from onCreateView and mActivity, so it can only run after the view exists.
        mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.jdpay_pay_result_title));

        mTitleBar.getTitleRightBtn().setText(getString(R.string.finish));
        mTitleBar.getTitleRightBtn().setTextColor(getResources().getColor(R.color.jp_pay_common_normal_text));
        mTitleBar.getTitleRightBtn().setVisibility(View.VISIBLE);

        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);

        mTitleBar.getTitleLeftImg().setOnClickListener(onLeftClickListener);
        mTitleBar.getTitleRightBtn().setOnClickListener(onRightClickListener);
    }

    @Override
    public void showJDPayCreateSuccessDialog(PaySuccessSetModel data) {
        // Showing a dialog for a finishing activity can throw on Android, so this returns early
        // instead.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Dismissing the current dialog before replacing the reference leaves at most one of these
        // dialogs on screen.
        if (jdPayCreateSuccessDialog != null && jdPayCreateSuccessDialog.isShowing()) {
            jdPayCreateSuccessDialog.dismiss();
        }

        jdPayCreateSuccessDialog = new JDPayCreateSuccessDialog(getActivityContext());
        jdPayCreateSuccessDialog.show();
        if (mPresenter == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mPresenter is null");
        }
        // Each text is replaced only when the presenter reports it non-empty; otherwise the dialog
        // keeps its layout text.
        if (mPresenter.isTitleNonEmpty()) {
            jdPayCreateSuccessDialog.title.setText(mPresenter.title());
        }

        if (mPresenter.isDescNonEmpty()) {
            jdPayCreateSuccessDialog.mUserName.setText(mPresenter.desc());
        }

        if (mPresenter.isRemarkNonEmpty()) {
            jdPayCreateSuccessDialog.mSendtoPhone.setText(mPresenter.remark());
        }
        if (mPresenter.isButtonTextNonEmpty()) {
            jdPayCreateSuccessDialog.mBtnSetMobile.setText(mPresenter.buttonText());
        }

        // With a protocol URL, the remark line is recolored and made clickable; the URL itself is
        // fetched from the presenter at click time.
        if (mPresenter.isProtocalUrlNonEmpty()) {
            jdPayCreateSuccessDialog.mSendtoPhone.setTextColor(getActivityContext().getResources().getColor(R.color.base_start_color_pressed));
            jdPayCreateSuccessDialog.mSendtoPhone.setOnClickListener(protocalOnclick);
        }
    }

    @Override
    public void initView() {
        mBottomBrand = (TextView) mView.findViewById(R.id.jdpay_bottom_brand_text);
        mFeedView = (CPTextView) mView.findViewById(R.id.jdpay_counter_success_feedback_txt);
        mFeedView.setOnClickListener(feedBackOnClickListener);
        mAuthNameDes = (CPTextView) mView.findViewById(R.id.jdpay_realname_authname);   // 授权昵称
        mPayDes = (TextView) mView.findViewById(R.id.jdpay_pay_des);
        mAmount = (TextView) mView.findViewById(R.id.jdpay_pay_success_amount);
        mOrderListView = (LinearLayoutForListView) mView.findViewById(R.id.order_listview);

        mSetPwdBtn = (CPButton) mView.findViewById(R.id.jdpay_paysuccess_setpwd_btn);
        mSetPwdBtn.setOnClickListener(mNextClick);

        mMarketingView = (LinearLayout) mView.findViewById(R.id.jdpay_counter_success_marketing_info);
        mMarketingPrizeAmountTextView = (TextView) mView.findViewById(R.id.jdpay_counter_success_marketing_info_prize_amount);
        mMarketingPrizeNameTextView = (TextView) mView.findViewById(R.id.jdpay_counter_success_marketing_info_prize_name);
        mMarketingPrizeDescTextView = (TextView) mView.findViewById(R.id.jdpay_counter_success_marketing_info_prize_desc);
        mMarketingMoreJumpTextView = (TextView) mView.findViewById(R.id.jdpay_counter_success_marketing_info_more_jump);
        // Runs after mAmount is found, since it sets that view's font.
        setTypeFace();
    }

    private void setTypeFace(){
        try {
            // A missing or broken font asset is caught and logged, and the amount keeps its
            // default typeface.
            Typeface typeface = Typeface.createFromAsset(
                    getResources().getAssets(), "fonts/UDC1.04-Bold.otf");
            mAmount.setTypeface(typeface);
        } catch (Exception e){
            e.printStackTrace();
            BuryManager.getJPBury().e("PAYSUCCESSSETFRAGMENT_ERROR",
                    "PaySuccessSetFragment setTypeFace() exception " + Log.getStackTraceString(e));
        }
    }


    @Override
    public void toFeedback(String url) {
        // Both the activity and the URL must be present; the activity is cast to CounterActivity
        // to open the page.
        if (mActivity != null) {
            if (url != null) {
                ((CounterActivity) mActivity).openUrl(url, false);
            }
        }
    }

    /**
     * 底部按钮
     */
    @Override
    public void showNeedSetButton(String button) {
        // Shows and enables the bottom button with the text the presenter supplies.
        mSetPwdBtn.setVisibility(View.VISIBLE);
        mSetPwdBtn.setEnabled(true);
        mSetPwdBtn.setText(button);
    }

    @Override
    public void showGoodsInfo(List<GoodsInfo> data) {
        // A new adapter is built on each call, replacing the whole goods list.
        mAdapter = new PaySuccessOrderAdapter(mActivity, data);
        mOrderListView.setAdapter(mAdapter);
    }

    @Override
    public void showAmount(String amount) {
        mAmount.setText(amount);
    }

    @Override
    public void showPaySuccessOrderInfo(String info) {
        mPayDes.setText(info);
    }

    @Override
    public void showRealNameInfo(String authTitle, String authName) {
        // Title and name are joined directly, with no separator added here.
        mAuthNameDes.setText(authTitle + authName);
        mAuthNameDes.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRealNameInfo() {
        mAuthNameDes.setVisibility(View.GONE);
    }

    @Override
    public void initViewBottomLog(String url) {
        // The null check covers calls that arrive before initView has found the view.
        if (mBottomBrand != null) {
            mBottomBrand.setText(url);
        }
    }

    @Override
    public void hideBottomLogo() {
        // GONE removes the brand's space from the layout.
        if (mBottomBrand != null) {
            mBottomBrand.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(PaySuccessSetContract.Presenter paySuccessSetContractPresenter) {
        mPresenter = paySuccessSetContractPresenter;
    }

    @Override
    public CPActivity getActivityContext() {
        // Falls back to getCurrentActivity when mActivity is not yet set.
        if (mActivity != null) {
            return mActivity;
        } else {
            return getCurrentActivity();
        }
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String val) {
        // Passes on the result of showNetProgress unchanged.
        return showNetProgress(val);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void showMarketingInfo() {
        mMarketingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMarketingInfo() {
        // INVISIBLE keeps the marketing block's space in the layout, unlike hideRealNameInfo,
        // which uses GONE.
        mMarketingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPrizeName(String info) {
        mMarketingPrizeNameTextView.setText(info);
    }

    @Override
    public void showPrizeAmount(String info) {
        mMarketingPrizeAmountTextView.setText(info);
    }

    @Override
    public void showPrizeDesc(String info) {
        mMarketingPrizeDescTextView.setText(info);
        mMarketingPrizeDescTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showJumpDesc(String moreJumpInfo, final String prizeUrl) {
        mMarketingMoreJumpTextView.setVisibility(View.VISIBLE);
        // The linked version uses 14sp and a click listener; showNotUrlJumpDesc uses 10sp and
        // attaches none.
        mMarketingMoreJumpTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMarketingMoreJumpTextView.setText(moreJumpInfo);
        mMarketingMoreJumpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPresenter is read when the click happens, with the prize URL captured when the
                // text was shown.
                mPresenter.onJumpUrlClick(prizeUrl);
            }
        });

    }

    @Override
    public void showNotUrlJumpDesc(String info, String prizeUrl) {
        mMarketingMoreJumpTextView.setVisibility(View.VISIBLE);
        mMarketingMoreJumpTextView.setText(info);
        mMarketingMoreJumpTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    @Override
    public void onStop() {
        // Cleanup runs only while the activity is still alive; clearing the reference makes the
        // next showJDPayCreateSuccessDialog build a fresh dialog.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mTitleBar != null) {
                mTitleBar.dismissPop();
            }
            if (jdPayCreateSuccessDialog != null && jdPayCreateSuccessDialog.isShowing()) {
                jdPayCreateSuccessDialog.dismiss();
                jdPayCreateSuccessDialog = null;
            }
        }
        // The superclass stop runs after the popup and dialog are closed.
        super.onStop();
    }

    /**
     * 打开协议链接
     */
    public void protocalUrl(String protocalUrl) {
        ((CounterActivity) mActivity).openUrl(protocalUrl, false);
    }

    private final View.OnClickListener protocalOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The URL is taken from the presenter at click time, so it reflects the presenter's
            // state then.
            protocalUrl(mPresenter.protocalUrl());
        }
    };

    private final View.OnClickListener mNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The event is logged even when no presenter is set, but finishing needs one.
            BuryWrapper.onEvent("OUT_PAY_SUCCESS2");
            if (mPresenter != null) {
                mPresenter.paySuccessSetFinish();
            }
        }
    };

    private final View.OnClickListener feedBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the click event and the navigation happen only when a presenter exists and
            // reports a non-empty feedback URL.
            if (mPresenter != null && mPresenter.isFeedbackUrlNonEmpty()) {
                BuryWrapper.onEvent("OUT_PAY_SUCCESS3");
                toFeedback(mPresenter.feedbackUrl());
            }
        }
    };

    //右侧完成点击事件
    private final View.OnClickListener onRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                // Unlike the left button, this finish logs no event.
                mPresenter.paySuccessSetFinish();
            }
        }
    };

    /**
     * title Left Button
     */
    private final View.OnClickListener onLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mPresenter != null) {
                // The event is logged only when a presenter is present, just before finishing.
                BuryWrapper.onEvent("OUT_PAY_SUCCESS1");
                mPresenter.paySuccessSetFinish();
            }
        }
    };
}
