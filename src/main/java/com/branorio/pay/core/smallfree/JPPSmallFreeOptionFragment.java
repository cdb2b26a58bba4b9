/*
 * Shows a list of small-free limit options and lets the user pick one, as a view driven by
 * SmallFreeOptionPresenter. The presenter must be set with setPresenter before onCreate. onCreate
 * registers it as an event observer and gives it this fragment, onViewCreated starts it, and
 * onDestroy undoes both. The current choice lives in the adapter's selectedId, which each row
 * reads when it is bound; a row tap posts an event with that row's SmallFreeBean and does not
 * change the selection itself.
 */
package com.branorio.pay.core.smallfree;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.bean.SmallFreeBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;
import com.branorio.v2.widget.recycler.JPDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 功能描述：小额免密额度选择
 */
public class JPPSmallFreeOptionFragment extends JPPBaseFragment {

    private View panelView;
    private ImageView backButton;
    private TextView titleView;

    private RecyclerView recyclerView;

    private TextView descView;
    private TextView actionView;
    private TextView brandView;

    private SmallFreeOptionAdapter adapter;

    private SmallFreeOptionPresenter presenter;

    /**
     * The framework re-creates fragments through this no-argument constructor, and such an
     * instance has no presenter until setPresenter is called.
     */
    public JPPSmallFreeOptionFragment() {
    }

    public void setPresenter(SmallFreeOptionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a presenter nothing is registered, and onViewCreated, onDestroy and the click
        // handler each check for null too, so the screen stays inert instead of failing.
        if (null == presenter) {
            PayLogger.error("presenter == null");
            return;
        }

        // The presenter is registered here and removed in onDestroy, so it receives events only
        // while the fragment exists.
        JPEventManager.addObserver(presenter);
        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.jpp_small_free_option, container, false);

        panelView = view.findViewById(R.id.jpp_small_free_option_panel);

        backButton = view.findViewById(R.id.jpp_small_free_option_title_back);
        titleView = view.findViewById(R.id.jpp_small_free_option_title_text);

        recyclerView = view.findViewById(R.id.jpp_small_free_option_recycler);

        descView = view.findViewById(R.id.jpp_small_free_option_desc);
        actionView = view.findViewById(R.id.jpp_small_free_option_action);
        brandView = view.findViewById(R.id.jpp_small_free_option_brand);

