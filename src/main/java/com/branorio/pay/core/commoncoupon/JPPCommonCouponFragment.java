/*
 * Shows a presenter's coupon options in a bottom half-screen list and reports picks back to it.
 * The presenter has to be set before onCreate, which makes this fragment its view and registers it
 * as an event observer; onDestroy undoes both. onViewCreated fills the adapter from
 * presenter.getOptions() and the presenter's selected option, or posts the cancel event at once
 * when there are no options. A tapped row calls presenter.selectCoupon with the option id, and the
 * back button posts the cancel event.
 */
package com.branorio.pay.core.commoncoupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.bean.CommonCouponOptionBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPDividerItemDecoration;

import java.util.List;

public class JPPCommonCouponFragment extends JPPBaseFragment {

    private CommonCouponPresenter2 presenter;

    private View backButton;
    private RecyclerView recyclerView;
    private final CouponOptionAdapter adapter = new CouponOptionAdapter();

    public CommonCouponPresenter2 getPresenter() {
        return presenter;
    }

    public void setPresenter(CommonCouponPresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Moves the check mark without reloading the options; every row is rebound.
     */
    public void setSelectedId(String selectedId) {
        adapter.selectedId = selectedId;
        adapter.notifyDataSetChanged();
    }

    private final View.OnClickListener backClickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button leads to the cancel event; any other view using this listener
            // does nothing.
            if (v == backButton) { // 关闭点击

                // 去关闭
                postCancelEvent();

            }
        }
    });

    private final CouponOptionAdapter.OnOptionClickListener optionClickListener = new CouponOptionAdapter.OnOptionClickListener() {
        @Override
        public void onSelect(CommonCouponOptionBean option) {
            // A tap while no presenter is set is ignored.
            if (presenter == null) {
                return;
            }

            // 选中优惠
            presenter.selectCoupon(option.id);
        }
    };

    /**
     * Uses event id 65536 with this class name as target, the same id CombinationPresenter posts
     * when its query fails.
     */
    private void postCancelEvent() {
        // 通知 场景Activity 操作结束
        JPEventManager.post(new JPEvent(65536, JPPCommonCouponFragment.class.getName()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (presenter != null) {
            presenter.setView(this);
            JPEventManager.addObserver(presenter);
        }

        // The adapter is a field that outlives each view, so its listener is set once per fragment
        // instance.
        adapter.listener = optionClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes from the layout file are
        // not applied.
        View root = inflater.inflate(R.layout.jpp_bottom_half_screen_list, null, false);

        // 设置标题
        ((TextView) root.findViewById(R.id.jpp_title_text)).setText(R.string.jpp_coupon_choose);

        backButton = root.findViewById(R.id.img_title_left); // 关闭按钮
        //noinspection ConstantConditions
        backButton.setOnClickListener(backClickListener);

        recyclerView = root.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new JPDividerItemDecoration(getContext(), 1, false));

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Having no presenter is treated like having no options: the screen is closed at once.
        List<CommonCouponOptionBean> options = presenter != null ? presenter.getOptions() : null;
        if (options == null) { // 无数据时关闭
            postCancelEvent();
            return;
        }

        CommonCouponOptionBean selected = presenter.getSelectedOption();
        adapter.clear();
        adapter.addAll(options); // 追加信息
        // The check mark follows the presenter's selected option, overriding any earlier
        // setSelectedId.
        adapter.selectedId = selected != null ? selected.id : null;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter on view teardown lets the RecyclerView and its holders be released
        // while the fragment keeps the adapter.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            JPEventManager.removeObserver(presenter);
            presenter.setView(null);
        }
        super.onDestroy();
    }
}
