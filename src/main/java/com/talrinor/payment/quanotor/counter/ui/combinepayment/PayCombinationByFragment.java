/*
 * Screen for paying one order with two channels together: a top channel and a passive channel,
 * each with an optional coupon and installment block, a discount line, a pay button with a circle
 * animation, and exit and error dialogs. The fragment is a passive view: it binds widgets, sets
 * text and visibility when the presenter calls the contract methods, and forwards every click to
 * the presenter, mostly after logging tracking events. All lookups go through the view inflated in
 * onCreateView, and the presenter's start runs on every onResume. The coupon and installment
 * fields are shared by both blocks and point at whichever block was bound last, so binding must
 * come before setting listeners or visibility.
 */
package com.talrinor.payment.quanotor.counter.ui.combinepayment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

/**
 * 合并支付页
 */
public class PayCombinationByFragment extends CPFragment implements CombinePaymentContract.View {

    /**
     * Null until setPresenter is called. The click listeners and onBackPressed check it before
     * forwarding, so clicks made before a presenter exists are dropped.
     */
    private CombinePaymentContract.Presenter mPresenter;
    /**
     * Root of the inflated layout, set in onCreateView. initTitleBar and initView look up views
     * through it, so calling them before onCreateView would throw a NullPointerException.
     */
    private View mView;
    private CPTitleBar mTitleBar;
    // 被动支付渠道布局
    private RelativeLayout mPassiveCombinationLayout;

    /**
     * The installment and coupon label and content views are not bound in initView.
     * initCouponAndInstallmentResources binds them, and each call rebinds them to the children of
     * the block it is given.
     */
    private TextView mTopChannelRemark, mPassiveChannelRemark, mInstallmentLabel, mInstallmentContent, mCouponLabel, mCouponContent;
    private TextView mCombinationTopChannelPrice, mCombinationTopChannelName, mCombinationPassiveChannelPrice, mCombinationPassiveChannelName, mCombinationByCutPrice, mBottomBrand;
    private TextView mSureTv;
    private SmallCircleView mSureImg;
    public TextView mCombinationByPromotion;
    private CPImageView mTopChannelLogo, mPassiveChannelLogo;

    // 横线，主动、被动优惠券及分期布局，更改支付方式布局
    private RelativeLayout mMiddleLine;
    /**
     * mCouponLayout and mInstallmentLayout are bound the same way as the coupon and installment
     * text fields. After each call they refer to the top block or the passive block, never both.
     */
    private LinearLayout mIncludeLayout, mIncludeLayoutPassive, mCouponLayout, mInstallmentLayout;
    private View mChangeChannelLayout;

