/*
 * Binds one order to each row of an order list. The order's status picks the status text and which
 * buttons and logistics views are visible: for status 1 and 2, orders of types other than 1, 7 and
 * 8 show the latest node of their first logistics record and wire their action buttons, while
 * status 3 hides nearly everything. Every row then shows the first goods item's image, name, price
 * and count and the order's payment fee. Chosen child views forward clicks through
 * addOnClickListener to the adapter's child-click listener.
 */
package com.brivira.pro.business.order.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brivira.pro.R;
import com.brivira.pro.business.order.model.OrderGoodsVOSBean;
import com.brivira.pro.business.order.model.OrderLogisticsBean;
import com.brivira.pro.business.order.model.OrderModel;
import com.brivira.pro.utils.DateUtils;
import com.brivira.pro.utils.PriceUtils;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderModel, BaseViewHolder> {

    /**
     * BaseQuickAdapter inflates layoutResId for every row and holds data as the row list.
     */
    public OrderListAdapter(int layoutResId, List<OrderModel> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderModel item) {
        helper.setText(R.id.tv_order_time,DateUtils.formatDateTime(item.getCreatedTime()));
        int type = item.getOrderType();
        int state=item.getStatus();
        String tv = "";
        // A status other than 1, 2 or 3 changes no visibility here and leaves the status text
        // empty.
        switch (state){
            case 1://待发货
                List<OrderLogisticsBean> logisticsList = item.getOrderLogisticsResults();
                // 0 is View.VISIBLE; it turns to GONE for types 1, 7 and 8 or when the order has
                // no logistics record.
                int vis=0;
                if(type == 1||type==7||type==8){
                    helper.getView(R.id.order_cancel).setVisibility(View.GONE);
                    helper.getView(R.id.tv_order_right).setVisibility(View.GONE);
                    vis=View.GONE;
                }else{
                    // A null or empty record list hides the logistics block; getLogisticsNodes of
                    // the first record must not return null, as isEmpty is called on it.
                    if(logisticsList!=null&&logisticsList.size()>0) {
                        List<OrderLogisticsBean.LogisticsNodesBean> nodesBeanList=logisticsList.get(0).getLogisticsNodes();
                        // Shows the last node of the first logistics record; a record with no
                        // nodes yet shows empty texts.
                        OrderLogisticsBean.LogisticsNodesBean logiNode= nodesBeanList.isEmpty()?null:nodesBeanList.get(nodesBeanList.size()-1);
                        String content=logiNode==null?"":logiNode.getContent();
                        String time=logiNode==null?"":DateUtils.formatTime(logiNode.getMsgTime());
                        helper.setText(R.id.tv_order_logistics_content, content);
                        helper.setText(R.id.tv_order_logistics_time, time);
                        addOnClickListener(helper, R.id.ll_logistics);
                    }else{
                        vis=View.GONE;
                    }
                    // Shown here for every type other than 1, 7 and 8; the type checks below hide
                    // it again for all of those except type 0.
                    helper.getView(R.id.order_cancel).setVisibility(View.VISIBLE);
                    addOnClickListener(helper, R.id.order_cancel);
                    addOnClickListener(helper, R.id.tv_order_right);
                    // the buttons in these two groups: refund and confirm receipt
                    addOnClickListener(helper, R.id.order_check_refund);
                    addOnClickListener(helper, R.id.tv_confirm_receipt);
                    helper.getView(R.id.tv_order_right).setVisibility(View.VISIBLE);
                }
                // order_check_ep follows the logistics block here, and the type checks below may
                // override both.
                helper.getView(R.id.ll_logistics).setVisibility(vis);
                helper.getView(R.id.order_check_ep).setVisibility(vis);
                addOnClickListener(helper, R.id.order_check_ep);
                helper.getView(R.id.order_right_view).setVisibility(View.GONE);
                tv = getContext().getResources().getString(R.string.order_dfh);
                helper.getView(R.id.tv_order_action).setVisibility(View.GONE);
                if(type==0){
                    helper.getView(R.id.tv_order_action).setVisibility(View.GONE);
                } else if(type != 1&&type!=7&&type!=8 ){
                    int visible=logisticsList!=null&&logisticsList.size()>0?View.VISIBLE:View.GONE;
                    helper.getView(R.id.ll_logistics).setVisibility(visible);
                    helper.getView(R.id.order_check_ep).setVisibility(View.VISIBLE);
                    helper.getView(R.id.order_cancel).setVisibility(View.GONE);
                }
                // Status 1 and 2 rows show the amount line when the order has one; status 3 rows
                // always hide it.
                bindBeanHint(helper,item);
                break;
            case 2://已完成
                List<OrderLogisticsBean> logisticsBeanList = item.getOrderLogisticsResults();
                int vis2=0;
                if(type == 1||type==7||type==8){
                    vis2=View.GONE;
                    helper.getView(R.id.tv_order_action).setVisibility(View.GONE);
                }else{
                    if(logisticsBeanList!=null&&logisticsBeanList.size()>0) {
                        List<OrderLogisticsBean.LogisticsNodesBean> nodesBeanList=logisticsBeanList.get(0).getLogisticsNodes();
                        // Same rule as for status 1: the last node of the first record, or empty
                        // texts when that record has no nodes.
                        OrderLogisticsBean.LogisticsNodesBean logiNode= nodesBeanList.isEmpty()?null:nodesBeanList.get(nodesBeanList.size()-1);
                        helper.setText(R.id.tv_order_logistics_content, logiNode==null?"":logiNode.getContent());
                        helper.setText(R.id.tv_order_logistics_time, logiNode==null?"":DateUtils.formatTime(logiNode.getMsgTime()));
                        addOnClickListener(helper, R.id.ll_logistics);
                    }else{
                        vis2=View.GONE;
                    }
                    // Only types other than 1, 7 and 8 show tv_order_action for status 2 orders;
                    // status 2 always hides order_check_ep, cancel and the right button.
                    helper.getView(R.id.tv_order_action).setVisibility(View.VISIBLE);
                    addOnClickListener(helper, R.id.tv_order_action);
                    // the buttons of this group: after-sale and buy again
                    addOnClickListener(helper, R.id.order_check_apply_customer_service);
                    addOnClickListener(helper, R.id.tv_go_comment);
                }
                helper.getView(R.id.tv_order_right).setVisibility(View.GONE);
                helper.getView(R.id.ll_logistics).setVisibility(vis2);
                helper.getView(R.id.order_check_ep).setVisibility(View.GONE);
                helper.getView(R.id.order_cancel).setVisibility(View.GONE);
                helper.getView(R.id.order_right_view).setVisibility(View.GONE);
                tv = getContext().getResources().getString(R.string.order_wc);
                bindBeanHint(helper,item);
                break;
            case 3:
                tv = getContext().getResources().getString(R.string.order_qx);
                helper.getView(R.id.tv_order_action).setVisibility(View.GONE);
                helper.getView(R.id.order_check_ep).setVisibility(View.GONE);
                helper.getView(R.id.tv_order_right).setVisibility(View.GONE);
                helper.getView(R.id.order_cancel).setVisibility(View.GONE);
                int logistics_visibility =  View.GONE;

                // order_right_view shows only for type 0 with statusType 2 or 5, but its click is
                // wired for every type 0 order even while hidden.
                if (type == 0) {
                    int statusType = item.getStatusType();
                    if (statusType == 2 || statusType == 5) {
                        logistics_visibility =  View.VISIBLE;
                    }
                    addOnClickListener(helper, R.id.order_right_view);
                }
                helper.getView(R.id.order_right_view).setVisibility(logistics_visibility);
                helper.getView(R.id.tv_order_amount).setVisibility(View.GONE);
                helper.getView(R.id.ll_logistics).setVisibility(View.GONE);
                break;
        }
        helper.setText(R.id.tv_order_status, tv);
        List<OrderGoodsVOSBean> goodsList = item.getOrderGoodsVOS();
        // goodsList must hold at least one item, as get(0) is called without a check; items after
        // the first are not shown.
        OrderGoodsVOSBean goods = goodsList.get(0);
        String cdImgUrl=goodsList.get(0).getSmallImage();
        Glide.with(getContext()).load(cdImgUrl).into((ImageView) helper.getView(R.id.iv_cd_img));
        helper.setText(R.id.tv_order_title, goods.getGoodsName());
        String goodsPrice=String.valueOf(goods.getGoodsPrice());
        int goodsCount=goods.getGoodsCount();
        // The currency sign is prepended before PriceUtils.formatPrice sees the string, for the
        // unit price and the payment fee alike.
        helper.setText(R.id.tv_goods_price, PriceUtils.formatPrice("¥" + goodsPrice));
        helper.setText(R.id.tv_goods_count, "×" + String.valueOf(goodsCount));
        helper.setText(R.id.tv_goods_pay_price, PriceUtils.formatPrice("¥"+item.getPaymentFee() ));
        // The whole row and its goods block forward clicks on every status.
        addOnClickListener(helper, R.id.ll_item_layout);
        helper.getView(R.id.rl_item_goods).setVisibility(View.VISIBLE);
        addOnClickListener(helper, R.id.rl_item_goods);

    }

    /**
     * Routes a click on the view to the adapter's child-click listener (per row, as the rows
     * choose which of their views take clicks).
     */
    private void addOnClickListener(BaseViewHolder helper, int viewId) {
        // The position is read when the click happens, not at bind time, so it stays right after
        // rows move; subtracting the header count gives the index in the data list.
        helper.getView(viewId).setOnClickListener(v -> {
            // Checked at click time, so a listener set after binding still receives clicks.
            if (getOnItemChildClickListener() != null) {
                getOnItemChildClickListener().onItemChildClick(this, v, helper.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
    }

    /**
     * Hides the amount line when amount is null or empty; the text is still set, and a null amount
     * is concatenated as "null".
     */
    private void bindBeanHint(BaseViewHolder helper, OrderModel item) {
        String amount=item.getAmount();
        int visible=TextUtils.isEmpty(amount)?View.GONE:View.VISIBLE;
        helper.getView(R.id.tv_order_amount).setVisibility(visible);
        helper.setText(R.id.tv_order_amount,"本单预计可返星豆"+amount);
    }
}
