/*
 * Binds each GoodsInfo to a row with a label and a description, reusing convertView when the list
 * supplies one. The description turns red only when the label equals the coupon-info string
 * resource. Every other row gets the normal success text color.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccessset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.widget.CPBaseAdapter;

import java.util.List;

public class PaySuccessOrderAdapter extends CPBaseAdapter<GoodsInfo> {
    public PaySuccessOrderAdapter(Context context, List<GoodsInfo> list) {
        super(context);
        setData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated with a null parent and only when nothing can be recycled.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jdpay_pay_success_order_item, null);
        }

        GoodsInfo goodsInfo = getItem(position);
        // A null item leaves the row as inflated or recycled, without rebinding its text.
        if (goodsInfo != null) {
            ((TextView) getChildView(convertView, R.id.laber_txt)).setText(goodsInfo.label);
            ((TextView) getChildView(convertView, R.id.desc_txt)).setText(goodsInfo.desc);

            // The else branch resets the color because rows are recycled, so a red description
            // from a coupon row would otherwise carry over to a plain row.
            if (mContext.getResources().getString(R.string.pay_success_coupon_info).equals(goodsInfo.label)) {
                ((TextView) getChildView(convertView, R.id.desc_txt)).
                        setTextColor(mContext.getResources().getColor(R.color.red));
            } else {
                ((TextView) getChildView(convertView, R.id.desc_txt)).
                        setTextColor(mContext.getResources().getColor(R.color.jdpay_success_laber_txt));
            }
        }
        return convertView;
    }
}
