/*
 * Builds the title bar in code: a square left image and a centred title, both as tall as the bar's
 * 44 dp size. The image starts hidden; callers reach the image, the title text and its layout
 * through the getters to change them.
 */
package com.quanotor.payment.generalflow.widget.title;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of the SDK's screens: a back image on the left and the title in the middle.
 */
public class CPTitleBar extends RelativeLayout {

    /** An image of the title bar; without a loader for URLs it shows the default picture. */
    public static class CPImageView extends ImageView {
        public CPImageView(Context context) {
            super(context);
        }

        /**
         * The url is not used; a nonzero defaultRes is shown, and 0 leaves the current image as it
         * is.
         */
        public void setImageUrl(String url, int defaultRes) {
            if (defaultRes != 0) {
                setImageResource(defaultRes);
            }
        }
    }

    private final LinearLayout titleLayout;
    private final TextView titleTxt;
    private final CPImageView leftImg;

    public CPTitleBar(Context context) {
        this(context, null);
    }

    public CPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 44 dp turned to pixels: at density 2.0 that is 88 px, used both for the square image and
        // for the title's height.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        leftImg = new CPImageView(context);
        // Hidden and taking no space until a caller makes it visible through getTitleLeftImg.
        leftImg.setVisibility(View.GONE);
        LayoutParams left = new LayoutParams(size, size);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        addView(leftImg, left);

        titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleTxt = new TextView(context);
        // setTextSize(float) reads the value as sp, so the title follows the user's font scale.
        titleTxt.setTextSize(18);
        titleLayout.addView(titleTxt);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        // Centred on the whole bar rather than on the space beside the image, so showing the image
        // does not move the title.
        center.addRule(CENTER_IN_PARENT);
        addView(titleLayout, center);
    }

    public TextView getTitleTxt() {
        return titleTxt;
    }

    public CPImageView getTitleLeftImg() {
        return leftImg;
    }

    public View getTitleLayout() {
        return titleLayout;
    }

    /**
     * Only the text changes; the title's size and layout stay as built.
     */
    public void setSimpleTitle(String title) {
        titleTxt.setText(title);
    }
}