        backButton.setOnClickListener(clickListener);
        actionView.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starting the presenter only here means every view looked up in onCreateView exists
        // before the presenter calls the show methods.
        if (null != presenter) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        if (null != presenter) {
            JPEventManager.removeObserver(presenter);
            presenter.setView((JPPSmallFreeOptionFragment) null);
        }
        super.onDestroy();
    }

    /**
     * Each call builds a fresh adapter and sets selectedId before adding items, so the first bind
     * of every row already shows the right checkbox.
     */
    public void showOptions(List<SmallFreeBean> list, String selectedId) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getLayoutInflater().getContext(),
                RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new JPDividerItemDecoration(getLayoutInflater().getContext(),
                RecyclerView.VERTICAL, true));

        adapter = new SmallFreeOptionAdapter();
        adapter.selectedId = selectedId;
        adapter.clear();
        adapter.addAll(list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The action button is enabled only when a selected option has a description; a null selection
     * or an empty desc hides the text and disables the button.
     */
    public void showDesc(SmallFreeBean selected) {
        if (null == selected || TextUtils.isEmpty(selected.desc)) {
            descView.setVisibility(View.GONE);
            actionView.setEnabled(false);

        } else {
            descView.setVisibility(View.VISIBLE);

            // The template receives desc through String.format, so it needs a format specifier for
            // it.
            final String template = getResources().getString(R.string.jpp_small_free_option_select_template);
            descView.setText(String.format(template, selected.desc));

            actionView.setEnabled(true);
        }
    }

    public void showBrand(String merchantName) {
        brandView.setText(merchantName);
    }

    /**
     * Only true changes anything. false leaves the current height and background as they are, and
     * this method never restores them.
     */
    public void setFullHeight(boolean full) {
        if (full) {
            final ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
            // The percent and MATCH_PARENT settings apply only when the panel sits in a
            // ConstraintLayout, but the background is set either way.
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                final ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
                constraintLayoutParams.matchConstraintPercentHeight = 1.0f;
                constraintLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                panelView.setLayoutParams(constraintLayoutParams);
            }

            panelView.setBackgroundResource(R.color.jpp_bg);
        }
    }

    /**
     * Requires that showOptions has already created the adapter and that the selection is
     * non-null. notifyDataSetChanged rebinds every row, so the old check is cleared and the new
     * one is set.
     */
    public void updateSelected(SmallFreeBean selected) {
        adapter.selectedId = selected.pid;
        adapter.notifyDataSetChanged();
    }


    /**
     * As a field initializer this is assigned during construction, before onCreateView reads it.
     */
    private View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == presenter) return;

            if (v == backButton) {
                presenter.onBackClick();

            } else if (v == actionView) {
                presenter.onActionClick();
            }
        }
    });



    /**
     * Holds one option row; it posts taps and draws the checkbox from the adapter's selectedId.
     */
    public static class SmallFreeOptionItemHolder extends JPAbsViewHolder<SmallFreeBean> {

        private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event names this fragment's class as sender and carries the tapped item; a
                // row tapped before binding posts nothing.
                if (null != item) {
                    JPEventManager.post(new JPEvent(131,
                            JPPSmallFreeOptionFragment.class.getName(),
                            item));
                }
            }
        });

        /**
         * The reference is weak, so a holder does not keep the adapter reachable; if the adapter
         * has been collected, bind leaves the checkbox unchanged.
         */
        private final WeakReference<SmallFreeOptionAdapter> adapterRef;
        /**
         * Read once from resources and appended to each desc, so a desc of "50" shows as "50"
         * followed by the unit text.
         */
        private String unitText;

        private SmallFreeBean item;

        private TextView descView;
        private ImageView checkbox;

        public SmallFreeOptionItemHolder(@NonNull Context context,
                                         @LayoutRes int itemLayoutRes,
                                         SmallFreeOptionAdapter smallFreeOptionAdapter,
                                         @NonNull ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false));

            itemView.setOnClickListener(clickListener);

            unitText = context.getResources().getString(R.string.jpp_small_free_option_item_unit);
            adapterRef = new WeakReference<>(smallFreeOptionAdapter);

            descView = itemView.findViewById(R.id.jpp_small_free_option_item_desc);
            checkbox = itemView.findViewById(R.id.jpp_small_free_option_item_checkbox);
        }

        @Override
        public void update(SmallFreeBean item, int position, int viewType) {
            bind(item, position, viewType);
        }

        public void bind(SmallFreeBean item, int position, int viewType) {
            if (null == item) return;

            this.item = item;

            if (!TextUtils.isEmpty(item.desc)) {
                descView.setText(item.desc + unitText);
            }

            if (null != adapterRef.get()) {
                String selectedId = adapterRef.get().selectedId;
                // With no selectedId the checkbox image is left as it is. Otherwise only the row
                // whose pid equals selectedId is checked, and a row with a null pid is unchecked.
                if (!TextUtils.isEmpty(selectedId)) {
                    checkbox.setImageResource(selectedId.equals(item.pid)
                            ? R.drawable.jpp_ic_checkbox_checked
                            : R.drawable.jpp_ic_checkbox_unchecked);
                }
            }
        }
    }

    public static class SmallFreeOptionAdapter extends JPAbsRecyclerAdapter<SmallFreeBean, JPAbsViewHolder<SmallFreeBean>> {

        /**
         * Each holder reads this when it is bound, so a change shows on screen only after the rows
         * are rebound.
         */
        public String selectedId;

        public SmallFreeOptionAdapter() {
            super();
        }

        @NonNull
        @Override
        public JPAbsViewHolder<SmallFreeBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public SmallFreeOptionItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new SmallFreeOptionItemHolder(parent.getContext(), R.layout.jpp_small_free_option_item, this, parent);
        }
    }
}
