/*
 * Runs the full-screen SMS code step: it inflates the layout, attaches a custom numeric keyboard
 * to the code input and sends taps to a SmsFullPresenter. Unlike the half-screen page, it
 * subscribes and unsubscribes the presenter only when one is set, and it has an info block for an
 * error code, tips and an explanation, where a long code gets a smaller font. The setters write
 * into views bound in onCreateView, so refresh is called from onViewCreated. The back button calls
 * openFullPage on the presenter, and the send button calls requestSms without restarting the
 * countdown here.
 */
package com.branorio.pay.core.verify;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorio.keyboard.JPKeyboardCallback;
import com.branorio.keyboard.KeyboardController;
import com.branorio.keyboard.custom.CustomKeyboardManager;
import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.pay.err.ControlItemBean;
import com.branorio.pay.dialog.UnReceiveDialog;
import com.branorio.pay.widget.JPPObserverTextView;
import com.branorio.pay.widget.JPPSmsCodeView;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏短信验证页面
 */

public class JPPSMSFullFragment extends JPPBaseFragment {
    /**
     * Supplied through setPresenter before onCreate. When it is null, no view is attached, no
     * event subscription is made and every click is ignored.
     */
    private SmsFullPresenter presenter;
    /**
     * 根布局
     */
    private ViewGroup rootView;
    /**
     * 标题左侧返回按钮
     */
    private ImageView backButton;
    /**
     * 品牌文案
     */
    private TextView brandText;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 头部验证码提示信息文本框
     */
    private TextView codeTips;
    /**
     * 没收到验证码文本框
     */
    private TextView notReceiveText;
    /**
     * 输入框和发送按钮
     */
    private JPPSmsCodeView smsCodeView;
    /**
     * 信息文本框容器
     */
    private View infoContainer;
    /**
     * 信息标题
     */
    private TextView infoTitle;
    /**
     * 信息提示文案
     */
    private TextView infoTips;
    /**
     * 信息说明文案
     */
    private TextView infoExplain;
    /**
     * 下一步
     */
    private JPPObserverTextView nextButton;
    /**
     * 自定义键盘管理类
     */
    private KeyboardController keyboard;
    /**
     * 没收到验证码弹窗
     */
    private UnReceiveDialog unReceiveDialog;

    /**
     * This is the character limit for the error-code title. Longer codes use the medium size and
     * codes of this length or shorter use the large size.
     */
    private final int codeLength = 8;

