/*
 * Shows a centered payment dialog with a title, a list of bind-card discounts and a close button.
 * The constructor inflates the layout and sets up the window at once, so setTitle, setCloseButton
 * and setList can be called at any point after construction. If the context is null, the view is
 * never built, and every later setter quietly does nothing. The close button dismisses the dialog
 * and then calls the caller's listener, if one was given.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.dialog.JPDialog;
import com.talrinor.payment.quanotor.counter.entity.BindCardDiscount;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.BindCardMoreDiscountAdapter;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;

import java.util.List;
import java.util.Objects;

/**
 * 收银台弹框，带有listview
 */
public class JPListDialog extends JPDialog {
    private Context mContext;
    private TextView mTitle, mCloseBtn;
    private ListView mListView;
    private View.OnClickListener mCloseClick;

    public JPListDialog(Context context) {
        super(context, R.style.QuanoTorDialogNoTitleBar);
        mContext = context;
        initView();
    }

    private void initView() {
        // On a null context the view fields stay null; setTitle and updateCloseTxt check the
        // views, while setList checks the context for the same reason.
        if (mContext == null) {
            QuanoTorLog.e(QuanoTorLog.TAG, "context is null");
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.jp_pay_list_dialog, null);
        mTitle = view.findViewById(R.id.jp_pay_list_dialog_title_txt);
        mListView = view.findViewById(R.id.jp_pay_list_dialog_listview);
        mCloseBtn = view.findViewById(R.id.jp_pay_list_dialog_close_btn);
        mCloseBtn.setOnClickListener(mCloseBtnClick);
        // Runs before setContentView because Android accepts requestWindowFeature only before
        // content is added.
        setWindow();
        setContentView(view);
    }

    private void setWindow() {
        // Any failure while setting up the window is printed and ignored, so the dialog still gets
        // its content view with default window settings.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                WindowManager.LayoutParams layoutParams = Objects.requireNonNull(getWindow()).getAttributes();
                // For example, a 720 px wide display gives a 576 px wide dialog.
                layoutParams.width = (int) (display.getWidth() * 0.80); // 设置宽度 80%
                getWindow().setAttributes(layoutParams);
                getWindow().setGravity(Gravity.CENTER);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        if (mTitle != null) {
            // An empty or null title keeps whatever text the layout already shows.
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
            }
        }
    }

    public void setCloseButton(String btnTxt, View.OnClickListener listener) {
        this.mCloseClick = listener;
        updateCloseTxt(btnTxt);
    }

    private void updateCloseTxt(String btnTxt) {
        if (mCloseBtn != null) {
            if (!TextUtils.isEmpty(btnTxt)) {
                mCloseBtn.setText(btnTxt);
            }
        }
    }

    public void setList(List<BindCardDiscount> item) {
        // A null or empty list returns early, leaving any adapter set by an earlier call in place.
        if (mContext == null || ListUtil.isEmpty(item)) {
            return;
        }
        // A new adapter is made on each call, replacing the list contents rather than adding to
        // them.
        BindCardMoreDiscountAdapter mAdapter = new BindCardMoreDiscountAdapter(mContext, item);
        mListView.setAdapter(mAdapter);
    }

    private View.OnClickListener mCloseBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismisses before calling the caller's listener, so the listener runs with the dialog
            // already closing.
            dismiss();
            if (mCloseClick != null) {
                mCloseClick.onClick(view);
            }
        }
    };


}
