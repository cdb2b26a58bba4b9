/*
 * Renders one tab title for a pager indicator as either an image loaded with Glide or a text
 * title, plus a subtitle text. Settings arrive through the setters, usually from
 * ImagePagerTitleViewBuilder, and reach the screen only when refreshContent runs, which picks
 * image or text mode by toggling the two views' visibility. The overrides a and b then read that
 * visibility to decide whether to resize the text or reload the image, while blending the title
 * color and switching the subtitle color. refreshContent must therefore run before a or b.
 */
package com.brivira.pro.business.recommend.view.indicator;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brivira.pro.R;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 带图片的多态指示器
 */

public class ImagePagerTitleView extends CommonPagerTitleView {
    private static final int DEFAULT_GAP = 8;
    private static final float TEXT_SCALE_FACTOR = 3.8666666F;
    private static final float SELECTED_SCALE = 1.06F;
    private View rootView;
    private AppCompatTextView titleText;
    private AppCompatTextView subtitleText;
    private ImageView titleImage;
    /**
     * ARGB color values that a and b blend directly with ArgbEvaluatorHolder; unlike the subtitle
     * colors, these are not resource IDs.
     */
    private int selectedColor;
    private int normalColor;
    private int index;
    /**
     * Pixel sizes: the setters take dp and convert with dip2px, and the constructor seeds 16dp and
     * 30dp.
     */
    private int normalTextSize;
    private int selectTextSize;
    private int subtitleTextSize;
    private String title;
    private String subtitle;
    private String normalImageUrl;
    private String selectedImageUrl;
    private int smallTextSizeDp;
    private int smallTextSizeScaled;
    private int largeTextSizeDp;
    private int largeTextSizeScaled;
    private int horizontalPadding;
    private ViewPager viewPager;
    private boolean viewPagerSmoothScroll;

    /**
     * Color resource IDs, resolved through getResources().getColor each time they are applied.
     */
    private int selectedSubtitleColor;
    private int normalSubtitleColor;
    private int normalTitleWidth;
    private int selectedTitleWidth;

    public ImagePagerTitleView(Context context) {
        super(context);
        viewPagerSmoothScroll = true;
        normalTextSize = UIUtil.dip2px(getContext(), 16.0);
        selectTextSize=UIUtil.dip2px(getContext(), 30);

        smallTextSizeDp = UIUtil.dip2px(getContext(), 15);
        smallTextSizeScaled = (int) (smallTextSizeDp * TEXT_SCALE_FACTOR);
        largeTextSizeDp = UIUtil.dip2px(getContext(), 22);
        largeTextSizeScaled = (int) (largeTextSizeDp * TEXT_SCALE_FACTOR);
        // Starts empty so the subtitle text is never null even if setSubtitle is never called.
        subtitle="";
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and handed to setContentView; refreshContent later edits its
        // layout params to set the margins.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_image_pager_title_view, null);
        setContentView(rootView);
        titleText = (AppCompatTextView) findViewById(R.id.title_text);
        subtitleText = (AppCompatTextView)findViewById(R.id.subtitle_text);
        titleImage = (ImageView) findViewById(R.id.title_img);
    }

    private void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {

        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        // Null is stored as an empty string, matching the constructor default.
        if(subtitle==null){
            subtitle="";
        }
        this.subtitle = subtitle;
    }

    public void setNormalImageUrl(String normalImageUrl) {
        this.normalImageUrl = normalImageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }

    /**
     * Resolves the string resource once and stores the resulting text.
     */
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * Takes dp and stores pixels, so a value of 0 gives a text size of 0 px.
     */
    public void setNormalTextSize(int normalTextSize) {
        this.normalTextSize = UIUtil.dip2px(getContext(), normalTextSize);
    }

    public void setSelectTextSize(int selectTextSize) {
        this.selectTextSize = UIUtil.dip2px(getContext(), selectTextSize);
    }

    public void setSubtitleTextSize(int subtitleTextSize) {
        this.subtitleTextSize = UIUtil.dip2px(getContext(), subtitleTextSize);
    }
    public void setSubtitleNormalColor(int color){
        normalSubtitleColor=color;
    }
    public void setSubtitleSelectColor(int color){
        selectedSubtitleColor=color;
    }


