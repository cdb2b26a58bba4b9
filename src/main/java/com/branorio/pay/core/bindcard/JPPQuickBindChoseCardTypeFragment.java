/*
 * Lets the user choose a card type for one bank before binding, and agree to protocols when the
 * presenter reports that they apply. The JPPQuickBindChoseCardTypePresenter given through
 * setPresenter holds the bank data and the current selection. onViewCreated draws that state, and
 * the presenter observes events between onStart and onStop. Tapping a row does not change state
 * here; it posts an event carrying the row's bean. updateSelectedType then moves the checkmark,
 * updates the bank protocol link and rechecks the next button. Next is enabled only when a type is
 * selected and, if the agreement box is visible, that box is ticked.
 */
package com.branorio.pay.core.bindcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.widget.JPPObserverTextView;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;

public class JPPQuickBindChoseCardTypeFragment extends JPPBaseFragment {
    private JPPQuickBindChoseCardTypePresenter presenter;
    private ImageView closeButton;
    private ImageView logo;
    private TextView name;
    private TextView jdProtocolText;
    private TextView bankProtocolText;
    private ImageView checkBox;
    private JPPObserverTextView nextButton;
    private TextView bottomDesc;
    private RecyclerView recyclerView;

    private CardTypeAdapter adapter;

    /**
     * Agreement tick state. It starts unticked and is flipped by each tap on checkBox.
     */
    private boolean checked = false;

    private View.OnClickListener clickListener = OnClick.create(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == bankProtocolText) {
                presenter.openProtocolPage();
            } else if (view == checkBox) {
                // The icon and the next button both depend on checked, so both are refreshed right
                // after the toggle.
                checked = !checked;
                checkBox.setImageResource(checked ? R.drawable.jpp_ic_checkbox_checked : R.drawable.jpp_ic_checkbox_unchecked);
                refreshNextButton();
            } else if (view == nextButton) {
                presenter.requestBindBankUrl();
            } else if (view == closeButton) {
                presenter.goBack();
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter is used here without a null check, so setPresenter must be called before the
        // fragment is created.
        presenter.setFragment(this);
    }

