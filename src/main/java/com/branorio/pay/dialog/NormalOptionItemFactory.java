/*
 * Builds positive and negative option items with the same styling: white background, jpp_primary
 * title color, jp_widget_text_06 text size, jp_item_height_01 height and centered text. The two
 * differ only in the fallback title string and the type constant, and both carry a null payload.
 * The private constructor leaves the class with static methods only.
 */
package com.branorio.pay.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;

/**
 * 正选项和负选项条目工厂
 *
 * <p>用来生成正选项和负选项条目，选项类型见</p>
 *
 * @see JPPDialogNormalOptionItemBean
 *
 */
public class NormalOptionItemFactory {

    private NormalOptionItemFactory() {
    }

    /**
     * 创建“正选项”
     *
     * @param context 上下文，用来读取文本配置
     * @param title 标题文本，为null或者空字符串，则使用 jpp_ok 文本
     */
    public static JPPDialogNormalOptionItemBean<?> createPositiveOption(Context context, String title) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Resolved through ResourcesCompat with the context's theme, so theme-dependent color
        // values apply.
        int titleColor = ResourcesCompat.getColor(resources, R.color.jpp_primary, theme);
        int textSize = resources.getDimensionPixelSize(R.dimen.jp_widget_text_06);
        int itemHeight = resources.getDimensionPixelSize(R.dimen.jp_item_height_01);

        // A null or empty title falls back to jpp_ok; an empty title shows the jpp_ok string,
        // while "Pay" is shown as given.
        return new JPPDialogNormalOptionItemBean<>(
                TextUtils.isEmpty(title) ? resources.getString(R.string.jpp_ok) : title,
                Color.WHITE,
                itemHeight,
                titleColor,
                textSize,
                Gravity.CENTER,
                JPPDialogNormalOptionItemBean.TYPE_POSITIVE,
                null
        );
    }

    /**
     * 创建“负选项”
     *
     * @param context 上下文，用来读取文本配置
     * @param title 标题文本，为null或者空字符串，则使用 jpp_cancel 文本
     */
    public static JPPDialogNormalOptionItemBean<?> createNegativeOption(Context context, String title) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        int titleColor = ResourcesCompat.getColor(resources, R.color.jpp_primary, theme);
        int textSize = resources.getDimensionPixelSize(R.dimen.jp_widget_text_06);
        int itemHeight = resources.getDimensionPixelSize(R.dimen.jp_item_height_01);

        // Same arguments as the positive option except the jpp_cancel fallback and TYPE_NEGATIVE,
        // so both look alike and callers tell them apart by type.
        return new JPPDialogNormalOptionItemBean<>(
                TextUtils.isEmpty(title) ? resources.getString(R.string.jpp_cancel) : title,
                Color.WHITE,
                itemHeight,
                titleColor,
                textSize,
                Gravity.CENTER,
                JPPDialogNormalOptionItemBean.TYPE_NEGATIVE,
                null
        );
    }

}
