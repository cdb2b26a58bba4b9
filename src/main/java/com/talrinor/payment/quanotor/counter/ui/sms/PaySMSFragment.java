/*
 * Drives the screen where the user types an SMS verification code to confirm a payment, acting as
 * the passive view half of PaySMSContract. A presenter must be handed in through setPresenter
 * before the fragment is created, because onCreate, onResume, onDestroy and onCreateView all
 * consult it and skip it when it is null. onCreateView inflates either a full-screen or a
 * half-screen layout, binds the custom numeric keyboard to the code field and starts the resend
 * countdown. The presenter is expected to call initView and then initListener. Clicks, back
 * presses, dialog buttons and real-name verification results are passed back to the presenter.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jd.lib.quanotor.R;
import com.branorio.json.JsonAdapter;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayResultInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.DuplicateUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.interf.CircleListner;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.JPButton;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class PaySMSFragment extends CPFragment implements PaySMSContract.View {

    private final String TAG = "PaySMSFragment";

    /**
     * Assigned only in setPresenter. Each use is null-guarded, so without it clicks and lifecycle
     * events are dropped and onCreateView falls back to the half-screen layout.
     */
    private PaySMSContract.Presenter mPresenter;

    private ViewGroup mView;
    protected CPSmsCheckCode mCheckCodeCPSms = null;
    private SmallCircleView mSureImg;
    protected JPButton mSureBtn = null;
    private TextView mSureTv;
    protected CPSecurityKeyBoard mKeyBoard;
    private TextView mNotReceiveSmsCodeTextView;
    private TextView mSmsTipTextView;
    private CPTitleBar mTitleBar = null;
    private TextView mPayTargetDes = null;
    private ScrollView mScrollView;
    private LinearLayout mFullLayout;
    private TextView mPayAmount;
    private CPTextView mSmsShouldPay;
    private CPTextView mSmsShouldPayDesc;
    private CPDialog cancelDialog;

    private View mTopEmptyView;

    /**
     * Input area of whichever layout was inflated. initView looks it up under a different id in
     * full and in half mode.
     */
    protected View mInputView;

    private TextView mBottomBrand;

    /**
     * One-shot listener. The circle animation's finish callback in initListener fires it and then
     * clears it, so a later finish does nothing until setCircleFinishListener installs a new one.
     */
    private IJdPayCircleListener finishListener;

    /**
     * Set only by showErrorDialog, and dropped again in onStop.
     */
    private PayNewErrorDialog errorDialog;

    /**
     * Attached to the check-code widget in initListener. It records HALF_MESSAGE5 even when no
     * presenter is set.
     */
    private final View.OnClickListener mReSendSmsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BuryWrapper.onEvent("HALF_MESSAGE5");
            // 点击重新发送
            if(mPresenter != null){
                mPresenter.onReSendSmsListenerClick();
            }

        }
    };

    private final View.OnClickListener mSureClick =  new View.OnClickListener() {

        // Held inside this anonymous listener, so the duplicate-click state belongs to the confirm
        // button alone.
        private final DuplicateUtil duplicateUtil = new DuplicateUtil();

        @Override
        public void onClick(View v) {
            // 重复点击判定
            if (duplicateUtil.isDuplicate()) {
                return;
            }
            if(mPresenter != null){
                BuryWrapper.onEvent("HALF_MESSAGE6");
                mPresenter.onSureButtonListenerClick();
            }
        }
    };

    /**
     * Attached to the "can't receive SMS" text in initListener. It records both a BuryWrapper
     * event and a BuryManager info entry before telling the presenter.
     */
    private final View.OnClickListener mCanNotReceiveSmsCodeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mPresenter != null){
                BuryWrapper.onEvent("HALF_MESSAGE2");
                BuryManager.getJPBury().i("PAYSMSFRAGMEN_INFO","PaySMSFragment 收不到短信验证码 onClick ");
                mPresenter.onNotReceiveSmsCodeListenerClick();
            }
        }
    };

    /**
     * Cleared on the first edit of the code field, so onInput and HALF_MESSAGE3 fire once per
     * fragment instance. Nothing sets it back to true.
     */
    private boolean isFristMessage = true;

    /**
     * authSuccess and authFail differ only in the flag passed to closeSms: false after a
     * successful real-name check, true otherwise.
     */
    private void authSuccess() {
        // 校验成功关闭弹窗
        if (mPresenter != null) {
            mPresenter.closeSms(false);
        }
    }

    private void authFail() {
        // 校验失败关闭弹窗
        if (mPresenter != null) {
            mPresenter.closeSms(true);
        }
    }

    /**
     * Only afterTextChanged acts. initView registers this watcher on the inner edit of
     * mCheckCodeCPSms.
     */
    final TextWatcher mCheckCodeCPSmsTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isFristMessage) {
                if(mPresenter != null){
                    mPresenter.onInput();
                }
                BuryWrapper.onEvent("HALF_MESSAGE3");
                isFristMessage = false;
            }
        }
    };

    public PaySMSFragment() {

    }

    /**
     * Returns a bare instance. The caller must still call setPresenter before the fragment reaches
     * onCreate.
     */
    public static PaySMSFragment getInstance() {
        return new PaySMSFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when no presenter has been set yet, so presenter setup depends on setPresenter
        // coming first.
        if(mPresenter!=null){
            mPresenter.onCreate();
        }
    }

    @Override
    public void onResume() {
        // The start event is recorded on every resume, not just the first. It pairs with
        // HALF_MESSAGE_END in onPause.
        BuryWrapper.onEvent("HALF_MESSAGE_START");
        if(mPresenter!=null){
           FragmentActivity activity = getActivity();
            // The status bar is styled only for the full-screen layout, and only while an activity
            // is attached.
            if (activity != null && mPresenter.isUseFullView()) {
                UIContralUtil.getInstance().setStatusBar(activity);
            }
            // The presenter starts before super.onResume runs.
            mPresenter.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        BuryWrapper.onEvent("HALF_MESSAGE_END");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPresenter!=null){
            mPresenter.onDestroy();
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout choice is fixed at creation. A null presenter yields the half-screen layout,
        // and every later view lookup must match the chosen layout.
        if(mPresenter != null && mPresenter.isUseFullView()){
            mView = (ViewGroup) inflater.inflate(R.layout.jdpay_counter_sms_fragment, container, false);
        }else{
            mView = (ViewGroup) inflater.inflate(R.layout.jdpay_counter_sms_half_fragment, container, false);
        }

        mCheckCodeCPSms = (CPSmsCheckCode) mView.findViewById(R.id.cp_checkcode_sms);

        // 数字键盘
        mKeyBoard = (CPSecurityKeyBoard) mView.findViewById(R.id.security_keyboard);
        // The keyboard is initialised with mActivity from CPFragment, so the fragment must be
        // attached before its view is created.
        mKeyBoard.init(mActivity);
        // The hint and key text start empty. initSMSWidget or setInputBoxHint fill the hint in
        // later.
        mCheckCodeCPSms.getCheckCodeEdit().setHint("");
        mCheckCodeCPSms.getCheckCodeEdit().setKeyText("");

        // The keyboard is bound to the edit in numeric mode. Focus is then requested so the
        // keyboard targets this field first.
        mKeyBoard.registerEditText(mCheckCodeCPSms.getEdit(),
                KeyboardUtil.KeyMode.MODE_NUM);
        mCheckCodeCPSms.getEdit().requestFocus();

        // 开启短信验证码倒计时
        startCheckSMSCode();

        return mView;
    }

    /**
     * Depends on initView having found mSmsTipTextView. It replaces the widget's countdown tip
     * with the given text and makes the widget visible.
     */
    @Override
    public void initCommonTips(String tips) {
        // 隐藏短信倒计时
        mCheckCodeCPSms.hideSmsTip();
        // 显示短信提示
        mSmsTipTextView.setText(tips);
        mCheckCodeCPSms.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after onCreateView, because every lookup goes through mView. mPayAmount,
     * mPayTargetDes, mScrollView, mFullLayout, mSmsShouldPay and mSmsShouldPayDesc are found only
     * in full view, and mTopEmptyView only in half view. The rest stay null in the other mode,
     * which is why several setters below check for null first.
     */
    @Override
    public void initView(boolean useFullView) {
        mSureImg = (SmallCircleView) mView.findViewById(R.id.jdpay_cardinfo_img_pay);
        // The shield icon is decoded here and decoded again by each setAnimationStop call, which
        // puts it back after an animation.
        mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.jdpay_shield_white_icon));
        mSureTv = (TextView) mView.findViewById(R.id.jdpay_cardinfo_txt_pay);

        mNotReceiveSmsCodeTextView = (TextView) mView.findViewById(R.id.jdpay_can_not_receive_sms_code);

        mSmsTipTextView = (TextView) mView.findViewById(R.id.jdpay_sms_code_tip);
        mBottomBrand = (TextView) mView.findViewById(R.id.jdpay_bottom_brand_text);

        // 全屏模式
        if(useFullView){
            mPayTargetDes = (TextView) mView.findViewById(R.id.payment_target_des);
            mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_sms_full_title);
            mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
            mPayAmount = (TextView) mView.findViewById(R.id.jdpay_txt_pay_amount);
            // 全屏暂时不展示收银台title的备注
            mPayTargetDes.setVisibility(View.GONE);
            mScrollView = (ScrollView) mView.findViewById(R.id.jdpay_counter_full_sms_scrollview);
            mFullLayout = (LinearLayout) mView.findViewById(R.id.jdpay_paysms_full_layout);
            // Hands the scroll view to the hosting activity.
            mActivity.setScrollView(mScrollView);
            mInputView = mView.findViewById(R.id.jdpay_paysms_full_input_view);
            mSmsShouldPay = (CPTextView) mView.findViewById(R.id.txt_sms_shouldpay);
            mSmsShouldPayDesc = (CPTextView) mView.findViewById(R.id.txt_sms_shouldPayDesc);
            // Tapping the blank area of the full-screen layout hides the custom keyboard when it
            // is visible.
            mFullLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mKeyBoard != null && mKeyBoard.isShown()) {
                        mKeyBoard.hideCustomKeyboard();
                    }
                }
            });
        }else{
            // 半屏
            mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_sms_half_title);
            mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
            mTitleBar.setTitleTxtSize(20);
            mTitleBar.setTitleBackground(1);
            mInputView = mView.findViewById(R.id.jdpay_paysms_half_input_view);
            mTopEmptyView = mView.findViewById(R.id.jdpay_sms_half_top_empty);
            // In half view, taps on both the empty top strip and the input area dismiss the
            // keyboard.
            mTopEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mKeyBoard != null && mKeyBoard.isShown()) {
                        mKeyBoard.hideCustomKeyboard();
                    }
                }
            });
            mInputView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mKeyBoard != null && mKeyBoard.isShown()) {
                        mKeyBoard.hideCustomKeyboard();
                    }
                }
            });
        }

        mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.jdpay_sms_title));
        mActivity.setTitleBar(mTitleBar);

        // The back arrow records HALF_MESSAGE1 and then goes through the activity's back handling
        // rather than popping the fragment directly.
        mTitleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryWrapper.onEvent("HALF_MESSAGE1");
                mActivity.onBackPressed();
            }
        });
        // Tapping the title bar also hides the keyboard.
        mTitleBar.getTitleLayout().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (mKeyBoard != null && mKeyBoard.isShown()) {
                    mKeyBoard.hideCustomKeyboard();
                }
            }
        });

        mSureBtn = (JPButton) mView.findViewById(R.id.jdpay_sms_sure_btn);
        // The button is tied to the code edit through observer. The keyboard finish handler below
        // clicks it only when it is enabled.
        mSureBtn.setAutoPerformClick(false);
        mSureBtn.observer(mCheckCodeCPSms.getCheckCodeEdit());

        // The keyboard's finish key submits through performClick, so it follows the same
        // mSureClick path, including the duplicate check and the event.
        mKeyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBordFinishLisener() {
            @Override
            public void onKeyFinish() {
                if (mSureBtn != null && mSureBtn.isEnabled()) {
                    mSureBtn.performClick();
                }
            }
        });

        mCheckCodeCPSms.getEdit().addTextChangedListener(mCheckCodeCPSmsTextChangedListener);

    }

    /**
     * Only has an effect in full view, where mPayAmount exists.
     */
    @Override
    public void setPayAccount(String payAccount) {
        if (mPayAmount != null) {
            mPayAmount.setText(payAccount);
        }
    }

    @Override
    public void setPayAccountSize(float size) {
        if (mPayAmount != null) {
            // The size is applied in scaled pixels, and the text is drawn with fake bold.
            mPayAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            mPayAmount.getPaint().setFakeBoldText(true);
        }

    }

    /**
     * Converts 10dp to pixels with the current display metrics (a density of 3.0 gives 30px). It
     * copies the amount view's current params, sets the top margin to that value with the other
     * margins at zero, and wraps the result as LinearLayout params. That wrapping assumes
     * mPayAmount sits in a LinearLayout.
     */
    @Override
    public void setPayAccountPosition() {
        if(getActivityContext() == null){
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "getActivityContext is null");
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment setPayAccountPosition() getActivityContext() == null");
            return;
        }
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,  getActivityContext().getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams linearParams = new ViewGroup.MarginLayoutParams(mPayAmount.getLayoutParams());
        linearParams.setMargins(0,topMargin,0,0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(linearParams);
        mPayAmount.setLayoutParams(layoutParams);
    }

    @Override
    public void setPayTargetDesc(String payTargetDesc) {
        mPayTargetDes.setText(payTargetDesc);
        mPayTargetDes.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setPayAccountPosition, this changes the existing params in place, so requestLayout is
     * needed for the new margin to show. 50dp at a density of 2.0 gives a 100px top margin.
     */
    @Override
    public void setPayTargetDescPosition() {
        if(getActivityContext() == null){
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "getActivityContext is null");
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment setPayTargetDescPosition() getActivityContext() == null");
            return;
        }
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,  getActivityContext().getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) mPayTargetDes.getLayoutParams(); //取控件textView当前的布局参数
        linearParams.setMargins(0, topMargin, 0, 0);
        mPayTargetDes.requestLayout();
    }

    /**
     * A non-empty amount is shown as struck-through text. An empty or null amount hides the view.
     */
    @Override
    public void setShouldPay(String payAccount) {
        if (!TextUtils.isEmpty(payAccount)) {
            mSmsShouldPay.setVisibility(View.VISIBLE);
            mSmsShouldPay.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mSmsShouldPay.setText(payAccount);
        }else {
            mSmsShouldPay.setVisibility(View.GONE);
        }
    }

    /**
     * Writes to the same view as setShouldPay, so whichever runs last decides its text and
     * visibility. This call also sets the colour to common_main_color.
     */
    @Override
    public void setFenQi(String fenQi) {
        if (!TextUtils.isEmpty(fenQi)) {
            mSmsShouldPay.setVisibility(View.VISIBLE);
            mSmsShouldPay.setText(fenQi);
            mSmsShouldPay.setTextColor(mActivity.getResources().getColor(R.color.common_main_color));
        }else {
            mSmsShouldPay.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideShouldPay() {
        if(mSmsShouldPay != null){
            mSmsShouldPay.setVisibility(View.GONE);
        }
    }

    @Override
    public void setShouldPayDesc(String shouldPayDesc) {
        if (!TextUtils.isEmpty(shouldPayDesc)) {
            mSmsShouldPayDesc.setVisibility(View.VISIBLE);
            mSmsShouldPayDesc.setText(shouldPayDesc);
        }else {
            mSmsShouldPayDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideOrderPayDesc() {
        if(mPayTargetDes != null){
            mPayTargetDes.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null logo leaves the layout's existing text in place.
     */
    @Override
    public void setBottomLogo(String bottomLogo) {
        if(mBottomBrand != null && !TextUtils.isEmpty(bottomLogo)){
            mBottomBrand.setText(bottomLogo);
        }
    }

    @Override
    public void hideBottomLogo() {
        if(mBottomBrand != null ){
            mBottomBrand.setVisibility(View.GONE);
        }
    }

    /**
     * Must follow initView, because it attaches listeners to views found there and calls mSureImg
     * directly.
     */
    @Override
    public void initListener() {
        // 重新发短信按钮逻辑
        setCheckSMSCodeOnClickListener(mReSendSmsListener);
        // 确定按钮逻辑
        setSureButtonOnClickListener(mSureClick);
        // 收不到短信验证码按钮的监听器
        setNotReceiveSmsCodeOnClickListener(mCanNotReceiveSmsCodeClick);
        // 确定按钮动画
        mSureImg.setCircleListner(new CircleListner() {
            @Override
            public void finish() {
                if(finishListener != null){
                    finishListener.isFinished(true);
                    finishListener = null;
                }
            }
        });
    }

    @Override
    public String getStringResources(int rid) {
        return mActivity.getString(rid);
    }

    /**
     * Lets the presenter reach the hosting CPActivity. The result may be null, which the position
     * setters check for.
     */
    @Override
    public CPActivity getActivityContext() {
        return getCurrentActivity();
    }

    /**
     * Starts the spinning circle and sets the label to the default loading text. The overload
     * below uses a caller-supplied label.
     */
    @Override
    public void setAnimationLoading() {
        mSureImg.startAnimation();
        mSureTv.setText(R.string.pay_loading);
    }

    @Override
    public void setAnimationLoading(String loadingTip) {
        mSureImg.startAnimation();
        mSureTv.setText(loadingTip);
    }

    /**
     * Empties the code through the widget's setCheckCode. Unlike clearing the edit by hand, this
     * does not reset isFristMessage.
     */
    @Override
    public void clearSMSInput() {
        mCheckCodeCPSms.setCheckCode("");
    }

    /**
     * An OutOfMemoryError from starting the countdown is caught and only logged, so the screen
     * stays usable without a timer.
     */
    @Override
    public void startCountDown() {
        try{
            mCheckCodeCPSms.start();
        }catch (OutOfMemoryError e) {
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment startCountDown() OutOfMemoryError ");
        }
    }

    /**
     * Calls finish on the check-code widget under the same OutOfMemoryError guard as
     * startCountDown.
     */
    @Override
    public void initSMSInput() {
        try {
            mCheckCodeCPSms.finish();
        }catch (OutOfMemoryError e) {
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment initSMSInput() OutOfMemoryError ");
        }
    }

    /**
     * Assumes the keyboard exists. The presenter can check hasKeyBoard first.
     */
    @Override
    public void hideCustomKeyboard() {
        mKeyBoard.hideCustomKeyboard();
    }

    @Override
    public boolean hasKeyBoard() {
        return mKeyBoard != null;
    }

    /**
     * Public helpers without an override. The startAnimationOk overloads wrap them in an
     * OutOfMemoryError guard.
     */
    public void setAnimationOk() {
        mSureImg.completeAnimation();
        mSureTv.setText(R.string.pay_ok);
    }

    public void setAnimationOk(String okTip) {
        mSureImg.completeAnimation();
        mSureTv.setText(okTip);
    }

    @Override
    public void setCircleFinishListener(IJdPayCircleListener listener) {
        this.finishListener = listener;
    }

    /**
     * Stops the circle, puts the shield bitmap back and sets the label to the default confirm
     * text. The overload below takes a custom label.
     */
    @Override
    public void setAnimationStop() {
        mSureImg.stopAnimation();
        mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.jdpay_shield_white_icon));
        mSureTv.setText(R.string.jdpay_common_confirm_pay);
    }

    @Override
    public void setAnimationStop(String tip) {
        mSureImg.stopAnimation();
        mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.jdpay_shield_white_icon));
        mSureTv.setText(tip);
    }

    /**
     * Each start/stop wrapper below delegates to the matching animation setter. It only logs an
     * OutOfMemoryError, such as one from decoding the icon bitmap.
     */
    @Override
    public void startAnimationOk() {
        try{
            setAnimationOk();
        }catch (OutOfMemoryError e) {
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment startAnimationOk() OutOfMemoryError ");
        }
    }

    @Override
    public void startLoadingAnimation() {
        try{
            setAnimationLoading();
        }catch (OutOfMemoryError e) {
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment startLoadingAnimation() OutOfMemoryError ");
        }
    }

    @Override
    public void stopLoadingAnimation() {
        try{
            setAnimationStop();
        }catch (OutOfMemoryError e) {
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment stopLoadingAnimation() OutOfMemoryError ");
        }
    }

    @Override
    public void startAnimationOk(String okTip) {
        try{
            setAnimationOk(okTip);
        }catch (OutOfMemoryError e) {
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment startAnimationOk() OutOfMemoryError ");
        }
    }

    @Override
    public void startLoadingAnimation(String loadingTip) {
        try{
            setAnimationLoading(loadingTip);
        }catch (OutOfMemoryError e) {
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment startLoadingAnimation() OutOfMemoryError ");
        }
    }

    @Override
    public void stopLoadingAnimation(String tip) {
        try{
            setAnimationStop(tip);
        }catch (OutOfMemoryError e) {
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment stopLoadingAnimation() OutOfMemoryError ");
        }
    }

    /**
     * Null-guarded because the button exists only after initView.
     */
    @Override
    public void setSureButtonDisabled() {
        if(mSureBtn != null){
            mSureBtn.setEnabled(false);
        }
    }

    @Override
    public void setSureButtonEnabled() {
        if(mSureBtn != null){
            mSureBtn.setEnabled(true);
        }
    }

    /**
     * Always sets the hint from the SMS-code string resource and clears the key text.
     */
    @Override
    public void initSMSWidget(String defaultHint) {
        mCheckCodeCPSms.getCheckCodeEdit().setHint(mView.getResources().getString(R.string.jdpay_sms_code));
        mCheckCodeCPSms.getCheckCodeEdit().setKeyText("");
    }

    /**
     * A non-empty hint is used as given. An empty or null hint falls back to the SMS-code string
     * resource. The key text is cleared in both cases.
     */
    @Override
    public void setInputBoxHint(String boxHint) {
        if(mCheckCodeCPSms == null){
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment setInputBoxHint() mCheckCodeCPSms == null ");
            return;
        }

        if(!TextUtils.isEmpty(boxHint)){
            mCheckCodeCPSms.getCheckCodeEdit().setHint(boxHint);
        }else{
            mCheckCodeCPSms.getCheckCodeEdit().setHint(mView.getResources().getString(R.string.jdpay_sms_code));
        }
        mCheckCodeCPSms.getCheckCodeEdit().setKeyText("");
    }

    public void setSureButtonOnClickListener(android.view.View.OnClickListener listener) {
        if(mSureBtn != null){
            mSureBtn.setOnClickListener(listener);
        }
    }

    public void setNotReceiveSmsCodeOnClickListener(android.view.View.OnClickListener listener) {
        if(mNotReceiveSmsCodeTextView != null){
            mNotReceiveSmsCodeTextView.setOnClickListener(listener);
        }
    }

    @Override
    public void hideNotReceiveSmsCode() {
        if(mNotReceiveSmsCodeTextView != null){
            mNotReceiveSmsCodeTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCheckSMSCodeOnClickListener(View.OnClickListener listener) {
        if(mCheckCodeCPSms != null){
            mCheckCodeCPSms.setOnClickListener(listener);
        }
    }

    /**
     * Called from onCreateView, so the countdown begins as soon as the view is built. The guard
     * covers a widget that was not found.
     */
    @Override
    public void startCheckSMSCode() {
        try{
            if(mCheckCodeCPSms != null){
                // 开启短信验证码倒计时
                mCheckCodeCPSms.start();
            }
        } catch (OutOfMemoryError e) {
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment startCheckSMSCode() mCheckCodeCPSms == null ");
        }
    }

    /**
     * Reads the code from the widget. It assumes onCreateView has run.
     */
    @Override
    public String getCheckCode() {
        return mCheckCodeCPSms.getCheckCode();
    }

    @Override
    public void setPresenter(PaySMSContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String msg) {
        return showNetProgress(msg);
    }

    /**
     * Both custom-progress methods choose on the same RunningContext.isHideBrand test, so a
     * dismiss matches the kind that was shown as long as that value has not changed in between.
     */
    @Override
    public void dismissCustomUINetProgress() {
        if (RunningContext.isHideBrand()) {
            dismissProgress();
        } else {
            dismissCustomProgress();
        }
    }

    @Override
    public boolean showCustomUINetProgress(String msg) {
        if (RunningContext.isHideBrand()) {
            return showNetProgress(msg);
        } else {
            return showCustomNetProgress(msg);
        }
    }

    /**
     * Lets the presenter skip UI work once the fragment is detached.
     */
    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void waitingForCloseLoadingDialog() {

    }

    /**
     * Clears the SMS tip first, then picks one of three paths. Entry from the withholding page
     * pops two back-stack entries. The last fragment shows the abandon dialog. Anything else
     * removes this fragment and pops once. Every path returns true, so the activity never handles
     * the back press itself.
     */
    @Override
    protected boolean onBackPressed() {
        if(mPresenter != null){
            mPresenter.clearSmsTip();
        }
        // 是否从代扣页面进入
        if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
            // 连续回退两页
            FragmentManager manager = mActivity.getSupportFragmentManager();
            // Both pops are skipped once state is saved, since popBackStackImmediate would throw
            // then. Any other exception is printed, and the method still reports the back press as
            // handled.
            try {
                if (!manager.isStateSaved()) {
                    manager.popBackStackImmediate();
                    manager.popBackStackImmediate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        if (mActivity.isLastFragment()) {
            return abandonPayDialog();
        }

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        if (!fragmentManager.isStateSaved() ) {
            // The remove uses commitAllowingStateLoss, and an immediate pop follows. Both run only
            // while the manager's state is not saved.
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            fragmentManager.popBackStackImmediate();
        }
        return true;
    }

    /**
     * A dialog still showing is cancelled and replaced, so at most one is kept. The dialog cannot
     * be dismissed by back or outside touch. The OK button just closes it and keeps the user in
     * the flow, while the cancel button asks the presenter to leave payment. A finishing or
     * missing activity skips the dialog but still returns true.
     */
    @Override
    public boolean abandonPayDialog() {
        BuryManager.getJPBury().i("PAYSMSFRAGMEN_INFO","PaySMSFragment abandonPayDialog() is clicked");
        if (mActivity == null || mActivity.isFinishing()) {
            BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment abandonPayDialog() mActivity == null || mActivity.isFinishing() ");
            return true;
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.cancel();
            cancelDialog = null;
        }
        cancelDialog = new CPDialog(mActivity);
        cancelDialog.setMsg(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        cancelDialog.setCancelable(false);
        cancelDialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                    }
                });
        cancelDialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 退出支付流程
                        if(mPresenter!=null){
                            mPresenter.onAbandonPayDialogCancelListenerClick();
                        }
                    }
                });
        cancelDialog.show();
        return true;
    }


    @Override
    public void showErrorDialog(final String message, final ControlInfo control) {
        BuryManager.getJPBury().e("PAYSMSFRAGMEN_ERROR","PaySMSFragment showErrorDialog() message = " + message + " contorl = " + control + " ");
        // A non-empty control list goes to the structured error dialog, and anything else becomes
        // a plain toast of the message. The casts assume the host activity is a CounterActivity.
        if (control != null && !ListUtil.isEmpty(control.controlList)) {
            ((CounterActivity) mActivity).initDialogBury(control);
            errorDialog = new PayNewErrorDialog(mActivity);
            errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                // 点击主按钮的事件
                @Override
                public void onMainClick(CheckErrorInfo checkErrorInfo) {
                    if(mPresenter!=null){
                        // The SMS tip is cleared before the presenter handles the chosen control
                        // button.
                        mPresenter.clearSmsTip();
                        mPresenter.onErrorDialogMainClick(control, checkErrorInfo);

                    }
                }

                // 监听控件显示的事件
                @Override
                public void onShow() {
                }

                // 监听控件隐藏的事件
                @Override
                public void onDismiss() {
                }
            });
            ((CounterActivity)mActivity).processErrorControl(message, control, errorDialog);
        } else {
            ToastUtil.showText(message);
        }
    }

    @Override
    public void hideSureImage() {
        mSureImg.setVisibility(View.GONE);
    }

    @Override
    public void setSureButtonText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mSureTv.setText(text);
        }
    }

    @Override
    public void setTitle(String title) {
        if(mTitleBar != null){
            mTitleBar.getTitleTxt().setText(title);
        }
    }

    /**
     * Handles only request codes 2048 and 200. The result extra is a JSON string parsed into
     * CPPayResultInfo. Only realNameStatus REAL_NAME_SUCCESS leads to authSuccess. Missing data,
     * an empty string, unparsable JSON and any other status, for example REAL_NAME_CANCEL, lead to
     * authFail, which calls closeSms(true).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2048 || requestCode == 200) {
            if (data != null) {
                String resultString = (String) data.getSerializableExtra("JDPAY_ACCOUNT_RESULT");
                if (TextUtils.isEmpty(resultString)) {
                    authFail();
                    return;
                }
                CPPayResultInfo resultInfo = JsonAdapter.objectSafety(resultString, CPPayResultInfo.class);
                if(resultInfo == null){
                    authFail();
                    return;
                }
                // 验证状态
                if ("REAL_NAME_SUCCESS".equals(resultInfo.realNameStatus)) {
                    authSuccess();
                } else if ("REAL_NAME_CANCEL".equals(resultInfo.realNameStatus)) {
                    authFail();
                } else if ("REAL_NAME_FAIL".equals(resultInfo.realNameStatus)) {
                    authFail();
                } else {
                    authFail();
                }
            } else {
                authFail();
            }
        }
    }

    /**
     * Only the half-screen layout has the top strip, so in full view this does nothing.
     */
    @Override
    public void setBackgroundDark() {
        if(mTopEmptyView != null){
            mTopEmptyView.setBackgroundColor(getResources().getColor(R.color.transparent_black_light1));
        }
    }

    /**
     * Dialog cleanup happens only while the activity is still running. The error dialog reference
     * is dropped without being dismissed here, and a showing cancel dialog is cancelled so it does
     * not outlive the visible screen.
     */
    @Override
    public void onStop() {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (errorDialog != null) {
                errorDialog = null;
            }
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.cancel();
                cancelDialog = null;
            }
        }
        super.onStop();
    }

    /**
     * Gives the presenter this fragment as its CPFragment.
     */
    @Override
    public CPFragment getFragmentContext() {
        return this;
    }


}
