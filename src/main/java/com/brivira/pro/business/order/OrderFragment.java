/*
 * Shows order lists under a row of tabs whose labels come from the orderTitles string array.
 * Whenever a tab is chosen, an OrderAllListFragment is swapped into the order_fl_list container.
 * The selected position, the current list fragment and the tab bar are held in static fields. This
 * lets the static switchTab be called with just an activity, and a new instance reopens on the
 * last tab. initView must run before initData, because initData uses the tab bar that initView
 * assigns.
 */
package com.brivira.pro.business.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brivira.pro.R;
import com.brivira.pro.base.BaseFragment;
import com.brivira.pro.base.BasePresenter;
import com.brivira.pro.bean.TabEntity;
import com.brivira.pro.business.order.list.OrderAllListFragment;
import com.brivira.pro.utils.TabSwitchUtils;

import java.util.ArrayList;

public class OrderFragment extends BaseFragment{
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private String[] titles;
    /**
     * Static, so the selection outlives the fragment and a later instance reopens on the same tab.
     */
    private static int currentTab;
    private static OrderAllListFragment listFragment;
    @BindView(R.id.common_title_name_txt)
    TextView tvHeadTitle;
    /**
     * Static so that switchTab can update it without an instance; it is null while no order view
     * holds it.
     */
    static CommonTabLayout tabLayout;

    public static OrderFragment newInstance(String title){
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle =new Bundle();
        orderFragment.setArguments(bundle);
        return orderFragment;

    }

    @Override
    protected void initView(View root) {
        tabLayout = root.findViewById(R.id.order_tab_layout);
        titles = getResources().getStringArray(R.array.orderTitles);
        // One tab entity is created per title, in array order, so tab positions match the cases in
        // switchTab.
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i],0,0));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabLayout.setTextBold(1);
                // The tab position is passed unchanged to switchTab, which builds a new list
                // fragment for it.
                OrderFragment.switchTab(getActivity(), position);
                TabSwitchUtils.onTabSwitched(getContext());
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_fragment_lay;
    }

    @Override
    protected void initData() {
        tvHeadTitle.setText(R.string.order_manager);
        // Restores the last selected tab and loads its list; on the first run this is tab 0,
        // because static ints start at zero.
        tabLayout.setCurrentTab(currentTab);
        tabLayout.setTextBold(1);
        switchTab(getActivity(), currentTab);

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // Clears the static tab bar only if it still belongs to this fragment's view, so a newer
        // instance that has already assigned its own bar is not wiped.
        if (root != null && tabLayout == root.findViewById(R.id.order_tab_layout)) {
            tabLayout = null;
        }
        super.onDestroyView();
    }

    public static void switchTab(FragmentActivity activity, int position) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            String type= null;
            // Maps a tab position to the type given to the list: 0 gives null, 1 gives "1", 2
            // gives "3" and 3 gives "2"; any other position also leaves type null.
            switch (position){
                case 0:
                    type=null;
                    break;
                case 1:
                    type="1";
                    break;
                case 2:
                    type="3";
                    break;
                case 3:
                    type="2";
                    break;
            }

            // A fresh list fragment is created on every switch, including the restore from
            // initData, and it replaces whatever the container holds.
            listFragment = OrderAllListFragment.newInstance(type);
            ft.replace(R.id.order_fl_list, listFragment);
            currentTab = position;
            // The guard is needed because switchTab is static and may run after onDestroyView has
            // cleared the bar.
            if (tabLayout != null) {
                tabLayout.setCurrentTab(position);
            }
        ft.commit();
    }

    @Override
    protected BasePresenter.PresenterFactory createPresenter() {
        // No presenter is created for this fragment.
        return null;
    }
}
