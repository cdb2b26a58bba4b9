/*
 * Builds a non-cancelable options dialog from a server ControlBean: title and content come from
 * the bean, and each entry of bean.options becomes a button item that keeps its ControlItemBean.
 * Buttons are laid out vertically only when bean.style equals "VERCITAL", otherwise horizontally.
 * The width comes from PayCore.getDialogWidth and the content is centered.
 */
package com.branorio.pay.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;

import androidx.recyclerview.widget.OrientationHelper;

import com.branorio.pay.R;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.v2.widget.dialog.JPOptionDialogItemBean;
import com.branorio.v2.widget.dialog.JPOptionsDialog;
import com.branorio.v2.widget.dialog.JPOptionsDialogBean;

import java.util.ArrayList;

/**
 * 错误对话框工厂
 *
 * <p>根据服务端返回的控制数据生成错误对话框。</p>
 *
 */
public class ErrorDialogFactory {

    /**
     * bean and bean.options must be non-null, since both are read without checks; an empty options
     * list gives an empty button list.
     */
    public static JPOptionsDialog createErrorDialog(Context context, ControlBean bean) {
        Resources resources = context.getResources();

        int textSize = resources.getDimensionPixelSize(R.dimen.jp_widget_text_06);
        int itemHeight = resources.getDimensionPixelSize(R.dimen.jpp_err_dialog_btn_height);
        // equals is called on the literal, so a null style does not throw and falls to horizontal
        // like any other value.
        int orientation = "VERCITAL".equals(bean.style) ? OrientationHelper.VERTICAL : OrientationHelper.HORIZONTAL;

        ArrayList<JPOptionDialogItemBean> options = new ArrayList<>(bean.options.size());
        for (int i = 0; i < bean.options.size(); i++) {
            // Every button shares a white background, red title, height and text size, in the same
            // order as bean.options.
            options.add(new JPPErrorDialogItemBean(bean.options.get(i), Color.WHITE, itemHeight, Color.RED, textSize));
        }
        JPOptionsDialogBean dataSource = new JPOptionsDialogBean(bean.title, bean.content, options, orientation);
        dataSource.setWidth(PayCore.getDialogWidth());
        dataSource.setContnetGravity(Gravity.CENTER);

        JPOptionsDialog dialog = new JPOptionsDialog(context, R.style.Theme_AppCompat_JDPay_Dialog_Transparent);
        dialog.setCancelable(false);
        dialog.setDataSource(dataSource);
        return dialog;
    }
}
