/*
 * Image banner that cycles images in a ViewFlipper inside this RelativeLayout. Images come either
 * from drawable resource IDs or from banner entries that Glide loads by URL and that report
 * clicks. Auto-play posts a Runnable on this view: startAutoPlay posts it after interval, and each
 * run flips to the next image and posts itself again. The loop stops when there are fewer than two
 * images. stopAutoPlay remembers the shown image, so the next startAutoPlay jumps back to it
 * without animation. Each setData stops play, replaces all images and starts again.
 */
package com.brivira.pro.business.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.brivira.pro.R;
import com.brivira.pro.business.mine.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageBannerView extends RelativeLayout {
    /**
     * Milliseconds before the first flip; later flips come every interval plus animDuration, so
     * every 3400 ms with these defaults.
     */
    private int interval = 3000;
    private boolean running;
    private int inAnim = R.anim.anim_bottom_in;
    private int outAnim = R.anim.anim_top_out;
    private int animDuration = 400;
    private ViewFlipper flipper;
    private AutoPlayRunnable autoPlayTask;
    private boolean autoPlay = true;
    /**
     * -1 means no position is saved; stopAutoPlay sets it and startAutoPlay uses it and clears it.
     */
    private int displayIndex = -1;

    public ImageBannerView(Context context) {
        this(context, null);
    }

    public ImageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoPlayTask = new AutoPlayRunnable();
        initFlipper();
    }

    private void initFlipper() {
        flipper = new ViewFlipper(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        flipper.setLayoutParams(layoutParams);
        addView(flipper);
    }

    public void stopAutoPlay() {
        if (running) {
            removeCallbacks(autoPlayTask);
            running = false;
            // Saved so that a restart returns to the same image, even after setData has rebuilt
            // the children.
            displayIndex = flipper.getDisplayedChild();
        }
    }

    public void startAutoPlay() {
        if (!running) {
            running = true;
            // Only restored if still in range: showing child 2, then loading 3 images restores 2,
            // while loading 2 images skips it.
            if (displayIndex >= 0 && displayIndex < flipper.getChildCount()) {
                setDisplayIndex(displayIndex);
                displayIndex = -1;
            }
            postDelayed(autoPlayTask, interval);
        }
    }

    private void setDisplayIndex(int index) {
        // Clearing the animations makes the jump instant; they are loaded again so later flips
        // still animate.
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

    public void setData(ArrayList<Integer> list) {
        stopAutoPlay();
        addImages(list);
        startAutoPlay();
        // autoPlay acts as a first-call flag shared by both setData overloads, so only the first
        // call forces child 0.
        if (autoPlay) {
            autoPlay = false;
            setDisplayIndex(0);
        }
    }

    private void addImages(ArrayList<Integer> list) {
        flipper.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each integer is a drawable resource ID resolved against the current theme.
            view.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), list.get(i), getContext().getTheme()));
            flipper.addView(view, i);
        }
    }

    public void setData(List<UpdateInfo.HomePageLeftDrawVOS> list, OnBannerClickListener listener) {
        this.listener = listener;
        stopAutoPlay();
        addBanners(list);
        startAutoPlay();
        if (autoPlay) {
            autoPlay = false;
            setDisplayIndex(0);
        }
    }

    private void addBanners(List<UpdateInfo.HomePageLeftDrawVOS> list) {
        flipper.removeAllViews();
        // One params object is shared by every image view in the loop.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < list.size(); i++) {
            UpdateInfo.HomePageLeftDrawVOS banner = list.get(i);
            ImageView view = new ImageView(getContext());
            view.setLayoutParams(params);
            Glide.with(getContext()).load(banner.getImageUrl()).into(view);
            flipper.addView(view, i);
            // Copy of the loop index so the click lambda can capture it.
            int position = i;
            view.setOnClickListener(v -> {
                onBannerClick(banner, position, v);
            });
        }
    }

    private OnBannerClickListener listener;

    private void onBannerClick(UpdateInfo.HomePageLeftDrawVOS banner, int i, View view) {
        // Uses the listener given to the URL-based setData; the resource-based overload adds no
        // click handlers.
        listener.onItemClick(banner.getLink(), i);
    }

    public interface OnBannerClickListener {
        void onItemClick(String url, int i);
    }

    private class AutoPlayRunnable implements Runnable {
        @Override
        public void run() {
            int count = flipper.getChildCount();
            // With zero or one image, or once stopped, the loop ends. A later startAutoPlay, such
            // as the one in setData, is needed to resume.
            if (running && count > 1) {
                setAnimations(inAnim, outAnim);
                flipper.showNext();
                // The delay includes the animation time, so each image stays fully shown for
                // interval after its animation ends.
                postDelayed(this, interval + animDuration);
            } else {
                stopAutoPlay();
            }
        }
    }
}