    /**
     * Despite the name, the dp value becomes the left and right margins of the root view in
     * refreshContent, not view padding.
     */
    public void setPadding(int dp) {
        this.horizontalPadding = UIUtil.dip2px(getContext(), dp);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setViewPagerSmoothScroll(boolean viewPagerSmoothScroll) {
        this.viewPagerSmoothScroll = viewPagerSmoothScroll;
    }

    private void setImageSize(int w, int h) {
        FrameLayout.LayoutParams imageLayoutParam = (FrameLayout.LayoutParams) titleImage.getLayoutParams();
        imageLayoutParam.width = w;
        imageLayoutParam.height = h;
        titleImage.setLayoutParams(imageLayoutParam);
    }


    /**
     * Applies the stored settings to the child views; call it after the setters and before any
     * selection callback, since a and b rely on the visibility set here.
     */
    public void refreshContent() {
        // A throwaway text view measures the title at both sizes; a null title is measured as an
        // empty string, giving width 0.
        AppCompatTextView textView = new AppCompatTextView(getContext());
        textView.setIncludeFontPadding(false);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        normalTitleWidth = (int) textView.getPaint().measureText(title == null ? "" : title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
        selectedTitleWidth = (int) textView.getPaint().measureText(title == null ? "" : title);
        // A non-empty normalImageUrl selects image mode and hides the text, otherwise text mode
        // shows the title, so only one of the two is visible after this call.
        if (!TextUtils.isEmpty(normalImageUrl)) {
            titleImage.setVisibility(VISIBLE);
            titleText.setVisibility(GONE);
            // URLs ending in gif go through the extra l() step before load; every other URL loads
            // directly.
            if (normalImageUrl.endsWith("gif")) {
                Glide.c(getContext()).l().load(normalImageUrl).into(titleImage);
            } else {
                Glide.c(getContext()).load(normalImageUrl).into(titleImage);
            }
        } else {
            titleImage.setVisibility(GONE);
            titleText.setVisibility(VISIBLE);
            titleText.setText(title);
        }
        // The subtitle starts in its unselected color, and the stored value must be a color
        // resource ID for getColor to resolve it.
        subtitleText.setTextColor(getContext().getResources().getColor(normalSubtitleColor));
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize);
       subtitleText.setText(subtitle);


        // Margins are applied only when the root's params are FrameLayout params; otherwise
        // horizontalPadding has no effect.
        if (rootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.leftMargin = horizontalPadding;
            layoutParams.rightMargin = horizontalPadding;
            rootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void a(final int index, final int totalCount, final float enterPercent, boolean leftToRight) {
        super.a(index, totalCount, enterPercent, leftToRight);
        setTitleColor(ArgbEvaluatorHolder.eval(enterPercent, normalColor, selectedColor));
        subtitleText.setTextColor(getContext().getResources().getColor(selectedSubtitleColor));

        if (titleText.getVisibility() == VISIBLE) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
        }
        // In image mode the image is reloaded from selectedImageUrl; the gif test reads
        // normalImageUrl's suffix, so both URLs take the loading path that the normal URL selects.
        if(titleImage.getVisibility() == VISIBLE){
            if (normalImageUrl.endsWith("gif")) {
                Glide.c(getContext()).l().load(selectedImageUrl).into(titleImage);
            } else {
                Glide.c(getContext()).load(selectedImageUrl).into(titleImage);
            }
        }
    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.b(index, totalCount, leavePercent, leftToRight);
        setTitleColor(ArgbEvaluatorHolder.eval(leavePercent, selectedColor, normalColor));
        subtitleText.setTextColor(getContext().getResources().getColor(normalSubtitleColor));

        if (titleText.getVisibility() == VISIBLE) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalTextSize);
        }

        if(titleImage.getVisibility() == VISIBLE){
            if (normalImageUrl.endsWith("gif")) {
                Glide.c(getContext()).l().load(normalImageUrl).into(titleImage);
            } else {
                Glide.c(getContext()).load(normalImageUrl).into(titleImage);
            }
        }
    }
}
