/*
 * Shows a list of bank card records as rows with a logo, a description and a check mark, where the
 * check mark marks the one card whose id matches the stored card id. Callers pass the list and the
 * selected id together through setAdapterData. It stores the id and then passes the list to the
 * base adapter's setData, so rows drawn afterwards compare against the new id. getView reuses
 * recycled row views through a ViewHolder kept in each view's tag.
 */
package com.talrinor.payment.quanotor.counter.ui.usercardchannel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfoQueryBtFastResponse;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.widget.CPBaseAdapter;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

import java.util.List;

public class UserBankCardChannelAdapter extends CPBaseAdapter {

    public UserBankCardChannelAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Id of the selected card. getView calls equals on it for every non-null item, so it has to be
     * set through setAdapterData before any row is drawn.
     */
    private String cardId;
    private LayoutInflater inflater;

    /**
     * The list is treated as holding BankCardInfoQueryBtFastResponse items, because getView casts
     * each item to that type.
     */
    public void setAdapterData( List array , String cardId){
        this.cardId = cardId;
        setData(array);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paret) {
        View view = null;
        final ViewHolder viewHolder;
        BankCardInfoQueryBtFastResponse casherCardInfo = (BankCardInfoQueryBtFastResponse) getItem(position);

        // A new row is inflated only when there is no recycled view. The holder is stored as the
        // view's tag so that recycled views skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.jdpay_user_bank_channel_item, null);
            viewHolder.bankCardLogo = (CPImageView) view.findViewById(R.id.jdpay_user_bank_channel_item_bank_logo);
            viewHolder.bankDesc = (TextView) view.findViewById(R.id.jdpay_user_bank_channel_item_bank_desc);
            viewHolder.checkImage = (ImageView) view.findViewById(R.id.jdpay_user_bank_channel_item_bank_check);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the logo's layout space, so rows for cards without a
        // logo URL stay aligned with the other rows.
        if (casherCardInfo != null && !StringUtils.isEmpty(casherCardInfo.getLogo())) {
            viewHolder.bankCardLogo.setVisibility(View.VISIBLE);
            viewHolder.bankCardLogo.setImageUrl(casherCardInfo.getLogo());
        } else {
            viewHolder.bankCardLogo.setVisibility(View.INVISIBLE);
        }
        // The text is cleared explicitly because a recycled row may still show the description of
        // the card it last displayed.
        if (casherCardInfo != null && !StringUtils.isEmpty(casherCardInfo.getCardDesc())) {
            viewHolder.bankDesc.setText(casherCardInfo.getCardDesc());
        } else {
            viewHolder.bankDesc.setText("");
        }
        // Both branches set an image so a recycled row never keeps the previous row's icon. For
        // example, with cardId "A", only the row whose getBankCardId() returns "A" gets the
        // selected drawable, and every other row gets the unselected one.
        if(casherCardInfo != null && cardId.equals(casherCardInfo.getBankCardId())){
            viewHolder.checkImage.setImageResource(R.drawable.jp_pay_select_right_icon);
        }else {
            viewHolder.checkImage.setImageResource(R.drawable.jp_pay_select_item_enable);
        }
        return view;
    }

    /**
     * Caches the three child views of one row so that rebinding a recycled row needs no view
     * lookups.
     */
    public static class ViewHolder {
        public CPImageView bankCardLogo = null;
        public TextView bankDesc = null;
        public ImageView checkImage = null;
    }
}
