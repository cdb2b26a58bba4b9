/*
 * Connects a LogisticsMessageActivity to its layout: the constructor looks up each required view
 * by id, stores it in the activity's fields, and routes the back arrow and the order-copy view to
 * the activity's btnClick. unbind reverses all of it and may run only once. viewBack and
 * viewOrderCopy keep the two clickable views so unbind can detach their listeners later.
 */
package com.brivira.pro.business.order.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivira.pro.R;

public class LogisticsMessageActivity_ViewBinding implements Unbinder {
  private LogisticsMessageActivity target;

  private View viewBack;

  private View viewOrderCopy;

  /**
   * Uses the window's decor view as the lookup root, so every id below must exist somewhere in the
   * activity's window, and the content view must already be set.
   */
  public LogisticsMessageActivity_ViewBinding(LogisticsMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogisticsMessageActivity_ViewBinding(final LogisticsMessageActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is absent or the view has another type;
    // the quoted text only names the field in that message.
    target.llShowLogisticsMsg = Utils.findRequiredViewAsType(source, R.id.ll_show_logistics_msg, "field 'llShowLogisticsMsg'", LinearLayout.class);
    target.tvWaybillCode = Utils.findRequiredViewAsType(source, R.id.tv_waybill_code, "field 'tvWaybillCode'", TextView.class);
    target.tvLogisticsName = Utils.findRequiredViewAsType(source, R.id.tv_logistics_name, "field 'tvLogisticsName'", TextView.class);
    target.lvMessage = Utils.findRequiredViewAsType(source, R.id.lv_logistics_msg, "field 'lvMessage'", ListView.class);
    target.tvLogisticsAddress = Utils.findRequiredViewAsType(source, R.id.tv_logistics_address, "field 'tvLogisticsAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'btnClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    // The debouncing base class ignores further clicks until its posted re-enable runs on the main
    // thread, so a quick double tap reaches btnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llShowLogistics = Utils.findRequiredViewAsType(source, R.id.ll_show_logistics, "field 'llShowLogistics'", LinearLayout.class);
    // This view gets a listener but no activity field, so viewOrderCopy is the only reference
    // unbind can use to remove it.
    view = Utils.findRequiredView(source, R.id.tv_lm_order_copy, "method 'btnClick'");
    viewOrderCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LogisticsMessageActivity target = this.target;
    // A second unbind fails here instead of running on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llShowLogisticsMsg = null;
    target.tvWaybillCode = null;
    target.tvLogisticsName = null;
    target.lvMessage = null;
    target.tvLogisticsAddress = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.llShowLogistics = null;

    // Each listener is an anonymous class holding target, so removing it drops the views'
    // references back to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewOrderCopy.setOnClickListener(null);
    viewOrderCopy = null;
  }
}
