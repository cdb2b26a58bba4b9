/*
 * Hosts a password verify screen whose field is typed on a full keyboard. The keyboard is chosen
 * in onViewCreated from the presenter's page data: KeyboardControllerImpl when isSecurityKeyboard
 * is set, CustomKeyboardManager otherwise. Keyboard input replaces the field's text, and the
 * keyboard's done key clicks confirm when it is enabled, so both routes end in one
 * openPasswordInput call. The presenter must be set before onCreate, which attaches this view and
 * registers the presenter for events; onDestroy undoes both and clears the keyboard. Every click
 * is ignored while no presenter is set.
 */
package com.branorio.pay.core.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorio.keyboard.JPKeyboardCallback;
import com.branorio.keyboard.KeyboardController;
import com.branorio.keyboard.controller.KeyboardControllerImpl;
import com.branorio.keyboard.custom.CustomKeyboardManager;
import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.widget.JPPObservableEditText;
import com.branorio.pay.widget.JPPObserverLinearLayout;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;

/**
 * Verify screen for a long password typed on a full keyboard, the secure one when the page data
 * asks for it. Confirm submits the field's text: the plain text, or the secure keyboard's cipher.
 * The screen also has a mask toggle, a clear button and a forget-password link.
 */
public class JPPFullLongPasswordFragment
        extends JPPBaseFragment
        implements PasswordVerifyView {

    // Presenter
    private PasswordVerifyPresenter presenter;
    /**
     * Must be called before onCreate; a presenter set later is never attached to this view nor
     * registered with JPEventManager, and all clicks stay ignored.
     */
    public void setPresenter(PasswordVerifyPresenter presenter) {this.presenter = presenter;}

    /**
     * Copied from the page data once in onViewCreated and sent with each submit; it stays false
     * when no page data was present.
     */
    private boolean useSecurityKeyboard = false;

    // View
    private View rootView;
    private ImageView backButton;
    private TextView tipView;
    private ImageView eyeButton;
    private ImageView clearButton;
    private JPPObservableEditText inputView;
    private TextView forgetView;
    private JPPObserverLinearLayout confirmView;

    @Override
    public void showMessage(String message) {
        // Writes to tipView, so it works only after onCreateView has run; a null or empty message
        // hides the tip, and any other text shows it.
        tipView.setText(message);
        tipView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    // Keyboard
    private KeyboardController keyboard;
    /**
     * Receives events from whichever keyboard onViewCreated built; onInput replaces the field's
     * whole text with the string it is handed rather than appending to it.
     */
    private final JPKeyboardCallback keyboardListener = new JPKeyboardCallback() {
        @Override
        public void onInput(View view, int keyCode, String key) {
            inputView.setText(key);
        }

        @Override
        public void onComplete() {
            // The done key does nothing while confirm is disabled; going through performClick
            // reuses the confirm branch of clickListener, including its presenter check.
            if (confirmView.isEnabled()) {
                // 触发确认按钮
                confirmView.performClick();
            }
        }
    };

    /**
     * One listener serves all six clickable views and picks the branch by comparing identity; with
     * no presenter set, even a background tap that would hide the keyboard is dropped.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == presenter) {
                return;
            }
            if (v == rootView) {
                if (null != keyboard) {
                    // Only hides; no handler in this class shows the keyboard again after this.
                    keyboard.hideAllKeyboards(getActivity());
                }

            }
            // 返回键
            else if (v == backButton) {
                // Passes this class's name, as every presenter call from this screen does.
                presenter.openPage(JPPFullLongPasswordFragment.class.getName());
            }
            // 小眼睛
            else if (v == eyeButton) {
                // Any state other than plain text counts as masked. Because onCreateView starts
                // the field masked, the first tap reveals the text with the open-eye icon and the
                // second masks it again with the closed-eye icon.
                if (inputView.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    // 明文状态, 切换到密文状态
                    inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    eyeButton.setImageResource(R.mipmap.jpp_ic_close_eye);
                } else {
                    // 密文状态, 切换到明文状态
                    inputView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                    // 图片更换
                    eyeButton.setImageResource(R.mipmap.jpp_ic_open_eye);
                }

            }
            // 清空
            else if (v == clearButton) {
                // Sets the field directly without going through the keyboard; only
                // onPasswordVerified uses keyboard.clearInput.
                inputView.setText("");
            }
            // 忘记密码
            else if (v == forgetView) {
                // With no page data or an empty forgetUrl, the link does nothing.
                if (presenter.pageBean != null && !TextUtils.isEmpty(presenter.pageBean.forgetUrl)) {
                    presenter.openBrowser(presenter.pageBean.forgetUrl,
                            JPPFullLongPasswordFragment.class.getName());
                }
            }
            // 完成
            else if (v == confirmView) {
                // Sends the field's text as it stands, along with the flag cached in
                // onViewCreated; the keyboard is left open here, and only a background tap or
                // onStop hides it.
                presenter.openPasswordInput(useSecurityKeyboard, inputView.getText().toString(),
                        JPPFullLongPasswordFragment.class.getName());
            }
        }
    });

    // LifeCycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a presenter nothing is attached or registered, and onDestroy then skips the
        // matching teardown.
        if (null != presenter) {
            presenter.attachView(this);
            // 加入事件监听
            JPEventManager.addObserver(presenter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up before any listener is set; showMessage depends on tipView,
        // which exists only from here on.
        rootView = inflater.inflate(R.layout.jpp_full_long_password, container, false);
        backButton = rootView.findViewById(R.id.jpp_full_long_pwd_titlebar_back);
        tipView = rootView.findViewById(R.id.jpp_password_tip);
        eyeButton = rootView.findViewById(R.id.jpp_full_long_pwd_eye);
        clearButton = rootView.findViewById(R.id.jpp_full_long_pwd_edit_delete);
        inputView = rootView.findViewById(R.id.jpp_full_long_pwd_input);
        forgetView = rootView.findViewById(R.id.jpp_full_long_pwd_forget_pwd);
        confirmView = rootView.findViewById(R.id.jpp_full_long_pwd_confirm);
        // 完成键初始设为不可用
        confirmView.setEnabled(false);
        // 设置密码隐藏状态
        clearButton.setVisibility(View.GONE);
        inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Links the field to the confirm layout; nothing in this class sets confirm back to
        // enabled after the line above disables it.
        confirmView.addObservable(inputView);

        // 快速单击
        rootView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        eyeButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        forgetView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so inputView exists. Without a presenter or page data no
        // keyboard is built, keyboard stays null, and the null checks elsewhere skip it.
        if (null != presenter && null != presenter.pageBean) {
            useSecurityKeyboard = presenter.pageBean.isSecurityKeyboard;
            if (useSecurityKeyboard) {
                // The choice between the two keyboards is made once, and both are driven through
                // the same KeyboardController calls below.
                keyboard = new KeyboardControllerImpl(getActivity());
            } else {
                keyboard = new CustomKeyboardManager(getActivity());
            }

            // The callback is set before the keyboard is shown, so the first key press already
            // reaches keyboardListener.
            keyboard.setCallback(keyboardListener);
            keyboard.setViewMode(inputView, 48);
            keyboard.showTotalKeyboard(getActivity(), inputView);
            inputView.requestFocus();

            presenter.showHint();
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboards whenever the screen leaves view. They are not reopened on return,
        // because only onViewCreated shows one in this class.
        if (null != keyboard) {
            keyboard.hideAllKeyboards(getActivity());
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Reverses onCreate by detaching this view and unregistering the presenter, then releases
        // the keyboard.
        if (null != presenter) {
            presenter.attachView(null);
            // 注销事件监听
            JPEventManager.removeObserver(presenter);
        }
        if (null != keyboard) {
            keyboard.clearAll();
        }

        super.onDestroy();
    }

    @Override
    public void onPasswordVerified() {
        // Resets the field through the keyboard's clearInput, and does nothing when no keyboard
        // was built.
        if (null != keyboard) {
            keyboard.clearInput(inputView);
        }
    }
}
