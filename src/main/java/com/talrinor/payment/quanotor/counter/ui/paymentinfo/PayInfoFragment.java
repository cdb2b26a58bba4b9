/*
 * Drives the payment-information screen of a checkout counter: the amount, the chosen payment
 * channel, installment and coupon rows, a recommendation banner, a cross-border protocol check
 * box, and a confirm button with a circular progress icon. The fragment is the passive view of a
 * presenter contract. setPresenter injects the presenter, onResume starts it on every resume, and
 * every click is logged through BuryWrapper or BuryManager and then forwarded to it. onCreateView
 * fills mView, and initView must then look up every widget before initListener or any setter runs.
 * channelClick, amountAnimator and mFinishListener are shared between methods, and their roles are
 * noted where they are declared.
 */
package com.talrinor.payment.quanotor.counter.ui.paymentinfo;

import android.animation.ObjectAnimator;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

/**
 * Only screen logic lives here; every decision about what to show comes in as calls from
 * PayInfoContract.Presenter, and every user action goes back out to it.
 */
public class PayInfoFragment extends CPFragment implements PayInfoContract.View{

	/**
	 * setNextClick takes these three values to choose the confirm button's action: 0 is
	 * add-card-and-pay, 1 is the payment-option picker, and 2 is pay verification. Any other value
	 * matches no case, so the button keeps whatever listener it had before.
	 */
	private static final int CLICK_TYPE_ADD_BANK_CARD = 0;
	private static final int CLICK_TYPE_OPTION = 1;
	private static final int CLICK_TYPE_CHECK_PAY = 2;

	/**
	 * Listener that setChannelClick attaches to the payment-mode row. The presenter sets it to
	 * mPaymentOptionClickListener or to null through the two setChannelClickListener methods. When
	 * it is null, setChannelClick hides the row instead.
	 */
	private View.OnClickListener channelClick;

	private View mView;
	private CPTitleBar mTitleBar;
	private CPImageView titleImageView;
	private CPImageView mBackBtn;
	private CPImageView mHelpImg;
	private CPTextView mPayTipTxt;
	/**
	 * Pixel sizes read once in initView. autoReSizePayTipText always starts the tip at the normal
	 * size and drops to the small one only when the laid-out text is taller than two glyph
	 * heights.
	 */
	private int mPayTipNormalSize;
	private int mPayTipSmallSize;
	private CPTextView mPayDiscountTipTxt;
	private CPTextView mPayChannelDiscountInfo;
	private CPTextView mPayChannelDiscountInfoOrigin;
	private CPTextView mPayChannelForeignExchangeDesc;
	private FrameLayout mButtonLayout;
	private LinearLayout mAmountLayout;

	private ViewGroup mAccountLayout;
	private CPTextView mJdAccountTitleTxt;
	private CPTextView mJdAccountTxt;

	private JPAmountTextview mAmountTxt;
	private TextView mAmountUnitTxt;
	private View mChangeModeLayout;
	private TextView mPaymentModeTxt;
	private TextView mPaymentTipRight;
	private TextView mPaymentTipBottom;
	private ImageView mModeArrowsImg;
	private CPImageView mPayModeLogo;
	public JPButton mSureBtn;
	private TextView mSureTxt;
	/**
	 * Circular icon on the confirm button. It plays the loading, completion and stop animations,
	 * and its finish callback, wired in initListener, reports to mFinishListener.
	 */
	private SmallCircleView mSureImg;
	
	private View mInfoView;
	private View mPaySuccessView;
	/**
	 * Assigned through setCircleFinishListener by startOkAnimation. The circle's finish callback
	 * dereferences it, so it has to be set before a completion animation ends.
	 */
	private IJdPayCircleListener mFinishListener;
	
	private View mInstallmentLayout;
	private TextView mInstallmentLabelTxt;
	private TextView mInstallmentContentTxt;
	
	private View mCouponLayout;
	private TextView mCouponLabelTxt;
	private TextView mCouponContentTxt;
	private ImageView mCouponArrowsImg;
	private FrameLayout mCouponTotalLayout;
	private TextView mCouponTotalText;
	
	private View mCommonCouponLayout;
	private TextView mCommonCouponLabelTxt;
	private TextView mCommonCouponContentTxt;
	private ImageView mCommonCouponArrowsImg;
	private FrameLayout mCommonCouponTotalLayout;
	private TextView mCommonCouponTotalText;
	/**
	 * Injected through setPresenter. Click handlers and lifecycle methods check it for null before
	 * forwarding, so events that arrive before injection are dropped or only logged.
	 */
	private PayInfoContract.Presenter mPresenter;

	private TextView mProtocol;
	private CheckBox mCheckBox;
	private LinearLayout mProtocolLayout;
	
	/**
	 * Order-detail dialog. showOrderDetail dismisses an open one before creating the next, and
	 * onStop dismisses it as well, so this fragment keeps at most one on screen.
	 */
	private TipInfoDialog tipInfoDialog;

	/**
	 * Scratch rectangle allocated once in the constructor. autoReSizePayTipText measures a single
	 * glyph into it on each resize pass, so no new rectangle is allocated per call.
	 */
	private Rect mPayTipRect;
	/**
	 * The amount tween that is running, if any. setRealAmount, showAmountAnimation and onStop
	 * cancel it, so a tween still in flight cannot later overwrite an amount set directly.
	 */
	private ObjectAnimator amountAnimator;

	private View mRecommendLayout;
	private CPImageView mRecommendLogo;
	private TextView mRecommendFrontTxt;
	private TextView mRecommendDisTxt;
	private TextView mRecommendRearTxt;
	private CPButton mRecommendBtn;
	
	private PayNewErrorDialog errorDialog;
	
