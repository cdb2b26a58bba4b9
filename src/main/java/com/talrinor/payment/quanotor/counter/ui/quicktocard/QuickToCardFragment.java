/*
 * Shows the payment confirmation screen that follows card binding: the amount and discount lines,
 * the pay channel, a coupon row, and a confirm button with a shield loading animation. The
 * fragment is the passive view for a presenter supplied through setPresenter. The presenter sets
 * every text and visibility through the view methods and receives the back, coupon and confirm
 * clicks. Clicks reach the presenter only while its canBack flag is true. startLoadingAnimation
 * clears that flag, and stopLoadingAnimation or the end of the success animation sets it again.
 * initView and initListener read mView, and initListener also needs the fields that initTitleBar
 * and initView look up.
 */
package com.talrinor.payment.quanotor.counter.ui.quicktocard;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CommonChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.DuplicateUtil;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.interf.CircleListner;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.JPButton;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * View half of the quick-to-card contract; it holds no pay state of its own beyond the dialogs and
 * the pending finish listener.
 */
public class QuickToCardFragment extends CPFragment implements QuickToCardContract.View {

    private RelativeLayout mCouponLayout;
    private TextView mCouponCount,mCounponRightDesc,mCouponLeftDesc;
    private TextView mBrandLogo,mDiscountInfo,mDiscountDesc;
    private TextView mBindResultTxt,mAmountDescTxt,mAmountTxt;
    private CPImageView mPayChannelLogo;
    private TextView mPayChannelTxt;

    private JPButton mSureBtn;
    private TextView mSureTxt;
    private SmallCircleView mSureImg;

    private CPTitleBar mTitleBar;
    private View mView;


    /**
     * Null until setPresenter is called, so most uses check it before calling.
     */
    private QuickToCardContract.Presenter mPrestenter;

    /**
     * Stored by startOkAnimation and called from the circle view's finish callback set in
     * initListener.
     */
    private IJdPayCircleListener mFinishListener;

    /**
     * Kept in a field so showAbandonPayDialog can replace an open dialog and onStop can cancel it.
     */
    private CPDialog exitDialog;
    private PayNewErrorDialog errorDialog;

    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private View.OnClickListener mCouponSelectClickListener = new View.OnClickListener() {
        // Each click listener owns its own DuplicateUtil, so a rapid repeat tap on the coupon row
        // is filtered separately from the confirm button.
        private DuplicateUtil duplicateUtil = new DuplicateUtil();

        @Override
        public void onClick(View v) {
            if (duplicateUtil.isDuplicate()){
                return;
            }
            // The tap is recorded before the canBack check, so a tap made during loading is still
            // logged but is not forwarded.
            BuryManager.getJPBury().onClick("BANK_PAY_PAGE_DISCOUNT");
            if (null != mPrestenter && mPrestenter.canBack()){
                mPrestenter.onSelectCoupon();
            }
        }
    };

    private View.OnClickListener mSureBtnClickListener = new View.OnClickListener() {
        private DuplicateUtil duplicateUtil = new DuplicateUtil();

        @Override
        public void onClick(View v) {
            // A repeat tap caught here is neither logged nor forwarded, which keeps onNext from
            // starting a second payment.
            if (duplicateUtil.isDuplicate()){
                return;
            }
            BuryManager.getJPBury().onClick("BANK_PAY_PAGE_PAYING", true);
            if (null != mPrestenter && mPrestenter.canBack()){
                mPrestenter.onNext();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view. It is
        // kept in mView because the init methods find their children through it.
        mView = inflater.inflate(R.layout.jp_pay_quick_to_card_fragment,container,false);
        return mView;
    }

    @Override
    public void setPresenter(QuickToCardContract.Presenter presenter) {
        mPrestenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity returns null when the fragment is detached, so the status bar is styled only
        // while attached.
        FragmentActivity activity = getActivity();
        if(activity != null){
            UIContralUtil.getInstance().setStatusBar(activity);
        }
        // start runs on every resume, so the presenter refreshes the screen each time the user
        // comes back to it.
        if (null != mPrestenter){
            mPrestenter.start();
        }
    }

    @Override
    protected boolean onBackPressed() {
        // While a payment is loading (canBack false), back returns false and the presenter is not
        // asked.
        if (null != mPrestenter && mPrestenter.canBack()){
            return mPrestenter.onBackPressed();
        } else {
            return false;
        }
    }

    @Override
    public void initTitleBar() {
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jp_pay_quick_to_card_title);
        mTitleBar.getTitleLeftImg().setImageUrl("",R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleRightBtn().setVisibility(View.GONE);
        // Starts with the default title; setTitle may later switch it to the quick-to-card
        // variant.
        mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.jp_pay_quick_to_card_title));
        mActivity.setTitleBar(mTitleBar);
    }

