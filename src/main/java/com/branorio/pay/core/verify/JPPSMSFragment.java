/*
 * Runs the half-screen SMS code step: it inflates the layout, attaches a custom numeric keyboard
 * to the code input and sends every tap to an SmsPresenter. setPresenter must be called before
 * onCreate, which gives the presenter this view and registers it with JPEventManager; onDestroy
 * undoes both. The public setters write into views bound in onCreateView, so the presenter can use
 * them only once the view exists, which is why refreshView is called from onViewCreated. One click
 * listener serves the background, send, next, back and not-received views and chooses its action
 * by which view was clicked.
 */
package com.branorio.pay.core.verify;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信验证页面
 */

public class JPPSMSFragment extends JPPBaseFragment {
    /**
     * Supplied from outside through setPresenter. When it is null, onCreate attaches no view and
     * every click is ignored.
     */
    private SmsPresenter presenter;
    /**
     * 根布局
     */
    private ViewGroup rootView;
    /**
     * 标题左侧返回按钮
     */
    private ImageView backButton;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 下方文言描述文本框容器
     */
    private View descriptionContainer;
    /**
     * 下方文言标题
     */
    private TextView descriptionLabel;
    /**
     * 下方文言内容
     */
    private TextView descriptionContent;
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
     * 下一步
     */
    private JPPObserverTextView nextButton;
    /**
     * 品牌文案
     */
    private TextView brandText;
    /**
     * 自定义键盘管理类
     */
    private KeyboardController keyboard;
    /**
     * 没收到验证码弹窗
     */
    private UnReceiveDialog unReceiveDialog;

