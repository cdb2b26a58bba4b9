/*
 * Runs the withhold payment screen as the view half of PayWithHoldContract. The presenter given to
 * setPresenter decides what to show and calls the set, show and hide methods here. User taps go
 * back to it through listeners stored in fields. onCreateView inflates the layout and initView
 * binds every widget from it, so the display methods only work after both have run. setNextClick
 * swaps the confirm button's action at runtime, and its circle view plays the loading, success and
 * stop animations; when the success animation ends, the pay response goes to the presenter. A
 * local broadcast receiver, registered in onCreate and removed in onDestroy, calls onResume again
 * so the presenter restarts.
 */
package com.talrinor.payment.quanotor.counter.ui.paywithhold;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CommonChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.CouponInfo;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfoResult;
import com.talrinor.payment.quanotor.counter.entity.RecommendData;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.fido.FidoManager;
import com.talrinor.payment.quanotor.util.ConvertUtil;
import com.talrinor.payment.quanotor.util.DuplicateUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.interf.CircleListner;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.JPAmountTextview;
import com.talrinor.payment.quanotor.widget.JPButton;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.dialog.TipInfoDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

import java.util.List;

public class PayWithHoldFragment extends CPFragment implements PayWithHoldContract.View {

    /**
     * Values accepted by setNextClick, each picking the listener the confirm button gets; any
     * other value leaves the button's current listener in place.
     */
    private static final int CLICK_TYPE_ADD_BANK_CARD = 0;
    private static final int CLICK_TYPE_OPTION = 1;
    private static final int CLICK_TYPE_CHECK_PAY = 2;
    /**
     * Action string that mBroadcastReceiver is registered for and matches on; a local broadcast
     * carrying this action makes the screen restart its presenter.
     */
    public static final String PAYWITHHOLDACTION = "com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldFragment";


    /**
     * Root view inflated in onCreateView; initView finds every widget through it, so it is null
     * before inflation and initView cannot run earlier.
     */
    private View mView;

    private CPButton mRecommendBtn;

    private IJdPayCircleListener mFinishListener;

    private CheckBox mCheckBox;

    private TextView mProtocol;

    private LinearLayout mProtocolLayout;

    private ImageView mTitleBack;

    private ImageView mTitleHelp;

    private JPAmountTextview mAmountTxt;

    private TextView mAmountUnitTxt;

    private CPTextView mPayTipTxt;

    private CPTextView mPayChannelDiscountInfo;

    private CPTextView mPayChannelDiscountInfoOrigin;

    private CPTextView mPayChannelForeignExchangeDesc;

    private CPTextView mPayDiscountTipTxt;

    /**
     * 支付信息相关
     */
    private ViewGroup mAccountLayout;

    private CPTextView mJdAccountTitleTxt;

    private CPTextView mJdAccountTxt;

    private TextView mPaymentModeTxt;

    private TextView mPaymentTipRight;

    private TextView mPaymentTipBottom;

    private TextView mPaymentChannelTip;

    private ImageView mModeArrowsImg;

    private TextView mInstallmentLabelTxt;

    private TextView mInstallmentContentTxt;

    private TextView mCouponLabelTxt;

    private TextView mCouponContentTxt;

    private FrameLayout mCouponTotalLayout;

    private TextView mCouponTotalText;

    private View mCouponLayout;

    private ImageView mCouponArrowsImg;

    private View mCommonCouponLayout;

    private TextView mCommonCouponLabelTxt;

    private TextView mCommonCouponContentTxt;

    private FrameLayout mCommonCouponTotalLayout;

    private TextView mCommonCouponTotalText;

    private ImageView mCommonCouponArrowsImg;

    private View mChangeModeLayout;

    private CPImageView mPayModeLogo;

    private View mInstallmentLayout;

    /**
     * 页面动画相关
     */
    private SmallCircleView mSureImg;

    private LinearLayout mAmountLayout;

    private TextView mSureTxt;

    private View mInfoView;

    private View mPaySuccessView;

    /**
     * 推荐银行卡广告
     */
    private View mRecommendLayout;

    private CPImageView mRecommendLogo;

    private TextView mRecommendFrontTxt;

    private TextView mRecommendDisTxt;

    private TextView mRecommendRearTxt;

    /**
     * Confirm button whose click listener is replaced by setNextClick and whose enabled state is
     * driven by both the protocol check box and the presenter's setSureButton calls.
     */
    public JPButton mSureBtn;

    private IntentFilter intentFilter;

    private LocalBroadcastManager broadcastManager;

    private FrameLayout mButtonLayout;

    /**
     * Null until setPresenter runs; every listener and most callbacks check it before forwarding,
     * so taps made before it is set do nothing.
     */
    private PayWithHoldContract.Presenter mPresenter;

    /**
     * Pixel sizes read from dimension resources in initView; autoReSizePayTipText always starts at
     * the normal size and switches to the small one only when the tip text turns out too tall.
     */
    private int mPayTipNormalSize;
    private int mPayTipSmallSize;

    private PayNewErrorDialog errorDialog;

    private TipInfoDialog tipInfoDialog;

    /**
     * Kept across calls so a new count animation, setRealAmount or onStop can cancel one still
     * running before it overwrites the amount text.
     */
    private ObjectAnimator amountAnimator;

    private TextView mTvSignUpMerchant;

    private TextView mTvWithHoldScene;

    //withhold 增加代扣券展示
    private LinearLayout mLayoutWithholdCoupon;
    private TextView mTvWithHoldConupon;

