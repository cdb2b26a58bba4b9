/*
 * Builds the standard loading dialog. After the parent dialog is created, it makes a JPLoadingView
 * in code and gives it padding, the plain loading background and logo, and point size, spacing and
 * color from resources. That view is then set as the dialog's content. The constructors only
 * forward to the parent, so all view setup waits for onCreate.
 */
package com.branorio.pay.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;
import com.branorio.v2.widget.dialog.JPLoadingDialog;

/**
 * loading对话框
 */
public class LoadingDialog extends JPLoadingDialog {

    /**
     * Made anew on every onCreate and null until the dialog is first created.
     */
    private JPLoadingView loadingView;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = getContext();
        final Resources resources = context.getResources();
        // Horizontal padding uses gap_10. Vertical padding uses gap_06, the same dimension the
        // point spacing reads below.
        final int paddingX = resources.getDimensionPixelSize(R.dimen.jp_widget_gap_10);
        final int paddingY = resources.getDimensionPixelSize(R.dimen.jp_widget_gap_06);
        loadingView = new JPLoadingView(context);
        // 设置loadingView的padding
        loadingView.setPadding(paddingX, paddingY, paddingX, paddingY);
        // 设置loading动画的背景
        loadingView.setBackgroundResource(R.drawable.jpp_loading_bg);
        // 设置loading动画中间的logo图标
        loadingView.setLogo(R.mipmap.jpp_ic_loading);

        // 正在loading的圆点宽度=圆点半径*2
        final int pointWidth = resources.getDimensionPixelSize(R.dimen.jp_widget_radius_02) * 2;
        // The dimension resource holds a radius, so the point width is double it; a 3 px radius
        // gives a 6 px point.
        loadingView.setPointWidth(pointWidth);
        // 设置点与点之间的间距
        final int loadingPadding = resources.getDimensionPixelSize(R.dimen.jp_widget_gap_06);
        loadingView.setPointSpacing(loadingPadding);
        // 设置圆点颜色
        final int loadingPointColor = ResourcesCompat.getColor(resources, R.color.jpp_loading_point, context.getTheme());
        loadingView.setPointColor(loadingPointColor);

        setContentView(loadingView);
    }
}
