/*
 * Shows one bank row with its logo, its name behind the adapter's prefix, and its discount text.
 * When tapped, it posts the bound bank as event 144 with the verify-bank-number fragment class
 * name as sender. The row reads the adapter only through a weak reference.
 */
package com.branorio.pay.core.bindcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorio.pay.R;
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;

import java.lang.ref.WeakReference;

public class QuickBindBankViewHolder extends JPAbsViewHolder {
    /**
     * Weak, so the holder does not keep the adapter reachable. Once the reference is cleared,
     * names simply show without a prefix.
     */
    protected final WeakReference<QuickBindBankAdapter> adapterRef;

    private QuickBindBankBean bankBean;

    private ImageView logoView;
    private TextView descView;
    private TextView discountView;

    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap before any bank has been bound posts nothing.
            if (bankBean == null) {
                return;
            }
            JPEventManager.<QuickBindBankBean>post(
                    new JPEvent(
                            144,
                            JPPVerifyBankNumberFragment.class.getName(),
                            bankBean
                    )
            );
        }
    });

    @Override
    public void update(Object item, int position, int payload) {
        bindBank((QuickBindBankBean) item, position, payload);
    }

    public QuickBindBankViewHolder(Context context, int layout, QuickBindBankAdapter adapter, ViewGroup parent) {
        // Inflated without attaching to parent, as RecyclerView adds the view itself.
        super(LayoutInflater.from(context).inflate(layout, parent, false));
        adapterRef = new WeakReference<>(adapter);
        itemView.setOnClickListener(clickListener);
        logoView = itemView.findViewById(R.id.jpp_quick_bind_bank_item_logo);
        descView = itemView.findViewById(R.id.jpp_quick_bind_bank_item_desc);
        discountView = itemView.findViewById(R.id.jpp_quick_bind_bank_item_discount);
    }

    public void bindBank(QuickBindBankBean item, int position, int payload) {
        if (item == null) {
            return;
        }
        // Kept for the click listener, which posts whichever bank was bound last.
        bankBean = item;

        if (!TextUtils.isEmpty(item.name)) {
            String namePrefix = "";
            if (adapterRef.get() != null) {
                // The prefix and a space go before the name; for example, a prefix "Card" and the
                // name "Bank" show as "Card Bank".
                namePrefix = adapterRef.get().namePrefix + " ";
            }
            descView.setText(namePrefix + item.name);
        }

        if (!TextUtils.isEmpty(item.discountDesc)) {
            discountView.setText(item.discountDesc);
        } else {
            // Cleared explicitly because a recycled holder would otherwise keep the previous row's
            // discount.
            discountView.setText("");
        }

        if (!TextUtils.isEmpty(item.logo)) {
            logoView.setVisibility(View.VISIBLE);
            // Loads through the shared image loader, using the application context for its cache.
            PayCore.getImageLoader().uri(item.logo).defaultCache(itemView.getContext().getApplicationContext()).to(logoView)
                    .load();
        } else {
            // GONE rather than INVISIBLE, so the row gives up the logo's space when no logo is
            // sent.
            logoView.setVisibility(View.GONE);
        }
    }
}
