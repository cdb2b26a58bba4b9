/*
 * Shows a non-cancelable dialog whose title, body and button text come from a ControlBean that is
 * handed in before the dialog is created. When a biz type is also set, the first place the body
 * contains a fixed resource phrase becomes a tappable link. Tapping it closes the dialog and posts
 * one of two JPEvents, chosen by that biz type. Otherwise the body is plain text and the button
 * only closes the dialog.
 */
package com.branorio.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.widget.dialog.JPBaseDialog;

/**
 * 短信验证码未收到时的提示弹窗
 */
public class UnReceiveDialog extends JPBaseDialog {

    /**
     * Read only in onCreate, so setControlBean must be called before the dialog is first shown. A
     * later call does not refresh the views.
     */
    private ControlBean controlBean;
    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;
    private String pendingMessage;
    /**
     * Read when the views are built, to decide whether a link is made, and read again when the
     * link is tapped. A later setBizType therefore changes which event is posted, but not whether
     * the link exists.
     */
    private String bizType;

    public static final String MODIFY_CARD_INFO = "MODIFYCARDINFO";
    public static final String CHECK_MOBILE = "CHECKMOBILE";

    public UnReceiveDialog(Context context) {
        super(context);
    }

    public UnReceiveDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UnReceiveDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jpp_un_receive_dialog);
        // Back presses and outside taps cannot close the dialog, so the button and the link are
        // the only ways out.
        setCancelable(false);
        // The width is fixed from PayCore and the height follows the content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = PayCore.getDialogWidth();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        titleView = findViewById(R.id.jpp_un_receive_dialog_title);
        contentView = findViewById(R.id.jpp_un_receive_dialog_content);
        buttonView = findViewById(R.id.jpp_un_receive_dialog_btn);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With a null bean the dialog keeps the layout's own title, body and button text.
        if (controlBean != null) {
            titleView.setText(controlBean.title);
            showContent(controlBean.content);

            // Only the first option is used. With no options the button keeps its layout text and
            // the default dismiss listener.
            if (controlBean.options != null && !controlBean.options.isEmpty()) {
                buttonView.setText(controlBean.options.get(0).button);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

            }
        }

    }


    private void showContent(String message) {
        // A null or empty biz type skips the link, so the message is shown as it is.
        if (!TextUtils.isEmpty(bizType)) {

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    //关闭弹框
                    dismiss();
                    // Any other biz type closes the dialog without posting an event.
                    if (MODIFY_CARD_INFO.equals(bizType)) {
                        // 修改持卡人信息
                        JPEventManager
                                .post(new JPEvent(35, UnReceiveDialog.class.getName()));

                    } else if (CHECK_MOBILE.equals(bizType)) {
                        // 校验手机号
                        JPEventManager
                                .post(new JPEvent(34, UnReceiveDialog.class.getName()));
                    }

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding without calling super drops ClickableSpan's default underline and
                    // link colour. The ForegroundColorSpan set below supplies the colour instead.
                    ds.setUnderlineText(false);
                }
            };


            Context context = this.getContext();
            // A null message returns early and leaves whatever text the layout set.
            if (null == message) {
                return;
            }

            Resources resources = context.getResources();
            Resources.Theme theme = context.getTheme();

            String srcString = resources.getString(R.string.jpp_sms_un_receive_dialog_re_bind);
            // Only the first occurrence is linked. For example, a 4-character phrase found at
            // index 10 gets spans over indices 10 to 14, with the end excluded.
            int pos = message.indexOf(srcString);
            if (pos < 0) {
                // 文案中没有可点击的部分，按普通文本展示
                contentView.setText(message);
                return;
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
            spannableStringBuilder.setSpan(clickableSpan, pos, pos + srcString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int linkColor = ResourcesCompat.getColor(resources, R.color.jpp_link, theme);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(linkColor), pos, pos + srcString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(spannableStringBuilder);
        } else {
            contentView.setText(message);
        }
    }

    public void setControlBean(ControlBean controlBean) {
        this.controlBean = controlBean;
    }


    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
