/*
 * A bottom half-screen list of installment options, filled from a presenter. onCreateView inflates
 * the layout, sets the title, wires the close button and sets up a vertical list with dividers.
 * onViewCreated then fills the adapter from the presenter, copies the selected id and request type
 * into it, and attaches it. setPresenter must be called before the view is created; otherwise the
 * list gets no adapter. Tapping close posts an event that carries this class's name.
 */
package com.branorio.pay.core.installment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPDividerItemDecoration;

public class JPPInstallmentFragment extends JPPBaseFragment {

    private InstallmentPresenter2 presenter;
    /**
     * Final and created with the fragment, so its items outlive any one view of the fragment.
     */
    private final InstallmentAdapter adapter = new InstallmentAdapter();

    private View closeView;
    private RecyclerView recyclerView;

    /**
     * The identity check means only the close view posts the event, even if this listener is
     * attached elsewhere.
     */
    private final View.OnClickListener closeClickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeView) {
                // Posts an event with a fixed id and this class's name as its second argument.
                JPEventManager.post(new JPEvent(
                        65536,
                        JPPInstallmentFragment.class.getName()));
            }
        }
    });

    public void setPresenter(InstallmentPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jpp_bottom_half_screen_list, null, false);
        ((TextView) view.findViewById(R.id.jpp_title_text)).setText(R.string.jpp_installment_title);
        closeView = view.findViewById(R.id.img_title_left);
        closeView.setOnClickListener(closeClickListener);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new JPDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, false));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // If the presenter, its installment or the options list is null, setup is skipped and no
        // adapter is attached.
        if (presenter != null && presenter.installment != null && presenter.installment.options != null) {
            // Items are added only while the adapter is empty, because it outlives the view; this
            // keeps a recreated view from getting duplicate rows.
            if (adapter.getItemCount() == 0) {
                adapter.addAll(presenter.installment.options);
            }
            // This is copied again on every view creation, which replaces any id that a click
            // stored since then.
            adapter.selectedId = presenter.installment.selectedId;
            adapter.requestType = presenter.requestType;
            recyclerView.setAdapter(adapter);
        }
    }
}
