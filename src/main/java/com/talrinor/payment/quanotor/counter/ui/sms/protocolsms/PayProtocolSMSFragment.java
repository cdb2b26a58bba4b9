/*
 * Drives the SMS-code payment confirmation screen as the view half of a presenter contract, in
 * which the presenter also needs agreement to listed protocols. The presenter is injected through
 * setPresenter and fills the screen through the setters here. Taps are forwarded back to it:
 * resend, confirm, use password, code not received, protocol links and the error dialog's main
 * button. Confirming is blocked by a duplicate-click check and by the protocol checkbox. The
 * loading, success and stop animations toggle the presenter's canBack flag, which onBackPressed
 * consults. The success path finishes payment only when the circle view reports that its animation
 * is done.
 */
package com.talrinor.payment.quanotor.counter.ui.sms.protocolsms;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.JPProtocol;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.DuplicateUtil;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.interf.CircleListner;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;
import com.talrinor.payment.quanotor.widget.JPButton;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

public class PayProtocolSMSFragment extends CPFragment implements PayProtocolSMSContract.View {

    /**
     * Root view from onCreateView; initView looks every child up in it, so initView must run after
     * onCreateView.
     */
    private ViewGroup mView;
    /**
     * Set through setPresenter; every callback null-checks it, so events arriving before injection
     * are silently dropped.
     */
    private PayProtocolSMSContract.Presenter mPresenter;
    // 标题栏
    private CPTitleBar mTitleBar;
    // 应付金额描述
    private TextView mShouldPayDesc;
    // 实付金额描述
    private TextView mRealPayDesc;
    // 验证码提示
    private TextView mSmsCodeTip;
    // 验证码输入框
    private CPSmsCheckCode mSmsCheckCode;
    // 使用密码方式支付
    private TextView mSmsUsePwdTv;
    // 协议
    private ConstraintLayout mProtocolLayout;
    /**
     * Holds the concatenated clickable protocol names built by initProtocol.
     */
    private TextView mProtocol;
    /**
     * Must be checked before the confirm click reaches the presenter.
     */
    private CheckBox mCheckBox;
    // 收不到验证码
    private TextView mNotReceiveCodeTv;
    // 确认按钮
    private JPButton mSureButton;
    /**
     * Label inside the confirm button; switches between the caller's text, the loading text, the
     * success text and the default next text.
     */
    private TextView mSureTv;
    /**
     * Circle animation inside the confirm button; when its animation finishes it calls
     * mSureImgCircleListener, which relays to mFinishListener.
     */
    private SmallCircleView mSureImg;

    // 最底部Logo
    private TextView mBottomBrand;
    // 整个布局
    private ConstraintLayout mContentBg;
    // 键盘
    private CPSecurityKeyBoard mKeyBoard;
    // 错误提示dialog
    private PayNewErrorDialog errorDialog;

