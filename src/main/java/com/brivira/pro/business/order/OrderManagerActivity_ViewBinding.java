package com.brivira.pro.business.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivira.pro.R;

/**
 * Binds the title and the back icon. The back click calls btnClick(), which takes no view
 * argument.
 */
public class OrderManagerActivity_ViewBinding implements Unbinder {
  private OrderManagerActivity target;

  private View viewCommonHeadBack;

  public OrderManagerActivity_ViewBinding(OrderManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderManagerActivity_ViewBinding(final OrderManagerActivity target, View source) {
    this.target = target;

    View view;
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.common_title_name_txt, "field 'tvHeadTitle'", TextView.class);
    // Found once and cast, so commonHeadBack is the same view that carries the listener.
    view = Utils.findRequiredView(source, R.id.common_head_back, "field 'commonHeadBack' and method 'btnClick'");
    target.commonHeadBack = Utils.castView(view, R.id.common_head_back, "field 'commonHeadBack'", ImageView.class);
    viewCommonHeadBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick();
      }
    });
  }

  @Override
  public void unbind() {
    OrderManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadTitle = null;
    target.commonHeadBack = null;

    // Detached through the stored view, because commonHeadBack on the target is already null.
    viewCommonHeadBack.setOnClickListener(null);
    viewCommonHeadBack = null;
  }
}
