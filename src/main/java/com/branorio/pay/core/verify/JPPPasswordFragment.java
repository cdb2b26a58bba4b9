/*
 * Hosts a numeric password verify screen that uses JPPasswordEditText and a keyboard picked in
 * onViewCreated from the page data's isSecurityKeyboard flag. Key codes are forwarded to the
 * field. When the field reports it is finished, the keyboard's cipher result for the field goes to
 * openPasswordInput, together with the security flag read at that moment. Tapping the field
 * reopens the number keyboard and tapping the background hides it. setPresenter must precede
 * onCreate; onCreate and onDestroy pair the view attachment and event registration.
 */
package com.branorio.pay.core.verify;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.branorio.pay.widget.JPPasswordEditText;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;

public class JPPPasswordFragment
        extends JPPBaseFragment
        implements PasswordVerifyView {
    // Presenter
    private PasswordVerifyPresenter presenter;
    /**
     * Must be set before onCreate, or the view is never attached and clicks and finish events are
     * ignored.
     */
    public void setPresenter(PasswordVerifyPresenter presenter) {this.presenter = presenter;}
    /**
     * Returns null until setPresenter has been called.
     */
    public PasswordVerifyPresenter getPresenter() {
        return presenter;
    }

    // View
    private View rootView;
    private ImageView backButton;
    private TextView tipView;
    private TextView forgetView;
    private JPPasswordEditText inputView;

    @Override
    public void showMessage(String message) {
        // Depends on tipView from onCreateView; a null or empty message hides the tip, and any
        // other text shows it.
        tipView.setText(message);
        tipView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    // Keyboard
    private KeyboardController keyboard;

    // 数字输入
    private final JPKeyboardCallback keyboardListener = new JPKeyboardCallback() {
        @Override
        public void onInput(View view, int keyCode, String key) {
            // Drops events for other view types and events with a null key; the field receives the
            // integer keyCode, not the key string.
            if (view instanceof JPPasswordEditText && key != null) {
                ((JPPasswordEditText) view).setInputText(keyCode);
            }
        }

        // Empty because the field's finish listener, not the done key, triggers submission.
        @Override
        public void onComplete() {

        }
    };


    private final JPPasswordEditText.OnFinishListener finishListener = new JPPasswordEditText.OnFinishListener() {
        @Override
        public void onFinish() {
            // Only the presenter is checked. pageBean and keyboard are used directly, so this
            // relies on onViewCreated having found page data and built a keyboard.
            if (null == presenter) {
                return;
            }
            // The flag comes from pageBean at submit time, and the password is whatever
            // getCipherResult returns for the field.
            presenter.openPasswordInput(presenter.pageBean.isSecurityKeyboard, keyboard.getCipherResult(inputView),
                    JPPPasswordFragment.class.getName());
        }
    };

    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == presenter) {
                return;
            }
            // The keyboard check is part of the condition, so a background tap with no keyboard
            // falls through the remaining branches, matches none of them, and does nothing.
            if (v == rootView && null != keyboard) {
                keyboard.hideAllKeyboards(getActivity());
            } else if (v == backButton) {
                // Passes this class's name, as every presenter call from this screen does.
                presenter.openPage(JPPPasswordFragment.class.getName());
            } else if (v == forgetView) {
                // With no page data or an empty forgetUrl, the link does nothing.
                if (presenter.pageBean != null && !TextUtils.isEmpty(presenter.pageBean.forgetUrl)) {
                    presenter.openBrowser(presenter.pageBean.forgetUrl, JPPPasswordFragment.class.getName());
                }
            } else if (v == inputView && null != keyboard) {
                // Reopens the number keyboard after a background tap or onStop hid it.
                keyboard.showPureNumberKeyboardAlt(getActivity(), inputView);
            }
        }
    });

    // LifeCycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a presenter nothing is attached or registered, and onDestroy skips the matching
        // teardown.
        if (null != presenter) {
            presenter.attachView(this);
            // 加入事件监听
            JPEventManager.addObserver(presenter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up before any listener is attached.
        rootView = inflater.inflate(R.layout.jpp_password, container, false);
        backButton = rootView.findViewById(R.id.jpp_pwd_titlebar_back);
        tipView = rootView.findViewById(R.id.jpp_password_tip);
        forgetView = rootView.findViewById(R.id.jpp_pwd_forget);
        inputView = rootView.findViewById(R.id.jpp_pwd_input);
        // 快速单击
        rootView.setOnClickListener(clickListener);
        // backButton
        backButton.setOnClickListener(clickListener);
        forgetView.setOnClickListener(clickListener);
        // 密码输入完成
        inputView.setOnFinishListener(finishListener);
        // 重新唤起数字键盘
        inputView.setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so inputView exists. Without a presenter or page data, keyboard
        // stays null and the click handler's checks skip it.
        if (null != presenter && null != presenter.pageBean) {
            if (presenter.pageBean.isSecurityKeyboard) {
                keyboard = new KeyboardControllerImpl(getActivity());
            } else {
                keyboard = new CustomKeyboardManager(getActivity());
            }
            // The callback and view mode are in place before the keyboard is first shown.
            keyboard.setCallback(keyboardListener);
            keyboard.setViewMode(inputView, 16);
            keyboard.showPureNumberKeyboardAlt(getActivity(), inputView);

            presenter.showHint();
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard when the screen leaves view; a tap on the field brings it back.
        if (null != keyboard) {
            keyboard.hideAllKeyboards(getActivity());
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters the presenter before detaching the view, then releases the keyboard.
        if (null != presenter) {
            // 注销事件监听
            JPEventManager.removeObserver(presenter);
            presenter.attachView(null);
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
