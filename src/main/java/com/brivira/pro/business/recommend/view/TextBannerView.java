/*
 * Banner that rotates search words as text in a ViewFlipper inside this RelativeLayout. The
 * constructor reads text, gravity, animation and paint settings from XML attributes by position
 * and then creates the flipper. setData stores the word list and builds one TextView per word,
 * wrapped in a LinearLayout. Auto-play and resuming work as in the image banner: a self-reposting
 * Runnable, a position saved on stop, and a first-call jump to child 0. getCurrentSearchAd maps
 * the shown child back to its word, which relies on children and list entries being in the same
 * order.
 */
package com.brivira.pro.business.recommend.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivira.pro.R;
import com.brivira.pro.business.search.model.SearchWordsInfo;
import com.brivira.pro.utils.ThemeUtils;

import java.util.ArrayList;

public class TextBannerView extends RelativeLayout {
    /**
     * The GRAVITY values are codes for the alignment attribute at index 3, and the ANIM values for
     * the animation-type attribute at index 1.
     */
    private static final int GRAVITY_START = 0;
    private static final int GRAVITY_CENTER = 1;
    private static final int GRAVITY_END = 2;
    private static final int ANIM_BOTTOM_TOP = 0;
    private static final int ANIM_TOP_BOTTOM = 1;
    private static final int ANIM_RIGHT_LEFT = 2;
    private static final int ANIM_LEFT_RIGHT = 3;
    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_BOLD = 1;
    private static final int STYLE_ITALIC = 1;
    private static final int STYLE_BOLD_ITALIC = 2;
    private static final int STYLE_EXTRA = 3;
    /**
     * Milliseconds before the first flip, overridden by attribute 4; later flips come every
     * interval plus animDuration, e.g. 5400 ms with defaults.
     */
    private int interval = 5000;
    private boolean running;
    private boolean singleLine = true;
    private int textColor = Color.BLACK;
    /**
     * Applied through TextView.setTextSize(float), which takes scaled pixels.
     */
    private int textSize = 14;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private int animType = ANIM_BOTTOM_TOP;
    private int inAnim = R.anim.anim_right_in;
    private int outAnim = R.anim.anim_left_out;
    private int animDuration = 400;
    private ViewFlipper flipper;
    private AutoPlayRunnable autoPlayTask;
    private boolean firstSet = true;
    /**
     * The -1 default falls through to anti-aliasing only in readAttributes.
     */
    private int paintFlags = -1;
    private int textStyle = STYLE_NORMAL;
    private int displayIndex = -1;
    /**
     * Starts empty, so getCurrentSearchAd returns null before any setData.
     */
    private ArrayList<SearchWordsInfo.WordsVOS> searchAds = new ArrayList<>();

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoPlayTask = new AutoPlayRunnable();
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Attributes are read by raw index into this styleable: 0 duration, 1 animation type, 2
        // paint flags, 3 gravity, 4 interval, 5 single line, 7 text size, 8 text style. Index 6 is
        // not read, and the text color comes from a theme attribute instead.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TextBannerViewStyle, 0, 0);
        // 自动播放时间间隔
        interval = typedArray.getInteger(4, interval);
        // 单行显示
        singleLine = typedArray.getBoolean(5, true);
        // 文字颜色
        textColor = ThemeUtils.getThemeColor(R.attr.attr_bg_search_home_hint, context.getTheme());
        // 文字大小
        if (typedArray.hasValue(7)) {
            // getDimension returns pixels, which are converted back to sp by dividing by
            // scaledDensity and rounding. For example, 42 px at scale 3.0 gives (int)(14 + 0.5) =
            // 14.
            textSize = (int) typedArray.getDimension(7, textSize);
            float scale = context.getResources().getDisplayMetrics().scaledDensity;
            textSize = (int) (textSize / scale + 0.5f);
        }

        // 对齐方式
        int gravityValue = typedArray.getInt(3, 0);
        // Any other value keeps the default of left alignment with vertical centering.
        switch (gravityValue) {
            case GRAVITY_START:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case GRAVITY_CENTER:
                gravity = Gravity.CENTER;
                break;
            case GRAVITY_END:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:

                break;
        }
        // 动画时长
        animDuration = typedArray.getInt(0, animDuration);
        // 动画类型
        boolean hasAnimType = typedArray.hasValue(1);
        animType = typedArray.getInt(1, animType);