    public SmsPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(SmsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * 设置短信提示内容
     */
    public void setCodeTips(CharSequence content) {
        codeTips.setText(content);
        // Hidden when the text is null or empty so that no blank row takes up space. For example,
        // "" gives GONE and "Code sent" gives VISIBLE.
        codeTips.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }


    public void setInputHint(CharSequence hint) {
        smsCodeView.setInputHint(hint);
    }

    /**
     * 设置品牌文案
     */
    public void setBrandText(CharSequence brand) {
        brandText.setText(brand);
        brandText.setVisibility(TextUtils.isEmpty(brand) ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置下一步按钮文案
     */
    public void setNextText(CharSequence text) {
        nextButton.setText(text);
        nextButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置短信验证说明
     */
    public void setDescription(CharSequence title, CharSequence content) {
        descriptionLabel.setText(title);
        descriptionContent.setText(content);
        // Both texts are always written, but the container is hidden only when both are empty. For
        // example, an empty title with content "x" keeps the container visible and leaves the
        // label blank.
        descriptionContainer.setVisibility(TextUtils.isEmpty(title) && TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /**
     * 重置短信验证码输入框状态
     */
    public void resetCodeInput() {
        // Restarting the code view's countdown is the only step this reset takes; onCreateView
        // makes the same call.
        smsCodeView.startCountdown();
    }

    /**
     * 显示没收到验证码弹窗
     */
    public void showUnReceiveDialog(String msg) {
        // getString and getActivity need the fragment to be attached, so the dialog is built only
        // while it is added.
        if (this.isAdded()) {
            String title = getString(R.string.jpp_sms_un_receive_dialog_title);
            String explain = getString(R.string.jpp_sms_un_receive_dialog_content);
            // Closes a dialog that is still showing before its field is overwritten, so that no
            // open dialog is left without a reference.
            if (this.unReceiveDialog != null && this.unReceiveDialog.isShowing()) {
                this.unReceiveDialog.dismiss();
            }
            this.unReceiveDialog = new UnReceiveDialog(getActivity(),R.style.Theme_AppCompat_JDPay_Dialog_Transparent);
            this.unReceiveDialog.setControlBean(buildControlBean(title, explain));
            // The caller's message is passed through as the dialog's business type and is not
            // shown as the title or content.
            this.unReceiveDialog.setBizType(msg);
            this.unReceiveDialog.show();
        }
    }

    /**
     * Builds the dialog model with a single option, whose button text is taken from the
     * jpp_dialog_i_know string.
     */
    public ControlBean buildControlBean(String title, String explain) {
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
        // Before onViewCreated the keyboard is null and this call does nothing.
        if (keyboard != null) {
            keyboard.bindEditText(smsCodeView.getSmsEdit());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is attached only when a presenter is set, but the presenter is subscribed to
        // events either way.
        if (this.presenter != null) {
            this.presenter.setView(this);
        }
        //订阅事件
        JPEventManager.addObserver(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.jpp_sms_half, container, false);

        backButton = rootView.findViewById(R.id.jpp_sms_titlebar_left);
        titleText = rootView.findViewById(R.id.jpp_sms_titlebar_title);
        descriptionContainer = rootView.findViewById(R.id.jpp_sms_description_container);
        descriptionLabel = rootView.findViewById(R.id.jpp_sms_description_label);
        descriptionContent = rootView.findViewById(R.id.jpp_sms_description_content);
        codeTips = rootView.findViewById(R.id.jpp_sms_code_tips);
        notReceiveText = rootView.findViewById(R.id.jpp_sms_not_receive);
        smsCodeView = rootView.findViewById(R.id.jpp_sms_code);
        nextButton = rootView.findViewById(R.id.jpp_sms_next);
        // The button starts disabled. addObservable then ties it to the code view, and nothing
        // else in this class changes its enabled state.
        nextButton.setEnabled(false);
        brandText = rootView.findViewById(R.id.jpp_half_sms_brand);

        nextButton.addObservable(smsCodeView);
        smsCodeView.startCountdown();

        // The background, back, not-received and next views share clickListener, which compares
        // the clicked view against these fields.
        smsCodeView.setOnClickListener(this.clickListener);
        rootView.setOnClickListener(this.clickListener);
        backButton.setOnClickListener(this.clickListener);
        notReceiveText.setOnClickListener(this.clickListener);
        nextButton.setOnClickListener(this.clickListener);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard is created here, after onCreateView, because it needs the code input that
        // only exists once the layout is inflated.
        keyboard = new CustomKeyboardManager(getActivity());
        keyboard.bindKeyboardType(smsCodeView.getSmsEdit(), 16);
        keyboard.setListener(this.keyboardListener);
        // Opens the numeric keyboard on the code input as soon as the page appears.
        keyboard.showPureNumNoFinish(getActivity(), smsCodeView.getSmsEdit());

        if (this.presenter != null) {
            // Runs last, after the views and keyboard are ready, so the presenter can fill in the
            // texts through the setters.
            this.presenter.refreshView();
        }
    }

    @Override
    public void onStop() {
        // Hides any open custom keyboard when the fragment stops. The null check covers a stop
        // that comes before onViewCreated has created it.
        if (keyboard != null) {
            keyboard.hideAllKeyboards(getActivity());
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        //取消事件订阅
        JPEventManager.removeObserver(presenter);
        // The view is detached before the dialog, keyboard and countdown are torn down, so the
        // presenter holds no reference to a destroyed fragment.
        if (this.presenter != null) {
            this.presenter.setView(null);
        }
        if (this.unReceiveDialog != null) {
            this.unReceiveDialog.dismiss();
        }
        if (this.keyboard != null) {
            this.keyboard.clearAll();
        }
        // Stops the countdown so that it does not keep running after the page is gone.
        this.smsCodeView.cancelCountdown();
        super.onDestroy();
    }

    /**
     * The keyboard passes the whole updated text in result, so the field is replaced rather than
     * appended to. For "1234" the caret is then placed at index 4, the end.
     */
    private final JPKeyboardCallback keyboardListener = new JPKeyboardCallback() {
        @Override
        public void onInput(View editText, int keyValue, String result) {
            // Only views that hold text are updated, and only an EditText has a caret to move.
            if (editText instanceof TextView) {
                ((TextView) editText).setText(result);
                if (editText instanceof EditText) {
                    ((EditText) editText).setSelection(result.length());
                }
            }
        }

        // Pressing the keyboard's finish key has no effect on this page.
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
            // With no presenter, every click returns here, including the background tap that would
            // otherwise hide the keyboard.
            if (presenter == null) {
                return;
            }
            // Tapping the background closes the custom keyboard.
            if (v == rootView) {
                if (keyboard != null) {
                    keyboard.hideAllKeyboards(getActivity());
                }
            } else if (v == nextButton) {
                // Submits the typed code and uses this class name to tag where the submission came
                // from.
                presenter.submitCode(smsCodeView.getSmsCode(), JPPSMSFragment.class.getName());
            } else if (v == smsCodeView.getSendBtn()) {
                // Asks for a new code, then restarts the countdown right away.
                presenter.requestSmsCode();
                resetCodeInput();
            } else if (v == backButton) {
                //发送关闭事件
                JPEventManager.post(new JPEvent(65536, JPPSMSFragment.class.getName()));
            } else if (v == notReceiveText) {
                // The not-received text lets the presenter decide what help to show.
                presenter.showTip();
            }
        }
    });
}
