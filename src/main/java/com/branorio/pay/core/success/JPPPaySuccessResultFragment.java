/*
 * Displays the payment success result: description, amount, goods list, authorised name and brand,
 * with a done button and a feedback link. PaySuccessResultPresenter becomes the host in onCreate
 * and fills the views from onViewCreated through the public setters. Most setters also make their
 * view visible, so unset parts keep their layout visibility. Done and feedback clicks go back to
 * the presenter, which posts events. GoodsAdapter and GoodsViewHolder show each GoodsBean as a
 * label row and a description row, coloring the label by comparing it with a string resource.
 */
package com.branorio.pay.core.success;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.bean.GoodsBean;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;
import com.branorio.v2.widget.recycler.JPDividerItemDecoration;

import java.util.List;

/**
 * 支付成功结果
 */
public class JPPPaySuccessResultFragment extends JPPBaseFragment {

    private PaySuccessResultPresenter presenter;

    private TextView descView;
    private TextView amountView;
    private RecyclerView orderList;
    private TextView authNameView;
    private TextView doneView;
    private TextView feedbackView;
    private TextView brandView;

    public void setPresenter(PaySuccessResultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing presenter is skipped without logging; the view then renders nothing and clicks
        // are ignored.
        if (null != presenter) {
            presenter.setHost(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jpp_pay_success_reslut, container, false);
        descView = view.findViewById(R.id.jpp_pay_success_result_desc);
        amountView = view.findViewById(R.id.jpp_pay_success_result_amount);
        orderList = view.findViewById(R.id.jpp_pay_success_result_order);
        authNameView = view.findViewById(R.id.jpp_pay_success_result_auth_name);
        doneView = view.findViewById(R.id.jpp_pay_success_result_done);
        feedbackView = view.findViewById(R.id.jpp_pay_success_result_feedback);
        brandView = view.findViewById(R.id.jpp_pay_success_result_brand);

        // One listener handles both clickable views and tells them apart by identity.
        doneView.setOnClickListener(clickListener);
        feedbackView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.renderResult();
        }
    }

    /**
     * 设置完成按钮文本
     */
    public void setDoneText(String buttonText) {
        // Changes only the text; the done view's visibility comes from the layout.
        doneView.setText(buttonText);
    }

    /**
     * 设置授权描述文本
     */
    public void setAuthName(String authText) {
        // Called with authDesc plus the decrypted real name, and shown only then.
        authNameView.setText(authText);
        authNameView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置品牌文本
     */
    public void setBrand(String brandText) {
        brandView.setVisibility(View.VISIBLE);
        brandView.setText(brandText);
    }

    /**
     * 设置订单支付描述
     */
    public void setDesc(String desc) {
        descView.setVisibility(View.VISIBLE);
        descView.setText(desc);
    }

    /**
     * 设置金额
     *
     * @param amount 金额
     */
    public void setAmount(String amount) {
        amountView.setVisibility(View.VISIBLE);
        amountView.setText(amount);
    }

    /**
     * 设置商品列表
     *
     * @param goods 商品列表
     */
    public void setGoods(List<GoodsBean> goods) {
        // Called from renderResult only when the goods list is non-empty. It sets a vertical
        // linear layout, a divider of height 1 and a new adapter holding the given goods, then
        // shows the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        orderList.setLayoutManager(layoutManager);
        int dividerHeight = 1;
        orderList.addItemDecoration(new JPDividerItemDecoration(getContext(), dividerHeight, true));
        GoodsAdapter adapter = new GoodsAdapter();
        adapter.addAll(goods);
        orderList.setAdapter(adapter);
        orderList.setVisibility(View.VISIBLE);
    }

    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Clicks that arrive without a presenter are dropped.
            if (null == presenter) {
                return;
            }
            if (v == doneView) {
                presenter.confirmDone();

            } else if (v == feedbackView) {
                // 跳转到客服反馈主页
                presenter.openFeedback();
            }
        }
    });

    /**
     * 解除presenter对页面的引用
     */
    @Override
    public void onDestroy() {
        if (null != presenter) {
            presenter.setHost((JPPPaySuccessResultFragment) null);
        }
        super.onDestroy();
    }

    /**
     * Every view type gets the same goods item layout, so all rows look alike except for their
     * text and label color.
     */
    public static class GoodsAdapter extends JPAbsRecyclerAdapter<GoodsBean, GoodsViewHolder> {


        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGoodsViewHolder(parent, viewType);
        }

        public GoodsViewHolder createGoodsViewHolder(ViewGroup parent, int viewType) {
            return new GoodsViewHolder(parent.getContext(), R.layout.jpp_pay_success_guide_goods_item, parent);
        }
    }

    public static class GoodsViewHolder extends JPAbsViewHolder<GoodsBean> {

        private final int primaryColor;
        private final int labelColor;
        private final String template;
        private TextView labelView;
        private TextView descView;


        public GoodsViewHolder(Context context, int layoutRes, ViewGroup parent) {
            // Inflated with attach set to false because RecyclerView adds the row to its parent
            // itself.
            super(LayoutInflater.from(context).inflate(layoutRes, parent, false));
            labelView = itemView.findViewById(R.id.jpp_goods_item_label);
            descView = itemView.findViewById(R.id.jpp_goods_item_desc);
            Resources resources = context.getResources();
            Resources.Theme theme = context.getTheme();
            // The template string and both colors are resolved once per holder with the context's
            // theme, not on every bind.
            template = resources.getString(R.string.jpp_pay_success_guide_goods_template);
            primaryColor = ResourcesCompat.getColor(resources, R.color.jpp_primary, theme);
            labelColor = ResourcesCompat.getColor(resources, R.color.jpp_pay_success_guide_goods_label, theme);
        }

        @Override
        public void update(GoodsBean item, int position, int itemCount) {
            // update only forwards to bind; itemCount is passed through but not used for layout.
            bind(item, position, itemCount);
        }

        public void bind(GoodsBean item, int position, int totalCount) {
            // A null item is logged with its position, and the holder's views are left unchanged.
            if (item == null) {
                PayLogger.error("GoodsBean index =" + position + "== null");
                return;
            }
            // An empty label or desc clears that view, so a recycled holder shows no earlier
            // row's text.
            if (!TextUtils.isEmpty(item.label)) {
                labelView.setText(item.label);
                // A label whose text equals the template resource gets the primary color, and any
                // other label gets the label color. For example, a label matching the template is
                // drawn in jpp_primary, while a different label is drawn in
                // jpp_pay_success_guide_goods_label.
                if (template.equals(item.label)) {
                    labelView.setTextColor(primaryColor);
                } else {
                    labelView.setTextColor(labelColor);
                }
            } else {
                labelView.setText("");
                labelView.setTextColor(labelColor);
            }

            if (!TextUtils.isEmpty(item.desc)) {
                descView.setText(item.desc);
            } else {
                descView.setText("");
            }
        }
    }

}