    private CPButton mCombinationPayBtn;
    /**
     * Last text given to setPayButtonText. The loading and success animations blank the button,
     * and setAnimationStop puts this value back.
     */
    private String mPayBtnText;
    // 更换支付方式
    private OnClickListener mChangeChannelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends a legacy event and a page click event before asking the presenter to switch
            // channels.
            BuryWrapper.onEvent("COMBINATION_OF_PAY5");
            BuryManager.getJPBury().onClick("PAY_COMBINATION_PAGE_CHANGE_PAYTYPE", PayCombinationByFragment.class);
            if (mPresenter != null) {
                mPresenter.onChangeChannelClick();
            }
        }
    };
    // 分期check
    private OnClickListener mInstallmentClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the other coupon and installment listeners, the top installment click logs no
            // tracking event and only forwards to the presenter.
            if (mPresenter != null) {
                mPresenter.onInstallmentClick();
            }
        }
    };
    // 被动分期 check
    private OnClickListener mInstallmentPassiveClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BuryWrapper.onEvent("COMBINATION_OF_PAY3");
            BuryManager.getJPBury().onClick("PAY_COMBINATION_PAGE_WHITEBAR__STAGES", PayCombinationByFragment.class);
            if (mPresenter != null) {
                mPresenter.onInstallmentPassiveClick();
            }
        }
    };
    // 优惠券check
    private OnClickListener mCouponClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both coupon listeners report the same click id. Only the passive one also sends the
            // legacy event, so the legacy stream is the only place the two can be told apart.
            BuryManager.getJPBury().onClick("PAY_COMBINATION_PAGE_WHITEBAR__DISCOUNT", PayCombinationByFragment.class);
            if (mPresenter != null) {
                mPresenter.onCouponClick();
            }
        }
    };
    // 被动优惠券check
    private OnClickListener mCouponPassiveClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BuryWrapper.onEvent("COMBINATION_OF_PAY4");
            BuryManager.getJPBury().onClick("PAY_COMBINATION_PAGE_WHITEBAR__DISCOUNT", PayCombinationByFragment.class);
            if (mPresenter != null) {
                mPresenter.onCouponPassiveClick();
            }
        }
    };
    // 支付
    private OnClickListener mPayClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pay click logs two events, then leaves validation and submission entirely to the
            // presenter.
            BuryWrapper.onEvent("COMBINATION_OF_PAY6");
            BuryManager.getJPBury().onClick("PAY_COMBINATION_PAGE_PAYING", PayCombinationByFragment.class);
            if (mPresenter != null) {
                mPresenter.onPayClick();
            }
        }
    };

    /**
     * Returns a new instance with no arguments. The presenter is not wired here and must be
     * supplied through setPresenter.
     */
    public static PayCombinationByFragment getInstance() {
        return new PayCombinationByFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per fragment creation and paired with the close event in onDestroy, unlike
        // the start and end events, which fire on each resume and pause.
        BuryManager.getJPBury().onPage("PAY_COMBINATION_PAGE_OPEN", PayCombinationByFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.jdpay_combination_by_fragment, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        BuryWrapper.onEvent("COMBINATION_OF_PAY_START");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // 每次进入页面都更新一下状态栏颜色
            UIContralUtil.getInstance().setStatusBar(activity);
        }
        if (mPresenter != null) {
            // start runs on each resume, not only the first, so whatever the presenter does in
            // start is repeated when the user returns to this page.
            mPresenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BuryWrapper.onEvent("COMBINATION_OF_PAY_END");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BuryManager.getJPBury().onPage("PAY_COMBINATION_PAGE_CLOSE", PayCombinationByFragment.class);
    }

    @Override
    public void setPresenter(CombinePaymentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initTitleBar() {
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_combination_by_title);
        // Sets the title text, shows the back icon and sets a fixed title size. The icon's image
        // comes from the local drawable argument.
        mTitleBar.getTitleTxt().setText(getString(R.string.jdpay_pay_combination_by_title));
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.setTitleTxtSize(20f);
        mTitleBar.getTitleLeftImg().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BuryWrapper.onEvent("COMBINATION_OF_PAY1");
                // The back arrow goes through the host activity's back handling rather than
                // calling the presenter directly.
                mActivity.onBackPressed();
            }
        });
        // Registers this bar with the host activity so the activity knows which title bar is
        // current.
        mActivity.setTitleBar(mTitleBar);
    }

    @Override
    public void initView() {
        // 支付按钮
        mSureImg = (SmallCircleView) mView.findViewById(R.id.jdpay_cardinfo_img_pay);
        // mSureImg and mSureTv hold the circle animation and its status text. Both are driven by
        // the private setAnimation methods further down.
        mSureTv = (TextView) mView.findViewById(R.id.jdpay_cardinfo_txt_pay);
        // 首选项优惠文案
        mCombinationByPromotion = (TextView) mView.findViewById(R.id.jdpay_combination_by_promotion);
        // 首选项 logo name price
        mCombinationTopChannelName = (TextView) mView.findViewById(R.id.jdpay_text_combination_payment_channel_name);
        mTopChannelLogo = (CPImageView) mView.findViewById(R.id.jdpay_image_combine_payment_channel_logo);
        // 被动 logo name price
        mPassiveChannelLogo = (CPImageView) mView.findViewById(R.id.jdpay_image_combine_payment_channel_logo_passive);
        // 首选项 remark 价格
        mTopChannelRemark = (TextView) mView.findViewById(R.id.jdpay_text_combination_payment_remark);
        mCombinationTopChannelPrice = (TextView) mView.findViewById(R.id.jdpay_text_combination_payment_price);
        // 被动
        mCombinationPassiveChannelName = (TextView) mView.findViewById(R.id.jdpay_text_combination_payment_channel_name_passive);
        mPassiveChannelRemark = (TextView) mView.findViewById(R.id.jdpay_text_combination_payment_remark_passive);
        mCombinationPassiveChannelPrice = (TextView) mView.findViewById(R.id.jdpay_text_combination_payment_price_passive);
        // 优惠金额
        mCombinationByCutPrice = (TextView) mView.findViewById(R.id.jdpay_combination_notice);

        // 主动、被动 include 优惠券、分期布局
        mIncludeLayout = (LinearLayout) mView.findViewById(R.id.jdpay_layout_combine_payment_installment_and_coupon_info_include);
        mIncludeLayoutPassive = (LinearLayout) mView.findViewById(R.id.jdpay_layout_combine_payment_installment_and_coupon_info_passive_include);


        // 合并支付按钮
        mCombinationPayBtn = (CPButton) mView.findViewById(R.id.jdpay_combination_pay_btn);

        // 被动支付渠道布局
        mPassiveCombinationLayout = (RelativeLayout) mView.findViewById(R.id.jdpay_layout_combination_payment_passive);
        // 中间横线、更改支付方式布局
        mMiddleLine = (RelativeLayout) mView.findViewById(R.id.jdpay_combination_middle_line);
        // Only the change-channel row gets a listener in initListener. The pay button and the
        // coupon and installment blocks get theirs from separate contract calls.
        mChangeChannelLayout = mView.findViewById(R.id.jdpay_layout_combination_payment_change_payment_channel);
        mBottomBrand = (TextView) mView.findViewById(R.id.jdpay_bottom_brand_text);
    }


    @Override
    public void setTopPromotion(String totalPromotion) {
        mCombinationByPromotion.setText(totalPromotion);
    }

    @Override
    public void initListener() {
        mSureImg.setCircleListner(new CircleListner() {
            @Override
            public void finish() {
                // Reports to finishListener when the circle animation completes.
                // setCircleFinishListener must have been called before that point, otherwise this
                // call throws a NullPointerException.
                finishListener.isFinished(true);
            }
        });

        mChangeChannelLayout.setOnClickListener(mChangeChannelClickListener);
    }

    @Override
    public String getStringResources(int id) {
        return mActivity.getString(id);
    }

    @Override
    public CPActivity getActivityContext() {
        return getCurrentActivity();
    }

    private IJdPayCircleListener finishListener;

    @Override
    public void setCircleFinishListener(IJdPayCircleListener listener) {
        this.finishListener = listener;
    }

    @Override
    public void startAnimationOk() {
        // Only OutOfMemoryError is caught and logged with its stack trace, so a failing animation
        // leaves the page usable. Any other throwable still propagates to the caller.
        try {
            setAnimationOk();
        } catch (OutOfMemoryError error) {
            BuryManager.getJPBury().e("PAYCOMBINATIONBYFRAGMENT_ERROR", "PayCombinationByFragment startAnimationOk() OutOfMemoryError " + Log.getStackTraceString(error));
        }
    }

    @Override
    public void startLoadingAnimation() {
        try {
            setAnimationLoading();
        } catch (OutOfMemoryError error) {
            BuryManager.getJPBury().e("PAYCOMBINATIONBYFRAGMENT_ERROR", "PayCombinationByFragment startLoadingAnimation() OutOfMemoryError " + Log.getStackTraceString(error));
        }
    }

    @Override
    public void stopLoadingAnimation() {
        try {
            setAnimationStop();
        } catch (OutOfMemoryError error) {
            BuryManager.getJPBury().e("PAYCOMBINATIONBYFRAGMENT_ERROR", "PayCombinationByFragment stopLoadingAnimation() OutOfMemoryError " + Log.getStackTraceString(error));
        }

    }

    @Override
    public void dismissUINetProgress() {
        // Both progress methods delegate to the base fragment. The boolean from showNetProgress is
        // passed back unchanged.
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String message) {
        return showNetProgress(message);
    }

    @Override
    public boolean isViewAdded() {
        // Lets the presenter check that the fragment is still attached before touching views after
        // asynchronous work.
        return isAdded();
    }

    @Override
    public void updateTopChannelInfo(CombineChannelInfo info) {
        // Copies name, amount text, remark and logo URL from info, which must not be null.
        // updatePassiveChannelInfo does the same for the passive row.
        mCombinationTopChannelName.setText(info.desc);
        mCombinationTopChannelPrice.setText(info.amountDesc);
        mTopChannelRemark.setText(info.remark);
        mTopChannelLogo.setImageUrl(info.logo);
    }

    @Override
    public void updatePassiveChannelInfo(CombineChannelInfo info) {
        mCombinationPassiveChannelName.setText(info.desc);
        mCombinationPassiveChannelPrice.setText(info.amountDesc);
        mPassiveChannelRemark.setText(info.remark);
        mPassiveChannelLogo.setImageUrl(info.logo);
    }

    @Override
    public void updateTopChannelPrice(String amountDesc) {
        // Changes only the price text. Name, remark and logo keep the values from the last
        // updateTopChannelInfo call.
        mCombinationTopChannelPrice.setText(amountDesc);
    }

    @Override
    public void hideCouponAndInstallmentLayout() {
        // Hides the whole top block. hidePassiveCouponAndInstallmentLayout does the same for the
        // passive block and leaves the shared child fields untouched.
        mIncludeLayout.setVisibility(View.GONE);
    }

    @Override
    public void hidePassiveCouponAndInstallmentLayout() {
        mIncludeLayoutPassive.setVisibility(View.GONE);
    }

    @Override
    public LinearLayout getTopIncludeLayout() {
        // Both blocks are exposed so the presenter can pass one back into
        // initCouponAndInstallmentResources and choose which block the shared fields refer to.
        return mIncludeLayout;
    }

    @Override
    public LinearLayout getPassiveIncludeLayout() {
        return mIncludeLayoutPassive;
    }

    @Override
    public void initCouponAndInstallmentResources(LinearLayout includedLayout) {
        // 显示分期、优惠券等布局
        includedLayout.setVisibility(View.VISIBLE);
        // Both blocks use the same child ids, so the lookups depend only on the layout passed in.
        // For example, after a call with the passive block, showCouponLayout and setCouponContent
        // affect the passive block until the next call with the top block.
        mCouponLayout = (LinearLayout) includedLayout.findViewById(R.id.jdpay_layout_combine_payment_coupon_info);
        mInstallmentLayout = (LinearLayout) includedLayout.findViewById(R.id.jdpay_layout_combine_payment_installment_info);
        mInstallmentLabel = (TextView) includedLayout.findViewById(R.id.jdpay_text_combine_payment_installment_label);
        mInstallmentContent = (TextView) includedLayout.findViewById(R.id.jdpay_text_combine_payment_installment_content);
        mCouponLabel = (TextView) includedLayout.findViewById(R.id.jdpay_text_combine_payment_coupon_label);
        mCouponContent = (TextView) includedLayout.findViewById(R.id.jdpay_text_combine_payment_coupon_content);
    }

    @Override
    public void setCouponAndInstallmentLayoutListener() {
        // 分期、优惠券点击事件
        mCouponLayout.setOnClickListener(mCouponClickListener);
        mInstallmentLayout.setOnClickListener(mInstallmentClickListener);
    }

    @Override
    public void setCouponAndInstallmentLayoutPassiveListener() {
        // Passive counterpart. It must follow initCouponAndInstallmentResources with the passive
        // block so the passive listeners land on the passive children.
        mCouponLayout.setOnClickListener(mCouponPassiveClickListener);
        mInstallmentLayout.setOnClickListener(mInstallmentPassiveClickListener);
    }

    @Override
    public void setPayButtonOnClickListener() {
        // 确定支付
        mCombinationPayBtn.setOnClickListener(mPayClick);
    }

    @Override
    public void setPayButtonText(String content) {
        // The text is stored before it is shown so setAnimationStop can restore it after an
        // animation has blanked the button.
        mPayBtnText = content;
        mCombinationPayBtn.setText(content);
    }

    @Override
    public void setDiscountAmount(String cutAmount) {
        mCombinationByCutPrice.setText(cutAmount);
    }

    @Override
    public void showInstallmentLayout() {
        // The show and hide methods act on the block bound most recently, not on a fixed channel.
        mInstallmentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCouponLayout() {
        mCouponLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInstallmentLayout() {
        mInstallmentLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideCouponLayout() {
        mCouponLayout.setVisibility(View.GONE);
    }

    @Override
    public void setInstallmentLabel(String label) {
        mInstallmentLabel.setText(label);
    }

    @Override
    public void setInstallmentContent(String content) {
        mInstallmentContent.setText(content);
    }

    @Override
    public void setCouponLabel(String label) {
        mCouponLabel.setText(label);
    }

    @Override
    public void setCouponContent(String content) {
        mCouponContent.setText(content);
        // A coupon value is shown in the reminder red. The four fixed-message setters below switch
        // the same view back to the normal title color, so the color always follows the last
        // setter called.
        mCouponContent.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_remind_red_text_color));
    }

    @Override
    public void setCouponContentNotAvailable() {
        mCouponContent.setText(mActivity.getText(R.string.jdpay_pay_common_coupon_content_nouse));
        mCouponContent.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_title_text_color));
    }

    @Override
    public void setCouponContentDoNotUseNow() {
        mCouponContent.setText(mActivity.getText(R.string.jdpay_pay_coupon_title_nouse));
        mCouponContent.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_title_text_color));
    }

    @Override
    public void setCouponContentNoCoupon() {
        mCouponContent.setText(mActivity.getText(R.string.jdpay_pay_baitiao_coupon_content_no_coupon));
        mCouponContent.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_title_text_color));
    }

    @Override
    public void setCouponContentPleaseChoose() {
        mCouponContent.setText(mActivity.getText(R.string.jdpay_pay_baitiao_coupon_content_please_choose));
        mCouponContent.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_title_text_color));
    }

    @Override
    protected boolean onBackPressed() {
        if (mPresenter != null) {
            BuryManager.getJPBury().i("PAYCOMBINATIONBYFRAGMENT_INFO", "PayCombinationByFragment onBackPressed() click");
            // The presenter decides whether back is consumed. With no presenter, false is
            // returned.
            return mPresenter.onBackPressedClick();
        }
        return false;
    }

    //显示错误
    private PayNewErrorDialog controlDialog;
    @Override
    public void showErrorDialog(String errorMessage, final ControlInfo control) {
        // Logs the message and control before branching on three cases. If there is a message and
        // no control list, a toast is shown. If there is neither, only an error log is written. If
        // there is a non-empty control list, a control dialog is built. For example, with message
        // "x" and control null, only the toast appears.
        BuryManager.getJPBury().e("PAYCOMBINATIONBYFRAGMENT_ERROR",
                "PayCombinationByFragment showErrorDialog() message=" + errorMessage + " control=" + control + " ");
        if (!TextUtils.isEmpty(errorMessage) && (control == null || ListUtil.isEmpty(control.controlList))) {
            ToastUtil.showText(errorMessage);
            return;
        } else if (control == null || ListUtil.isEmpty(control.controlList)) {
            BuryManager.getJPBury().e("PAYCOMBINATIONBYFRAGMENT_ERROR", "PayCombinationByFragment showErrorDialog() control == null || ListUtil.isEmpty(control.controlList)");
            return;
        }
        ((CounterActivity) mActivity).initDialogBury(control);
        controlDialog = new PayNewErrorDialog(mActivity);
        controlDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
            @Override
            public void onShow() {
            }

            // 风险提示中控制流按钮点击
            @Override
            public void onMainClick(CheckErrorInfo currInfo) {
                if (mPresenter != null) {
                    // Of the three callbacks only the main button acts. It hands the original
                    // control and the clicked entry to the presenter.
                    mPresenter.controlBtnClick(control, currInfo);
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        ((CounterActivity) mActivity).processErrorControl(errorMessage, control, controlDialog);
    }

    private CPDialog cancelDialog;
    @Override
    public void showExitDialog() {
        // Returns early when there is no activity or it is finishing, since a dialog cannot be
        // shown on a finishing window.
        if (mActivity == null || mActivity.isFinishing()) {
            BuryManager.getJPBury().e("PAYCOMBINATIONBYFRAGMENT_ERROR", "PayCombinationByFragment showExitDialog() mActivity == null || mActivity.isFinishing()");
            return;
        }
        // A dialog that is still showing is cancelled first, so at most one exit dialog is on
        // screen.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.cancel();
            cancelDialog = null;
        }
        cancelDialog = new CPDialog(mActivity);
        cancelDialog.setMsg(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        // The dialog cannot be dismissed by back or outside touch. The OK button has no listener,
        // and only the cancel button reaches the presenter.
        cancelDialog.setCancelable(false);
        cancelDialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), null);
        cancelDialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.onAbandonPayDialogCancelListenerClick();
                    }
                });
        BuryManager.getJPBury().i("PAYCOMBINATIONBYFRAGMENT_INFO", "PayCombinationByFragment showExitDialog() 退出对话框");
        cancelDialog.show();
    }

    private void setAnimationLoading() {
        // The circle starts and the status text reads loading. The button's own text is cleared so
        // it does not overlap the progress.
        mSureImg.startAnimation();
        mSureTv.setText(R.string.pay_loading);
        // The pay button's own text is cleared while the circle and mSureTv show progress;
        // setAnimationStop gives it back.
        mCombinationPayBtn.setText("");
    }

    private void setAnimationOk() {
        // Completes the circle and shows the success text. The button stays blank because no stop
        // call follows in this method.
        mSureImg.completeAnimation();
        mSureTv.setText(R.string.pay_ok);
        mCombinationPayBtn.setText("");
    }

    private void setAnimationStop() {
        // Stops the circle, clears the status text and restores mPayBtnText, undoing both loading
        // and success states.
        mSureImg.stopAnimation();
        mSureTv.setText("");
        mCombinationPayBtn.setText(mPayBtnText);
    }

    @Override
    public void updateBottomLogo(String bottomValue) {
        // A null or empty value is ignored, so the brand text keeps its previous content.
        if (mBottomBrand != null && !TextUtils.isEmpty(bottomValue)) {
            mBottomBrand.setText(bottomValue);
        }
    }

    @Override
    public void onStop() {
        // Dialog references are cleared only when the activity is not finishing. The control
        // dialog reference is just dropped, while a showing exit dialog is cancelled and released.
        if (mActivity != null && !mActivity.isFinishing()) {
            //风险弹窗
            if (controlDialog != null) {
                controlDialog = null;
            }

            //提示弹窗
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.cancel();
                cancelDialog = null;
            }
        }

        super.onStop();
    }

    @Override
    public CPFragment getFragmentContext() {
        // Returns this fragment so the presenter can reach it through the contract type.
        return this;
    }
}
