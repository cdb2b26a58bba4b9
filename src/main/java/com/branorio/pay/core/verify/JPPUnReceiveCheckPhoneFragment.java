/*
 * Shows a page for checking the phone number when no SMS arrived. The user types a number on a
 * custom keyboard, and next submits it to an UnReceiveCheckPhonePresenter. onCreate and
 * onViewCreated call the presenter without a null check, so setPresenter must run before the
 * fragment is created. Pressing the keyboard's finish key clicks next, but only while the button
 * is enabled, so both paths go through the same submit branch. If the presenter has a phone
 * number, it is shown in the brand text.
 */
package com.branorio.pay.core.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorio.keyboard.JPKeyboardCallback;
import com.branorio.keyboard.KeyboardController;
import com.branorio.keyboard.custom.CustomKeyboardManager;
import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.widget.JPPObservableEditText;
import com.branorio.pay.widget.JPPObserverTextView;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;

public class JPPUnReceiveCheckPhoneFragment extends JPPBaseFragment {
    /**
     * Must be set before onCreate, since onCreate, onViewCreated and the click handler all use it
     * directly.
     */
    private UnReceiveCheckPhonePresenter presenter;
    /**
     * 根布局
     */
    private View rootView;
    /**
     * 标题左侧返回按钮
     */
    private ImageView backButton;
    /**
     * 输入框
     */
    private JPPObservableEditText phoneEdit;
    /**
     * 下一步
     */
    private JPPObserverTextView nextButton;
    /**
     * 手机号提示文本
     */
    private TextView brandText;
    /**
     * 自定义键盘
     */
    private KeyboardController keyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jpp_un_receive_check_phone, container, false);
        backButton = rootView.findViewById(R.id.jpp_un_receive_check_phone_back);
        phoneEdit = rootView.findViewById(R.id.jpp_un_receive_check_phone_edit);
        nextButton = rootView.findViewById(R.id.jpp_un_receive_check_phone_next);
        brandText = rootView.findViewById(R.id.jpp_un_receive_check_phone_brand);

        backButton.setOnClickListener(this.clickListener);
        rootView.setOnClickListener(this.clickListener);
        // addObservable ties the next button to the phone input. Nothing else in this class
        // enables or disables the button.
        nextButton.addObservable(phoneEdit);
        nextButton.setOnClickListener(this.clickListener);
        return rootView;
    }

    public void setPresenter(UnReceiveCheckPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyboard = new CustomKeyboardManager(getActivity());
        // Unlike the SMS pages, the keyboard is only prepared here and not shown at once, and it
        // uses type 17.
        keyboard.bindKeyboardType(phoneEdit, 17);
        keyboard.prepareWindow(getActivity(), phoneEdit);
        keyboard.setListener(this.keyboardListener);
        // The presenter's phone number is shown when hasPhone reports one; otherwise the text is
        // hidden.
        if (presenter.hasPhone()) {
            brandText.setVisibility(View.VISIBLE);
            brandText.setText(presenter.phone);
        } else {
            brandText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStop() {
        if (keyboard != null) {
            keyboard.hideAllKeyboards(getActivity());
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Detaches the view so that the presenter holds no reference to the destroyed fragment,
        // then clears the keyboard.
        if (this.presenter != null) {
            this.presenter.setView(null);
        }
        if (this.keyboard != null) {
            this.keyboard.clearAll();
        }
        super.onDestroy();
    }

    private final JPKeyboardCallback keyboardListener = new JPKeyboardCallback() {

        @Override
        public void onInput(View editText, int keyValue, String result) {
            // The keyboard's full result replaces the field text. No caret position is set here.
            if (editText instanceof TextView) {
                ((TextView) editText).setText(result);
            }
        }

        @Override
        public void onComplete() {
            //点击数字键盘完成按钮时
            if (nextButton.isEnabled()) {
                // performClick goes through clickListener, so finishing on the keyboard submits
                // the number exactly as a tap on next does.
                nextButton.performClick();
            }
        }
    };

    /**
     * 点击回调
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping the background hides the keyboard. Back posts event 65536 tagged with this
            // class name. Next passes the input's text to submitPhone as it was typed.
            if (v == rootView) {
                if (keyboard != null) {
                    keyboard.hideAllKeyboards(getActivity());
                }
            } else if (v == backButton) {
                //发送关闭事件
                JPEventManager.post(new JPEvent(65536, JPPUnReceiveCheckPhoneFragment.class.getName()));
            } else if (v == nextButton) {
                //提交手机号码
                presenter.submitPhone(phoneEdit.getText().toString());
            }
        }
    });
}