    /**
     * Tapping blank content or the title bar only hides the custom keyboard, and only when it is
     * currently shown.
     */
    private View.OnClickListener mEmptyContentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mKeyBoard != null && mKeyBoard.isShown()) {
                mKeyBoard.hideCustomKeyboard();
            }
        }
    };
    private View.OnClickListener mBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Attached to the whole code widget; a click reported as duplicate by DuplicateUtil returns
     * before the presenter is asked to resend.
     */
    private View.OnClickListener mReSendSmsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DuplicateUtil util = new DuplicateUtil();
            if (util.isDuplicate()) {
                return;
            }
            if (mPresenter != null) {
                mPresenter.onReSendSmsListener();
            }
        }
    };
    /**
     * Starts true and is cleared on the first text change; nothing in this class sets it back, so
     * the report fires once per fragment instance.
     */
    private boolean isFristMessage = true;
    //输入验证码监听
    private TextWatcher mSmsCheckCodeTexChangedListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int lengthBefore,
                                  int lengthAfter) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Runs after every edit, but the flag limits the presenter onInput call and the
        // HALF_MESSAGE3 event to the first one.
        @Override
        public void afterTextChanged(Editable s) {
            //输入半截短信只统计一次
            if (isFristMessage) {
                if (mPresenter != null) {
                    mPresenter.onInput();
                }
                BuryWrapper.onEvent("HALF_MESSAGE3");
                isFristMessage = false;
            }
        }
    };
    /**
     * The keyboard's finish key acts as a confirm tap, but only while the confirm button is
     * enabled, so a disabled button ignores it.
     */
    private CPSecurityKeyBoard.OnKeyBordFinishLisener mKeyBoardFinishListener = new CPSecurityKeyBoard.OnKeyBordFinishLisener() {
        @Override
        public void onKeyFinish() {

            if (mSureButton != null && mSureButton.isEnabled()) {
                mSureButton.performClick();
            }

        }
    };

    /**
     * Relays the circle animation's completion; if startOkAnimation has not installed a listener,
     * completion does nothing.
     */
    private CircleListner mSureImgCircleListener = new CircleListner() {
        @Override
        public void finish() {
            if (mFinishListener != null) {
                mFinishListener.isFinished(true);
            }
        }
    };

    /**
     * Checks run in order: duplicate click, then the protocol checkbox. An unchecked box shows a
     * toast and never reaches the presenter. mCheckBox is used without a null check, so initView
     * must have run.
     */
    private View.OnClickListener mSureBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DuplicateUtil util = new DuplicateUtil();
            if (util.isDuplicate()) {
                return;
            }

            if (!mCheckBox.isChecked()) {
                ToastUtil.showText(mActivity.getResources()
                        .getString(R.string.jdpay_protocol_unchecked_desc));
                return;
            }

            if (mPresenter != null) {
                mPresenter.onSureButtonListener();
            }
        }
    };
    /**
     * 协议文字的颜色
     */
    private int colorProtocol;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved once with the current theme; OnProtocolClick reads it each time a protocol span
        // is drawn.
        colorProtocol = ResourcesCompat.getColor(getResources(), R.color.jp_pay_bindcard_check_text, getContext().getTheme());

        // Runs only if setPresenter was called before the fragment's own onCreate.
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        mView = (ViewGroup) inflater.inflate(R.layout.jdpay_counter_sms_protocol_fragment, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        // Called on every resume, not only the first, and before super.onResume.
        if (mPresenter != null) {
            mPresenter.start();
        }
        super.onResume();
    }

    @Override
    protected boolean onBackPressed() {
        // While canBack is false, for example during the loading animation, back is consumed and
        // nothing else happens.
        if (mPresenter != null && !mPresenter.canBack()) {
            return true;
        }
        // Clears the SMS tip before the fragment leaves the screen.
        if (mPresenter != null) {
            mPresenter.clearSmsTip();
        }

        // Removal happens only while state is not saved; after onSaveInstanceState nothing is
        // removed, yet back is still reported as handled.
        FragmentManager fm = mActivity.getSupportFragmentManager();
        if (!fm.isStateSaved()) {
            // The fragment is removed first and the back stack is then popped synchronously, so
            // both happen before this method returns.
            fm.beginTransaction().remove(PayProtocolSMSFragment.this).commitAllowingStateLoss();
            fm.popBackStackImmediate();
        }
        // Returns true on every path, so the host never runs its own back handling for this
        // screen.
        return true;
    }

    @Override
    public void setPresenter(PayProtocolSMSContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void initView() {
        // 以下是键盘初始化
        mKeyBoard = (CPSecurityKeyBoard) mView.findViewById(R.id.jdpay_security_keyboard);
        // 以下页面View赋值
        mContentBg = (ConstraintLayout) mView.findViewById(R.id.jp_pay_protocol_sms_content_layout);
        mBottomBrand = (TextView) mView.findViewById(R.id.jdpay_bottom_brand_text);
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jp_pay_protocol_sms_half_title);
        mShouldPayDesc = (TextView) mView.findViewById(R.id.jp_pay_protocol_sms_should_amount_desc);
        mRealPayDesc = (TextView) mView.findViewById(R.id.jp_pay_protocol_sms_real_amount_desc);
        mSmsCodeTip = (TextView) mView.findViewById(R.id.jp_pay_protocol_sms_code_tip);
        mSmsCheckCode = (CPSmsCheckCode) mView.findViewById(R.id.jp_pay_protocol_sms_code);
        mSmsUsePwdTv = (TextView) mView.findViewById(R.id.jp_pay_protocol_sms_use_pwd);
        mNotReceiveCodeTv = (TextView) mView.findViewById(R.id.jp_pay_protocol_sms_not_receive);
        mSureButton = (JPButton) mView.findViewById(R.id.jp_pay_protocol_sms_sure_btn);
        mSureTv = (TextView) mView.findViewById(R.id.jp_pay_protocol_sms_pay_sure_tv);
        mSureImg = (SmallCircleView) mView.findViewById(R.id.jp_pay_protocol_sms_pay_sure_anim);
        // The shield bitmap is the idle image; setAnimationStop decodes and sets the same resource
        // again after an animation.
        mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R
                .drawable.jdpay_shield_white_icon));
        mProtocolLayout = (ConstraintLayout) mView.findViewById(R.id.jp_pay_protocol_sms_protocol_layout);
        mCheckBox = (CheckBox) mView.findViewById(R.id.jp_pay_protocol_sms_protocol_check);
        mProtocol = (TextView) mView.findViewById(R.id.jp_pay_protocol_sms_protocol);
        /** 以下是进行键盘等UI配置 **/
        mKeyBoard.init(mActivity);
        // Binds the code field to the secure keyboard in numeric mode.
        mKeyBoard.registerEditText(mSmsCheckCode.getEdit(), KeyboardUtil.KeyMode.MODE_NUM);
        // Hint and key text start blank until initSMSWidget or setInputBoxHint fills them.
        mSmsCheckCode.getCheckCodeEdit().setHint("");
        mSmsCheckCode.getCheckCodeEdit().setKeyText("");
        mSmsCheckCode.getEdit().requestFocus();
        // The button observes the code edit below; startCheckSMSCode then starts the code widget
        // as the last setup step.
        mSureButton.setAutoPerformClick(false);
        // 监听验证码
        mSureButton.observer(mSmsCheckCode.getCheckCodeEdit());
        // 启动验证码控件
        startCheckSMSCode();
    }

    @Override
    public void initTitleBar() {
        if (mTitleBar != null) {
            // Default title from resources; setTitle can later replace it with a non-empty string.
            mTitleBar.getTitleTxt().setText(getResources().getString(R.string.jdpay_sms_title));
            mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            mTitleBar
                    .getTitleLeftImg()
                    .setImageUrl("", R.drawable.jp_pay_title_icon_back);
            mTitleBar.setTitleTxtSize(20);
            mTitleBar.setTitleBackground(1);
            // Hands the configured title bar to the host activity.
            mActivity.setTitleBar(mTitleBar);
        }
    }

    @Override
    public void initListener() {
        if (mContentBg != null) {
            mContentBg.setOnClickListener(mEmptyContentListener);
        }
        if (mTitleBar != null) {
            if (mTitleBar.getTitleLayout() != null) {
                mTitleBar.getTitleLayout().setOnClickListener(mEmptyContentListener);
            }
            if (mTitleBar.getTitleLeftImg() != null) {
                mTitleBar.getTitleLeftImg().setOnClickListener(mBackListener);
            }
        }
        if (mSmsCheckCode != null) {
            // The whole code widget's click is treated as a resend request.
            mSmsCheckCode.setOnClickListener(mReSendSmsListener);
            if (mSmsCheckCode.getEdit() != null) {
                // The watcher goes on the inner edit, the same one that is registered with the
                // keyboard.
                mSmsCheckCode.getEdit().addTextChangedListener(mSmsCheckCodeTexChangedListener);
            }
        }
        // 键盘完成时触发确认按钮
        if (mKeyBoard != null) {
            mKeyBoard.setOnKeyBordFinishLisener(mKeyBoardFinishListener);
        }
        if (mSureImg != null) {
            mSureImg.setCircleListner(mSureImgCircleListener);
        }
        if (mSureButton != null) {
            mSureButton.setOnClickListener(mSureBtnListener);
        }
    }

    @Override
    public void setTitle(String title) {
        // Null or empty titles are ignored, keeping whatever text is already shown.
        if (mTitleBar != null && mTitleBar.getTitleTxt() != null && !TextUtils.isEmpty(title)) {
            mTitleBar.getTitleTxt().setText(title);
        }
    }

    @Override
    public void setShouldPayDesc(String shouldPayDesc) {
        if (mShouldPayDesc != null && !TextUtils.isEmpty(shouldPayDesc)) {
            mShouldPayDesc.setText(shouldPayDesc);
        }
    }

    @Override
    public void setRealPayDesc(String realPayDesc) {
        if (mRealPayDesc != null && !TextUtils.isEmpty(realPayDesc)) {
            mRealPayDesc.setText(realPayDesc);
        }
    }

    @Override
    public void initCommonTips(String commonTip) {
        // Hides the widget's own tip and makes it visible; unlike the other setters, the tip text
        // is set even when empty.
        if (mSmsCheckCode != null) {
            mSmsCheckCode.hideSmsTip();
            mSmsCheckCode.setVisibility(View.VISIBLE);
        }
        if (mSmsCodeTip != null) {
            mSmsCodeTip.setText(commonTip);
        }
    }

    @Override
    public void initSMSWidget(String checkMobile) {
        if (mSmsCheckCode != null) {
            mSmsCheckCode
                    .getCheckCodeEdit()
                    .setHint(getResources().getString(R.string.jdpay_sms_code));
            mSmsCheckCode.getCheckCodeEdit().setKeyText("");
        }
    }

    @Override
    public void setInputBoxHint(String hint) {
        if (mSmsCheckCode == null) {
            return;
        }
        // An empty or null hint falls back to the default SMS-code string; the key text is blanked
        // in both cases.
        if (!TextUtils.isEmpty(hint)) {
            mSmsCheckCode.getCheckCodeEdit().setHint(hint);
        } else {
            mSmsCheckCode.getCheckCodeEdit().setHint(
                    getResources().getString(R.string.jdpay_sms_code));
        }
        mSmsCheckCode.getCheckCodeEdit().setKeyText("");
    }

    @Override
    public void clearSMSInput() {
        if (mSmsCheckCode != null) {
            mSmsCheckCode.setCheckCode("");
        }
    }

    @Override
    public void startCheckSMSCode() {
        // Any exception from start is discarded without logging, including one raised when the
        // widget is not bound yet.
        try {
            mSmsCheckCode.start();
        } catch (Exception e) {
        }
    }

    @Override
    public String getCheckCode() {
        if (mSmsCheckCode != null) {
            return mSmsCheckCode.getCheckCode();
        }
        // An unbound widget yields an empty code rather than null.
        return "";
    }

    @Override
    public void initSMSInput() {
        try {
            // Ends the code widget's current run through finish; failures are only printed.
            if (mSmsCheckCode != null) {
                mSmsCheckCode.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPwdPay(String cardName) {
        if (mSmsUsePwdTv != null && !TextUtils.isEmpty(cardName)) {
            mSmsUsePwdTv.setVisibility(View.VISIBLE);
            mSmsUsePwdTv.setText(cardName);
            // Each call installs a fresh listener, so the most recent call decides the behaviour.
            mSmsUsePwdTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DuplicateUtil util = new DuplicateUtil();
                    if (util.isDuplicate()) {
                        return;
                    }
                    if (mPresenter != null) {
                        mPresenter.onUsePwdPayListener();
                    }
                }
            });
        }
    }

    @Override
    public void hidePwdPay() {
        if (mSmsUsePwdTv != null) {
            mSmsUsePwdTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNotReceiveSmsCode() {
        if (mNotReceiveCodeTv != null) {
            mNotReceiveCodeTv.setVisibility(View.VISIBLE);
            mNotReceiveCodeTv.setText(getResources().getString(R.string.common_sms_not_receive));
            // Same duplicate-click guard as the other taps; this one routes to the presenter's
            // not-received handler.
            mNotReceiveCodeTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DuplicateUtil util = new DuplicateUtil();
                    if (util.isDuplicate()) {
                        return;
                    }
                    if (mPresenter != null) {
                        mPresenter.onNotReceiveSmsCodeListener();
                    }
                }
            });
        }
    }

    @Override
    public void setSureButtonDisabled() {
        if (mSureButton != null) {
            mSureButton.setEnabled(false);
        }
    }

    @Override
    public void setSureButtonEnabled() {
        if (mSureButton != null) {
            mSureButton.setEnabled(true);
        }
    }

    @Override
    public void setSureButtonText(String sureButtonText) {
        // Setting the text also reveals the circle image; hideSureImage hides it again. Empty text
        // falls back to the default next label.
        if (mSureImg != null) {
            mSureImg.setVisibility(View.VISIBLE);
        }
        if (mSureTv != null) {
            if (!TextUtils.isEmpty(sureButtonText)) {
                mSureTv.setText(sureButtonText);
            } else {
                mSureTv.setText(mActivity.getString(R.string.jdpay_sdk_button_next));
            }
        }
    }

    @Override
    public void hideSureImage() {
        if (mSureImg != null) {
            mSureImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void startLoadingAnimation() {
        try {
            if (mPresenter != null) {
                // canBack is cleared before the animation starts, so back is blocked during
                // loading; if the animation throws, the flag stays false until a stop or success
                // path sets it back.
                mPresenter.setCanBack(false);
            }
            mSureImg.startAnimation();
            mSureTv.setText(getResources().getString(R.string.pay_loading));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startOkAnimation(final CPPayResponse payResponse) {
        try {
            // The completion animation runs, then the finish listener is installed; finishPay runs
            // only when the circle reports that it has finished.
            mSureImg.completeAnimation();
            mSureTv.setText(getResources().getString(R.string.pay_ok));
            setCircleFinishListener(new IJdPayCircleListener() {

                @Override
                public void isFinished(boolean isFinished) {
                    if (mPresenter != null) {
                        // finishPay runs before canBack is restored, so back stays blocked while
                        // the payment result is handled.
                        mPresenter.finishPay(payResponse);
                        mPresenter.setCanBack(true);
                    }
                }
            });
        } catch (Exception e) {
            // If the success animation fails, payment is finished at once so the result is not
            // lost waiting for a callback that may never come.
            if (mPresenter != null) {
                mPresenter.finishPay(payResponse);
                mPresenter.setCanBack(true);
            }
        }
    }

    @Override
    public void stopLoadingAnimation() {
        // canBack is restored before the visuals reset; only OutOfMemoryError, which bitmap
        // decoding in setAnimationStop can throw, is caught.
        try {
            if (mPresenter != null) {
                mPresenter.setCanBack(true);
            }
            setAnimationStop();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void setAnimationStop() {
        // Stops the circle, restores the shield image and resets the label to the default next
        // text.
        mSureImg.stopAnimation();
        mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R
                .drawable.jdpay_shield_white_icon));
        mSureTv.setText(getResources().getString(R.string.jdpay_sdk_button_next));
    }

    @Override
    public void setCircleFinishListener(IJdPayCircleListener listener) {
        mFinishListener = listener;
    }

    /**
     * Null until startOkAnimation or another setCircleFinishListener call sets it.
     */
    private IJdPayCircleListener mFinishListener;

    @Override
    public void initProtocol(List<JPProtocol> protocols) {
        // A null or empty list hides the whole protocol block, checkbox included.
        if (protocols == null || protocols.isEmpty()) {
            hideProcotol();
            return;
        }
        mProtocolLayout.setVisibility(View.VISIBLE);

        // Builds the text as the agree prefix followed by each protocol name, with no separators.
        // For example, a 4-char prefix and a 6-char name yield a span over [4,10).
        // INCLUSIVE_EXCLUSIVE means text inserted at a span's start joins it, and text inserted at
        // its end does not.
        SpannableStringBuilder message = new SpannableStringBuilder(getString(R.string.common_agree));
        for (JPProtocol protocol : protocols) {
            int start = message.length();
            message.append(protocol.getName())
                    .setSpan(new OnProtocolClick(protocol), start, message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mProtocol.setText(message);
        // A transparent highlight keeps a tapped span from being tinted.
        mProtocol.setHighlightColor(0);
        // Without LinkMovementMethod, the ClickableSpans would never receive taps.
        mProtocol.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void hideProcotol() {
        if (mProtocolLayout != null) {
            mProtocolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one protocol per span, so a tap opens that protocol's own URL.
     */
    private class OnProtocolClick extends ClickableSpan {
        private final JPProtocol protocol;

        public OnProtocolClick(JPProtocol protocol) {
            this.protocol = protocol;
        }

        @Override
        public void onClick(View widget) {
            DuplicateUtil util = new DuplicateUtil();
            if (util.isDuplicate()) {
                return;
            }
            // Notifies the presenter and then opens the protocol URL through the host, which is
            // cast to CounterActivity.
            if (mPresenter != null) {
                mPresenter.onProtocolListener();
            }
            ((CounterActivity) mActivity).openUrl(protocol.getUrl(), false);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link styling; both the underline and the colour are then
            // overridden.
            super.updateDrawState(ds);
            // 去掉下划线
            ds.setUnderlineText(false);
            // 修改字体颜色
            ds.setColor(colorProtocol);
        }
    }

    @Override
    public void setBottomLogo(String brandName) {
        if (mBottomBrand != null && !TextUtils.isEmpty(brandName)) {
            mBottomBrand.setVisibility(View.VISIBLE);
            mBottomBrand.setText(brandName);
        }
    }

    @Override
    public void hideBottomLogo() {
        if (mBottomBrand != null) {
            mBottomBrand.setVisibility(View.GONE);
        }
    }


    @Override
    public void hideCustomKeyboard() {
        if (mKeyBoard != null) {
            mKeyBoard.hideCustomKeyboard();
        }
    }

    @Override
    public boolean hasKeyBoard() {
        // True exactly when initView has bound the keyboard.
        boolean result = false;
        if (mKeyBoard != null) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public CPActivity getActivityContext() {
        return this.getCurrentActivity();
    }

    @Override
    public void showErrorDialog(String message, final ControlInfo control) {
        // Logs the message and the control before choosing between the toast and the dialog.
        BuryManager.getJPBury().e("PAY_PROTOCOL_SMS_FRAGMENT_SHOW_ERROR_DIALOG_ERROR", "PayProtocolSMSFragment showErrorDialog 763  message=" + message + " control=" + control + " ");
        // Without a control list there are no buttons to offer, so the message falls back to a
        // toast.
        if (control == null || ListUtil.isEmpty(control.controlList)) {
            ToastUtil.showText(message);
            return;
        }

        // Requires the host to be CounterActivity, which records the dialog event and then
        // displays the dialog through processErrorControl.
        CounterActivity mCounter = (CounterActivity) mActivity;
        mCounter.initDialogBury(control);
        errorDialog = new PayNewErrorDialog(mActivity);
        errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {

            @Override
            public void onMainClick(CheckErrorInfo info) {
                // Clears the SMS tip before passing the control and the chosen option to the
                // presenter.
                if (mPresenter != null) {
                    mPresenter.clearSmsTip();
                    mPresenter.onErrorDialogMainClick(control, info);
                }
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onShow() {

            }
        });
        mCounter.processErrorControl(message, control, errorDialog);
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String message) {
        // Returns showNetProgress's result unchanged.
        return showNetProgress(message);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void onStop() {
        // When stopping without finishing, the dialog reference is only dropped; the dialog itself
        // is not dismissed here.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (errorDialog != null) {
                errorDialog = null;
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the fragment's own destruction.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public CPFragment getFragmentContext() {
        return PayProtocolSMSFragment.this;
    }
}