    public SmsFullPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(SmsFullPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * 设置品牌文案
     */
    public void setBrandText(CharSequence text) {
        brandText.setText(text);
        // Hidden for null or empty text so that no blank line is left in the layout.
        brandText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置短信提示内容
     */
    public void setCodeTips(CharSequence content) {
        codeTips.setText(content);
        // For example, "" hides the tips row and any non-empty text shows it.
        codeTips.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setInputHint(CharSequence hint) {
        smsCodeView.setInputHint(hint);
    }

    /**
     * 设置信息说明
     */
    public void setInfo(CharSequence errorCode, CharSequence errorTips, CharSequence explain) {
        if (TextUtils.isEmpty(errorCode)) {
            // The old text is cleared as well as hidden, so a later non-empty call never briefly
            // shows stale text.
            infoTitle.setText(null);
            infoTitle.setVisibility(View.GONE);
        } else {
            Resources resources = getResources();
            // For example, "ERR12345" has 8 characters and is not longer than codeLength, so it
            // gets the large size. "ERR123456" has 9 characters and gets the medium size.
            int textSize = errorCode.length() > codeLength
                    ? resources.getDimensionPixelSize(R.dimen.jpp_sms_info_title_medium)// 标题较长时使用较小字号
                    : resources.getDimensionPixelSize(R.dimen.jpp_sms_info_title_large);
            // getDimensionPixelSize already returns pixels, so the unit must be PX. The default sp
            // unit would scale the size a second time.
            infoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            infoTitle.setText(errorCode);
            infoTitle.setVisibility(View.VISIBLE);
        }
        infoTips.setText(errorTips);
        infoTips.setVisibility(TextUtils.isEmpty(errorTips) ? View.GONE : View.VISIBLE);
        infoExplain.setText(explain);
        infoExplain.setVisibility(TextUtils.isEmpty(explain) ? View.GONE : View.VISIBLE);
        // Each row hides on its own. The whole container is hidden only when all three texts are
        // empty; for example, only an explanation keeps it visible with one row.
        infoContainer.setVisibility(TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorTips) && TextUtils.isEmpty(explain) ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置下一步按钮文案
     */
    public void setNextText(CharSequence text) {
        nextButton.setText(text);
        // An empty label hides the button completely, not just its text.
        nextButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 重置短信验证码输入框状态
     */
    public void resetCodeInput() {
        smsCodeView.startCountdown();
    }

    /**
     * 显示没收到验证码弹窗
     */
    public void showUnReceiveDialog(String msg) {
        // getString and getActivity need the fragment to be attached, so nothing is built or shown
        // otherwise.
        if (this.isAdded()) {
            String title = getString(R.string.jpp_sms_un_receive_dialog_title);
            String explain = getString(R.string.jpp_sms_un_receive_dialog_content);
            // Dismisses a dialog that is still showing before the field is replaced, so only one
            // not-received dialog is open at a time.
            if (this.unReceiveDialog != null && this.unReceiveDialog.isShowing()) {
                this.unReceiveDialog.dismiss();
            }
            this.unReceiveDialog = new UnReceiveDialog(getActivity(),R.style.Theme_AppCompat_JDPay_Dialog_Transparent);
            this.unReceiveDialog.setControlBean(buildControlBean(title, explain));
            // The caller's message becomes the dialog's business type. The title and content come
            // from fixed string resources.
            this.unReceiveDialog.setBizType(msg);
            this.unReceiveDialog.show();
        }
    }

    /**
     * Builds a model with a single option whose button text comes from the jpp_dialog_i_know
     * resource.
     */
    private ControlBean buildControlBean(String title, String explain) {
        ControlBean controlBean = new ControlBean();
        controlBean.title = title;
        controlBean.content = explain;
        ControlItemBean controlItemBean = new ControlItemBean();
        controlItemBean.button = getString(R.string.jpp_dialog_i_know);
        List<ControlItemBean> list = new ArrayList<>();
        list.add(controlItemBean);
        controlBean.options = list;
        return controlBean;
    }

    /**
     * 将验证码输入框绑定给自定义键盘
     */
    public void syncKeyboardEdit() {
        // Has no effect until onViewCreated has created the keyboard.
        if (keyboard != null) {
            keyboard.bindEditText(smsCodeView.getSmsEdit());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaching and subscribing happen together and only when a presenter exists, matching the
        // combined check in onDestroy.
        if (this.presenter != null) {
            this.presenter.setView(this);
            //订阅事件
            JPEventManager.addObserver(presenter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.jpp_sms_full, container, false);
        // The background listener is registered before the child lookups. Taps that hit no child
        // fall through to it and close the keyboard.
        rootView.setOnClickListener(this.clickListener);

        backButton = rootView.findViewById(R.id.jpp_sms_full_titlebar_left);
        titleText = rootView.findViewById(R.id.jpp_sms_full_titlebar_title);
        brandText = rootView.findViewById(R.id.jpp_brand);
        codeTips = rootView.findViewById(R.id.jpp_sms_full_code_tips);
        notReceiveText = rootView.findViewById(R.id.jpp_sms_full_not_receive);
        smsCodeView = rootView.findViewById(R.id.jpp_sms_full_code);
        infoContainer = rootView.findViewById(R.id.jpp_sms_info_container);
        infoTitle = rootView.findViewById(R.id.jpp_sms_info_title);
        infoTips = rootView.findViewById(R.id.jpp_sms_info_tips);
        infoExplain = rootView.findViewById(R.id.jpp_sms_info_explain);

        smsCodeView.setOnClickListener(this.clickListener);
        backButton.setOnClickListener(this.clickListener);
        nextButton = rootView.findViewById(R.id.jpp_sms_full_action);
        nextButton.addObservable(smsCodeView);
        // Starts disabled. addObservable ties the button to the code view, and nothing else here
        // enables it.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this.clickListener);
        notReceiveText.setOnClickListener(this.clickListener);
        // Every creation of the view starts the code view's countdown, the same call that
        // resetCodeInput makes.
        smsCodeView.startCountdown();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyboard = new CustomKeyboardManager(getActivity());
        // Attaches the keyboard type, the listener and an immediately shown numeric keyboard to
        // the code input, in that order.
        keyboard.bindKeyboardType(smsCodeView.getSmsEdit(), 16);
        keyboard.setListener(this.keyboardListener);
        keyboard.showPureNumNoFinish(getActivity(), smsCodeView.getSmsEdit());
        if (this.presenter != null) {
            // Called last so that the presenter's setter calls find every view and the keyboard
            // already in place.
            this.presenter.refresh();
        }
    }

    @Override
    public void onStop() {
        // Hides the custom keyboard when the page stops. The null check covers a stop before
        // onViewCreated.
        if (keyboard != null) {
            keyboard.hideAllKeyboards(getActivity());
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The view is detached and the presenter unsubscribed before the other teardown, so no
        // presenter callback reaches a destroyed view.
        if (this.presenter != null) {
            this.presenter.setView(null);
            //取消事件订阅
            JPEventManager.removeObserver(presenter);
        }
        if (this.unReceiveDialog != null) {
            this.unReceiveDialog.dismiss();
        }
        if (this.keyboard != null) {
            this.keyboard.clearAll();
        }
        // Stops the code view's countdown so that it does not outlive the page.
        this.smsCodeView.cancelCountdown();
        super.onDestroy();
    }

    /**
     * The keyboard delivers the full new text, which replaces the field. The caret then goes to
     * the end; for example, "12" puts it at index 2.
     */
    private final JPKeyboardCallback keyboardListener = new JPKeyboardCallback() {
        @Override
        public void onInput(View editText, int keyValue, String result) {
            if (editText instanceof TextView) {
                ((TextView) editText).setText(result);
                if (editText instanceof EditText) {
                    ((EditText) editText).setSelection(result.length());
                }
            }
        }

        // The finish key does nothing on this page.
        @Override
        public void onComplete() {
            //点击数字键盘完成按钮时
        }
    };

    /**
     * 点击回调
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no presenter every tap is dropped, including the background tap that would
            // close the keyboard.
            if (presenter == null) {
                return;
            }
            if (v == rootView) {
                if (keyboard != null) {
                    keyboard.hideAllKeyboards(getActivity());
                }
            } else if (v == nextButton) {
                // Passes the typed code and this class name, so the presenter can tell the
                // full-screen page's submissions apart.
                presenter.submitCode(smsCodeView.getSmsCode(), JPPSMSFullFragment.class.getName());
            } else if (v == smsCodeView.getSendBtn()) {
                // Only requests a new code. This listener does not call resetCodeInput, unlike the
                // half-screen page.
                presenter.requestSms();
            } else if (v == backButton) {
                // The back button is handed to the presenter's openFullPage instead of posting an
                // event.
                presenter.openFullPage();
            } else if (v == notReceiveText) {
                // The not-received text asks the presenter for its extra content.
                presenter.showExtra();
            }
        }
    });
}
