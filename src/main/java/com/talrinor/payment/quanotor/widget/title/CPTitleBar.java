/*
 * Builds a fixed-height title bar in code rather than from a layout file. The constructor creates
 * five child views and places them with RelativeLayout rules, and the setters switch between the
 * text title and a custom title view. The right button, right image and custom slot all start
 * hidden, so a page shows them through the getters. Every size goes through dp, which converts
 * density-independent pixels for the current screen.
 */
package com.talrinor.payment.quanotor.widget.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.widget.image.CPImageView;

/**
 * The title bar of the counter's pages: a back image on the left, the title in the middle, a
 * right button or image, and a slot for a custom title view.
 */
public class CPTitleBar extends RelativeLayout {

    /** setTitleBackground type for a bar that lets the page show through. */
    public static final int BACKGROUND_TRANSPARENT = 1;

    private final CPImageView titleLeftImg;
    private final TextView titleTxt;
    private final TextView titleRightBtn;
    private final CPImageView titleRightImg;
    private final FrameLayout titleCustomLayout;
    private PopupWindow popupWindow;

    public CPTitleBar(Context context) {
        this(context, null);
    }

    public CPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One 48dp value serves as the bar's minimum height, as the row height of every child and
        // as both sides of the square image slots.
        int height = dp(48);
        setMinimumHeight(height);
        setBackgroundColor(Color.WHITE);

        titleLeftImg = new CPImageView(context);
        // With 12dp padding on each side of a 48dp square, the drawable gets a 24dp box.
        titleLeftImg.setPadding(dp(12), dp(12), dp(12), dp(12));
        LayoutParams left = new LayoutParams(height, height);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        addView(titleLeftImg, left);

        titleTxt = new TextView(context);
        titleTxt.setTextColor(Color.parseColor("#FF333333"));
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTxt.setGravity(Gravity.CENTER);
        titleTxt.setSingleLine(true);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        center.addRule(CENTER_IN_PARENT);
        addView(titleTxt, center);

        titleRightBtn = new TextView(context);
        titleRightBtn.setGravity(Gravity.CENTER);
        titleRightBtn.setPadding(dp(12), 0, dp(12), 0);
        titleRightBtn.setVisibility(GONE);
        // The right button and the right image share the same right-aligned rules and sit in the
        // same place, so a page normally shows only one of them.
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        right.addRule(ALIGN_PARENT_RIGHT);
        right.addRule(CENTER_VERTICAL);
        addView(titleRightBtn, right);

        titleRightImg = new CPImageView(context);
        titleRightImg.setPadding(dp(12), dp(12), dp(12), dp(12));
        titleRightImg.setVisibility(GONE);
        LayoutParams rightImg = new LayoutParams(height, height);
        rightImg.addRule(ALIGN_PARENT_RIGHT);
        rightImg.addRule(CENTER_VERTICAL);
        addView(titleRightImg, rightImg);

        titleCustomLayout = new FrameLayout(context);
        titleCustomLayout.setVisibility(GONE);
        // The slot is full width and added last, so when visible it lies over the other children
        // and is drawn on top of them.
        LayoutParams custom = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        custom.addRule(CENTER_IN_PARENT);
        addView(titleCustomLayout, custom);
    }

    private int dp(int value) {
        // The cast drops the fraction: at density 1.5, dp(12) is 18, while at density 1.33125 it
        // is 15.975 and becomes 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setSimpleTitle(String title) {
        // Hiding the slot uncovers the text, but a view set earlier stays in the slot until
        // setCustomTitle replaces it.
        titleCustomLayout.setVisibility(GONE);
        titleTxt.setVisibility(VISIBLE);
        titleTxt.setText(title);
    }

    /** Puts the page's own view in place of the text title. */
    public void setCustomTitle(View view) {
        // With null, only the removal happens and both views keep their visibility, so
        // setSimpleTitle is what brings the text title back.
        titleCustomLayout.removeAllViews();
        if (view != null) {
            titleCustomLayout.addView(view);
            titleCustomLayout.setVisibility(VISIBLE);
            titleTxt.setVisibility(GONE);
        }
    }

    public void setTitleTxtSize(float sizeSp) {
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /** Type 1 lets the page show through the bar; any other type is the plain white bar. */
    public void setTitleBackground(int type) {
        setBackgroundColor(type == BACKGROUND_TRANSPARENT ? Color.TRANSPARENT : Color.WHITE);
    }

    public void setBackClickListener(OnClickListener listener) {
        titleLeftImg.setOnClickListener(listener);
    }

    /** Closes a menu popup opened from the bar, if one is showing. */
    public void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The reference is cleared even when the popup was not showing, so a second call finds
        // null and does nothing.
        popupWindow = null;
    }

    public TextView getTitleTxt() {
        return titleTxt;
    }

    public CPImageView getTitleLeftImg() {
        return titleLeftImg;
    }

    public TextView getTitleRightBtn() {
        return titleRightBtn;
    }

    public CPImageView getTitleRightImg() {
        return titleRightImg;
    }

    /**
     * The bar is its own root layout, so this returns the bar itself.
     */
    public View getTitleLayout() {
        return this;
    }

    public FrameLayout getTitleCustomLayout() {
        return titleCustomLayout;
    }
}
