package com.brivira.pro.business.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brivira.pro.R;
import com.brivira.pro.base.BaseActivity;
import com.brivira.pro.base.BasePresenter;
import com.brivira.pro.bean.TabEntity;
import com.brivira.pro.business.main.presenter.MainPresenter;
import com.brivira.pro.business.order.list.OrderAllListFragment;

import java.util.ArrayList;

/**
 * Standalone activity with the same order tabs as OrderFragment. Its currentTab and tabLayout are
 * separate statics.
 */
public class OrderManagerActivity extends BaseActivity {
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private String[] titles;
    private static int currentTab;
    private static OrderAllListFragment listFragment;
    @BindView(R.id.common_title_name_txt)
    TextView tvHeadTitle;
    @BindView(R.id.common_head_back)
    ImageView commonHeadBack;
    static CommonTabLayout tabLayout;

    @Override
    protected BasePresenter.PresenterFactory createPresenter() {
        // createMainPresenter returns null, so this screen gets no presenter factory.
        return createMainPresenter();
    }

    /**
     * type is a tab position (0–3), not an order type code. It is stored statically before launch
     * and read by initData.
     */
    public static void start(Context context,int type) {
        currentTab = type;
        Intent starter = new Intent(context, OrderManagerActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));

        commonHeadBack.setVisibility(View.VISIBLE);
        tabLayout = findViewById(R.id.order_tab_layout);
        titles = getResources().getStringArray(R.array.orderTitles);
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i],0,0));
        }
        tabLayout.setTabData(tabEntities);
        // Unlike OrderFragment, selecting a tab here does not call TabSwitchUtils.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabLayout.setTextBold(1);
                switchTab(OrderManagerActivity.this, position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_manager;
    }

    @Override
    protected void initData() {
        tvHeadTitle.setText(R.string.order_me);
        tabLayout.setCurrentTab(currentTab);
        tabLayout.setTextBold(1);
        switchTab(OrderManagerActivity.this, currentTab);
    }

    /**
     * Same position-to-type mapping as OrderFragment.switchTab. Keep both in step with
     * R.array.orderTitles.
     */
    public static void switchTab(FragmentActivity activity, int position) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        String type= null;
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

        listFragment = OrderAllListFragment.newInstance(type);
        ft.replace(R.id.order_fl_list, listFragment);
        // Recorded so a later initData without a new start() reopens this tab.
        currentTab = position;
        tabLayout.setCurrentTab(position);
        ft.commit();
    }


    protected MainPresenter createMainPresenter() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Back icon closes the activity. The binding routes this through a debouncing listener.
     */
    @OnClick(R.id.common_head_back)
    public void btnClick(){
        finish();
    }
}
