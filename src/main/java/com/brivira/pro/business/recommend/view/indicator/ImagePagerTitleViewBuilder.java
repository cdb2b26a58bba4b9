/*
 * Collects title view settings through chained setters and turns them into an ImagePagerTitleView.
 * Instances come only from newBuilder, since the constructor is private. build copies every field
 * into a fresh view, including fields that were never set, then calls refreshContent so the view
 * is ready when it is returned. createTitleView exposes the same step through
 * PagerTitleViewFactory, so each call yields a new view.
 */
package com.brivira.pro.business.recommend.view.indicator;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class ImagePagerTitleViewBuilder  implements PagerTitleViewFactory{
    private final Context context;
    private int normalColor;
    private int selectedColor;
    private int index;
    private String title;
    private String subtitle;
    private String normalImageUrl;
    private String selectedImageUrl;
    /**
     * Sizes and padding are kept in dp; ImagePagerTitleView converts them to pixels in its
     * setters.
     */
    private int normalTextSize;
    private int selectTextSize;
    private int subtitleTextSize;
    /**
     * Color resource IDs, unlike normalColor and selectedColor, which are ARGB values.
     */
    private int subtitleNormalColor;
    private int subtitleSelectColor;
    private int horizontalPadding;
    private ViewPager viewPager;
    private boolean viewPagerSmoothScroll;
    /**
     * Holds only the most recently built view; each build replaces it.
     */
    private ImagePagerTitleView titleView;

    @Override
    public net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d createTitleView() {
        return build();
    }

    private ImagePagerTitleViewBuilder(Context context) {
        // Smooth scrolling defaults to true when its setter is never called.
        viewPagerSmoothScroll = true;
        this.context = context;
    }

    public static ImagePagerTitleViewBuilder newBuilder(Context context) {
        return new ImagePagerTitleViewBuilder(context);
    }

    public ImagePagerTitleViewBuilder setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public ImagePagerTitleViewBuilder setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public ImagePagerTitleViewBuilder setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePagerTitleViewBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
    public ImagePagerTitleViewBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ImagePagerTitleViewBuilder setNormalImageUrl(String normalImageUrl) {
        this.normalImageUrl = normalImageUrl;
        return this;
    }
    public ImagePagerTitleViewBuilder setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
        return this;
    }

    public ImagePagerTitleViewBuilder setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
        return this;
    }

    public ImagePagerTitleViewBuilder setSelectTextSize(int selectTextSize) {
        this.selectTextSize = selectTextSize;
        return this;
    }
    public ImagePagerTitleViewBuilder setSubtitleTextSize(int subtitleTextSize) {
        this.subtitleTextSize = subtitleTextSize;
        return this;
    }
    public ImagePagerTitleViewBuilder setSubtitleNormalColor(int subtitleNormalColor) {
        this.subtitleNormalColor = subtitleNormalColor;
        return this;
    }
    public ImagePagerTitleViewBuilder setSubtitleSelectColor(int subtitleSelectColor) {
        this.subtitleSelectColor = subtitleSelectColor;
        return this;
    }

    public ImagePagerTitleViewBuilder setPadding(int padding) {
        this.horizontalPadding = padding;
        return this;
    }

    public ImagePagerTitleViewBuilder setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    public ImagePagerTitleViewBuilder setViewPagerSmoothScroll(boolean viewPagerSmoothScroll) {
        this.viewPagerSmoothScroll = viewPagerSmoothScroll;
        return this;
    }

    public ImagePagerTitleView build() {
        // A ViewPager is required; without one, build throws IllegalArgumentException before any
        // view is created.
        if (viewPager == null) {
            throw new IllegalArgumentException("mViewPager is null!");
        }
        titleView = new ImagePagerTitleView(context);
        titleView.setIndex(index);
        titleView.setNormalColor(normalColor);
        titleView.setSelectedColor(selectedColor);
        titleView.setTitle(title);
        titleView.setSubtitle(subtitle);
        titleView.setNormalImageUrl(normalImageUrl);
        titleView.setSelectedImageUrl(selectedImageUrl);
        // Unset sizes are passed as 0, which replaces the view's constructor defaults of 16dp and
        // 30dp with 0 px.
        titleView.setNormalTextSize(normalTextSize);
        titleView.setSelectTextSize(selectTextSize);
        titleView.setSubtitleTextSize(subtitleTextSize);
        titleView.setSubtitleNormalColor(subtitleNormalColor);
        titleView.setSubtitleSelectColor(subtitleSelectColor);
        titleView.setViewPager(viewPager);
        titleView.setViewPagerSmoothScroll(viewPagerSmoothScroll);
        titleView.setPadding(horizontalPadding);
        // Runs last so the content reflects every value copied above; calling it earlier would
        // render the view's defaults.
        titleView.refreshContent();
        return titleView;
    }
}