	/**
	 * Shared by two controls: the confirm button, when setNextClick gets CLICK_TYPE_OPTION, and
	 * the payment-mode row, through channelClick. It passes false to onPaymentOptionClick.
	 */
	private final View.OnClickListener mPaymentOptionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 再点击支付方式，埋点
			BuryWrapper.onEvent("FIRST_PAGE3");
			BuryManager.getJPBury().onClick("PAY_PAGE_PAYTYPE", PayInfoFragment.class);
			if(mPresenter != null) {
				mPresenter.onPaymentOptionClick(false);
			}
		}
	};

	/**
	 * Attached to the installment row by setInstallmentClick; it logs the event and lets the
	 * presenter open the installment choice.
	 */
	private final View.OnClickListener mInstallmentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BuryWrapper.onEvent("FIRST_PAGE7");
			BuryManager.getJPBury().onClick("PAY_PAGE_WHITEBAR_STAGES", PayInfoFragment.class);
			if(mPresenter != null) {
				mPresenter.onInstallmentClick();
			}
		}
	};

	/**
	 * Attached to the coupon row by setCouponClick; it logs the event and forwards to
	 * onCouponClick.
	 */
	private final View.OnClickListener mCouponClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BuryWrapper.onEvent("FIRST_PAGE8");
			BuryManager.getJPBury().onClick("PAY_PAGE_WHITEBAR_DISCOUNT");
			if(mPresenter != null) {
				mPresenter.onCouponClick();
			}
		}
	};

	/**
	 * Attached to the general coupon row by setCommonCouponClick. Unlike the other row listeners,
	 * it logs only through BuryWrapper.
	 */
	private final View.OnClickListener mCommonCouponClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BuryWrapper.onEvent("FIRST_PAGE5");
			if(mPresenter != null) {
				mPresenter.goToSelectCommonCoupon(); // 跳转到优惠券选择页面
			}
		}
	};
	
	/**
	 * Confirm-button action for CLICK_TYPE_ADD_BANK_CARD.
	 */
	private final View.OnClickListener mToAddBankcardClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BuryWrapper.onEvent("FIRST_PAGE4");
			if(mPresenter != null) {
				mPresenter.onAddNewCardPayClick(); //  添加并支付
			}
		}
	};
	
	/**
	 * Confirm-button action for CLICK_TYPE_CHECK_PAY.
	 */
	private final View.OnClickListener mPayCheckClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BuryWrapper.onEvent("FIRST_PAGE6");
			BuryManager.getJPBury().onClick("PAY_PAGE_PAYING");
			if(mPresenter != null) {
				mPresenter.onPayCheckClick(); // 点击去付款 ： 校验支付
			}
		}
	};

    /**
     * Makes the confirm button's enabled state follow the cross-border protocol box, so unchecking
     * it disables paying and checking it enables paying again.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckChangeListener = new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSureBtn.setEnabled(isChecked);
        }
    };
    
    /**
     * Tapping the protocol text only asks the presenter. The presenter answers through
     * onProtocolClick(url), which opens the page in the hosting activity.
     */
    private final View.OnClickListener onProtocolClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(mPresenter != null){
				mPresenter.onProtocolClick(); // 点击跨境支付协议
            }
        }
    };
	
	
	/**
	 * Plain factory; the fragment takes no arguments, and all of its data arrives later through
	 * presenter calls.
	 */
	public static PayInfoFragment newInstance() {
		return new PayInfoFragment();
	}
	
	public PayInfoFragment() {
		// Allocating the rectangle here keeps the posted resize runnable free of allocations.
		mPayTipRect = new Rect();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The page-start event is logged before inflation, once per view creation; onPause logs
		// the matching end event.
		BuryWrapper.onEvent("FIRST_PAGE_START");

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.jdpay_pay_info_fragment, container, false);
		
		return mView;
	}

	@Override
	public void onResume() {
		// start is called on every resume, not only the first one. A missing presenter is logged
		// as an error rather than thrown.
		if (mPresenter!=null) {
			mPresenter.start();
			Log.e("name is : ", "" + PayInfoFragment.class.getSimpleName());
		}else{
			BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment onResume() mPresenter==null");
		}
		
		// super.onResume runs after the presenter has been started.
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page-end event is logged on each pause, paired with the start event from
		// onCreateView.
		BuryWrapper.onEvent("FIRST_PAGE_END");
		if(mPresenter!=null){
			mPresenter.onPause();
			
		}
	}

	/**
	 * Interrupts any pending FIDO check, then asks the presenter to cancel the payment. It returns
	 * true in every case, including when no presenter is set, so the press is always reported as
	 * handled here.
	 */
	@Override
	protected boolean onBackPressed() {
		FidoManager.interrupt(); //指纹支付可用，如果按back键后取消指纹支付
		BuryManager.getJPBury().i("PAYINFOFRAGMENT_INFO ", "PayInfoFragment onBackPressed() click");
		if (mPresenter != null) {
			mPresenter.cancelPay();
		}

		return true;
	}

	@Override
	public void initView() {
		mCouponTotalLayout = (FrameLayout) mView.findViewById(R.id.jdpay_payinfo_text_counpon_total_frame);
		mCouponTotalText = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_counpon_total_text);

		// The coupon count badge starts hidden; only updateCouponTotalCanUse makes it visible.
		mCouponTotalLayout.setVisibility(View.GONE);
		
		mInfoView = mView.findViewById(R.id.jdpay_pay_info_layout);
		mPaySuccessView = mView.findViewById(R.id.jdpay_success_layout);
		
		mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_payinfo_title);
		mTitleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
		
		// The custom title is inflated with no parent, so its root layout attributes are not
		// applied here, and CPTitleBar.setCustomTitle places it.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.jdpay_custom_title, null);
		titleImageView = (CPImageView) view.findViewById(R.id.jdpay_payinfo_img_main_title);
		mBackBtn = (CPImageView) view.findViewById(R.id.jdpay_payinfo_custom_title_img_back);
		mBackBtn.setImageUrl("", R.drawable.jp_pay_title_icon_cancel);
		mBackBtn.setVisibility(View.VISIBLE);
		mHelpImg = (CPImageView) view.findViewById(R.id.img_right_title);
		mHelpImg.setImageUrl("", R.drawable.jp_pay_ic_help);
		mTitleBar.setCustomTitle(view);
		mTitleBar.getTitleCustomLayout().setBackgroundColor(Color.TRANSPARENT);

		//标题栏上半部内容
		mPayTipTxt = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_amount_tip);
		// Both sizes are converted to pixels here, which is why autoReSizePayTipText applies them
		// with COMPLEX_UNIT_PX.
		mPayTipNormalSize = getResources().getDimensionPixelSize(R.dimen.size_xmiddle);
		mPayTipSmallSize = getResources().getDimensionPixelSize(R.dimen.size_middle);
		// 跨境支付&跨境支付订单优惠&外汇
		mPayDiscountTipTxt = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_orderPromotionDesc);
		//京东帐号
		mAccountLayout = (ViewGroup) mView.findViewById(R.id.japay_payinfo_layout_account);
		mJdAccountTitleTxt = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_account_title);
		mJdAccountTxt = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_jd_account);
		mPayChannelDiscountInfo = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_amount_channel_discount_tip);
		mPayChannelDiscountInfoOrigin = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_amount_channel_discount_tip_origin);
		mPayChannelDiscountInfoOrigin.getPaint().setAntiAlias(true);// 抗锯齿
		mPayChannelForeignExchangeDesc = (CPTextView) mView.findViewById(R.id.jdpay_payinfo_txt_amount_channel_foreign_exchange_tip);
		mPayChannelForeignExchangeDesc.getPaint().setAntiAlias(true);// 抗锯齿

		mAmountTxt = (JPAmountTextview) mView.findViewById(R.id.jdpay_payinfo_txt_amount);
		mAmountUnitTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_ch_unit);
		//标题栏下半部内容
		mPaymentModeTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_txt_mode);
		mPaymentTipRight = (TextView) mView.findViewById(R.id.jdpay_payinfo_tip_right);
		mPaymentTipBottom = (TextView) mView.findViewById(R.id.jdpay_payinfo_tip_bottom);
		mModeArrowsImg = (ImageView) mView.findViewById(R.id.jdpay_payinfo_mode_arrows);
		mChangeModeLayout = mView.findViewById(R.id.layout_change_mode);
		mPayModeLogo = (CPImageView) mView.findViewById(R.id.jdpay_payinfo_logo);
		// 分期
		mInstallmentLayout = mView.findViewById(R.id.jdpay_payinfo_fenqi_layout);
		mInstallmentLabelTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_txt_fenqi_label);
		mInstallmentContentTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_txt_fenqi_content);
		// 白条优惠券
		mCouponLayout = mView.findViewById(R.id.jdpay_payinfo_coupon_layout);
		mCouponLabelTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_counpon_label);
		mCouponContentTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_counpon_content);
		mCouponArrowsImg = (ImageView) mView.findViewById(R.id.jdpay_payinfo_counpon_img_arrows);
		// 其他通用优惠券
		mCommonCouponLayout = mView.findViewById(R.id.jdpay_payinfo_common_coupon_layout);
		mCommonCouponLabelTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_common_counpon_label);
		mCommonCouponContentTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_common_counpon_content);
		mCommonCouponArrowsImg = (ImageView) mView.findViewById(R.id.jdpay_payinfo_common_counpon_img_arrows);
		mCommonCouponTotalLayout = (FrameLayout) mView.findViewById(R.id.jdpay_payinfo_text_common_counpon_total_frame);
		mButtonLayout = (FrameLayout) mView.findViewById(R.id.jdpay_payinfo_btn_sure_layout);
		mAmountLayout = (LinearLayout) mView.findViewById(R.id.jdpay_pay_info_amount_layout);
		mCommonCouponTotalText = (TextView) mView.findViewById(R.id.jdpay_payinfo_text_common_counpon_total_text);
		// The general coupon count badge starts hidden; showAvailableCommonCouponNumber reveals
		// it.
		mCommonCouponTotalLayout.setVisibility(View.GONE);
		// 导购
		mRecommendLayout = mView.findViewById(R.id.jdpay_payinfo_recommend_layout);
		mRecommendLogo = (CPImageView) mView.findViewById(R.id.jdpay_payinfo_recommend_logo);
		mRecommendFrontTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_recommend_front_des);
		mRecommendDisTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_recommend_discount_des);
		mRecommendRearTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_recommend_rear_des);
		mRecommendBtn = (CPButton) mView.findViewById(R.id.jdpay_payinfo_recommend_btn);

		// 跨境实名协议与同意勾选框
		 mProtocolLayout = (LinearLayout) mView.findViewById(R.id.jdpay_cross_border_real_name_protocol_layout);
		 // The protocol block stays hidden until the presenter calls showCrossBorderProtocol.
		 mProtocolLayout.setVisibility(View.GONE);
		 mProtocol     = (TextView)         mView.findViewById(R.id.jdpay_cross_border_real_name_protocol);
		 mCheckBox     = (CheckBox)         mView.findViewById(R.id.jdpay_cross_border_real_name_check_protocol);
		 // These two listeners are wired here rather than in initListener, so the check box
		 // already governs the confirm button as soon as the views exist.
		 mCheckBox.setOnCheckedChangeListener(mCheckChangeListener);
		 mProtocol.setOnClickListener(onProtocolClickListener);
		
		mSureBtn = (JPButton) mView.findViewById(R.id.jdpay_payinfo_btn_sure);
		mSureTxt = (TextView) mView.findViewById(R.id.jdpay_payinfo_txt_pay);
		mSureImg = (SmallCircleView) mView.findViewById(R.id.jdpay_payinfo_img_pay);
		// Default shield icon for the confirm button. setSureButtonImageAsAddNewCard swaps it for
		// a new-card icon, and setAnimationStop puts the shield back.
		mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.jdpay_shield_white_icon));

		// The custom font is applied last, after mAmountTxt and mAmountUnitTxt have been looked
		// up.
		setTypeFace();
	}

	/**
	 * Loads a bundled font and applies it to the amount and its unit. createFromAsset throws a
	 * RuntimeException when the asset can't be read, and that is caught and logged, so both views
	 * keep their default typeface instead of crashing the screen.
	 */
	private void setTypeFace() {
		try {
			Typeface type = Typeface.createFromAsset(getResources().getAssets(), "fonts/UDC1.04-Bold.otf");
			mAmountTxt.setTypeface(type);
			mAmountUnitTxt.setTypeface(type);
		} catch (Exception e) {
			e.printStackTrace();
			BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment setTypeFace() exception " + Log.getStackTraceString(e));
		}
	}

	@Override
	public void setTitleImageView(String imgUrl) {
		titleImageView.setImageUrl(imgUrl);
	}

	/**
	 * Needs initView to have run first. The back button and the help icon only act when canBack
	 * returns true. The help icon is shown and wired only if canShowHelpImage is true at the
	 * moment this runs; the check is not repeated later.
	 */
	@Override
	public void initListener() {
		mBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPresenter != null) {
					 // When canBack is false, the tap is silently ignored; no event is logged and
					 // no cancel is sent.
					 if(mPresenter.canBack()){
	                        BuryWrapper.onEvent("FIRST_PAGE1");
	                        mPresenter.cancelPay();
	                 }
				}
			}
		});
		if(mPresenter != null && mPresenter.canShowHelpImage()) {
			mHelpImg.setVisibility(View.VISIBLE);
			mHelpImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPresenter != null) {
						if(mPresenter.canBack()){
							BuryWrapper.onEvent("FIRST_PAGE2");
							BuryManager.getJPBury().onClick("PAY_PAGE_HELP");
							mPresenter.onHelpImageClick();
						}
					}
				}
			});
		}
		
		// setRightClickListener belongs to CPTextView. Here it opens the order details through the
		// presenter, which answers with showOrderDetail.
		mPayTipTxt.setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BuryWrapper.onEvent("FIRST_PAGE9");
				if (mPresenter != null) {
					mPresenter.onOrderDetailImageClick();
				}
			}
		});

		mRecommendBtn.setOnClickListener(new OnClickListener() {
			// This DuplicateUtil is a field of the anonymous listener, so it keeps its state
			// between taps of the recommendation button. A tap it flags as a repeat is logged and
			// dropped.
			private final DuplicateUtil duplicateUtil = new DuplicateUtil();

			@Override
			public void onClick(View v) {
				if (duplicateUtil.isDuplicate()) {
					BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment mRecommendBtn onclick() 重复点击");
					return;
				}
				if (mPresenter != null) {
					mPresenter.getRecDialogInfo();
				}
			}
		});
		
		// When the circle's completion animation ends, control goes through mFinishListener. With
		// the listener from startOkAnimation, that reaches presenter.finishPay.
		mSureImg.setCircleListner(new CircleListner() {
			@Override
			public void finish() {
                mFinishListener.isFinished(true);
			}
		});
	}

	/**
	 * A null url or a missing activity is ignored. Otherwise the url is opened by the hosting
	 * CounterActivity; the cast assumes that is the host.
	 */
	@Override
	public void showHelpWebView(String url) {
		// 弹出webView
		if(mActivity!=null && url!=null){
			((CounterActivity) mActivity).openUrl(url, false);
		}
	}

	/**
	 * Returns early, after logging, when the activity is gone or finishing, so no dialog is
	 * attached to a dying window. Any open detail dialog is dismissed before a new one is built
	 * with the goods list.
	 */
	@Override
	public void showOrderDetail(List<GoodsInfo> goodsInfos) {
		// 订单详情
		if(mActivity==null || mActivity.isFinishing()){
			BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment showOrderDetail() mActivity == null || mActivity.isFinishing()");
			return;
		}
		if(tipInfoDialog!=null && tipInfoDialog.isShowing()){
			tipInfoDialog.dismiss();
			tipInfoDialog = null;
		}
		String title = mActivity.getString(R.string.jdpay_payinfo_tip);
		tipInfoDialog = new TipInfoDialog(mActivity, title, goodsInfos);
		tipInfoDialog.show();
	}

	/**
	 * A new DuplicateUtil is created on each call before the check. The switch then replaces the
	 * confirm button's listener; it does not click the button. For example, nextClick 2 makes
	 * later taps call onPayCheckClick.
	 */
	@Override
	public void setNextClick(int nextClick) {
		//防重复点击
		DuplicateUtil duplicateUtil = new DuplicateUtil();
		if(duplicateUtil.isDuplicate()){
			BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment setNextClick() 重复点击");
			return;
		}
		// 点击事件，判断是添加并支付还是进行校验支付
		switch (nextClick){
		case CLICK_TYPE_ADD_BANK_CARD:
			// 添加并支付
			mSureBtn.setOnClickListener(mToAddBankcardClick);
			break;
		case CLICK_TYPE_OPTION:
			// 支付方式
			mSureBtn.setOnClickListener(mPaymentOptionClickListener);
			break;
		case CLICK_TYPE_CHECK_PAY:
			// 校验支付
			mSureBtn.setOnClickListener(mPayCheckClickListener);
			break;
		}
	}

	/**
	 * Applies whatever channelClick currently holds, so the presenter sets the listener first and
	 * then calls this. A non-null listener shows the arrow and makes the row clickable; null hides
	 * the whole row.
	 */
	@Override
	public void setChannelClick() {
		if (channelClick != null) {
			mModeArrowsImg.setVisibility(View.VISIBLE);
			mChangeModeLayout.setOnClickListener(channelClick);
		} else {
			// 隐藏掉支付方式标题layout
			hidePayModeLayout();
		}
	}

	/**
	 * Wires the installment row; the presenter calls this when the row should react to taps.
	 */
	@Override
	public void setInstallmentClick() {
		// 设置分期点击事件
		if(mInstallmentClickListener != null){
			mInstallmentLayout.setOnClickListener(mInstallmentClickListener);
		}
	}

	/**
	 * Wires the coupon row to mCouponClickListener.
	 */
	@Override
	public void setCouponClick() {
		// 设置白条券点击事件
		if(mCouponClickListener != null){
			mCouponLayout.setOnClickListener(mCouponClickListener);
		}
	}

	/**
	 * Wires the general coupon row to mCommonCouponClickListener.
	 */
	@Override
	public void setCommonCouponClick() {
		// 设置通用优惠券点击事件
		if(mCommonCouponClickListener != null){
			mCommonCouponLayout.setOnClickListener(mCommonCouponClickListener);
		}
	}

	/**
	 * Only stores the listener; it takes effect on the next setChannelClick call.
	 */
	@Override
	public void setChannelClickListenerToOptionClickListener() {
		channelClick = mPaymentOptionClickListener;
	}

	/**
	 * After this, the next setChannelClick call hides the payment-mode row.
	 */
	@Override
	public void setChannelClickListenerNull() {
		channelClick = null;
	}

	/**
	 * Plays the completion animation, then registers the listener that calls finishPay once the
	 * circle reports it has finished. If OutOfMemoryError is thrown during that setup, finishPay
	 * is called immediately, so the payment result is still delivered without the animation.
	 */
	@Override
	public void startOkAnimation(final CPPayResponse payResponse, final boolean isOldFreePass) {
		try {
			setAnimationOk(isOldFreePass);
			setCircleFinishListener(new IJdPayCircleListener() {
                @Override
                public void isFinished(boolean isFinished) {
					mPresenter.finishPay(payResponse);
                }
            });
		} catch (OutOfMemoryError e) {
			mPresenter.finishPay(payResponse);
			BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment startOkAnimation() exception " + Log.getStackTraceString(e));
		}

	}

	/**
	 * An OutOfMemoryError while starting the loading animation is logged and swallowed, so the
	 * payment flow carries on without the animation.
	 */
	@Override
	public void startLoadingAnimation(String payChannelId) {
		// 加载动画
		try {
			setAnimationLoading(payChannelId);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment startLoadingAnimation() exception " + Log.getStackTraceString(e));
		}
	}

	/**
	 * Like startLoadingAnimation, any OutOfMemoryError is logged and swallowed.
	 */
	@Override
	public void stopLoadingAnimation(boolean needShowButton) {
		//动画停止
		try {
			setAnimationStop(needShowButton);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment stopLoadingAnimation() exception " + Log.getStackTraceString(e));
		}
	}

	@Override
	public void setSureButtonDisabled() {
		if(mSureBtn != null){
			mSureBtn.setEnabled(false); // 将支付按钮置为失效状态
		}
	}

	@Override
	public void setSureButtonEnabled() {
		if(mSureBtn != null){
			mSureBtn.setEnabled(true); // 将支付按钮置为可点击状态
		}
	}

	@Override
	public void showSureButton() {
		mSureBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the shield with a new-card icon. The resources come from mAccountLayout's context,
	 * and setAnimationStop restores the shield later.
	 */
	@Override
	public void setSureButtonImageAsAddNewCard() {
		if (mSureImg == null) {
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mSureImg is null");
			BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment setSureButtonImageAsAddNewCard() mSureImg == null");
			return;
		}
		mSureImg.setBitmap(BitmapFactory.decodeResource(mAccountLayout.getResources(), R.drawable.jdpay_newcard_icon));
	}

	/**
	 * Despite its name, the parameter becomes the confirm button's label, and the circle icon is
	 * made visible.
	 */
	@Override
	public void setSureButton(String errorInfo) {
		mSureImg.setVisibility(View.VISIBLE);
		mSureTxt.setText(errorInfo);
	}

	/**
	 * Pushes the amount block down by 50 dp. For example, on a density-3.0 screen top is 150 px.
	 * The new params copy the current width and height, set the top margin and zero the other
	 * margins.
	 */
	@Override
	public void setAmountViewPositionWhenNewAddCardPay() {
		if(getActivityContext() == null) {
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "getActivityContext is null");
			BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment setAmountViewPositionWhenNewAddCardPay() getActivityContext() == null");
			return;
		}
		int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50, getActivityContext().getResources().getDisplayMetrics());
		LinearLayout.MarginLayoutParams margin = new LinearLayout.MarginLayoutParams(mAmountLayout.getLayoutParams());
		margin.setMargins(0, top, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
		mAmountLayout.setLayoutParams(layoutParams);
	}

	/**
	 * The channel id is compared against two literal ids, each with its own loading text. Any
	 * other id, null included, gets the generic pay_loading text, because equals is called on the
	 * literal.
	 */
	@Override
	public void setAnimationLoading(String payChannelId) {
		mSureImg.startAnimation();
		if ("fingerprint".equals(payChannelId)) {
			mSureTxt.setText(R.string.jdpay_fingerprint_pay_tip_loading);
		} else if("jdFacePay".equals(payChannelId)) {
			mSureTxt.setText(R.string.jdpay_face_pay_tip_loading);
		} else {
			mSureTxt.setText(R.string.pay_loading);
		}
	}
	
	/**
	 * isFVPay chooses between the two success texts. startOkAnimation passes isOldFreePass here.
	 */
	private void setAnimationOk(boolean isFVPay) {
		mSureImg.completeAnimation();
		if (isFVPay) {
			mSureTxt.setText(R.string.small_free_pay_ok);
		} else {
			mSureTxt.setText(R.string.pay_ok);
		}
	}
	
	/**
	 * Stops the circle and restores the shield, which also undoes an add-card icon. The label is
	 * reset to the confirm text only when needShowButton is false; when it is true, the current
	 * text is kept.
	 */
	private void setAnimationStop(boolean needShowButton) {
		mSureImg.stopAnimation();
		mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.jdpay_shield_white_icon));
		if (!needShowButton) {
			mSureTxt.setText(R.string.counter_pay_comfirm);
		}
	}
	
	public void setCircleFinishListener(IJdPayCircleListener listener) {
        mFinishListener = listener;
    }


	@Override
	public void setPaymentModePleaseSelect() {
		// Shows the placeholder text for a channel that has not been chosen yet; the logo and tips
		// are not touched.
		String modeStr = mActivity.getString(R.string.jdpay_payinfo_pay_no_select_mode);
		mPaymentModeTxt.setText(modeStr);
	}

	/**
	 * The channel remark is used only after the user has changed channel, and only for bai-tiao or
	 * the three listed ids. moreDiscountRemark takes the right-hand slot. With both texts present,
	 * the right slot gets moreDiscountRemark and the bottom slot gets the remark. With one text,
	 * it goes to the right slot and the bottom is hidden. With none, both are hidden.
	 */
	@Override
	public void setPaymentMode(CPPayChannel cpPayChannel, boolean isChannelNeverChanged) {
		mPaymentModeTxt.setText(cpPayChannel.desc);
		mPayModeLogo.setImageUrl(cpPayChannel.logo);
		String remark = "";
		if (!isChannelNeverChanged && (cpPayChannel.isBaiTiaoChannel() || cpPayChannel.id.equals("JDP_XJK_XF") || cpPayChannel.id.equals("JDP_QBB") || cpPayChannel.id.equals("JDP_XJK"))) {
			remark = cpPayChannel.remark;
		}
		//标签下多优惠的字段优先显示。
		String moreDiscountRemark = cpPayChannel.moreDiscountRemark;
		if(TextUtils.isEmpty(remark)&&TextUtils.isEmpty(moreDiscountRemark)){
			mPaymentTipRight.setVisibility(View.GONE);
			mPaymentTipBottom.setVisibility(View.GONE);
			return;
		}
		if(!TextUtils.isEmpty(remark) && !TextUtils.isEmpty(moreDiscountRemark)){
			mPaymentTipRight.setVisibility(View.VISIBLE);
			mPaymentTipBottom.setVisibility(View.VISIBLE);
			mPaymentTipRight.setText(moreDiscountRemark);
			mPaymentTipBottom.setText(remark);
			return;
		}
		if(!TextUtils.isEmpty(remark)){
			mPaymentTipRight.setVisibility(View.VISIBLE);
			mPaymentTipBottom.setVisibility(View.GONE);
			mPaymentTipRight.setText(remark);
			return;
		}
		if(!TextUtils.isEmpty(moreDiscountRemark)){
			mPaymentTipRight.setVisibility(View.VISIBLE);
			mPaymentTipBottom.setVisibility(View.GONE);
			mPaymentTipRight.setText(moreDiscountRemark);
			return;
		}
	}

	/**
	 * Shows the owner label and masked account from the channel; hideAccountInfo removes the block
	 * again.
	 */
	@Override
	public void setAccountInfo(CPPayChannel cpPayChannel) {
		mAccountLayout.setVisibility(View.VISIBLE);
		mJdAccountTitleTxt.setText(cpPayChannel.ownerLabel);
		mJdAccountTxt.setText(cpPayChannel.ownerMask);
	}

	@Override
	public void hideAccountInfo() {
		mAccountLayout.setVisibility(View.GONE);
	}

	@Override
	public void hidePayModeLayout() {
		mChangeModeLayout.setVisibility(View.GONE);
	}

	/**
	 * This and setOrderPromotionDesc both write the same tip view through autoReSizePayTipText, so
	 * whichever of them is called last decides the text.
	 */
	@Override
	public void setPaymentReminders(String remindText) {
		autoReSizePayTipText(remindText);
	}

	/**
	 * Bounds are set by hand because setCompoundDrawables, unlike
	 * setCompoundDrawablesWithIntrinsicBounds, draws nothing without them. The padding of 10 is in
	 * pixels.
	 */
	@Override
	public void showPaymentRemindersImage() {
		Drawable drawable = getResources().getDrawable(R.drawable.jp_pay_exclamatory_mark_ic);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		mPayTipTxt.setCompoundDrawables(null, null, drawable,null);
		mPayTipTxt.setCompoundDrawablePadding(10);
	}

	@Override
	public void showCrossBorderProtocol() {
		mProtocolLayout.setVisibility(View.VISIBLE);    // 跨境支付协议
	}

	@Override
	public void hideCrossBorderProtocol() {
		mProtocolLayout.setVisibility(View.GONE);    // 跨境支付协议
	}

	/**
	 * Sets the box and the button together. setChecked does not fire the change listener when the
	 * state is unchanged, so the button state is set directly as well.
	 */
	@Override
	public void initCheckProtocol(boolean isChecked) {
		mCheckBox.setChecked(isChecked);
		mSureBtn.setEnabled(isChecked);
	}

	@Override
	public void setOrderPromotionDesc(String desc) {
		autoReSizePayTipText(desc);
	}

	/**
	 * First resets the tip to the normal size, so a shrink from an earlier call does not stick.
	 * Height is read in a posted runnable, after layout. The threshold is twice one CJK glyph's
	 * bounds: with a 40 px glyph the limit is 80 px, so two lines around 100 px high switch to the
	 * small size.
	 */
	private void autoReSizePayTipText(String desc){
		mPayTipTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPayTipNormalSize);
		mPayTipTxt.setText(desc);
		mPayTipTxt.post(new Runnable() {
			@Override
			public void run() {
				double height = mPayTipTxt.getHeight();
				mPayTipTxt.getPaint().getTextBounds("高", 0, 1, mPayTipRect);
				double tipMaxHeight = mPayTipRect.height() * 2;
				if (height > tipMaxHeight) {
					mPayTipTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPayTipSmallSize);
				}
			}
		});
	}

	/**
	 * An empty or null description hides the foreign-exchange label instead of showing it blank.
	 */
	@Override
	public void setOrderForeignExchangeDesc(String desc) {
		// 设置外汇标签
		if (!TextUtils.isEmpty(desc)) {
			mPayChannelForeignExchangeDesc.setVisibility(View.VISIBLE);
			mPayChannelForeignExchangeDesc.setText(desc);
		} else {
			mPayChannelForeignExchangeDesc.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows both top lines together, even if their texts are still empty.
	 */
	@Override
	public void showOriginPriceAndDiscountDesc() {
	    mPayChannelDiscountInfo.setVisibility(View.VISIBLE);
	    mPayChannelDiscountInfoOrigin.setVisibility(View.VISIBLE);
       }

	@Override
	public void hideOriginPriceAndDiscountDesc() {
	    mPayChannelDiscountInfo.setVisibility(View.GONE);
	    mPayChannelDiscountInfoOrigin.setVisibility(View.GONE);
	}

	/**
	 * Shows the top discount and original-price lines, hands the coupon's real amount to the
	 * presenter's setAmountWithAnimation, and then fills both top texts from the coupon.
	 */
	@Override
	public void updateRealPriceAndOriginPriceAndDiscountDescByCommonCoupon(CommonChannelCoupon couponInfo) {
	    //更新上方应付和折扣信息
	    showOriginPriceAndDiscountDesc();
	    //更新支付金额
	    if(this.mPresenter!=null){
	       this.mPresenter.setAmountWithAnimation(couponInfo.getRealAmount());
	    }
	    setTopDiscountInfo(couponInfo.getTopDiscountDesc());
	    setTopOriginPriceDesc(couponInfo.getShouldPayDesc());
	}

	/**
	 * Cancels any running tween first, so it cannot overwrite this value. A leading yuan sign is
	 * stripped, so "¥12.50" becomes "12.50". Null or empty input leaves the previous amount in
	 * place but still shows the unit.
	 */
	@Override
	public void setRealAmount(String amount) {
	    if(amountAnimator!=null && amountAnimator.isStarted()){
			amountAnimator.cancel();
		}
		mAmountUnitTxt.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(amount)){
            if (amount.startsWith("¥")) {
			    mAmountTxt.setText(amount.substring(1));
            } else {
                mAmountTxt.setText(amount);
            }
		}
	}

	@Override
	public String getDisplayAmount() {
		// Returns the trimmed text currently shown, which may be a value in the middle of a tween;
		// without the view it returns an empty string.
		return mAmountTxt != null ? mAmountTxt.getText().toString().trim() : "";
	}

	/**
	 * Amounts are parsed with 0 as the default. If either is not positive, which includes
	 * unparsable input, or the two are equal, the target is set directly. Otherwise, for example
	 * from 100.00 to 90.00, the view's "number" property is tweened linearly from 100 to 90 after
	 * 300 ms over animDuration. A tween already running is first cancelled and snapped to
	 * fromAmount.
	 */
	@Override
	public void showAmountAnimation(String fromAmount,String toAmount,int animDuration){
	    try{
		float beforeAmount = ConvertUtil.convertStrToFloat(fromAmount, 0f);
		float afterAmount = ConvertUtil.convertStrToFloat(toAmount, 0f);
		if(beforeAmount<=0||afterAmount<=0||beforeAmount==afterAmount){ //如果金额相等直接显示金额
		    setRealAmount(toAmount);
		    return;
		}
		if(this.amountAnimator!=null && this.amountAnimator.isStarted()){
		    this.amountAnimator.cancel();
		    this.mAmountTxt.setText(fromAmount);
		}
		this.mAmountUnitTxt.setVisibility(View.VISIBLE);
		// ObjectAnimator finds the "number" property by reflection, so JPAmountTextview has to
		// provide a setNumber(float) setter.
		this.amountAnimator = ObjectAnimator.ofFloat(this.mAmountTxt, "number", beforeAmount,afterAmount);
		this.amountAnimator.setStartDelay(300); //动画延迟300ms
		this.amountAnimator.setDuration(animDuration);
		this.amountAnimator.setInterpolator(new LinearInterpolator());
		this.amountAnimator.start();
	    }catch(Exception e){
	        e.printStackTrace();
		setRealAmount(toAmount);
		BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment showAmountAnimation() exception " + Log.getStackTraceString(e));
	    }
	}

	/**
	 * An empty value clears the text but leaves visibility as it is. Hiding is done separately,
	 * through hidePayChannelDiscountInfo or hideOriginPriceAndDiscountDesc.
	 */
	@Override
	public void setTopDiscountInfo(String discountInfo) {
	    if(!TextUtils.isEmpty(discountInfo)){
		mPayChannelDiscountInfo.setVisibility(View.VISIBLE);
		mPayChannelDiscountInfo.setText(discountInfo);
	    }else{
		mPayChannelDiscountInfo.setText(null);
	    }
	}

	@Override
	public void setTopOriginPriceDesc(String desc) {
	    if(!TextUtils.isEmpty(desc)){  //显示原只要划线
		// Strike-through and fake bold are added to the paint's flags, so anti-alias from initView
		// is kept.
		mPayChannelDiscountInfoOrigin.getPaint().setFlags(mPayChannelDiscountInfoOrigin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		mPayChannelDiscountInfoOrigin.setText(desc);
	    }else{
		// Clearing keeps the strike-through flags and the current visibility, so the next
		// non-empty value is drawn struck through again.
		mPayChannelDiscountInfoOrigin.setText(null);
	     }
	}

	/**
	 * Non-empty content is shown in the highlight red; empty or null content falls back to the
	 * not-available text and the normal color.
	 */
	@Override
	public void setCommonCouponContentDesc(String contentDesc) {
		if(!TextUtils.isEmpty(contentDesc)){
			mCommonCouponContentTxt.setText(contentDesc);
			mCommonCouponContentTxt.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_remind_red_text_color));
		} else {
			setCommonCouponContentNotAvailable();
		}
	}

	/**
	 * Shows the count badge with the given text; the presenter formats the number.
	 */
	@Override
	public void showAvailableCommonCouponNumber(String availableNumber) {
		mCommonCouponTotalLayout.setVisibility(View.VISIBLE);
		mCommonCouponTotalText.setText(availableNumber);
	}

	@Override
	public void hideAvailableCommonCouponNumber() {
		mCommonCouponTotalLayout.setVisibility(View.GONE);
	}

	@Override
	public void setCommonCouponContentNotAvailable() {
		// Uses the same not-available string as setCouponContentNotAvailable, but on the general
		// coupon row.
		mCommonCouponContentTxt.setText(mActivity.getText(R.string.jdpay_pay_common_coupon_content_nouse));
		mCommonCouponContentTxt.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_content_text_color));
	}

	@Override
	public void setCommonCouponContentDoNotUseNow() {
		// Shows the do-not-use-for-this-order text in the normal color. Unlike the coupon-row
		// version, it leaves the top discount line alone.
		mCommonCouponContentTxt.setText(mActivity.getText(R.string.jdpay_pay_coupon_title_nouse));
		mCommonCouponContentTxt.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_content_text_color));
	}

	@Override
	public void hideCommonCouponInfo() {
		mCommonCouponLayout.setVisibility(View.GONE);
	}

	/**
	 * Hides both the installment row and the coupon row together.
	 */
	@Override
	public void hideInstallmentInfo() {
		// 分期
		mInstallmentLayout.setVisibility(View.GONE);
		// 白条优惠券
		mCouponLayout.setVisibility(View.GONE);
	}


	/**
	 * Showing the label also reveals the installment row, so no separate show call is needed.
	 */
	@Override
	public void showInstallmentLabel(String installmentLabel) {
		// 分期
		mInstallmentLayout.setVisibility(View.VISIBLE);
		mInstallmentLabelTxt.setText(installmentLabel);
	}

	/**
	 * Also reveals the row, so the label and the content can be set in either order.
	 */
	@Override
	public void showInstallmentContent(String installmentContent) {
		// 分期
		mInstallmentLayout.setVisibility(View.VISIBLE);
		mInstallmentContentTxt.setText(installmentContent);
	}

	@Override
	public void hideCouponLayout() {
		// 白条优惠券
		mCouponLayout.setVisibility(View.GONE);
	}


	@Override
	public void hidePayChannelDiscountInfo() {
		mPayChannelDiscountInfo.setVisibility(View.GONE);
	}

	/**
	 *
	 * @param couponLabel 展示优惠券的优惠标签
	 */
	@Override
	public void showCouponLabel(String couponLabel) {
		// Setting the label also makes the coupon row visible.
		mCouponLayout.setVisibility(View.VISIBLE);
		mCouponLabelTxt.setText(couponLabel);
	}

	/**
	 *
	 * @param commonLabel 展示优惠券的优惠标签
	 */
	@Override
	public void showCommonCouponLabel(String commonLabel) {
		// Setting the label also makes the general coupon row visible.
		mCommonCouponLayout.setVisibility(View.VISIBLE);
		mCommonCouponLabelTxt.setText(commonLabel);
	}

	/**
	 * 显示优惠券的内容描述
	 * @param couponContent
	 */
	@Override
	public void showCouponContent(String couponContent) {
		mCouponContentTxt.setText(couponContent);
		// Coupon content is always drawn in the highlight red; the not-available and no-use texts
		// below switch back to the normal color.
		mCouponContentTxt.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_remind_red_text_color));
	}

	/**
	 * 优惠券选择内容设置为 “不可用”
	 */
	@Override
	public void  setCouponContentNotAvailable() {
		mCouponContentTxt.setText(mActivity.getText(R.string.jdpay_pay_common_coupon_content_nouse));
		mCouponContentTxt.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_content_text_color));
	}

	/**
	 * 优惠券明确设置为 “本单不使用”
	 */
	@Override
	public void setCouponContentDoNotUseNow() {
		mCouponContentTxt.setText(mActivity.getText(R.string.jdpay_pay_coupon_title_nouse));
		mCouponContentTxt.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_content_text_color));
		// Declining the coupon also hides the top discount line, since that line no longer
		// applies.
		mPayChannelDiscountInfo.setVisibility(View.GONE);
	}

	@Override
	public void setCouponContentNoCoupon() {
		// 无可用优惠可用
		mCouponContentTxt.setText(mActivity.getText(R.string.jdpay_pay_baitiao_coupon_content_no_coupon));
		mCouponContentTxt.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_content_text_color));
	}

	@Override
	public void setCouponContentPleaseChoose() {
		// 请选择
		mCouponContentTxt.setText(mActivity.getText(R.string.jdpay_pay_baitiao_coupon_content_please_choose));
		mCouponContentTxt.setTextColor(mActivity.getResources().getColor(R.color.jp_pay_common_content_text_color));
	}

	/**
	 * The badge is visible only while the coupon describes a usable count; an empty or null
	 * description hides it.
	 */
	@Override
	public void updateCouponTotalCanUse(CouponInfo couponInfo) {
		if(!TextUtils.isEmpty(couponInfo.getCanUseCouponDesc())){
			mCouponTotalLayout.setVisibility(View.VISIBLE);
			mCouponTotalText.setText(couponInfo.getCanUseCouponDesc());
		} else {
			mCouponTotalLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same flow as the general coupon update, driven by the coupon plan result fields. It does not
	 * force the top lines visible; setTopDiscountInfo shows the discount line only when its text
	 * is non-empty.
	 */
	@Override
	public void updateRealAmountAndTopDiscountDescAndShouldPayDescByCoupon(PlaneInfoResult couponPlanePayInfo) {
	    //更新支付金额
	    if(this.mPresenter!=null){
	       this.mPresenter.setAmountWithAnimation(couponPlanePayInfo.realAmount);
	    }
	    setTopDiscountInfo(couponPlanePayInfo.topDiscountDesc);
	    setTopOriginPriceDesc(couponPlanePayInfo.shouldPayDesc);
	}

	/**
	 * A null recommendation is ignored without hiding the banner. Each empty field keeps its
	 * view's previous text or image rather than clearing it.
	 */
	@Override
	public void showRecommendInfo(RecommendData recommendData) {
		// 设置导购内容
		if(recommendData != null) {
			mRecommendLayout.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(recommendData.getLogo())){
				mRecommendLogo.setImageUrl(recommendData.getLogo());
			}
			if(!TextUtils.isEmpty(recommendData.getHead())) {
				mRecommendFrontTxt.setText(recommendData.getHead());
			}
			if(!TextUtils.isEmpty(recommendData.getContent())){
				mRecommendDisTxt.setText(recommendData.getContent());
			}
			if(!TextUtils.isEmpty(recommendData.getTail())){
				mRecommendRearTxt.setText(recommendData.getTail());
			}
		}
	}

	@Override
	public void hideRecommendInfo() {
		mRecommendLayout.setVisibility(View.GONE);
	}

	/**
	 * Null data is logged and ignored. The dialog is built inside runOnUiThread, so this may be
	 * called from a background thread. Empty texts become empty strings. Confirming calls
	 * updateChannel(true), and declining calls updateChannel(false).
	 */
	@Override
	public void showRecommendDialog(final RecommendData recommendData) {
		if(recommendData == null) {
			BuryManager.getJPBury().e("PAYINFOFRAGMENT_ERROR ", "PayInfoFragment showRecommendDialog() recommendData == null");
			return;
		}
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CPDialog dialog = new CPDialog(mActivity);
					dialog.setTitle(!TextUtils.isEmpty(recommendData.getConfirmTitle()) ? recommendData.getConfirmTitle(): "");
					dialog.setMsg(!TextUtils.isEmpty(recommendData.getConfirmMsg()) ? recommendData.getConfirmMsg() : "");
					dialog.setOkButton(!TextUtils.isEmpty(recommendData.getConfirmBtnText()) ? recommendData.getConfirmBtnText() : "", new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mPresenter != null){
								mPresenter.updateChannel(true);
							}
						}

					});
					dialog.setCancelButton(!TextUtils.isEmpty(recommendData.getRejectBtnText()) ? recommendData.getRejectBtnText() : "", new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mPresenter != null){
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
		// Resolves the string id through the hosting activity, so it requires the fragment to
		// still have an activity.
		return mActivity.getString(id);
	}

	@Override
	public void initBury(PayData payData) {
		((CounterActivity)mActivity).initBury(payData);
	}

	@Override
	public CPActivity getActivityContext() {
		// May be null when the fragment has no current activity;
		// setAmountViewPositionWhenNewAddCardPay checks for that.
		return getCurrentActivity();
	}

	@Override
	public void setPresenter(PayInfoContract.Presenter presenter) {
		// Must be called before onResume and initListener for the presenter to be started and the
		// help icon to be considered.
		mPresenter = presenter;
	}

	@Override
	public void dismissUINetProgress() {
		//关闭Dailog
		dismissProgress();
	}

	@Override
	public boolean showUINetProgress(String text) {
		// Returns whatever showNetProgress returns for the given text.
		return showNetProgress(text);
	}

	@Override
	public boolean isViewAdded() {
		// Lets the presenter check that the fragment is still attached before touching views.
		return isAdded();
	}

	/**
	 * Sets up dialog logging, builds the error dialog and routes its main button to the presenter
	 * with the control info. The empty onDismiss and onShow callbacks do nothing.
	 * CounterActivity.processErrorControl then decides how the dialog is used for this fail code.
	 */
	@Override
	public void showErrorDialog(String failCode , final ControlInfo control) {
		((CounterActivity) mActivity).initDialogBury(control);
		errorDialog = new PayNewErrorDialog(mActivity);
		errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
			@Override
			public void onMainClick(CheckErrorInfo errorInfo){
				mPresenter.onErrorDialogMainClick(control, errorInfo);
			}
			@Override
			public void onDismiss() {
			}

			@Override
			public void onShow() {
			}
		});
		((CounterActivity) mActivity).processErrorControl(failCode , control, errorDialog);
	}

	@Override
	public void onProtocolClick(String url) {
		((CounterActivity) mActivity).openUrl(url, false);
	}

	/**
	 * Cleanup runs only while the activity is not finishing. The error dialog reference is dropped
	 * without calling dismiss. The detail dialog and title bar popups are dismissed, and the
	 * amount tween is cancelled. super.onStop runs in every case.
	 */
	@Override
	public void onStop() {
		if (mActivity != null && !mActivity.isFinishing()) {
			if (errorDialog != null) {
				errorDialog = null;
			}

			if (tipInfoDialog != null && tipInfoDialog.isShowing()) {
				tipInfoDialog.dismiss();
				tipInfoDialog = null;
			}

			if (mTitleBar != null) {
				mTitleBar.dismissPop();
			}

			if (amountAnimator != null) {
				amountAnimator.cancel();
			}
		}
		super.onStop();
	}

	@Override
	public CPFragment getFragmentContext() {
		// Returns this fragment itself, for presenter code that needs a CPFragment.
		return this;
	}

}
