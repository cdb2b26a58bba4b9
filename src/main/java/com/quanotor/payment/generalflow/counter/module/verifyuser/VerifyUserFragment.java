/*
 * Lists the identities on file and lets the user pick one and confirm it, with VerifyUserPresenter
 * holding the choice. A row tap only reports its position; the presenter updates the model and
 * calls showUsers back, which refreshes the list so the tick moves. The presenter must be set
 * before the view is created, since onViewCreated starts it and back presses are passed to it.
 */
package com.quanotor.payment.generalflow.counter.module.verifyuser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.BackInterceptFragment;
import com.quanotor.payment.generalflow.counter.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The real-name screen: the identities on file, one of them chosen, and the confirm button.
 */
public class VerifyUserFragment extends BackInterceptFragment {

    private VerifyUserPresenter presenter;
    /**
     * The fragment's own list of the shown identities, refilled on each showUsers and read by the
     * adapter.
     */
    private final List<UserInfo> users = new ArrayList<>();
    /**
     * Position drawn with the selected tick; it changes only through showUsers, never from a tap
     * directly.
     */
    private int selected;
    private UserAdapter adapter;

    public static VerifyUserFragment newInstance() {
        VerifyUserFragment fragment = new VerifyUserFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setPresenter(VerifyUserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jdpay_general_certification_fragment, container, false);
        ListView list = root.findViewById(R.id.jdpay_certification_listview);
        adapter = new UserAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (presenter != null) {
                    // Passes the raw position; the model ignores an out-of-range one and keeps the
                    // previous choice.
                    presenter.onUserSelected(position);
                }
            }
        });
        root.findViewById(R.id.jdpay_certification_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onConfirm();
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.start();
        }
    }

    public void showUsers(List<UserInfo> list, int selectedIndex) {
        users.clear();
        // The entries are copied into this list rather than the caller's list being kept, so later
        // changes to it show only after the next showUsers.
        users.addAll(list);
        selected = selectedIndex;
        // Before onCreateView there is no adapter yet; the data is still stored and the adapter
        // reads it once it exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean interceptBackPress() {
        return presenter != null && presenter.onBack();
    }

    private class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new row otherwise;
            // every field is set again, so a reused row keeps nothing of its previous identity.
            View item = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.jdpay_general_certification_item, parent, false);
            // Each row is filled from the identity at its position, and the tick image marks only
            // the row whose position equals selected.
            UserInfo user = users.get(position);
            ((TextView) item.findViewById(R.id.jdpay_pay_certification_item_name)).setText(user.name);
            ((TextView) item.findViewById(R.id.jdpay_pay_certification_item_cert_type)).setText(user.certType);
            ((TextView) item.findViewById(R.id.jdpay_pay_certification_item_cert_number)).setText(user.certNum);
            ((TextView) item.findViewById(R.id.jdpay_pay_certification_item_telephone_number)).setText(user.mobile);
            ((ImageView) item.findViewById(R.id.jdpay_pay_certification_item_check_status)).setImageResource(
                    position == selected ? R.drawable.jdpay_general_pay_certification_selected
                            : R.drawable.jdpay_general_pay_certification_not_selected);
            return item;
        }
    }
}
