/*
 * Shows a list of bank cards with checkbox states and a back button, and leaves all decisions to a
 * BTBankCardPresenter given through setListener. The presenter must be set before onCreate,
 * because onCreate attaches this fragment to it and onDestroy detaches it. onViewCreated fills the
 * adapter from listener.cards, and updateCards replaces the list later. Tapping a row writes the
 * card id into listener.sourceId, redraws every row so only that card shows as checked, then calls
 * listener.selectCard. Every change to the adapter's contents, and each tap lookup, runs while
 * holding the adapter's monitor.
 */
package com.branorio.pay.core.baitiao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;
import com.branorio.v2.widget.recycler.JPDividerItemDecoration;

import java.util.List;

public class JPPBTBankcardFragment extends JPPBaseFragment {

    /**
     * Supplies the initial cards and holds sourceId, the selected card id that every row reads
     * while binding. When it is null, clicks and binds do nothing.
     */
    private BTBankCardPresenter listener;

    public JPPBTBankcardFragment() {
    }

    public void setListener(BTBankCardPresenter listener) {
        this.listener = listener;
    }

    // ==========  |  视图控制  |  ==========

    private View backButton;
    private RecyclerView optionsList;

    /**
     * Ignores clicks while no presenter is set. It reacts only to the back button, asking the
     * presenter to close.
     */
    private final View.OnClickListener backClickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) return;

            if (v == backButton) {
                listener.requestClose();
            }
        }
    });

    private final class BankCardViewHolder extends JPAbsViewHolder {

        private ImageView iconView;
        private TextView contentView;
        private ImageView stateView;

        /**
         * Runs under the same lock as updateCards and onViewCreated, so the position lookup cannot
         * interleave with a list swap.
         */
        private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;

                synchronized (adapter) {
                    final int adapterPosition = getAdapterPosition();
                    // A holder with no adapter position, such as one being removed, drops the
                    // click.
                    if (adapterPosition == RecyclerView.NO_POSITION) return;

                    final BTBankCardBean bankcard = (BTBankCardBean) adapter.get(adapterPosition);
                    // sourceId is updated before the refresh so that rebinding draws the new
                    // checkmark. A full refresh is needed because the previously checked row must
                    // also turn unchecked.
                    listener.sourceId = bankcard.id;
                    adapter.notifyDataSetChanged();

                    // The presenter is told only after the list shows the new selection.
                    listener.selectCard(bankcard);
                }
            }
        });

        @Override
        public void update(Object item, int pos, int type) {
            bind((BTBankCardBean) item, pos, type);
        }

        private BankCardViewHolder(Context context, ViewGroup parent) {
            // Inflates against the parent without attaching, leaving it to RecyclerView to add the
            // row.
            super(LayoutInflater.from(context).inflate(R.layout.jpp_bt_bankcards_item, parent, false));
            itemView.setOnClickListener(clickListener);
            iconView = (ImageView) itemView.findViewById(R.id.jpp_bt_bankcard_item_icon);
            contentView = (TextView) itemView.findViewById(R.id.jpp_bt_bankcard_item_content);
            stateView = (ImageView) itemView.findViewById(R.id.jpp_bt_bankcard_item_state);
        }

        public void bind(BTBankCardBean card, int pos, int type) {
            // With no card or presenter the holder keeps whatever a previous bind left in it.
            if (card == null || listener == null) {
                return;
            }

            // Loads the logo through PayCore's image loader with an application-context cache.
            // Without a URL the image is cleared, so a recycled row does not show another card's
            // logo.
            if (!TextUtils.isEmpty(card.logoUrl)) {
                PayCore.getImageLoader()
                        .uri(card.logoUrl)
                        .defaultCache(JPPBTBankcardFragment.this.getContext().getApplicationContext())
                        .to(iconView)
                        .load();
            } else {
                iconView.setImageBitmap(null);
            }
            contentView.setText(card.description);
            // A row is checked only when sourceId is non-empty and equals the card id. A card with
            // a null id is never checked.
            final boolean selected = !TextUtils.isEmpty(listener.sourceId) && listener.sourceId.equals(card.id);
            stateView.setImageResource(selected ? R.drawable.jpp_ic_checkbox_checked : R.drawable.jpp_ic_checkbox_unchecked);
        }
    }

    private final class BankCardAdapter extends JPAbsRecyclerAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        public BankCardViewHolder newViewHolder(ViewGroup parent, int viewType) {
            return new BankCardViewHolder(parent.getContext(), parent);
        }

        @Override
        public long getItemId(int position) {
            // Item ids follow list position, not card identity.
            return position;
        }
    }

    private final BankCardAdapter adapter = new BankCardAdapter();

    /**
     * Replaces the whole list under the adapter lock. A null list leaves it empty, and the notify
     * redraws every row.
     */
    void updateCards(List<BTBankCardBean> list) {
        synchronized (adapter) {
            adapter.clear();

            if (list != null) {
                adapter.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaching here means a presenter set after onCreate is never attached.
        if (listener != null) {
            listener.attachView(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout attributes on the XML root element are not
        // applied against a parent.
        final View view = inflater.inflate(R.layout.jpp_bt_bankcards, null);

        {
            backButton = view.findViewById(R.id.img_title_left);
            backButton.setOnClickListener(backClickListener);
        }

        {
            optionsList = (RecyclerView) view.findViewById(R.id.jpp_bt_bankcards_options);
            optionsList.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
            optionsList.addItemDecoration(new JPDividerItemDecoration(inflater.getContext(), 1, false));
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            // Fills the adapter from the presenter's cards each time the view is created. No
            // notify is needed because the adapter is attached to the list just below.
            synchronized (adapter) {
                adapter.clear();
                if (listener.cards != null) {
                    adapter.addAll(listener.cards);
                }
            }
        }
        // The adapter is attached after filling, so the first layout already sees the cards.
        optionsList.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Detaches before the fragment is destroyed, so the presenter no longer points at this
        // view.
        if (listener != null) {
            listener.attachView(null);
        }
        super.onDestroy();
    }
}