    public void setPresenter(JPPQuickBindChoseCardTypePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        if (presenter != null) {
            // Pairing registration with onStart and onStop means events reach the presenter only
            // while the fragment is started.
            JPEventManager.addObserver(presenter);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            JPEventManager.removeObserver(presenter);
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.jpp_quick_bind_bank_chose_type, container, false);
        closeButton = (ImageView) view.findViewById(R.id.jpp_qb_bank_chose_type_close);
        logo = (ImageView) view.findViewById(R.id.jpp_qb_bank_chose_type_logo);
        name = (TextView) view.findViewById(R.id.jpp_qb_bank_chose_type_name);
        checkBox = (ImageView) view.findViewById(R.id.jpp_qb_bank_chose_type_checkbox);
        jdProtocolText = (TextView) view.findViewById(R.id.jpp_qb_bank_chose_type_jd_protocol_text);
        bankProtocolText = (TextView) view.findViewById(R.id.jpp_qb_bank_chose_type_bank_protocol_text);
        nextButton = (JPPObserverTextView) view.findViewById(R.id.jpp_qb_bank_chose_type_next);
        recyclerView = (RecyclerView) view.findViewById(R.id.jpp_qb_bank_chose_type_recyclerview);
        bottomDesc = (TextView) view.findViewById(R.id.jpp_qb_bank_chose_type_bottom_desc);

        checkBox.setOnClickListener(clickListener);
        bankProtocolText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without bank data there is nothing to draw. The screen is left through goBack, and no
        // view below is set up.
        if (presenter.bankBean == null) {
            presenter.goBack();
            return;
        }

        if (!TextUtils.isEmpty(presenter.bankBean.logo)) {
            PayCore.getImageLoader()
                    .uri(presenter.bankBean.logo)
                    .defaultCache(getContext().getApplicationContext())
                    .to(logo)
                    .load();
        }
        if (!TextUtils.isEmpty(presenter.bankBean.name)) {
            name.setText(presenter.bankBean.name);
        }

        // When protocols apply, jdProtocolText gets the text from buildProtocolText, and
        // LinkMovementMethod makes its link spans respond to taps. The bank protocol link is shown
        // only when the preselected type has both a protocol name and a URL. When protocols do not
        // apply, the text and the checkbox are hidden, and refreshNextButton reads the hidden
        // checkbox as meaning no agreement is needed.
        if (presenter.isProtocolValid()) {
            jdProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
            jdProtocolText.setText(presenter.buildProtocolText());
            checkBox.setImageResource(checked ? R.drawable.jpp_ic_checkbox_checked : R.drawable.jpp_ic_checkbox_unchecked);

            QuickBindCardTypeBean cardTypeBean = presenter.getSelectCardTypeData();
            if (cardTypeBean != null && cardTypeBean.protocol != null && !TextUtils.isEmpty(cardTypeBean.protocol.name) && !TextUtils.isEmpty(cardTypeBean.protocol.url)) {
                bankProtocolText.setVisibility(android.view.View.VISIBLE);
                bankProtocolText.setText(cardTypeBean.protocol.name);
            } else {
                bankProtocolText.setVisibility(android.view.View.GONE);
            }
        } else {
            jdProtocolText.setVisibility(android.view.View.GONE);
            checkBox.setVisibility(android.view.View.GONE);
        }

        if (presenter.bankBean.cardTypeList != null && presenter.bankBean.cardTypeList.size() > 0) {
            recyclerView.setVisibility(android.view.View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getLayoutInflater().getContext(), RecyclerView.VERTICAL, false));
            // Draws a band of height gap in the jpp_bg colour below each visible row.
            // getItemOffsets reserves that space below every row except the last one. For example,
            // with three types, rows 0 and 1 get a bottom offset of gap and row 2 gets none.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                private int gap = (int) getResources().getDimension(R.dimen.jpp_gap);
                private int color = getResources().getColor(R.color.jpp_bg);
                private Paint paint = new Paint();

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);

                    paint.setColor(color);
                    paint.setAntiAlias(true);