    @Override
    public void initView() {
        mBindResultTxt = (TextView) mView.findViewById(R.id.jp_pay_quick_to_card_bind_success_tv);
        mAmountDescTxt = (TextView) mView.findViewById(R.id.jp_pay_quick_to_card_pay_amount_desc);
        mAmountTxt = (TextView) mView.findViewById(R.id.jp_pay_quick_to_card_pay_amount);
        mDiscountDesc = (TextView) mView.findViewById(R.id.jp_pay_quick_to_card_pay_discount_tip_origin);
        mDiscountInfo = (TextView) mView.findViewById(R.id.jp_pay_quick_to_card_pay_discount_tip);

        mPayChannelLogo = (CPImageView) mView.findViewById(R.id.jp_pay_quick_to_card_pay_paytool_logo);
        mPayChannelTxt = (TextView) mView.findViewById(R.id.jp_pay_quick_to_card_pay_paytool_info);

        mCouponLayout = (RelativeLayout) mView.findViewById(R.id.jp_pay_quick_to_card_pay_coupon_select);
        mCouponLeftDesc = (TextView) mView.findViewById(R.id.jp_pay_quick_to_card_pay_coupon_select_desc);
        mCouponCount = (TextView) mView.findViewById(R.id.jp_pay_quick_to_card_pay_select_coupon_count);
        mCounponRightDesc = (TextView) mView.findViewById(R.id.jp_pay_quick_to_card_pay_coupon_select_specific_discount);

        mBrandLogo = (TextView) mView.findViewById(R.id.jp_pay_bottom_big_brand_text);
        mSureBtn = (JPButton) mView.findViewById(R.id.jp_pay_quick_to_card_pay_sure_btn);
        mSureTxt = (TextView)mView.findViewById(R.id.jp_pay_quick_to_card_pay_sure_text);
        mSureImg = (SmallCircleView)mView.findViewById(R.id.jp_pay_quick_to_card_pay_sure_anim);
        // The shield bitmap is the circle view's idle image; setAnimationStop sets it again after
        // any animation.
        mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.jdpay_shield_white_icon));
    }

    @Override
    public void setTitle(boolean isQuickToCard) {
        // The title bar may not exist yet if this runs before initTitleBar, so every link in the
        // chain is checked.
        if (null != mActivity && null != mTitleBar && null != mTitleBar.getTitleTxt()) {
            if (isQuickToCard) {
                mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.jp_pay_quick_to_card_ktrl_title));
            } else {
                mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.jp_pay_quick_to_card_title));
            }
        }
    }

    @Override
    public void initListener() {
        mTitleBar.getTitleLeftImg().setOnClickListener(mBackListener);
        mCouponLayout.setOnClickListener(mCouponSelectClickListener);
        mSureBtn.setOnClickListener(mSureBtnClickListener);

        // Relays the end of the circle animation to whatever listener startOkAnimation stored.
        mSureImg.setCircleListner(new CircleListner() {
            @Override
            public void finish() {
                mFinishListener.isFinished(true);
            }
        });
    }

    @Override
    public void updateRealPriceAndOriginPriceAndDiscountDescByCommonCoupon(CommonChannelCoupon commonCoupon) {
        // Both discount lines are shown first, and the two setters below hide either one again if
        // its text is empty. For example, an empty top discount desc leaves mDiscountInfo GONE
        // while the struck price stays visible.
        showCouponDiscount();
        setRealAmount(commonCoupon.getRealAmount());
        setCouponDiscountInfo(commonCoupon.getTopDiscountDesc());
        setCouponDiscountTip(commonCoupon.getShouldPayDesc());
    }

    @Override
    public void setBindResultDesc(String desc) {
        if (null != mBindResultTxt) {
            // Empty text keeps whatever the view already shows rather than clearing it; most
            // setters below follow this rule.
            if (!TextUtils.isEmpty(desc)){
                mBindResultTxt.setText(desc);
            }
        }
    }

    @Override
    public void setPayDesc(String desc) {
        if (null != mAmountDescTxt) {
            if (!TextUtils.isEmpty(desc)){
                mAmountDescTxt.setText(desc);
            }
        }
    }

    @Override
    public void setRealAmount(String amount) {
        if (null != mAmountTxt) {
            if (!TextUtils.isEmpty(amount)){
                mAmountTxt.setText(amount);
            }
        }
    }

    @Override
    public void setCouponDiscountTip(String discountTxt) {
        if (null != mDiscountDesc && !TextUtils.isEmpty(discountTxt)){
            mDiscountDesc.setVisibility(View.VISIBLE);
            mDiscountDesc.getPaint().setAntiAlias(true);
            // The flags are ORed into the existing ones, so the paint keeps its other flags and
            // gains strike-through and synthetic bold.
            mDiscountDesc.getPaint().setFlags(mDiscountDesc.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            mDiscountDesc.setText(discountTxt);
        } else if (null != mDiscountDesc) {
            mDiscountDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCouponDiscountInfo(String discountInfo) {
        if (null != mDiscountInfo && !TextUtils.isEmpty(discountInfo)) {
            mDiscountInfo.setVisibility(View.VISIBLE);
            mDiscountInfo.setText(discountInfo);
        } else if (null != mDiscountInfo) {
            mDiscountInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCouponDiscount() {
        if (null != mDiscountDesc){
            mDiscountDesc.setVisibility(View.VISIBLE);
        }

        if (null != mDiscountInfo){
            mDiscountInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideCouponDiscount() {
        if (null != mDiscountDesc){
            mDiscountDesc.setVisibility(View.GONE);
        }

        if (null != mDiscountInfo){
            mDiscountInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPaymentMode(CPPayChannel channel) {
        if (null != mPayChannelLogo){
            // channel itself must be non-null; an empty logo keeps the previous image.
            if (!TextUtils.isEmpty(channel.logo)){
                mPayChannelLogo.setImageUrl(channel.logo);
            }
        }

        if (null != mPayChannelTxt){
            if (!TextUtils.isEmpty(channel.desc)){
                mPayChannelTxt.setText(channel.desc);
            } else if (null != mActivity){
                mPayChannelTxt.setText(mActivity.getString(R.string.jdpay_payinfo_pay_no_select_mode));
            }
        }
    }

    @Override
    public void setCouponLeftInfo(String leftInfo) {
        if (null != mCouponLeftDesc){
            if (!TextUtils.isEmpty(leftInfo)){
                // The coupon row becomes visible only when there is left text;
                // hideCommonCouponInfo is the way to hide it again.
                mCouponLayout.setVisibility(View.VISIBLE);
                mCouponLeftDesc.setText(leftInfo);
            }
        }
    }

    @Override
    public void setCouponCount(String count) {
        if (null != mCouponCount){
            if (!TextUtils.isEmpty(count)){
                mCouponCount.setVisibility(View.VISIBLE);
                mCouponCount.setText(count);
            }
        }
    }

    @Override
    public void hideCouponCount() {
        if (null != mCouponCount){
            mCouponCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCouponRightInfo(String rightDesc) {
        // Non-empty text is highlighted in the reminder red. Empty or null text falls back to the
        // not-available message in the plain content color.
        if (null != mCounponRightDesc && !TextUtils.isEmpty(rightDesc)) {
            mCounponRightDesc.setText(rightDesc);
            mCounponRightDesc.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_remind_red_text_color));
        } else {
            setCommonCouponContentNotAvailable();
        }
    }

    @Override
    public void hideCommonCouponInfo() {
        if (null != mCouponLayout) {
            mCouponLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCommonCouponContentNotAvailable() {
        if (null != mCounponRightDesc){
            mCounponRightDesc.setText(mActivity.getText(R.string.jdpay_pay_common_coupon_content_nouse));
            mCounponRightDesc.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_content_text_color));
        }
    }

    @Override
    public void setCommonCouponContentDoNotUseNow() {
        if (null != mCounponRightDesc){
            mCounponRightDesc.setText(mActivity.getText(R.string.jdpay_pay_coupon_title_nouse));
            mCounponRightDesc.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_content_text_color));
        }
    }

    @Override
    public void setSureTxt(String sureTxt) {
        if(null != mSureImg){
            // The shield image is made visible whenever the confirm text is set, even when the
            // default text is used.
            mSureImg.setVisibility(View.VISIBLE);
        }
        if (null != mSureTxt){
            if (!TextUtils.isEmpty(sureTxt)){
                mSureTxt.setText(sureTxt);
            } else {
                // Empty or null input uses the default confirm-pay string.
                mSureTxt.setText(mActivity.getString(R.string.jp_pay_quick_to_card_confirm_pay));
            }
        }
    }

    @Override
    public void setSureButtonDisabled() {
        if (null != mSureBtn){
            mSureBtn.setEnabled(false);
        }
    }

    @Override
    public void setSureButtonEnabled() {
        if (null != mSureBtn){
            mSureBtn.setEnabled(true);
        }
    }

    @Override
    public void showBottomBrand(String commonTip) {
        if (null != mBrandLogo){
            if (!TextUtils.isEmpty(commonTip)){
                mBrandLogo.setText(commonTip);
            }
        }
    }

    @Override
    public void hideBottomBrand() {
        if (null != mBrandLogo){
            mBrandLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public void startLoadingAnimation() {
        // setCanBack(false) comes before the animation, so back and both click listeners are
        // blocked for the whole loading phase. An OutOfMemoryError from the animation is caught
        // and only logged.
        try{
            if(null != mPrestenter){
                mPrestenter.setCanBack(false);
            }
            mSureImg.startAnimation();
            mSureTxt.setText(R.string.pay_loading);
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    @Override
    public void startOkAnimation(final CPPayResponse payResponse) {
        // finishPay is deferred until the circle view reports that the completion animation has
        // ended. If that animation throws OutOfMemoryError, the catch finishes the payment and
        // re-enables back at once, so the result is not lost.
        try{
            mSureImg.completeAnimation();
            mSureTxt.setText(R.string.pay_ok);
            setCircleFinishListener(new IJdPayCircleListener() {
                @Override
                public void isFinished(boolean isFinished) {
                    if (null != mPrestenter){
                        mPrestenter.finishPay(payResponse);
                        mPrestenter.setCanBack(true);
                    }
                }
            });
        }catch(OutOfMemoryError e){
            if (null != mPrestenter){
                mPrestenter.finishPay(payResponse);
                mPrestenter.setCanBack(true);
            }
        }
    }

    @Override
    public void stopLoadingAnimation(boolean isErr) {
        try{
            // Back is re-enabled before the animation reset, so the flag is restored even if the
            // reset throws OutOfMemoryError.
            if(null != mPrestenter){
                mPrestenter.setCanBack(true);
            }
            setAnimationStop(isErr);
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    /**
     * On success-less stops without error, the text returns to the default confirm string, not to
     * any custom text given to setSureTxt. On error the loading text is left for the error
     * handling to replace.
     */
    private void setAnimationStop(boolean isErr) {
        mSureImg.stopAnimation();
        mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.jdpay_shield_white_icon));
        if(!isErr){
            mSureTxt.setText(R.string.jp_pay_quick_to_card_confirm_pay);
        }
    }

    /**
     * Only the latest listener is kept; a second call replaces the first.
     */
    public void setCircleFinishListener(IJdPayCircleListener listener){
        mFinishListener = listener;
    }

    @Override
    public CPActivity getActivityContext() {
        return getCurrentActivity();
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String msg) {
        return showNetProgress(msg);
    }

    @Override
    public boolean isViewAdded() {
        // Lets the presenter check that the fragment is still attached before it touches views or
        // resources.
        return QuickToCardFragment.this.isAdded();
    }

    @Override
    public void onStop() {
        // Dialog and title popup are closed only while the activity keeps running, which avoids
        // closing windows of an activity that is being torn down.
        if (null != mActivity && !mActivity.isFinishing()) {
            if (null != exitDialog && exitDialog.isShowing()) {
                exitDialog.cancel();
            }
            if (null != mTitleBar) {
                mTitleBar.dismissPop();
            }
        }
        super.onStop();
    }

    @Override
    public void showErrorDialog(String dialogMsg, final ControlInfo control) {
        ((CounterActivity)mActivity).initDialogBury(control);
        // A new error dialog is built on each call. Its main button passes the control info and
        // the clicked error info back to the presenter, and the host activity, which must be a
        // CounterActivity, shows it.
        errorDialog = new PayNewErrorDialog(mActivity);
        errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onMainClick(CheckErrorInfo checkErrorInfo) {
                mPrestenter.onErrorDialogMainClick(control, checkErrorInfo);
            }

            @Override
            public void onDismiss() {

            }
        });
        ((CounterActivity)mActivity).processErrorControl(dialogMsg, control, errorDialog);
    }

    @Override
    public void showAbandonPayDialog() {
        // Any open exit dialog is cancelled and replaced, so at most one is kept in exitDialog.
        if (null != getActivityContext() && !getActivityContext().isFinishing()) {
            if (null != exitDialog && exitDialog.isShowing()) {
                exitDialog.cancel();
                exitDialog = null;
            }
            exitDialog = new CPDialog(mActivity);
            exitDialog.setMsg(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
            // Not cancelable, so the user must choose one of the two buttons.
            exitDialog.setCancelable(false);
            exitDialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button only closes the dialog, and the payment screen stays open.
                    exitDialog.dismiss();
                }
            });
            exitDialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mPrestenter){
                        // The cancel button is the one that abandons the payment through the
                        // presenter.
                        mPrestenter.abandonPay();
                    }
                }
            });
            exitDialog.show();
        }
    }

    @Override
    public CPFragment getFragmentContext() {
        // Gives the presenter this fragment, for example to start other screens from it.
        return QuickToCardFragment.this;
    }
}
