/*
 * Resolves one theme attribute into a color, a color list or a drawable. Each lookup wraps the
 * attribute id in a one-element array, obtains a TypedArray from the theme, reads index 0 and
 * recycles the array. The Context and Activity overloads only fetch the theme from their argument
 * and delegate.
 */
package com.brivira.pro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.R;

public class ThemeUtils {
    public static int getThemeColor(int attrId, Context context) {
        Resources.Theme theme = context.getTheme();
        return getThemeColor(attrId, theme);
    }

    public static ColorStateList getThemeColorList(int attrId, Context context) {
        Resources.Theme theme = context.getTheme();
        final int[] attrs = {
                attrId
        };
        TypedArray mAppearance = theme.obtainStyledAttributes(attrs);
        // null when the theme leaves the attribute undefined.
        ColorStateList colors = mAppearance.getColorStateList(0);
        // Recycling returns the TypedArray for reuse, so it is read before this call and never
        // after it.
        mAppearance.recycle();
        return colors;
    }

    public static int getThemeColor(int attrId, Resources.Theme theme) {
        final int[] attrs = {
                attrId
        };
        TypedArray mAppearance = theme.obtainStyledAttributes(attrs);
        Resources resources = MXXQApplication.getAppContext().getResources();
        // Falls back to the app's transparent color resource when the attribute has no color.
        int color = mAppearance.getColor(0, resources.getColor(R.color.transparent));
        mAppearance.recycle();
        return color;
    }

    public static Drawable getThemeDrawable(int attrId, Activity activity) {
        Resources.Theme theme = activity.getTheme();
        return getThemeDrawable(attrId, theme);
    }

    public static Drawable getThemeDrawable(int attrId, Resources.Theme theme) {
        final int[] attrs = {
                attrId
        };
        TypedArray mAppearance = theme.obtainStyledAttributes(attrs);
        // null when the attribute has no value.
        Drawable drawable = mAppearance.getDrawable(0);
        mAppearance.recycle();
        return drawable;
    }
}
