/*
 * Shows the coupon options of CouponPresenter2 as a bottom list through CouponAdapter. The
 * presenter must be set before onCreate, because onCreate and onDestroy use it directly. It is
 * attached and registered as an event observer for the fragment's whole life. Row clicks go to
 * presenter.onOptionClick, and the presenter pushes the new pick back through setSelectedId.
 * Closing happens by posting an event, not by removing the fragment here.
 */
package com.branorio.pay.core.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.bean.CouponBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPDividerItemDecoration;

import java.util.List;

public class JPPCouponFragment extends JPPBaseFragment {

    /**
     * Created with the fragment, so it outlives any recreation of the view.
     */
    private final CouponAdapter adapter = new CouponAdapter();
    private CouponPresenter2 presenter;
    private RecyclerView listView;
    private View closeButton;

    /**
     * 获取当前Fragment关联的Presenter
     *
     * @return CouponPresenter2
     */
    public CouponPresenter2 getPresenter() {
        return presenter;
    }


    public void setPresenter(CouponPresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * 设置关联的选中的ID
     *
     * @param couponId 选中的Id
     */
    public void setSelectedId(String couponId) {
        // Redraws every row, since both the old and the new checked rows change.
        adapter.selectedId = couponId;
        adapter.notifyDataSetChanged();
    }

    private final View.OnClickListener closeClickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the close button triggers the close event.
            if (v == closeButton) {
                postCloseEvent();
            }
        }
    });

    private final CouponAdapter.OnOptionSelectListener optionSelectListener = new CouponAdapter.OnOptionSelectListener() {
        @Override
        public void onOptionSelected(CouponBean.OptionBean option) {
            // Without a presenter, clicks are logged and dropped.
            if (presenter == null) {
                PayLogger.e("Presenter is null");
                return;
            }

            presenter.onOptionClick(option);
        }
    };

    /**
     * Posts JPEvent code 65536 with this class name as the sender; whoever handles that event does
     * the closing.
     */
    private void postCloseEvent() {
        // close
        JPEventManager.post(new JPEvent(65536, JPPCouponFragment.class.getName()));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached to the view before it starts observing events.
        presenter.attachView(this);
        JPEventManager.addObserver(presenter);
        // Wired here so that row clicks reach the presenter.
        adapter.listener = optionSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own attributes set its layout.
        View root = inflater.inflate(R.layout.jpp_bottom_half_screen_list, null, false);
        ((TextView) root.findViewById(R.id.jpp_title_text)).setText(R.string.jpp_coupon_choose);
        closeButton = root.findViewById(R.id.img_title_left);
        closeButton.setOnClickListener(closeClickListener);
        listView = root.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        listView.addItemDecoration(new JPDividerItemDecoration(getContext(), RecyclerView.VERTICAL, false));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With no presenter or no options, the fragment asks to close instead of showing an empty
        // list.
        if (presenter == null) {
            postCloseEvent();
            return;
        }
        List<CouponBean.OptionBean> options = presenter.getDisplayOptions();
        if (options == null) {
            postCloseEvent();
            return;
        }
        CouponBean.OptionBean option = presenter.getSelectedOption();
        adapter.addAll(options);
        // selectedId is set before the adapter is attached, so the first bind already draws the
        // checked row.
        adapter.selectedId = option != null ? option.id : null;
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: stops observing, then detaches the view.
        JPEventManager.removeObserver(presenter);
        presenter.attachView(null);
        super.onDestroy();
    }
}
