/*
 * Shows a guide screen that invites the user to turn on face payment, inside a counter activity.
 * The layout is full-screen or half-screen, chosen when the fragment is created. A presenter
 * drives the screen: each onResume calls start, and the presenter calls back the show methods to
 * fill in the title, descriptions, logo, protocol and buttons. Taps, the camera permission result
 * and back presses go back to the presenter through clickOnSetButton, guideOpenFacePay and
 * onNotSetClick. Back handling and exit depend on the flag set by setVerifyFacePay, and onDestroy
 * releases the FaceManager singleton.
 */
package com.talrinor.payment.quanotor.counter.ui.guidefacepay;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.MethodMonitor;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.face.FaceManager;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class GuideOpenFacePayFragment extends CPFragment implements GuideOpenFacePayContract.View {

    private final String TAG = "GuideOpenFacePayFragment";
    CPTitleBar mTitleBar;
    GuideOpenFacePayContract.Presenter mPresenter;
    private CheckBox mCheckBox;
    private LinearLayout mProtocolLayout;
    private TextView mProtocolDescription;

    private SpannableString mSpannableString;

    /**
     * Set only through getInstance; the no-argument constructor leaves it false. It picks the
     * layout, the title styling, the status-bar handling and which tracking event names are sent.
     */
    private boolean sIsUserFullView;
    private TextView mGuideMainDesc;
    private TextView mGuideSubDesc;
    CPImageView mSetPwdLogoImageView;
    private CPButton mSetButton;
    private CPButton mSetCloseButton;
    private TextView mNotOpenTv;
    private TextView mBottomBrand;
    /**
     * Defaults to false until the presenter calls setVerifyFacePay; it switches onBackPressed
     * between the pay-guide path and the verification path.
     */
    private boolean isVerifyFacePay;//是否来源于人脸检测中心的验证

    public GuideOpenFacePayFragment() {

    }

    /**
     * Use this rather than the bare constructor, because the layout mode is stored only here
     * before onCreateView reads it.
     */
    public static GuideOpenFacePayFragment getInstance(boolean isUserFullView) {
        GuideOpenFacePayFragment fragment = new GuideOpenFacePayFragment();
        fragment.sIsUserFullView = isUserFullView;
        return fragment;
    }

    @Override
    public void setPresenter(GuideOpenFacePayContract.Presenter presenter) {
        if (presenter != null) {
            mPresenter = presenter;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment_set_pwd_view;

        // Only the half-screen layout looks up the not-open text, so in full-screen mNotOpenTv
        // stays null and showNotSetButton does nothing.
        if (sIsUserFullView) {
            fragment_set_pwd_view = inflater.inflate(R.layout.jdpay_pay_success_guide_open_face_pay_fullscreen_fragment, container, false);
        } else {
            fragment_set_pwd_view = inflater.inflate(R.layout.jdpay_pay_success_guide_open_face_pay_halfscreen_fragment, container, false);
            mNotOpenTv = fragment_set_pwd_view.findViewById(R.id.jdpay_guide_face_not_open_tv);
        }

        // The view references are taken here, so every show method assumes onCreateView has
        // already run. The bottom brand view is null-checked before use in showBottomLogo and
        // hideBottomLogo.
        mBottomBrand = fragment_set_pwd_view.findViewById(R.id.jdpay_bottom_brand_text);
        mTitleBar = fragment_set_pwd_view.findViewById(R.id.jdpay_pay_guide_face_pay_title);
        mSetButton = fragment_set_pwd_view.findViewById(R.id.jdpay_face_pay_guide_open_btn);
        mSetCloseButton = fragment_set_pwd_view.findViewById(R.id.jdpay_face_pay_guide_close_btn);
        mGuideMainDesc = fragment_set_pwd_view.findViewById(R.id.jdpay_pay_guide_face_pay_main_desc);
        mGuideSubDesc = fragment_set_pwd_view.findViewById(R.id.jdpay_pay_guide_face_pay_second_desc);
        mProtocolLayout = fragment_set_pwd_view.findViewById(R.id.jdpay_face_protocol_layout);
        mCheckBox = fragment_set_pwd_view.findViewById(R.id.jdpay_face_protocol_check);

        // Only a change to checked in half-screen mode is reported; unchecking, and any change in
        // full-screen mode, send nothing.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !isFullScreen()) {
                    BuryManager.getJPBury().onClick("PAY_RECOMMEND_FACE_AGREEMENT", GuideOpenFacePayFragment.class);
                }
            }
        });

        mProtocolDescription = fragment_set_pwd_view.findViewById(R.id.jdpay_face_pay_guide_entrance_protocol);
        mSetPwdLogoImageView = fragment_set_pwd_view.findViewById(R.id.jdpay_pay_guide_face_pay_title_logo);

        return fragment_set_pwd_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the end event in onPause, so each visible span of the screen is bracketed by
        // a start and an end event.
        BuryWrapper.onEvent("START_FACE_PAY_START");
        FragmentActivity activity = getActivity();
        // The status bar is styled only for the full-screen layout, since the half-screen one sits
        // over other content.
        if (activity != null && sIsUserFullView) {
            UIContralUtil.getInstance().setStatusBar(activity);
        }
        // start runs on every resume, not just the first one, so the presenter may refill the
        // views each time the fragment comes back to the foreground.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BuryWrapper.onEvent("START_FACE_PAY_END");
    }

    @Override
    protected boolean onBackPressed() {
        // Pay-guide path. If the presenter says the screen came from the payment guide, the back
        // press counts as declining (onNotSetClick). Otherwise the base class handles it. With no
        // presenter, the press is swallowed with no action.
        if (!isVerifyFacePay) {
            if (mPresenter != null) {
                //来自支付引导
                if (mPresenter.isComePayGuide()) {
                    mPresenter.onNotSetClick();
                } else {
                    return super.onBackPressed();
                }
                return true;
            }
            return true;
        } else {//来源于人脸检测中心的身份验证
            // Verification path, chosen by a global flag. Two back-stack entries are popped at
            // once, and pop failures are only logged, so the press is still reported as handled.
            if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
                try {
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                } catch (Exception e) {
                    BuryManager.getJPBury().e("GUIDEOPENFACEPAYFRAGMENT_ERROR","GuideOpenFacePayFragment onBackPressed() Exception = "+e.getLocalizedMessage());
                    e.printStackTrace();
                }
                return true;
            } else {
                // If this is the activity's last fragment, popping would leave nothing, so an
                // abandon-confirm dialog is shown instead.
                if (mActivity.isLastFragment()) {
                    return abandonPayDialog(false);
                } else {
                    // The remove uses commitAllowingStateLoss so it does not throw after state is
                    // saved. The pop that follows is guarded separately and only logged on
                    // failure.
                    mActivity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                    try {
                        mActivity.getSupportFragmentManager().popBackStackImmediate();
                    } catch (Exception e) {
                        BuryManager.getJPBury().e("GUIDEOPENFACEPAYFRAGMENT_ERROR","GuideOpenFacePayFragment onBackPressed() Exception1 = "+e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        }
    }

    @Override
    public void setVerifyFacePay(boolean isVerifyFacePay) {
        this.isVerifyFacePay = isVerifyFacePay;
    }

    /**
     * Exit from verification when the camera is not available. On the last fragment, the abandon
     * dialog shows its no-permission message. Otherwise a toast is shown and this fragment is
     * popped, then removed. Note that this order is the reverse of onBackPressed, and only
     * IllegalStateException is caught here.
     */
    @Override
    public void exitFaceVerify() {
        if (mActivity.isLastFragment()) {
            abandonPayDialog(true);
        } else {
            ToastUtil.showText(getResources().getString(R.string.jdpay_pay_combination_by_cancel_toast_no_premission));
            try {
                mActivity.getSupportFragmentManager().popBackStackImmediate();
                mActivity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                BuryManager.getJPBury().e("GUIDEOPENFACEPAYFRAGMENT_ERROR","GuideOpenFacePayFragment exitFaceVerify() Exception = "+e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String text) {
        return showNetProgress(text);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    /**
     * Falls back to getCurrentActivity when the fragment's own activity reference is not yet set
     * or is already cleared.
     */
    @Override
    public CPActivity getActivityContext() {
        return mActivity != null ? mActivity : getCurrentActivity();
    }

    @Override
    public CPFragment getFragmentContext() {
        return this;
    }

    /**
     * Runtime permissions exist only from API 23, so older devices go straight to
     * guideOpenFacePay. On newer devices, a missing grant triggers a request with code 30001, and
     * the flow continues in onRequestPermissionsResult.
     */
    @Override
    public void checkCameraPermission() {
        int result;
        if (Build.VERSION.SDK_INT >= 23) {
            result = ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.CAMERA);
            if (result != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 30001);
            } else {
                if (mPresenter != null) {
                    mPresenter.guideOpenFacePay();
                }
            }
        } else {
            if (mPresenter != null) {
                mPresenter.guideOpenFacePay();
            }
        }
    }

    //请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The code must match the one used in checkCameraPermission. A denial, or an empty result
        // array (as happens when the request is interrupted), is treated as declining, via
        // onNotSetClick.
        if (requestCode == 30001) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mPresenter != null) {
                    mPresenter.guideOpenFacePay();
                }
            } else {
                /**还没有授权**/
                BuryManager.getJPBury().i("GUIDEOPENFACEPAYFRAGMENT_INFO","GuideOpenFacePayFragment onRequestPermissionsResult() 未授权");
                if (mPresenter != null) {
                    mPresenter.onNotSetClick();
                }
            }
        }
    }

    @Override
    public void showTitleNoRightbtn(String normalTitle) {
        // An empty title falls back to the default identity-verify string, so the bar is never
        // left blank.
        if (!TextUtils.isEmpty(normalTitle)) {
            mTitleBar.getTitleTxt().setText(normalTitle);
        } else {
            mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.jdpay_guide_face_identity_verify));
        }

        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);

        // The back arrow is always wired here. Only the half-screen style enlarges the title to
        // size 20 and applies background style 1.
        mTitleBar.getTitleLeftImg().setOnClickListener(mLeftTextBtnOnClickListener);
        if (!isFullScreen()) {
            mTitleBar.setTitleTxtSize(20);
            mTitleBar.setTitleBackground(1);
        }
        // The title bar is handed to the activity only after it is fully configured.
        mActivity.setTitleBar(mTitleBar);
    }

    /**
     * Casts the host to CounterActivity, so this fragment must live in that activity; the tap is
     * routed to the activity's back handling.
     */
    private View.OnClickListener mLeftTextBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CounterActivity) mActivity).onBackPressed();
        }
    };

    @Override
    public void showTitleBar(String title, String normalTitle) {
        mTitleBar.getTitleTxt().setText(title);
        // Unlike showTitleNoRightbtn, the back arrow is set up only in full-screen mode.
        // Half-screen gets only the size and background styling.
        if (isFullScreen()) {

            mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
            mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            mTitleBar.getTitleLeftImg().setOnClickListener(mLeftTextBtnOnClickListener);

        } else {
            mTitleBar.setTitleTxtSize(20);
            mTitleBar.setTitleBackground(1);
        }

        mActivity.setTitleBar(mTitleBar);
    }

    @Override
    public void showBottomLogo(String brandDesc) {
        if (mBottomBrand != null && !TextUtils.isEmpty(brandDesc)) {
            mBottomBrand.setText(brandDesc);
        }
    }

    @Override
    public void hideBottomLogo() {
        if (mBottomBrand != null) {
            mBottomBrand.setVisibility(View.GONE);
        }
    }


    @Override
    public void showMainDesc(String text) {
        // An empty text leaves whatever the view already shows, whereas showSubDesc hides its view
        // on empty text.
        if (!StringUtils.isEmpty(text)) {
            mGuideMainDesc.setText(text);
        }
    }

    @Override
    public void showSubDesc(String text) {
        if (!StringUtils.isEmpty(text)) {
            mGuideSubDesc.setVisibility(View.VISIBLE);
            mGuideSubDesc.setText(text);
        } else {
            mGuideSubDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeProtocolLayout() {
        mProtocolLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProtocolDescription(String protocolText, final String protocolUrl, boolean protocolHasCheeked) {
        // Missing text or URL hides the protocol row, and the checkbox state is left unchanged.
        // Already-agreed protocols are also hidden, but their box is still set to checked.
        if (StringUtils.isEmpty(protocolText) || StringUtils.isEmpty(protocolUrl)) {
            mProtocolLayout.setVisibility(View.GONE);
        } else {
            if (protocolHasCheeked) {
                mProtocolLayout.setVisibility(View.GONE);
            } else {
                mProtocolLayout.setVisibility(View.VISIBLE);
            }
            // The box starts checked only when the protocol is already agreed. The open
            // button in showButton refuses to proceed while it is unchecked.
            mCheckBox.setChecked(protocolHasCheeked);//默认没有选中
            mCheckBox.setClickable(true);

            // A new spannable is built on every call, so repeated calls replace the link rather
            // than stacking spans.
            mSpannableString = new SpannableString(protocolText);
            // The span starts at index 2, so the first two characters stay plain and the rest is
            // the tappable link. For a 10-character text, it covers indices 2 to 9. The text must
            // be at least two characters long, since the span start would otherwise exceed its
            // end.
            mSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the protocol URL through the host CounterActivity. Which agreement
                    // event is sent depends on the layout mode.
                    BuryWrapper.onEvent("START_NO_PASSWORD3");
                    ((CounterActivity) mActivity).openUrl(protocolUrl, false);
                    if (isFullScreen()) {
                        BuryWrapper.onEvent("Agreement1");
                    } else {
                        BuryWrapper.onEvent("Agreement2");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) { // 改变字体颜色
                    // The link is drawn without an underline, in the gold label color. The color
                    // is applied only while the fragment still has an activity.
                    ds.setUnderlineText(false);
                    if (mActivity != null) {
                        ds.setColor(mActivity.getResources().getColor(R.color.ui_jppay_gold_lable));
                    }

                }
            }, 2, protocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置协议文本
            mProtocolDescription.setText(mSpannableString);
            // 使TextView知道点击事件发生在链接上
            mProtocolDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    @Override
    public void showLogo(String setPwdLogo) {
        if (!StringUtils.isEmpty(setPwdLogo)) {
            mSetPwdLogoImageView.setImageUrl(setPwdLogo);
        }
    }


    @Override
    public void showIdentityButton(String normalDesc) {
        // The presenter is always told isModify is false. Unlike the open button from showButton,
        // this one does not check the protocol box.
        if (mSetButton != null && !TextUtils.isEmpty(normalDesc)) {
            mSetCloseButton.setVisibility(View.GONE);
            mSetButton.setVisibility(View.VISIBLE);
            mSetButton.setText(normalDesc);
            mSetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickOnSetButton(false);
                    }
                }
            });
        }
    }

    @Override
    public void showButton(String buttonTxt, final boolean isModify) {
        // Modify mode shows only the close button, which calls the presenter without any protocol
        // check. The other mode shows the open button instead.
        if (isModify) {
            mSetCloseButton.setVisibility(View.VISIBLE);
            mSetButton.setVisibility(View.GONE);
            mSetCloseButton.setText(buttonTxt);
            mSetCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        BuryWrapper.onEvent("closeButton");
                        mPresenter.clickOnSetButton(isModify);
                    }
                }
            });
        } else {
            mSetCloseButton.setVisibility(View.GONE);
            mSetButton.setVisibility(View.VISIBLE);
            mSetButton.setText(buttonTxt);
            mSetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A protocol left unchecked blocks the open action with a toast, and the
                    // presenter is not called.
                    if (!mCheckBox.isChecked()) {
                        ToastUtil.showText(mActivity.getResources().getString(R.string.jdpay_protocol_unchecked_desc));
                        return;
                    }
                    if (mPresenter != null) {
                        mPresenter.clickOnSetButton(isModify);
                        // Tracking is sent only when a presenter exists. Half-screen sends both
                        // the legacy event and the click event.
                        if (isFullScreen()) {
                            BuryWrapper.onEvent("openButton1");
                        } else {
                            BuryWrapper.onEvent("openButton2");
                            BuryManager.getJPBury().onClick("PAY_RECOMMEND_FACE_OPENT", GuideOpenFacePayFragment.class);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void showNotSetButton(String buttonTxt) {
        // Does nothing in full-screen mode, because the view was never looked up there. An empty
        // label keeps the layout's text, but the view is still shown and wired.
        if (mNotOpenTv != null) {
            mNotOpenTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(buttonTxt)) {
                mNotOpenTv.setText(buttonTxt);
            }
            mNotOpenTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        BuryWrapper.onEvent("notOpen");
                        BuryManager.getJPBury().onClick("PAY_RECOMMEND_FACE_NOTOPEN", GuideOpenFacePayFragment.class);
                        mPresenter.onNotSetClick();
                    }
                }
            });
        }
    }

    @Override
    public boolean canCommitTransaction() {
        // Lets the presenter avoid committing fragment transactions after state is saved, when a
        // normal commit throws IllegalStateException.
        return isAdded() && !isStateSaved();
    }

    @Override
    public boolean isFullScreen() {
        return sIsUserFullView;
    }

    /**
     * 放弃确认弹框
     *
     * @return 总是返回true
     */
    public boolean abandonPayDialog(boolean isNoPermission) {
        // Returns true in every case, which is what onBackPressed passes on as handled.
        final CPDialog canceDialog = new CPDialog(mActivity);
        if (isNoPermission) {
            canceDialog.setMsg(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_no_premission_title));
        } else {

            canceDialog.setMsg(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        }
        // Not cancelable, so the user must choose one of the two buttons.
        canceDialog.setCancelable(false);
        // The "sure" button only dismisses the dialog and stays on this screen.
        canceDialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canceDialog.dismiss();
            }
        });
        // The "cancel" button leaves, by handing the back press to the presenter. The dialog is
        // not dismissed here.
        canceDialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onBackPressed();
                }
            }
        });
        canceDialog.show();
        return true;
    }

    @Override
    public void showErrorDialog(final String message, final ControlInfo control) {
        BuryManager.getJPBury().e("GuideOpenFacePayFragment_showErrorDialog_ERROR","GuideOpenFacePayFragment showErrorDialog 523  message="+message+" control="+control+" ");
        // Without control items there is nothing to build a dialog from, so the message is shown
        // as a toast.
        if (control == null || ListUtil.isEmpty(control.controlList)) {
            ToastUtil.showText(message);
        } else {
            ((CounterActivity) mActivity).initDialogBury(control);
            PayNewErrorDialog dialog = new PayNewErrorDialog(mActivity);
            dialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onMainClick(CheckErrorInfo check) {
                    if (mPresenter != null) {
                        mPresenter.onErrorDialogMainClick(control, check);
                    }
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                }
            });
            ((CounterActivity) mActivity).processErrorControl(message, control, dialog);
        }
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
    }

    @Override
    public void showProgress() {
        super.showProgress(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Face resources are released when the fragment is destroyed. A failure is recorded in the
        // monitor and as an event, and is not rethrown, so destruction always completes.
        MethodMonitor methodMonitor = MethodMonitor.obtain("FACE_VERIFY_RELEASE");
        try {
            FaceManager.getInstance().release();
            methodMonitor.onSuccess();
        } catch (Exception e) {
            BuryWrapper.onEvent("FACE_VERIFY_EXCEPTION");
            methodMonitor.onError(e);
        }
    }
}