        // Presence is checked, not the read value. Without the attribute, right-in/left-out is
        // used even though animType defaults to bottom-top; an unknown value keeps the
        // right-in/left-out defaults.
        if (hasAnimType) {
            switch (animType) {
                case ANIM_BOTTOM_TOP:
                    inAnim = R.anim.anim_bottom_in;
                    outAnim = R.anim.anim_top_out;
                    break;
                case ANIM_TOP_BOTTOM:
                    inAnim = R.anim.anim_top_in;
                    outAnim = R.anim.anim_bottom_out;
                    break;
                case ANIM_RIGHT_LEFT:
                    inAnim = R.anim.anim_right_in;
                    outAnim = R.anim.anim_left_out;
                    break;
                case ANIM_LEFT_RIGHT:
                    inAnim = R.anim.anim_left_in;
                    outAnim = R.anim.anim_right_out;
                    break;
                default:

                    break;
            }
        } else {
            inAnim = R.anim.anim_right_in;
            outAnim = R.anim.anim_left_out;
        }
        // 设置抗锯齿，下划线、删除线效果
        paintFlags = typedArray.getInt(2, paintFlags);
        // Value 0 gives anti-aliasing plus strike-through, 1 gives anti-aliasing plus underline,
        // and anything else, including the -1 default, gives anti-aliasing only.
        switch (paintFlags) {
            case STYLE_NORMAL:
                paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG;
                break;
            case STYLE_BOLD:
                paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG;
                break;
            default:
                paintFlags = Paint.ANTI_ALIAS_FLAG;

                break;
        }
        // 设置字体样式
        textStyle = typedArray.getInt(8, textStyle);
        // Each case leaves the value as it was, since STYLE_ITALIC is also 1. The number goes
        // straight to setTypeface, where 0 is normal, 1 bold, 2 italic and 3 bold italic.
        switch (textStyle) {
            case STYLE_NORMAL:
                textStyle = STYLE_NORMAL;
                break;
            case STYLE_BOLD:
                textStyle = STYLE_ITALIC;
                break;
            case STYLE_BOLD_ITALIC:
                textStyle = STYLE_BOLD_ITALIC;
                break;
            case STYLE_EXTRA:
                textStyle = STYLE_EXTRA;
                break;
            default:

                break;
        }

        // The flipper is created only here, so the constructor must run readAttributes before any
        // other method touches it.
        flipper = new ViewFlipper(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        flipper.setLayoutParams(layoutParams);
        addView(flipper);
    }

    public SearchWordsInfo.WordsVOS getCurrentSearchAd() {
        // The displayed child index equals the word's list index because initViews adds one child
        // per entry in order; an empty list gives null.
        if (flipper.getDisplayedChild() < searchAds.size()) {
            return searchAds.get(flipper.getDisplayedChild());
        } else {
            return null;
        }
    }

    public void stopAutoPlay() {
        if (running) {
            removeCallbacks(autoPlayTask);
            running = false;
            displayIndex = flipper.getDisplayedChild();
        }
    }

    public void startAutoPlay() {
        if (!running) {
            running = true;
            if (displayIndex >= 0 && displayIndex < flipper.getChildCount()) {
                setDisplayIndex(displayIndex);
                displayIndex = -1;
            }
            postDelayed(autoPlayTask, interval);
        }
    }

    private void setDisplayIndex(int index) {
        flipper.setInAnimation(null);
        flipper.setOutAnimation(null);
        flipper.setDisplayedChild(index);
        setAnimations(inAnim, outAnim);
    }

    private void setAnimations(int inAnim, int outAnim) {
        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), inAnim);
        inAnimation.setDuration(animDuration);
        flipper.setInAnimation(inAnimation);
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), outAnim);
        outAnimation.setDuration(animDuration);
        flipper.setOutAnimation(outAnimation);
    }

    public void setData(ArrayList<SearchWordsInfo.WordsVOS> list) {
        // The list is kept by reference, and initViews reads it, so changes made by the caller
        // show up on the next rebuild.
        this.searchAds = list;
        stopAutoPlay();
        initViews();
        startAutoPlay();
        // Only the first call jumps to child 0 without animation; later calls rely on the position
        // saved by stopAutoPlay.
        if (firstSet) {
            firstSet = false;
            setDisplayIndex(0);
        }
    }

    public void initViews() {
        flipper.removeAllViews();
        for (int i = 0; i < searchAds.size(); i++) {
            TextView textView = new TextView(getContext());
            bindText(textView, i);
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(gravity);
            // The wrapper's gravity positions the wrap-content TextView inside the flipper's full
            // height.
            layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            flipper.addView(layout, i);
        }
    }

    private void bindText(TextView textView, int i) {
        textView.setText(searchAds.get(i).getShowWord());
        textView.setSingleLine(singleLine);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setGravity(gravity);
        // setFlags replaces all paint flags with the computed set rather than adding to them.
        textView.getPaint().setFlags(paintFlags);
        textView.setTypeface(null, textStyle);
    }

    private class AutoPlayRunnable implements Runnable {
        @Override
        public void run() {
            int count = flipper.getChildCount();
            // Fewer than two words, or a stopped state, ends the loop until startAutoPlay runs
            // again.
            if (running && count > 1) {
                setAnimations(inAnim, outAnim);
                flipper.showNext();
                // Adding animDuration keeps each word fully shown for interval after its animation
                // ends.
                postDelayed(this, interval + animDuration);
            } else {
                stopAutoPlay();
            }
        }
    }
}
