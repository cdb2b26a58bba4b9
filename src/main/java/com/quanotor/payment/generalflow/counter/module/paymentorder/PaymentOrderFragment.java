/*
 * Shows the payment-priority list and forwards the user's actions to PaymentOrderPresenter, which
 * owns the order and the saving. The presenter pushes each version of the list through
 * showPayWays. Taps on rows, the confirm button and the back key each go to the presenter, so
 * setPresenter must be called before the view is created. If no presenter is set, taps and confirm
 * do nothing and back keeps its default handling.
 */
package com.quanotor.payment.generalflow.counter.module.paymentorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.BackInterceptFragment;
import com.quanotor.payment.generalflow.counter.entity.PaymentOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment-priority screen: the pay ways in order (a tap moves one to the top) and the
 * confirm button.
 */
public class PaymentOrderFragment extends BackInterceptFragment {

    /**
     * Can be null; each callback checks it before use.
     */
    private PaymentOrderPresenter presenter;
    /**
     * The adapter's own copy of the list; showPayWays refills it and never keeps the list it is
     * given.
     */
    private final List<PaymentOrderInfo> payWays = new ArrayList<>();
    private PayWayAdapter adapter;
    private TextView titleView;

    public static PaymentOrderFragment newInstance() {
        PaymentOrderFragment fragment = new PaymentOrderFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setPresenter(PaymentOrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jdpay_general_payment_order_fragment, container, false);
        titleView = root.findViewById(R.id.jdpay_general_payment_order_prompt);
        ListView list = root.findViewById(R.id.list_show);
        adapter = new PayWayAdapter();
        list.setAdapter(adapter);
        // The position is the row's index in payWays, which matches the model's order as last
        // shown, so it is passed straight on as the index to move.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (presenter != null) {
                    presenter.onPayWayClicked(position);
                }
            }
        });
        root.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onConfirm();
                }
            }
        });
        return root;
    }

    /**
     * start runs here and not in the constructor because showPayWays needs titleView and adapter,
     * which onCreateView has just set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * An empty or null title keeps the text already shown. The list is copied and not kept, so the
     * presenter can pass the model's live list.
     */
    public void showPayWays(String title, List<PaymentOrderInfo> list) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        payWays.clear();
        payWays.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends the flow as failed through the presenter and consumes the key; without a presenter, or
     * without the flow's activity, back keeps its default handling.
     */
    @Override
    protected boolean interceptBackPress() {
        return presenter != null && presenter.onBack();
    }

    private class PayWayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return payWays.size();
        }

        @Override
        public Object getItem(int position) {
            return payWays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; only its text and enabled state are set again below.
            View item = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.jdpay_general_payment_order_list_item, parent, false);
            PaymentOrderInfo info = payWays.get(position);
            TextView text = item.findViewById(R.id.payment_order_item_text);
            // Rows are numbered from 1: position 0 with desc "Balance" shows "1. Balance".
            text.setText((position + 1) + ". " + info.desc);
            // An unusable way is shown disabled but can still be tapped; the model then refuses to
            // move it, so the list stays as it is.
            text.setEnabled(info.canUse);
            return item;
        }
    }
}