    /**
     * Shared by the confirm button (CLICK_TYPE_OPTION) and the channel row (through channelClick),
     * so both open the payment option choice and log the same tracking events.
     */
    private final View.OnClickListener mPaymentOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BuryWrapper.onEvent("FIRST_PAGE3");
            BuryManager.getJPBury().onClick("PAY_PAGE_PAYTYPE", PayWithHoldFragment.class);
            if (mPresenter != null) {
                mPresenter.onPaymentOptionClick(true);
            }
        }
    };

    private final View.OnClickListener mInstallmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BuryWrapper.onEvent("FIRST_PAGE7");
            BuryManager.getJPBury().onClick("PAY_PAGE_WHITEBAR_STAGES", PayWithHoldFragment.class);
            if (mPresenter != null) {
                mPresenter.onInstallmentClick();
            }
        }
    };

    private final View.OnClickListener mCouponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BuryWrapper.onEvent("FIRST_PAGE8");
            BuryManager.getJPBury().onClick("PAY_PAGE_WHITEBAR_DISCOUNT");
            if (mPresenter != null) {
                mPresenter.onCouponClick();
            }
        }
    };
    private final View.OnClickListener mCommonCouponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BuryWrapper.onEvent("FIRST_PAGE5");
            if (mPresenter != null) {
                mPresenter.goToSelectCommonCoupon();
            }
        }
    };

    /**
     * Confirm action for CLICK_TYPE_ADD_BANK_CARD; the first event is logged on every tap, the
     * tracking click only when a presenter exists to start the add-card flow.
     */
    private final View.OnClickListener mToAddBankcardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BuryWrapper.onEvent("FIRST_PAGE4");
            if (PayWithHoldFragment.this.mPresenter != null) {
                BuryManager.getJPBury().onClick("PAY_WITHHOLD_ADDNEWCARD");
                PayWithHoldFragment.this.mPresenter.onAddNewCardPayClick();
            }
        }
    };

    /**
     * Confirm action for CLICK_TYPE_CHECK_PAY; the payment tracking click is logged on every tap,
     * the withhold pay click only when a presenter exists to run the payment check.
     */
    private final View.OnClickListener mPayCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BuryWrapper.onEvent("FIRST_PAGE6");
            BuryManager.getJPBury().onClick("PAY_PAGE_PAYING");
            if (mPresenter != null) {
                BuryManager.getJPBury().onClick("PAY_WITHHOLD_PAY");
                mPresenter.onPayCheckClick();
            }
        }
    };

    /**
     * Ties the confirm button to the protocol check box: unchecking disables it and checking
     * enables it, overriding any state set earlier by initCheckProtocol or the presenter.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSureBtn.setEnabled(isChecked);
        }
    };

    private final View.OnClickListener onProtocolClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mPresenter != null)
                mPresenter.onProtocolClick();
        }
    };

    /**
     * Reused by autoReSizePayTipText to receive text bounds, so no new Rect is made on each
     * measurement.
     */
    private Rect mPayTipRect = new Rect();
    /**
     * Listener for the channel row, set to the option listener or cleared by the two
     * setChannelClickListener methods; setChannelClick only reads it, so one of those must be
     * called first.
     */
    private View.OnClickListener channelClick;

    /**
     * Reacts only to PAYWITHHOLDACTION; on a match it calls onResume directly, which restarts the
     * presenter and runs super.onResume without any real lifecycle change.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PAYWITHHOLDACTION.equals(action)) {
                PayWithHoldFragment.this.onResume();
            }
        }
    };

    public static PayWithHoldFragment newInstance() {
        return new PayWithHoldFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the receiver stays active
        // for the fragment's whole life, including while it is stopped or its view is gone.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        intentFilter.addAction(PAYWITHHOLDACTION);
        broadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        BuryManager.getJPBury().onPage("PAY_WITHHOLD_PAGE_OPEN");
    }

    @Override
    public void onDestroy() {
        if (broadcastManager != null && mBroadcastReceiver != null) {
            broadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BuryWrapper.onEvent("FIRST_PAGE_START");
        // Inflated with attach set to false so the container adds the view itself; the result is
        // also kept in mView for initView.
        mView = inflater.inflate(R.layout.jdpay_pay_withhold_fragment, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        // Every resume calls start, so the presenter reloads the screen each time the fragment
        // returns to the foreground or the refresh broadcast arrives; without a presenter only an
        // error event is logged.
        if (mPresenter != null) {
            mPresenter.start();
            Log.e("name is : ", "" + PayWithHoldFragment.class.getSimpleName());
        } else {
            BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment onResume() mPresenter==null");
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        BuryWrapper.onEvent("FIRST_PAGE_END");

        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back press is always consumed by returning true: any pending FIDO verification is
        // interrupted and the payment cancelled, while the title back arrow first asks the
        // presenter canBack.
        FidoManager.interrupt();
        BuryManager.getJPBury().i("PAYWITHHOLDFRAGMENT_INFO", "PayWithHoldFragment onBackPressed() click");
        if (mPresenter != null) {
            mPresenter.cancelPay();
        }
        return true;
    }

    @Override
    public void initView() {
        // Both coupon total badges start hidden here and appear only when updateCouponTotalCanUse
        // or showAvailableCommonCouponNumber gets text to show.
        mCouponTotalLayout = (FrameLayout) mView.findViewById(R.id.jdpay_payinfo_text_counpon_total_frame);
        mCouponTotalText = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_counpon_total_text);
        mCouponTotalLayout.setVisibility(View.GONE);
        mInfoView = mView.findViewById(R.id.jdpay_pay_info_layout);
        mPaySuccessView = mView.findViewById(R.id.jdpay_success_layout);
        mTitleBack = (ImageView) mView.findViewById(R.id.img_back);
        mTitleHelp = (ImageView) mView.findViewById(R.id.img_help);
        mPayTipTxt = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_amount_tip);
        // Dimension resources converted to whole pixels once, so autoReSizePayTipText can apply
        // them with COMPLEX_UNIT_PX.
        mPayTipNormalSize = getResources().getDimensionPixelSize(R.dimen.size_xmiddle);
        mPayTipSmallSize = getResources().getDimensionPixelSize(R.dimen.size_middle);

        mPayDiscountTipTxt = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_orderPromotionDesc);
        mAccountLayout = (ViewGroup) mView.findViewById(R.id.japay_payinfo_layout_account);
        mJdAccountTitleTxt = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_account_title);
        mJdAccountTxt = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_jd_account);
        mPayChannelDiscountInfo = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_amount_channel_discount_tip);
        mPayChannelDiscountInfoOrigin = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_amount_channel_discount_tip_origin);
        // Anti-aliasing on the original price text, which setTopOriginPriceDesc later draws with
        // strike-through and fake bold flags.
        mPayChannelDiscountInfoOrigin.getPaint().setAntiAlias(true);
        mPayChannelForeignExchangeDesc = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_amount_channel_foreign_exchange_tip);
        mPayChannelForeignExchangeDesc.getPaint().setAntiAlias(true);
        mAmountTxt = (JPAmountTextview) mView.findViewById(R.id.jdpay_payinfo_txt_amount);
        mAmountUnitTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_ch_unit);
        mPaymentModeTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_txt_mode);
        mPaymentTipRight = (TextView) mView.findViewById(R.id.jdpay_payinfo_tip_right);
        mPaymentTipBottom = (TextView) mView.findViewById(R.id.jdpay_payinfo_tip_bottom);
        mPaymentChannelTip = (TextView) mView.findViewById(R.id.jdpay_withhold_channel_tip);
        mModeArrowsImg = (ImageView) mView.findViewById(R.id.jdpay_payinfo_mode_arrows);
        mChangeModeLayout = mView.findViewById(R.id.layout_change_mode);
        mPayModeLogo = (CPImageView) mView.findViewById(R.id.jdpay_payinfo_logo);
        mInstallmentLayout = mView.findViewById(R.id.jdpay_payinfo_fenqi_layout);
        mInstallmentLabelTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_txt_fenqi_label);
        mInstallmentContentTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_txt_fenqi_content);
        mCouponLayout = mView.findViewById(R.id.jdpay_payinfo_coupon_layout);
        mCouponLabelTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_counpon_label);
        mCouponContentTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_counpon_content);
        mCouponArrowsImg = (ImageView) mView.findViewById(R.id.jdpay_payinfo_counpon_img_arrows);
        mCommonCouponLayout = mView.findViewById(R.id.jdpay_payinfo_common_coupon_layout);
        mCommonCouponLabelTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_common_counpon_label);
        mCommonCouponContentTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_common_counpon_content);
        mCommonCouponTotalLayout = (FrameLayout) mView.findViewById(R.id.jdpay_payinfo_text_common_counpon_total_frame);
        mButtonLayout = (FrameLayout) mView.findViewById(R.id.jdpay_payinfo_btn_sure_layout);
        mAmountLayout = (LinearLayout) mView.findViewById(R.id.jdpay_pay_info_amount_layout);
        mCommonCouponTotalText = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_common_counpon_total_text);
        mCommonCouponTotalLayout.setVisibility(View.GONE);
        mRecommendLayout = mView.findViewById(R.id.jdpay_payinfo_recommend_layout);
        mRecommendLogo = (CPImageView) mView.findViewById(R.id.jdpay_payinfo_recommend_logo);
        mRecommendFrontTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_recommend_front_des);
        mRecommendDisTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_recommend_discount_des);
        mRecommendRearTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_recommend_rear_des);
        mRecommendBtn = (CPButton) mView.findViewById(R.id.jdpay_payinfo_recommend_btn);

        mProtocolLayout = (LinearLayout) mView.findViewById(R.id.jdpay_protocol_layout);
        // Protocol row stays hidden until showProtocol; its check box listener is attached below,
        // so toggling it immediately changes the confirm button's enabled state.
        mProtocolLayout.setVisibility(View.GONE);
        mProtocol = (TextView) mView.findViewById(R.id.jdpay_protocol);
        mProtocol.setOnClickListener(onProtocolClickListener);
        mCheckBox = (CheckBox) mView.findViewById(R.id.jdpay_check_protocol);
        mCheckBox.setOnCheckedChangeListener(mCheckChangeListener);
        mSureBtn = (JPButton) mView.findViewById(R.id.jdpay_payinfo_btn_sure);
        mSureTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_txt_pay);
        mSureImg = (SmallCircleView) mView.findViewById(R.id.jdpay_payinfo_img_pay);
        // Default shield bitmap for the confirm circle; setAnimationStop restores this same image
        // after any animation, and setSureButtonImageAsAddNewCard replaces it.
        mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.jdpay_shield_white_icon));

        mTvSignUpMerchant = (TextView) mView.findViewById(R.id.sign_up_merchant);
        mTvWithHoldScene = (TextView) mView.findViewById(R.id.withhold_scene);

        mLayoutWithholdCoupon = (LinearLayout) mView.findViewById(R.id.layout_withhold_coupon);
        mTvWithHoldConupon = (TextView) mView.findViewById(R.id.withhold_coupon);

        // Runs last because it needs mAmountTxt and mAmountUnitTxt already bound.
        setTypeFace();
    }

    private void setTypeFace() {
        Typeface typeface;
        // If the font asset cannot be loaded, the exception is caught and logged and both amount
        // views keep their default typeface.
        try {
            typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/UDC1.04-Bold.otf");
            mAmountTxt.setTypeface(typeface);
            mAmountUnitTxt.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
            BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment setTypeFace() exception "
                    + Log.getStackTraceString(e));
        }
    }

    @Override
    public void initListener() {
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow does nothing unless the presenter exists and allows leaving, for
                // example while a payment is in progress.
                if (mPresenter != null && mPresenter.canBack()) {
                    BuryWrapper.onEvent("FIRST_PAGE1");
                    mPresenter.cancelPay();
                }
            }
        });
        // The help listener is attached only if the presenter is already set and allows the help
        // image when initListener runs; a presenter set later never adds it.
        if (mPresenter != null && mPresenter.canShowHelpImage()) {
            mTitleHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null && mPresenter.canBack()) {
                        BuryWrapper.onEvent("FIRST_PAGE2");
                        BuryManager.getJPBury().onClick("PAY_PAGE_HELP");
                        mPresenter.onHelpImageClick();
                    }
                }
            });
        }

        mPayTipTxt.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryWrapper.onEvent("FIRST_PAGE9");
                if (mPresenter != null) mPresenter.onOrderDetailImageClick();
            }
        });
        mRecommendBtn.setOnClickListener(new View.OnClickListener() {

            // One DuplicateUtil per listener instance, so its state carries across clicks; when it
            // reports a repeat, the click is logged and dropped before reaching the presenter.
            private final DuplicateUtil duplicateUtil = new DuplicateUtil();

            @Override
            public void onClick(View v) {
                if (duplicateUtil.isDuplicate()) {
                    BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment mRecommendBtn onclick() 重复点击");
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.getRecDialogInfo();
                }

            }
        });
        // When the circle animation finishes it calls mFinishListener, which startOkAnimation
        // installs through setCircleFinishListener, so the presenter gets the pay response only
        // after the success animation.
        mSureImg.setCircleListner(new CircleListner() {
            @Override
            public void finish() {
                mFinishListener.isFinished(true);
            }
        });
    }

    @Override
    public void showHelpWebView(String url) {
        // Opens the help page through the host, which must be a CounterActivity for the cast to
        // hold; a null activity or url is ignored.
        if (mActivity != null && url != null) {
            ((CounterActivity) mActivity).openUrl(url, false);
        }
    }

    @Override
    public void showOrderDetail(List<GoodsInfo> goodList) {
        if (mActivity != null && !mActivity.isFinishing()) {
            // An order detail dialog already showing is dismissed before the new one is built, so
            // repeated taps never stack dialogs; with no activity or a finishing one only an error
            // is logged.
            if (tipInfoDialog != null && tipInfoDialog.isShowing()) {
                tipInfoDialog.dismiss();
                tipInfoDialog = null;
            }
            String tipTitle = mActivity.getString(R.string.jdpay_payinfo_tip);
            tipInfoDialog = new TipInfoDialog(mActivity, tipTitle, goodList);
            tipInfoDialog.show();
        } else {
            BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment showOrderDetail() mActivity == null || mActivity.isFinishing()");
        }
    }

    @Override
    public void setNextClick(int clickType) {
        // The duplicate check runs before the switch; when it reports a repeat the button keeps
        // its previous listener and only an error event is logged.
        if (new DuplicateUtil().isDuplicate()) {
            BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment setNextClick() 重复点击");
            return;
        }
        // Example: the presenter passing 2 (CLICK_TYPE_CHECK_PAY) makes the next confirm tap run
        // mPayCheckClickListener.
        switch (clickType) {
            case CLICK_TYPE_ADD_BANK_CARD:
                mSureBtn.setOnClickListener(mToAddBankcardClick);
                break;

            case CLICK_TYPE_OPTION:
                mSureBtn.setOnClickListener(mPaymentOptionClickListener);
                break;

            case CLICK_TYPE_CHECK_PAY:
                mSureBtn.setOnClickListener(mPayCheckClickListener);
                break;
        }
    }

    @Override
    public void setChannelClick() {
        // With a stored listener the arrow shows and the mode row becomes clickable; without one
        // the whole payment mode row is hidden through hidePayModeLayout.
        if (channelClick != null) {
            mModeArrowsImg.setVisibility(View.VISIBLE);
            mChangeModeLayout.setOnClickListener(channelClick);
        } else {
            hidePayModeLayout();
        }
    }

    @Override
    public void setInstallmentClick() {
        mInstallmentLayout.setOnClickListener(mInstallmentClickListener);
    }

    @Override
    public void setCouponClick() {
        mCouponLayout.setOnClickListener(mCouponClickListener);
    }

    @Override
    public void setCommonCouponClick() {
        mCommonCouponLayout.setOnClickListener(mCommonCouponClickListener);
    }

    /**
     * 改变支付通道相关
     */
    @Override
    public void setChannelClickListenerToOptionClickListener() {
        // Only stores the listener; it takes effect the next time setChannelClick runs.
        channelClick = mPaymentOptionClickListener;
    }

    @Override
    public void setChannelClickListenerNull() {
        // Clearing this makes the next setChannelClick hide the payment mode row.
        channelClick = null;
    }

    //支付动画
    @Override
    public void startOkAnimation(final CPPayResponse payResponse, final boolean isFreePay) {
        // The success visuals are set before the finish listener; if this setup runs out of
        // memory, the payment is finished at once so the flow never waits for an animation that
        // cannot play.
        try {
            setAnimationOk(isFreePay);
            setCircleFinishListener(new IJdPayCircleListener() {
                @Override
                public void isFinished(boolean isFinished) {
                    // The pay response captured here is passed on unchanged once the circle
                    // reports it has finished.
                    mPresenter.finishPay(payResponse);
                }
            });
        } catch (OutOfMemoryError e) {
            //加载不出来直接结束流程
            mPresenter.finishPay(payResponse);
            BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment startOkAnimation() exception "
                    + Log.getStackTraceString(e));
        }
    }

    @Override
    public void startLoadingAnimation(String resultCode) {
        // An out-of-memory error while starting the loading animation is caught and logged; the
        // screen keeps its current state.
        try {
            setAnimationLoading(resultCode);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment startLoadingAnimation() exception "
                    + Log.getStackTraceString(e));
        }
    }

    @Override
    public void stopLoadingAnimation(boolean isProcess) {
        try {
            // Same out-of-memory handling as the loading start, so a failed stop leaves the circle
            // as it was.
            setAnimationStop(isProcess);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment stopLoadingAnimation() exception "
                    + Log.getStackTraceString(e));
        }
    }

    @Override
    public void setSureButtonDisabled() {
        // Null check lets the presenter call this before initView has bound the button.
        if (this.mSureBtn != null) {
            this.mSureBtn.setEnabled(false);
        }
    }

    @Override
    public void setSureButtonEnabled() {
        if (this.mSureBtn != null) {
            this.mSureBtn.setEnabled(true);
        }
    }

    @Override
    public void showSureButton() {
        this.mSureBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSureButtonImageAsAddNewCard() {
        // Guards against a call before initView; the add-card icon is then decoded through
        // mAccountLayout's resources.
        if (mSureImg == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mSureImg is null");
            BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment setSureButtonImageAsAddNewCard() mSureImg == null");
            return;
        }
        mSureImg.setBitmap(BitmapFactory.decodeResource(mAccountLayout.getResources(), R.drawable.jdpay_newcard_icon));
    }

    @Override
    public void setSureButton(String info) {
        // Makes the circle visible and sets the label; both views come from initView.
        this.mSureImg.setVisibility(View.VISIBLE);
        this.mSureTxt.setText(info);
    }

    @Override
    public void setAmountViewPositionWhenNewAddCardPay() {
        if (getActivityContext() == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "getActivityContext is null");
            BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment setAmountViewPositionWhenNewAddCardPay() getActivityContext() == null");
            return;
        }
        // Converts 50 dip to pixels with the display density, so a density of 3.0 gives a 150 px
        // top margin; width and height are copied from the current layout params.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getActivityContext().getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(mAmountLayout.getLayoutParams());
        mp.setMargins(0, margin, 0, 0);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mp);
        mAmountLayout.setLayoutParams(ll);
    }

    @Override
    public void setAnimationLoading(String resultCode) {
        this.mSureImg.startAnimation();
        // The result code picks the label: "fingerprint", "jdFacePay" or the generic loading text;
        // the constant is on the left, so a null code falls through to the generic text.
        if ("fingerprint".equals(resultCode)) {
            this.mSureTxt.setText(R.string.jdpay_fingerprint_pay_tip_loading);
        } else if ("jdFacePay".equals(resultCode)) {
            this.mSureTxt.setText(R.string.jdpay_face_pay_tip_loading);
        } else {
            this.mSureTxt.setText(R.string.pay_loading);
        }
    }

    private void setAnimationOk(boolean freePay) {
        this.mSureImg.completeAnimation();
        // Free-pay and normal payments get different success labels on the same completed circle.
        if (freePay) {
            this.mSureTxt.setText(R.string.small_free_pay_ok);
        } else {
            this.mSureTxt.setText(R.string.pay_ok);
        }
    }

    private void setAnimationStop(boolean isProcess) {
        this.mSureImg.stopAnimation();
        // The shield image returns even if the add-card icon was showing before the animation.
        this.mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.jdpay_shield_white_icon));
        // With isProcess true the current label, such as a loading text, stays; otherwise it goes
        // back to the confirm text.
        if (!isProcess) {
            this.mSureTxt.setText(R.string.counter_pay_comfirm);
        }
    }

    /**
     * 设置支付动画结束回调
     */
    public void setCircleFinishListener(IJdPayCircleListener jdPayCircleListener) {
        // Replaces any earlier listener; only the latest one is called when the circle finishes.
        this.mFinishListener = jdPayCircleListener;
    }

    @Override
    public void setPaymentModePleaseSelect() {
        // Needs an attached activity to read the string resource.
        String notSelectChannelTip = mActivity.getString(R.string.jdpay_payinfo_pay_no_select_mode);
        mPaymentModeTxt.setText(notSelectChannelTip);
    }

    @Override
    public void setPaymentMode(CPPayChannel channel, boolean isCpHoldChannel) {
        // Description and logo are read straight from the channel, which must not be null.
        mPaymentModeTxt.setText(channel.desc);
        mPayModeLogo.setImageUrl(channel.logo);

        // The sign template description shows under the channel only when every nested object
        // exists and the text is non-empty; otherwise it is hidden and cleared so an earlier
        // channel's text does not linger.
        if (mPayData.getPayConfig() != null && mPayData.getPayConfig().getOrderDisInfo() != null &&
                mPayData.getPayConfig().getOrderDisInfo().getSignTemplateInfo() != null &&
                !TextUtils.isEmpty(mPayData.getPayConfig().getOrderDisInfo().getSignTemplateInfo().getShowDesc())) {
            mPaymentChannelTip.setVisibility(View.VISIBLE);
            mPaymentChannelTip.setText(mPayData.getPayConfig().getOrderDisInfo().getSignTemplateInfo().getShowDesc());
        } else {
            mPaymentChannelTip.setVisibility(View.GONE);
            mPaymentChannelTip.setText("");
        }

        String tipContent = "";
        //白条及 JDP_XJK_XF、JDP_QBB、JDP_XJK 通道展示通道备注
        if (isCpHoldChannel) {
            tipContent = "";
        } else {
            if (channel.isBaiTiaoChannel() || channel.id.equals("JDP_XJK_XF") || channel.id.equals("JDP_QBB")
                    || channel.id.equals("JDP_XJK"))
                tipContent = channel.remark;
        }
        String smallTipContent = channel.moreDiscountRemark;

        // Four cases: both empty hides both tips; both present puts the discount remark right and
        // the channel remark below, so remark "A" with moreDiscountRemark "B" shows "B" right and
        // "A" below; with only one present it goes right and the bottom tip is hidden.
        if (TextUtils.isEmpty(tipContent) && TextUtils.isEmpty(smallTipContent)) {
            mPaymentTipRight.setVisibility(View.GONE);
            mPaymentTipBottom.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(tipContent) && !TextUtils.isEmpty(smallTipContent)) {
            mPaymentTipRight.setVisibility(View.VISIBLE);
            mPaymentTipBottom.setVisibility(View.VISIBLE);
            mPaymentTipRight.setText(smallTipContent);
            mPaymentTipBottom.setText(tipContent);
        } else if (!TextUtils.isEmpty(tipContent)) {
            mPaymentTipRight.setVisibility(View.VISIBLE);
            mPaymentTipBottom.setVisibility(View.GONE);
            mPaymentTipRight.setText(tipContent);
        } else if (!TextUtils.isEmpty(smallTipContent)) {
            mPaymentTipRight.setVisibility(View.VISIBLE);
            mPaymentTipBottom.setVisibility(View.GONE);
            mPaymentTipRight.setText(smallTipContent);
        }

    }

    @Override
    public void setAccountInfo(CPPayChannel channel) {
        // Shows the account row with the channel's owner label and masked owner text.
        mAccountLayout.setVisibility(View.VISIBLE);
        mJdAccountTitleTxt.setText(channel.ownerLabel);
        mJdAccountTxt.setText(channel.ownerMask);
    }

    @Override
    public void hideAccountInfo() {
        mAccountLayout.setVisibility(View.GONE);
    }

    @Override
    public void hidePayModeLayout() {
        mChangeModeLayout.setVisibility(View.GONE);
    }

    @Override
    public void setPaymentReminders(String orderContent) {
        autoReSizePayTipText(orderContent);
    }

    @Override
    public void showPaymentRemindersImage() {
        // The icon is sized to its minimum width and height, drawn to the right of the tip text,
        // with a 10 px gap.
        Drawable drawable = getResources().getDrawable(R.drawable.jp_pay_exclamatory_mark_ic);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
        mPayTipTxt.setCompoundDrawables(null, null, drawable, null);// 画在右边
        mPayTipTxt.setCompoundDrawablePadding(10);// 设置图片和text之间的间距
    }

    @Override
    public void showProtocol(String protocol) {
        mProtocolLayout.setVisibility(View.VISIBLE);
        // Protocol text shown here can be tapped; the listener sends the tap to the presenter's
        // onProtocolClick.
        mProtocol.setText(protocol);
    }

    @Override
    public void hideProtocol() {
        mProtocolLayout.setVisibility(View.GONE);
    }

    @Override
    public void initCheckProtocol(boolean isChecked) {
        // Sets only the initial state; the check box listener overrides it as soon as the user
        // toggles the box.
        mSureBtn.setEnabled(isChecked);
    }

    @Override
    public void initWithHoldText(String merchantName, String signContent, String couponContent) {
        if (mTvSignUpMerchant != null) {
            mTvSignUpMerchant.setText(merchantName);
        }
        if (mTvWithHoldScene != null) {
            mTvWithHoldScene.setText(signContent);
        }
        if (mLayoutWithholdCoupon != null && mTvWithHoldConupon != null) {
            // The coupon row shows only when the coupon text is non-empty and the default channel
            // id is JDP_ADD_NEWCARD, and the channel discount line is then hidden so only one
            // discount message appears; otherwise the row is cleared and that line shown.
            if (!TextUtils.isEmpty(couponContent) && "JDP_ADD_NEWCARD".equals(mPayData.getPayConfig().getDefaultChannel().id)) {
                mLayoutWithholdCoupon.setVisibility(View.VISIBLE);
                mTvWithHoldConupon.setText(couponContent);
                mPayChannelDiscountInfo.setVisibility(View.GONE);
            } else {
                mLayoutWithholdCoupon.setVisibility(View.GONE);
                mTvWithHoldConupon.setText("");
                mPayChannelDiscountInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setOrderPromotionDesc(String orderPromotionDesc) {
        // Uses the same tip view as setPaymentReminders, so whichever of the two runs last decides
        // the text.
        autoReSizePayTipText(orderPromotionDesc);
    }

    private void autoReSizePayTipText(String orderContent) {
        // Reference character whose glyph height is the unit for the height check.
        String GAO = "高";
        //初始化为未变小的
        mPayTipTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPayTipNormalSize);
        mPayTipTxt.setText(orderContent);
        // Posted so the check runs after the view has laid out the new text; measured at once,
        // getHeight would still reflect the old text.
        mPayTipTxt.post(new Runnable() {
            @Override
            public void run() {
                double height = mPayTipTxt.getHeight();
                Paint textPaint = mPayTipTxt.getPaint();
                textPaint.getTextBounds(GAO, 0, 1, mPayTipRect);
                // Example: with a glyph bounds height of 30 px, a 100 px tall view exceeds 60 and
                // shrinks, while a 50 px view keeps the normal size.
                if (height > 2 * mPayTipRect.height()) {
                    mPayTipTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPayTipSmallSize);
                }
            }
        });
    }

    @Override
    public void setOrderForeignExchangeDesc(String foreignExchangeDesc) {
        // Null or empty text hides the foreign exchange line; otherwise it is shown with the given
        // text.
        if (!TextUtils.isEmpty(foreignExchangeDesc)) {
            mPayChannelForeignExchangeDesc.setVisibility(View.VISIBLE);
            mPayChannelForeignExchangeDesc.setText(foreignExchangeDesc);
        } else {
            mPayChannelForeignExchangeDesc.setVisibility(View.GONE);
        }
    }

    //展示原价和优惠描述
    @Override
    public void showOriginPriceAndDiscountDesc() {
        mPayChannelDiscountInfo.setVisibility(View.VISIBLE);
        mPayChannelDiscountInfoOrigin.setVisibility(View.VISIBLE);
    }

    //隐藏原价和优惠描述
    @Override
    public void hideOriginPriceAndDiscountDesc() {
        mPayChannelDiscountInfo.setVisibility(View.GONE);
        mPayChannelDiscountInfoOrigin.setVisibility(View.GONE);
    }

    //更新实付金额、优惠描述、原价描述
    @Override
    public void updateRealPriceAndOriginPriceAndDiscountDescByCommonCoupon(CommonChannelCoupon commonChannelCoupon) {
        // Both description lines are made visible before they are filled; the amount change goes
        // through the presenter rather than being set here.
        showOriginPriceAndDiscountDesc();
        //实付描述摆放
        if (mPresenter != null) mPresenter.setAmountWithAnimation(commonChannelCoupon.getRealAmount());
        //优惠描述
        setTopDiscountInfo(commonChannelCoupon.getTopDiscountDesc());
        //原价描述
        setTopOriginPriceDesc(commonChannelCoupon.getShouldPayDesc());
    }


    @Override
    public void setRealAmount(String realAmount) {
        // A running count animation is cancelled so it cannot overwrite the value set here.
        if (amountAnimator != null && amountAnimator.isStarted()) {
            amountAnimator.cancel();
        }
        mAmountUnitTxt.setVisibility(View.VISIBLE);
        // An empty amount leaves the previous number shown, but the unit is still made visible.
        if (!TextUtils.isEmpty(realAmount)) {
            // One leading yen sign is stripped because the unit view already shows it, so "¥12.50"
            // displays as "12.50".
            if (realAmount.startsWith("\u00a5")) {
                mAmountTxt.setText(realAmount.substring(1));
            } else {
                mAmountTxt.setText(realAmount);
            }
        }
    }

    @Override
    public String getDisplayAmount() {
        // Returns the trimmed amount text, or an empty string if the view is not bound yet.
        String result = "";
        if (mAmountTxt != null) {
            result = mAmountTxt.getText().toString().trim();
        }
        return result;
    }

    @Override
    public void showAmountAnimation(String start, String end, int duration) {
        try {
            // Unparseable input becomes 0 through the default value, which then triggers the
            // direct set below.
            float startNumber = ConvertUtil.convertStrToFloat(start, 0);
            float endNumber = ConvertUtil.convertStrToFloat(end, 0);
            // Non-positive or equal values skip the animation: a start of "0" jumps straight to
            // the end, while "20.00" to "15.00" counts down.
            if (startNumber <= 0 || endNumber <= 0 || startNumber == endNumber) {
                setRealAmount(end);
                return;
            }
            // A previous count is cancelled and the text snapped back to start, so the new run
            // begins from its own starting value.
            if (amountAnimator != null && amountAnimator.isStarted()) {
                amountAnimator.cancel();
                mAmountTxt.setText(start);
            }
            mAmountUnitTxt.setVisibility(View.VISIBLE);
            // ObjectAnimator drives the "number" property through a setNumber(float) setter on the
            // amount view, after a 300 ms delay, at a constant rate over the given duration.
            amountAnimator = ObjectAnimator.ofFloat(mAmountTxt, "number", startNumber, endNumber);
            amountAnimator.setStartDelay(300);
            amountAnimator.setDuration(duration);
            amountAnimator.setInterpolator(new LinearInterpolator());
            amountAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
            setRealAmount(end);
            BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment showAmountAnimation() exception "
                    + Log.getStackTraceString(e));
        }
    }

    @Override
    public void setTopDiscountInfo(String discountInfo) {
        // Empty text clears the line but leaves its visibility as it was.
        if (!TextUtils.isEmpty(discountInfo)) {
            mPayChannelDiscountInfo.setVisibility(View.VISIBLE);
            mPayChannelDiscountInfo.setText(discountInfo);
        } else {
            mPayChannelDiscountInfo.setText(null);
        }
    }

    @Override
    public void setTopOriginPriceDesc(String originPriceDesc) {
        if (!TextUtils.isEmpty(originPriceDesc)) {
            // The strike-through and fake bold flags are OR'ed onto the paint and stay set; an
            // empty description later clears only the text.
            mPayChannelDiscountInfoOrigin.getPaint().setFlags(mPayChannelDiscountInfoOrigin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            mPayChannelDiscountInfoOrigin.setText(originPriceDesc);
        } else {
            mPayChannelDiscountInfoOrigin.setText(null);
        }
    }

    @Override
    public void setCommonCouponContentDesc(String desc) {
        // A non-empty description is shown in the remind red color; empty falls back to the
        // not-available text in the common color.
        if (!TextUtils.isEmpty(desc)) {
            mCommonCouponContentTxt.setText(desc);
            mCommonCouponContentTxt.setTextColor(this.mActivity.getResources().getColor(R.color.jp_pay_common_remind_red_text_color));
        } else {
            setCommonCouponContentNotAvailable();
        }
    }

    @Override
    public void showAvailableCommonCouponNumber(String name) {
        // The badge only shows when the presenter calls this; hideAvailableCommonCouponNumber
        // hides it again.
        mCommonCouponTotalLayout.setVisibility(View.VISIBLE);
        mCommonCouponTotalText.setText(name);
    }

    @Override
    public void hideAvailableCommonCouponNumber() {
        mCommonCouponTotalLayout.setVisibility(View.GONE);
    }

    @Override
    public void setCommonCouponContentNotAvailable() {
        // Text and color are reset together, so a red color from setCommonCouponContentDesc does
        // not remain.
        mCommonCouponContentTxt.setText(this.mActivity.getText(R.string.jdpay_pay_common_coupon_content_nouse));

        mCommonCouponContentTxt.setTextColor(mActivity.getResources()
                .getColor(R.color.jp_pay_common_content_text_color));
    }


    @Override
    public void setCommonCouponContentDoNotUseNow() {
        mCommonCouponContentTxt.setText(this.mActivity.getText(R.string.jdpay_pay_coupon_title_nouse));
        mCommonCouponContentTxt.setTextColor(mActivity.getResources()
                .getColor(R.color.jp_pay_common_content_text_color));
    }

    @Override
    public void hideCommonCouponInfo() {
        mCommonCouponLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideInstallmentInfo() {
        // Hides both the installment and the coupon rows, unlike hideOnlyInstallmentInfo, which
        // leaves the coupon row alone.
        mInstallmentLayout.setVisibility(View.GONE);
        mCouponLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideOnlyInstallmentInfo() {
        mInstallmentLayout.setVisibility(View.GONE);
    }

    //展示分期标签
    @Override
    public void showInstallmentLabel(String installmentDesc) {
        // Showing the label also makes the installment row visible, so the presenter needs no
        // separate show call.
        mInstallmentLayout.setVisibility(View.VISIBLE);
        mInstallmentLabelTxt.setText(installmentDesc);
    }

    @Override
    public void showInstallmentContent(String installmentDesc) {
        mInstallmentLayout.setVisibility(View.VISIBLE);
        mInstallmentContentTxt.setText(installmentDesc);
    }

    @Override
    public void hideCouponLayout() {
        mCouponLayout.setVisibility(View.GONE);
    }

    @Override
    public void hidePayChannelDiscountInfo() {
        mPayChannelDiscountInfo.setVisibility(View.GONE);
    }

    @Override
    public void showCouponLabel(String couponDesc) {
        mCouponLayout.setVisibility(View.VISIBLE);
        mCouponLabelTxt.setText(couponDesc);
    }

    @Override
    public void showCommonCouponLabel(String couponDesc) {
        mCommonCouponLayout.setVisibility(View.VISIBLE);
        mCommonCouponLabelTxt.setText(couponDesc);
    }

    @Override
    public void showCouponContent(String couponDiscountDesc) {
        // Only sets text and color; the coupon row's visibility comes from showCouponLabel.
        mCouponContentTxt.setText(couponDiscountDesc);
        mCouponContentTxt.setTextColor(mActivity.getResources()
                .getColor(R.color.jp_pay_common_remind_red_text_color));
    }

    @Override
    public void setCouponContentNotAvailable() {
        this.mCouponContentTxt.setText(this.mActivity.getText(R.string.jdpay_pay_common_coupon_content_nouse));
        mCouponContentTxt.setTextColor(mActivity.getResources()
                .getColor(R.color.jp_pay_common_content_text_color));
    }

    @Override
    public void setCouponContentDoNotUseNow() {
        this.mCouponContentTxt.setText(this.mActivity.getText(R.string.jdpay_pay_coupon_title_nouse));
        mCouponContentTxt.setTextColor(mActivity.getResources()
                .getColor(R.color.jp_pay_common_content_text_color));
        // Unlike the common coupon version, this also hides the channel discount line.
        mPayChannelDiscountInfo.setVisibility(View.GONE);
    }

    @Override
    public void setCouponContentNoCoupon() {
        mCouponContentTxt.setText(this.mActivity.getText(R.string.jdpay_pay_baitiao_coupon_content_no_coupon));
        mCouponContentTxt.setTextColor(mActivity.getResources()
                .getColor(R.color.jp_pay_common_content_text_color));
    }

    @Override
    public void setCouponContentPleaseChoose() {
        mCouponContentTxt.setText(this.mActivity.getText(R.string.jdpay_pay_baitiao_coupon_content_please_choose));
        mCouponContentTxt.setTextColor(mActivity.getResources()
                .getColor(R.color.jp_pay_common_content_text_color));
    }

    @Override
    public void updateCouponTotalCanUse(CouponInfo couponInfo) {
        // The total badge shows only when the coupon info has a non-empty usable-coupon
        // description.
        if (!TextUtils.isEmpty(couponInfo.getCanUseCouponDesc())) {
            mCouponTotalLayout.setVisibility(View.VISIBLE);
            mCouponTotalText.setText(couponInfo.getCanUseCouponDesc());
        } else {
            mCouponTotalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据优惠券更新实付金额、优惠描述和原价描述
     */
    @Override
    public void updateRealAmountAndTopDiscountDescAndShouldPayDescByCoupon(PlaneInfoResult planeInfoResult) {
        // The amount goes through the presenter and the descriptions are set directly; unlike the
        // common coupon version, visibility of the description lines is not forced.
        if (mPresenter != null) {
            mPresenter.setAmountWithAnimation(planeInfoResult.realAmount);
        }
        setTopDiscountInfo(planeInfoResult.topDiscountDesc);
        setTopOriginPriceDesc(planeInfoResult.shouldPayDesc);
    }

    @Override
    public void showRecommendInfo(RecommendData recommendData) {
        // Null data does nothing; each field overwrites its view only when non-empty, so missing
        // fields keep whatever text was there before.
        if (recommendData != null) {
            mRecommendLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(recommendData.getLogo())) {
                mRecommendLogo.setImageUrl(recommendData.getLogo());
            }
            if (!TextUtils.isEmpty(recommendData.getHead())) {
                mRecommendFrontTxt.setText(recommendData.getHead());
            }
            if (!TextUtils.isEmpty(recommendData.getContent())) {
                mRecommendDisTxt.setText(recommendData.getContent());
            }
            if (!TextUtils.isEmpty(recommendData.getTail())) {
                mRecommendRearTxt.setText(recommendData.getTail());
            }
        }
    }

    //隐藏推荐
    @Override
    public void hideRecommendInfo() {
        mRecommendLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRecommendDialog(final RecommendData recommendData) {
        if (recommendData == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDFRAGMENT_ERROR", "PayWithHoldFragment showRecommendDialog() recommendData == null");
            return;
        }
        // Built on the UI thread so the presenter can call this from any thread; missing texts
        // become empty strings, and confirm or reject calls updateChannel with true or false.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CPDialog dialog = new CPDialog(mActivity);
                dialog.setTitle(TextUtils.isEmpty(recommendData.getConfirmTitle()) ? "" : recommendData.getConfirmTitle());
                dialog.setMsg(TextUtils.isEmpty(recommendData.getConfirmMsg()) ? "" : recommendData.getConfirmMsg());
                dialog.setOkButton(!TextUtils.isEmpty(recommendData.getConfirmBtnText()) ? recommendData.getConfirmBtnText() : "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.updateChannel(true);
                        }
                    }
                });
                dialog.setCancelButton(!TextUtils.isEmpty(recommendData.getRejectBtnText()) ? recommendData.getRejectBtnText() : "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.updateChannel(false);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public String getStringResources(int id) {
        // Resolves through mActivity, so it needs the fragment attached.
        return this.mActivity.getString(id);
    }

    @Override
    public void initBury(PayData data) {
        ((CounterActivity) mActivity).initBury(data);
    }

    @Override
    public CPActivity getActivityContext() {
        return this.getCurrentActivity();
    }

    @Override
    public void setPresenter(PayWithHoldContract.Presenter presenter) {
        // Must be called before initListener for the help listener to be considered, and before
        // resume for start to run.
        mPresenter = presenter;
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String message) {
        // Returns whatever showNetProgress reports, so the presenter can tell if the progress was
        // shown.
        return showNetProgress(message);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    /**
     * Records dialog tracking, builds an error dialog whose main button sends the control and
     * chosen error info to the presenter, then lets the host's processErrorControl decide how to
     * present it; the show and dismiss callbacks do nothing.
     */
    @Override
    public void showErrorDialog(final String errorMsg, final ControlInfo control) {
        ((CounterActivity) mActivity).initDialogBury(control);
        errorDialog = new PayNewErrorDialog(mActivity);
        errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
            @Override
            public void onMainClick(CheckErrorInfo errorInfo) {
                mPresenter.onErrorDialogMainClick(control,errorInfo);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }
        });
        ((CounterActivity) mActivity).processErrorControl(errorMsg, control, errorDialog);
    }

    @Override
    public void onProtocolClick(String protocol) {
        ((CounterActivity) mActivity).openUrl(protocol, true);
    }

    @Override
    public void onStop() {
        // Cleanup runs only while the activity is not finishing: the error dialog reference is
        // dropped, a showing order detail dialog dismissed and any amount animation cancelled.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (errorDialog != null) {
                errorDialog = null;
            }

            if (tipInfoDialog != null && tipInfoDialog.isShowing()) {
                tipInfoDialog.dismiss();
                tipInfoDialog = null;
            }

            if (amountAnimator != null) {
                amountAnimator.cancel();
            }
        }
        super.onStop();
    }

    @Override
    public CPFragment getFragmentContext() {
        return this;
    }
}
