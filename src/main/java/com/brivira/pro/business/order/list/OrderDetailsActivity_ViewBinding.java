/*
 * Connects an OrderDetailsActivity to its order-details layout: the constructor resolves required
 * views into the activity's fields and attaches click listeners to ten of them, and unbind undoes
 * both. Every listener forwards the clicked view to the activity's single orderButtonClick, so all
 * clicks bound here arrive in that one method. Seven clickable views are also stored in activity
 * fields; three exist only in this binding. The view* fields keep each clickable view so unbind
 * can detach its listener, and unbind may run only once.
 */
package com.brivira.pro.business.order.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivira.pro.R;
import com.brivira.pro.view.ObservableScrollView;

public class OrderDetailsActivity_ViewBinding implements Unbinder {
  private OrderDetailsActivity target;

  /**
   * Each of these ten fields is set once in the constructor and cleared in unbind, which needs
   * them to reach views the activity may not hold.
   */
  private View viewAgainPay;

  private View viewToService;

  private View viewCheckRefund;

  private View viewBack;

  private View viewApplySh;

  private View viewApplyRefund;

  private View viewAffirmReap;

  private View viewLogisticsCopy;

  private View viewOrderCopy;

  private View viewOrderToFree;

  /**
   * Looks up views under the window's decor view, so this form needs the activity's content view
   * set first or the first lookup throws.
   */
  public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderDetailsActivity_ViewBinding(final OrderDetailsActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup, because the same instance must be cast into a field, kept
    // in a view* field and given a listener.
    View view;
    // A missing id or wrong view type throws IllegalStateException at once, naming the quoted
    // field, so the layout and these fields must change together.
    target.ivOrderIco = Utils.findRequiredViewAsType(source, R.id.iv_order_ico, "field 'ivOrderIco'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_title, "field 'tvTitle'", TextView.class);
    target.llLogisticsMsg = Utils.findRequiredViewAsType(source, R.id.ll_logistics_msg, "field 'llLogisticsMsg'", LinearLayout.class);
    target.llLogisticsData = Utils.findRequiredViewAsType(source, R.id.ll_logistics_data, "field 'llLogisticsData'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.viewHintLint = Utils.findRequiredView(source, R.id.view_hint_lint, "field 'viewHintLint'");
    target.tvReceiverName = Utils.findRequiredViewAsType(source, R.id.tv_receiver_name, "field 'tvReceiverName'", TextView.class);
    target.tvReceiverMobile = Utils.findRequiredViewAsType(source, R.id.tv_receiver_mobile, "field 'tvReceiverMobile'", TextView.class);
    target.tvOrderDetailAddress = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_address, "field 'tvOrderDetailAddress'", TextView.class);
    target.ivDeGoodsImage = Utils.findRequiredViewAsType(source, R.id.iv_de_goods_img, "field 'ivDeGoodsImage'", ImageView.class);
    target.tvDeGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_de_goods_name, "field 'tvDeGoodsName'", TextView.class);
    target.tvDeGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_de_goods_price, "field 'tvDeGoodsPrice'", TextView.class);
    target.tvDeGoodsCount = Utils.findRequiredViewAsType(source, R.id.tv_de_goods_count, "field 'tvDeGoodsCount'", TextView.class);
    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_de_order_id, "field 'tvOrderId'", TextView.class);
    target.tvDeOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_de_order_time, "field 'tvDeOrderTime'", TextView.class);
    // Found once as a plain View and cast separately, since the same instance also takes the
    // listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.tv_order_again_pay, "field 'tvAgainPay' and method 'orderButtonClick'");
    target.tvAgainPay = Utils.castView(view, R.id.tv_order_again_pay, "field 'tvAgainPay'", TextView.class);
    viewAgainPay = view;
    // The debouncing base class ignores further clicks until its posted re-enable runs on the main
    // thread, so a quick double tap calls orderButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderButtonClick(v);
      }
    });
    // These three views get fields only; this binding sets no listener on them.
    target.tvOrderPayFree = Utils.findRequiredViewAsType(source, R.id.tv_order_pay_free, "field 'tvOrderPayFree'", TextView.class);
    target.tvOrderCancle = Utils.findRequiredViewAsType(source, R.id.tv_cancel_order, "field 'tvOrderCancle'", TextView.class);
    target.tvOrderNowPay = Utils.findRequiredViewAsType(source, R.id.tv_now_pay, "field 'tvOrderNowPay'", TextView.class);
    // A RelativeLayout, not a text view, takes clicks here, so a tap anywhere in that container
    // reaches orderButtonClick.
    view = Utils.findRequiredView(source, R.id.rl_to_service, "field 'rlToService' and method 'orderButtonClick'");
    target.rlToService = Utils.castView(view, R.id.rl_to_service, "field 'rlToService'", RelativeLayout.class);
    viewToService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_refund, "field 'tvCHeckRefund' and method 'orderButtonClick'");
    target.tvCHeckRefund = Utils.castView(view, R.id.tv_check_refund, "field 'tvCHeckRefund'", TextView.class);
    viewCheckRefund = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderButtonClick(v);
      }
    });
    // Two ids feed two title fields: tvTitle comes from tv_order_detail_title above, while
    // commonHeadTitle comes from tv_title.
    target.commonHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'commonHeadTitle'", TextView.class);
    // The back view is wired to the same orderButtonClick as the order actions, not to a separate
    // handler.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'commonHeadBack' and method 'orderButtonClick'");
    target.commonHeadBack = Utils.castView(view, R.id.iv_back, "field 'commonHeadBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderButtonClick(v);
      }
    });
    target.tvLogisticsState = Utils.findRequiredViewAsType(source, R.id.tv_logistics_state, "field 'tvLogisticsState'", TextView.class);
    target.llPromotionPrice = Utils.findRequiredViewAsType(source, R.id.ll_promotion_price, "field 'llPromotionPrice'", LinearLayout.class);
    target.tvPromotionPrice = Utils.findRequiredViewAsType(source, R.id.tv_promotion_price, "field 'tvPromotionPrice'", TextView.class);
    // The cast target is the project's ObservableScrollView, so the view at sll_details must be
    // that class or the cast check throws.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.sll_details, "field 'scrollView'", ObservableScrollView.class);
    target.flOrderLayout = Utils.findRequiredViewAsType(source, R.id.fl_order_head, "field 'flOrderLayout'", FrameLayout.class);
    target.tvOrderLogisticsContent = Utils.findRequiredViewAsType(source, R.id.tv_order_details_logistics_content, "field 'tvOrderLogisticsContent'", TextView.class);
    target.tvOrderLogisticsTime = Utils.findRequiredViewAsType(source, R.id.tv_order_details_logistics_time, "field 'tvOrderLogisticsTime'", TextView.class);
    target.llOrderDetailsLogistics = Utils.findRequiredViewAsType(source, R.id.ll_order_details_logistics, "field 'llOrderDetailsLogistics'", LinearLayout.class);
    // Each of the next three action views becomes both an activity field and a listener source, in
    // the same way as tvAgainPay.
    view = Utils.findRequiredView(source, R.id.tv_order_apply_sh, "field 'tvOrderApplySh' and method 'orderButtonClick'");
    target.tvOrderApplySh = Utils.castView(view, R.id.tv_order_apply_sh, "field 'tvOrderApplySh'", TextView.class);
    viewApplySh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_apply_refund, "field 'tvOrderApplyRefund' and method 'orderButtonClick'");
    target.tvOrderApplyRefund = Utils.castView(view, R.id.tv_order_apply_refund, "field 'tvOrderApplyRefund'", TextView.class);
    viewApplyRefund = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_affirm_reap, "field 'tvOrderAffirmReap' and method 'orderButtonClick'");
    target.tvOrderAffirmReap = Utils.castView(view, R.id.tv_order_affirm_reap, "field 'tvOrderAffirmReap'", TextView.class);
    viewAffirmReap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderButtonClick(v);
      }
    });
    // Payment and amount rows pair a LinearLayout container with a TextView for the value, and
    // none of them get listeners.
    target.llPaymentTime = Utils.findRequiredViewAsType(source, R.id.ll_payment_time, "field 'llPaymentTime'", LinearLayout.class);
    target.llAmount = Utils.findRequiredViewAsType(source, R.id.ll_amount, "field 'llAmount'", LinearLayout.class);
    target.llNewOrder = Utils.findRequiredViewAsType(source, R.id.ll_new_order, "field 'llNewOrder'", LinearLayout.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_order_details_remark, "field 'tvRemark'", TextView.class);
    target.llDetPaymentType = Utils.findRequiredViewAsType(source, R.id.ll_det_payment_type, "field 'llDetPaymentType'", LinearLayout.class);
    target.tvPaymentType = Utils.findRequiredViewAsType(source, R.id.tv_paymentType, "field 'tvPaymentType'", TextView.class);
    target.llPlan = Utils.findRequiredViewAsType(source, R.id.ll_plan, "field 'llPlan'", LinearLayout.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tv_plan, "field 'tvPlan'", TextView.class);
    target.tvPaymentTime = Utils.findRequiredViewAsType(source, R.id.tv_payment_time, "field 'tvPaymentTime'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvGoodsDePrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_price, "field 'tvGoodsDePrice'", TextView.class);
    target.llWalletPay = Utils.findRequiredViewAsType(source, R.id.ll_wallet_pay, "field 'llWalletPay'", LinearLayout.class);
    target.tvDeWalletPay = Utils.findRequiredViewAsType(source, R.id.tv_de_wallet_pay, "field 'tvDeWalletPay'", TextView.class);
    target.tvLogisticsName = Utils.findRequiredViewAsType(source, R.id.tv_logistics_de_name, "field 'tvLogisticsName'", TextView.class);
    target.tvLogisticsCode = Utils.findRequiredViewAsType(source, R.id.tv_logistics_code, "field 'tvLogisticsCode'", TextView.class);
    // The last three clickables have no activity field, only a view* field, so unbind is the only
    // place that can reach them to remove their listeners.
    view = Utils.findRequiredView(source, R.id.tv_logistics_detail_copy, "method 'orderButtonClick'");
    viewLogisticsCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_de_order_copy, "method 'orderButtonClick'");
    viewOrderCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_to_free, "method 'orderButtonClick'");
    viewOrderToFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderButtonClick(v);
      }
    });
  }

  /**
   * Clears target first, so a repeated call fails the null check instead of touching fields a
   * second time.
   */
  @Override
  public void unbind() {
    OrderDetailsActivity target = this.target;
    // Callers must call unbind at most once per binding instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the bound views be collected while the activity object lives on; any
    // later use of these fields in the activity sees null.
    target.ivOrderIco = null;
    target.tvTitle = null;
    target.llLogisticsMsg = null;
    target.llLogisticsData = null;
    target.viewHintLint = null;
    target.tvReceiverName = null;
    target.tvReceiverMobile = null;
    target.tvOrderDetailAddress = null;
    target.ivDeGoodsImage = null;
    target.tvDeGoodsName = null;
    target.tvDeGoodsPrice = null;
    target.tvDeGoodsCount = null;
    target.tvOrderId = null;
    target.tvDeOrderTime = null;
    target.tvAgainPay = null;
    target.tvOrderPayFree = null;
    target.tvOrderCancle = null;
    target.tvOrderNowPay = null;
    target.rlToService = null;
    target.tvCHeckRefund = null;
    target.commonHeadTitle = null;
    target.commonHeadBack = null;
    target.tvLogisticsState = null;
    target.llPromotionPrice = null;
    target.tvPromotionPrice = null;
    target.scrollView = null;
    target.flOrderLayout = null;
    target.tvOrderLogisticsContent = null;
    target.tvOrderLogisticsTime = null;
    target.llOrderDetailsLogistics = null;
    target.tvOrderApplySh = null;
    target.tvOrderApplyRefund = null;
    target.tvOrderAffirmReap = null;
    target.llPaymentTime = null;
    target.llAmount = null;
    target.llNewOrder = null;
    target.tvRemark = null;
    target.llDetPaymentType = null;
    target.tvPaymentType = null;
    target.llPlan = null;
    target.tvPlan = null;
    target.tvPaymentTime = null;
    target.tvAmount = null;
    target.tvGoodsDePrice = null;
    target.llWalletPay = null;
    target.tvDeWalletPay = null;
    target.tvLogisticsName = null;
    target.tvLogisticsCode = null;

    // Each listener is an anonymous class holding target, so removing it drops the view's
    // reference back to the activity.
    viewAgainPay.setOnClickListener(null);
    viewAgainPay = null;
    viewToService.setOnClickListener(null);
    viewToService = null;
    viewCheckRefund.setOnClickListener(null);
    viewCheckRefund = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewApplySh.setOnClickListener(null);
    viewApplySh = null;
    viewApplyRefund.setOnClickListener(null);
    viewApplyRefund = null;
    viewAffirmReap.setOnClickListener(null);
    viewAffirmReap = null;
    viewLogisticsCopy.setOnClickListener(null);
    viewLogisticsCopy = null;
    viewOrderCopy.setOnClickListener(null);
    viewOrderCopy = null;
    // Last of the ten listener removals; a clickable view added in the constructor needs a
    // matching removal and nulling here.
    viewOrderToFree.setOnClickListener(null);
    viewOrderToFree = null;
  }
}
