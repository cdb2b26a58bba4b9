/*
 * Binds GuideActivity's views by id for Butterknife. The constructor looks up each required view,
 * casts it into the activity's field, and attaches debouncing click listeners that forward the
 * next button, skip button and skip text clicks to btnClick. unbind reverses this by clearing the
 * fields and removing the listeners.
 */
package com.brivira.pro.business.guide;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivira.pro.R;
import com.brivira.pro.view.FullScreenVideoView;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View nextBtnView;

  private View skipBtnView;

  private View tvSkipView;

  public GuideActivity_ViewBinding(GuideActivity target) {
    // The layout must already be set on the window, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.pageNum = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'pageNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_guide_next, "field 'nextBtn' and method 'btnClick'");
    target.nextBtn = Utils.castView(view, R.id.btn_guide_next, "field 'nextBtn'", TextView.class);
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", FullScreenVideoView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'skipBtn' and method 'btnClick'");
    target.skipBtn = Utils.castView(view, R.id.btn_skip, "field 'skipBtn'", Button.class);
    skipBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    // tv_skip has no field; only its view is kept, in tvSkipView, so that unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'btnClick'");
    tvSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageNum = null;
    target.nextBtn = null;
    target.videoView = null;
    target.videoLayout = null;
    target.skipBtn = null;

    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    skipBtnView.setOnClickListener(null);
    skipBtnView = null;
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
  }
}
