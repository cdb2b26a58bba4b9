/*
 * Binds MainActivity's views from a root view and wires the feed-entrance click to
 * MainActivity.entrance through a debounced listener. unbind clears every bound field and the
 * listener, and may be called only once.
 */
package com.brivira.pro.business.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.flyco.tablayout.CommonTabLayout;
import com.brivira.pro.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View entranceView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Each required view must exist with the given id and type, otherwise the lookup fails with
    // the quoted field name.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.loginBar = Utils.findRequiredViewAsType(source, R.id.login_bar, "field 'loginBar'", RelativeLayout.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    View view = Utils.findRequiredView(source, R.id.iv_single_feed_entrance, "field 'singleFeedEntrance' and method 'entrance'");
    target.singleFeedEntrance = Utils.castView(view, R.id.iv_single_feed_entrance, "field 'singleFeedEntrance'", LottieAnimationView.class);
    entranceView = view;
    // Debounced listener that forwards clicks to MainActivity.entrance.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entrance(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.loginBar = null;
    target.loginBtn = null;
    target.tabLayout = null;
    target.singleFeedEntrance = null;

    entranceView.setOnClickListener(null);
    entranceView = null;
  }
}