                    int left = parent.getPaddingLeft();
                    int right = parent.getMeasuredWidth() - parent.getPaddingRight();
                    for (int i = 0, size = parent.getChildCount(); i < size; i++) {
                        android.view.View view = parent.getChildAt(i);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                        // Each band starts at the child's bottom edge plus its bottom margin and
                        // spans the list's width inside its padding.
                        int top = view.getBottom() + params.bottomMargin;
                        int bottom = top + gap;
                        c.drawRect(left, top, right, bottom, paint);
                    }
                }

                @Override
                public void getItemOffsets(Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    int childCount = parent.getAdapter().getItemCount();
                    if (itemPosition != childCount - 1) {
                        outRect.set(0, 0, 0, gap);
                    }
                }
            });
            adapter = new CardTypeAdapter();
            adapter.clear();
            adapter.addAll(presenter.bankBean.cardTypeList);
            // Seeds the adapter with the presenter's current type, so the matching row is drawn
            // checked from the start.
            if (presenter.getSelectCardTypeData() != null) {
                adapter.selectedType = presenter.getSelectCardTypeData().type;
            }
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(android.view.View.GONE);
        }
        refreshNextButton();
    }

    /**
     * Example: with a type selected and the checkbox visible but unticked, the button is disabled;
     * ticking the box enables it. With no type selected, the button stays disabled whatever the
     * checkbox state.
     */
    private void refreshNextButton() {
        nextButton.setEnabled((presenter.getSelectCardTypeData() != null) && (checkBox.getVisibility() == android.view.View.GONE || checked));
    }

    /**
     * selectedType is compared with each bean's type while rows bind. When it is null or empty, no
     * row is checked.
     */
    public static class CardTypeAdapter extends JPAbsRecyclerAdapter {
        public String selectedType;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCardTypeViewHolder(parent, viewType);
        }

        public CardTypeViewHolder createCardTypeViewHolder(ViewGroup parent, int viewType) {
            return new CardTypeViewHolder(parent.getContext(), R.layout.jpp_quick_bind_bank_type_item, this, parent);
        }
    }

    public static class CardTypeViewHolder extends JPAbsViewHolder {
        private QuickBindCardTypeBean bean;
        /**
         * Posts a JPEvent with code 145, this fragment's class name and the bound bean. The holder
         * never changes the selection itself.
         */
        private View.OnClickListener clickListener = OnClick.create(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                JPEventManager.post(new JPEvent(145, JPPQuickBindChoseCardTypeFragment.class.getName(), bean));
            }
        });

        protected final CardTypeAdapter adapter;
        private TextView nameView;
        private TextView discountView;
        private ImageView checkBox;

        public CardTypeViewHolder(Context context, int layout, CardTypeAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(layout, parent, false));
            this.adapter = adapter;
            nameView = (TextView) itemView.findViewById(R.id.jpp_qb_bank_card_type_item_name);
            discountView = (TextView) itemView.findViewById(R.id.jpp_qb_bank_card_type_item_discount);
            checkBox = (ImageView) itemView.findViewById(R.id.jpp_qb_bank_card_type_item_checkbox);
        }

        @Override
        public void update(Object data, int relativePosition, int absolutePosition) {
            // data is cast to QuickBindCardTypeBean, so the adapter must hold only beans of that
            // type.
            bind((QuickBindCardTypeBean) data, relativePosition, absolutePosition);

        }

        public void bind(QuickBindCardTypeBean data, int relativePosition, int absolutePosition) {
            // A null item keeps whatever this recycled holder showed before, including its old
            // bean and click listener.
            if (data == null) {
                return;
            }
            this.bean = data;
            itemView.setOnClickListener(clickListener);

            if (!TextUtils.isEmpty(data.typeDesc)) {
                nameView.setVisibility(android.view.View.VISIBLE);
                nameView.setText(data.typeDesc);
            } else {
                nameView.setVisibility(android.view.View.GONE);
            }

            if (!TextUtils.isEmpty(data.discountDesc)) {
                discountView.setVisibility(android.view.View.VISIBLE);
                discountView.setText(data.discountDesc);
            } else {
                discountView.setVisibility(android.view.View.GONE);
            }


            // A row is drawn selected only when its type equals adapter.selectedType. Every other
            // row is explicitly reset, because holders are reused.
            if (!TextUtils.isEmpty(adapter.selectedType) && adapter.selectedType.equals(data.type)) {
                itemView.setSelected(true);
                checkBox.setImageResource(R.drawable.jpp_ic_checkbox_checked);
            } else {
                itemView.setSelected(false);
                checkBox.setImageResource(R.drawable.jpp_ic_checkbox_unchecked);
            }
        }
    }

    /**
     * Stores the new type and redraws every row, which clears the old checkmark and sets the new
     * one. It then rechecks the next button and shows the bank protocol link only if protocols
     * apply and the new type has both a name and a URL. It uses adapter, so it only works after
     * onViewCreated has built a non-empty list.
     */
    public void updateSelectedType(QuickBindCardTypeBean data) {
        adapter.selectedType = data.type;
        adapter.notifyDataSetChanged();

        refreshNextButton();

        if (presenter.isProtocolValid()) {
            if (data.protocol != null && !TextUtils.isEmpty(data.protocol.name) && !TextUtils.isEmpty(data.protocol.url)) {
                bankProtocolText.setVisibility(android.view.View.VISIBLE);
                bankProtocolText.setText(data.protocol.name);
            } else {
                bankProtocolText.setVisibility(android.view.View.GONE);
            }
        } else {
            bankProtocolText.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the observer again as well as clearing the presenter's reference to this
        // fragment, so nothing is left over if onStop did not run.
        if (presenter != null) {
            JPEventManager.removeObserver(presenter);
            presenter.setFragment(null);
        }
        super.onDestroy();
    }
}
