/*
 * Tabbed cascading area picker in which each tab is paired with one AreaView page in the
 * ViewPager, and the levels run from index 0 to defaultTabCount - 1. Choosing an item records its
 * id and name for that level in positionCodeMap and positionNameMap and renames the tab. It then
 * either asks the OnAreaChangeListener for the next level's data or, at the last level, reports
 * the finished address through onCloseListener. The caller answers by calling setData with the
 * next index, which selects an existing page or appends a new one. setAllDataForSelected replays a
 * saved selection level by level, and removed pages are reset and pooled for reuse.
 */
package com.talrinor.payment.quanotor.widget.areapicker;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pools;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.AddressInfo;
import com.talrinor.payment.quanotor.counter.entity.AllAddressData;
import com.talrinor.payment.quanotor.counter.entity.AreaVo;
import com.talrinor.payment.quanotor.counter.ui.areapick.AreaPickFragment;
import com.talrinor.payment.quanotor.util.ListUtil;

import java.util.List;

public class AreaPickView extends LinearLayout implements AreaView.OnChosenClickListener {

    private Context mContext;
    private TabLayout mAddressTab;
    private ViewPager mViewPager;
    /**
     * Keyed by tab index and holds the chosen id for each level. It is kept in step with
     * positionNameMap, which holds the chosen names under the same keys.
     */
    private SparseArray<String> positionCodeMap;
    private SparseArray<String>positionNameMap;
    /**
     * Holds up to 8 reset AreaViews released by removePagerAtIndex, so that new pages can reuse
     * them.
     */
    private final Pools.Pool<AreaView> areaViewPool = new Pools.SynchronizedPool<>(8);
    private ViewPagerAdapter pagerAdapter;
    private OnAreaChangeListener mOnAreaChangeListener;
    private Resources resource;
    private Resources.Theme theme;
    /**
     * Number of levels. The tab at index defaultTabCount - 1 is the last one, where a choice
     * closes the picker instead of requesting more data.
     */
    private int defaultTabCount = 4;

    public AreaPickView(Context context) {
        super(context);
        init(context);
    }

    public AreaPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AreaPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        positionCodeMap = new SparseArray<>();
        positionNameMap =new SparseArray<>();
        resource = mContext.getResources();
        theme = mContext.getTheme();
        // Inflation must run first because the tab and pager setup use the views it finds. Tab 0
        // and page 0 are then created so the first level exists before any data arrives.
        initView(context);
        initTab(context);
        initViewPager(context);
        initListener();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.area_pick_main_view, this, true);
        mAddressTab = findViewById(R.id.area_pick_view_tab_layout);
        mViewPager = findViewById(R.id.area_pick_view_pager);
    }

    private void initViewPager(Context context) {
        pagerAdapter = new ViewPagerAdapter();
        AreaView view = createAreaView(context);
        if (view != null) {
            view.setOnChosenClickListener(this);
            pagerAdapter.addData(view);
            mViewPager.setAdapter(pagerAdapter);
        }
    }

    private void initTab(Context context) {
        addTab(context);
    }

    private void initListener() {
        // Makes the tab strip follow page swipes, while the tab listener below moves the pager
        // when a tab is tapped.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mAddressTab));
        mAddressTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tabTitle = customView.findViewById(R.id.tab_item_name);
                    tabTitle.setTextColor(RunningContext.getThemeMainColor());
                }
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tabTitle = customView.findViewById(R.id.tab_item_name);
                    View indicatorView = customView.findViewById(R.id.tab_item_indicator);
                    indicatorView.setVisibility(View.GONE);
                    tabTitle.setTextColor(ResourcesCompat.getColor(resource, R.color.jp_pay_common_title_text_color,theme));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void setOnAreaChangeListener(AreaPickFragment listener) {
        mOnAreaChangeListener = listener;
    }

    /**
     * Takes a pooled view when one is available, otherwise builds a new one. Pooled views come
     * back reset and without a listener, so callers must set one.
     */
    private AreaView createAreaView(Context context) {
        AreaView view = areaViewPool.acquire();
        if (view == null) {
            view = new AreaView(context);
        }
        return view;
    }


    public void setData(List<AreaVo> areaList, int index) {
        setData(areaList,index,true);
    }

    /**
     * A null or empty list means the level has no sub-areas. With closeNotify true this ends
     * picking by reporting the current address. tileData passes false, so replaying a saved
     * selection never closes the picker from here.
     */
    public void setData(List<AreaVo> areaList, int index,boolean closeNotify) {
        if (areaList == null || areaList.isEmpty()) {
            if (closeNotify && mOnAreaChangeListener != null) {
                 mOnAreaChangeListener.onCloseListener(getAddressInfo());
            }
            return;
        }
        // Selects the page at index, or appends exactly one new page and tab when index is at or
        // beyond the page count.
        switchTab(index);
        AreaView view = pagerAdapter.getView(index);
        if (view != null) {
            view.setAreaList(areaList);
        }
    }

    /**
     * Fills one level while replaying a saved selection and returns the matching AreaVo, or null
     * to stop the replay. Only at level 0 does an empty list trigger onChangeListener, so the
     * caller can fetch the top level.
     */
    private AreaVo tileData(List<AreaVo> dataList, int tabIndex, String dataId, AreaVo preData) {

        if (tabIndex ==0 ) {
            if (ListUtil.isEmpty(dataList)) {
                if (mOnAreaChangeListener != null) {
                    mOnAreaChangeListener.onChangeListener(getAddressInfo(), tabIndex);
                }
                return null;
            }
        }

        setData(dataList,tabIndex,false);
        if (ListUtil.isEmpty(dataList)) {
            return null;
        }

        if (TextUtils.isEmpty(dataId)) {
            return null;
        }

        // Finds the entry equal to a probe AreaVo built from the id, so the match depends on
        // AreaVo's equality.
        int position = dataList.indexOf(new AreaVo(dataId));
        if (position > -1) {
            AreaVo data = dataList.get(position);
            changeTabName(tabIndex, data.getName());
            positionCodeMap.put(tabIndex, dataId);
            positionNameMap.put(tabIndex, data.getName());
            AreaView view = pagerAdapter.getView(tabIndex);
            if (view != null) {
                view.setSelectedId(dataId);
            }
            return data;
        }
        return null;
    }

    public void setAllDataForSelected(AllAddressData allAddressData) {
        // Clears every stored level so the replay starts from an empty selection.
        clearPositionMap(0);

        //显示省
        AreaVo province = tileData(allAddressData.getProvinces(), 0, allAddressData.getProvinceId(), null);
        if (province == null) {
            return;
        }
        //显示市
        AreaVo city = tileData(allAddressData.getCities(), 1, allAddressData.getCityId(), province);
        if (city == null) {
            return;
        }
        //显示区
        AreaVo area = tileData(allAddressData.getAreas(), 2, allAddressData.getAreaId(), city);
        if (area == null) {
            return;
        }
        //显示街道
        tileData(allAddressData.getTowns(), 3, allAddressData.getTownId(), area);

    }

    @Override
    public void onChosenClick(AreaView view, String id, String name) {
        int currentTabIndex = mViewPager.getCurrentItem();
        changeTabName(currentTabIndex, TextUtils.isEmpty(name) ? "请选择" : name);
        // With four levels, indexes 0 to 2 request the next level and index 3 finishes. For
        // example, picking a different city than the stored one at index 1 removes pages from
        // index 2 on and clears their entries. It then reports tab index 2 so the listener can
        // load districts for the new city.
        if (currentTabIndex < (defaultTabCount -1)) {
            String storeId = positionCodeMap.get(currentTabIndex);
            if ((!TextUtils.isEmpty(storeId))) {
                // Picking the same id again keeps the deeper pages and their choices.
                if (!id.equals(storeId)) {
                    removePagerAtIndex(currentTabIndex + 1);
                    clearPositionMap(currentTabIndex + 1);
                }
            }
            positionCodeMap.put(currentTabIndex, id);
            positionNameMap.put(currentTabIndex, name);

            if (mOnAreaChangeListener != null) {
                AddressInfo addressInfo = getAddressInfo();
                mOnAreaChangeListener.onChangeListener(addressInfo, currentTabIndex + 1);
            }

        } else {
            positionCodeMap.put(currentTabIndex, id);
            positionNameMap.put(currentTabIndex, name);
            if (mOnAreaChangeListener != null) {
                mOnAreaChangeListener.onCloseListener(getAddressInfo());
            }
        }
    }

    /**
     * Deletes keys from startIndex up to the current number of entries. Levels are filled from 0
     * upward, so the keys are contiguous and this clears every deeper level.
     */
    private void clearPositionMap(int startIndex) {
        int size = positionNameMap.size();
        for (int i = startIndex; i < size; i++) {
            positionNameMap.delete(i);
            positionCodeMap.delete(i);
        }
    }

    private AddressInfo getAddressInfo() {
        AddressInfo addressInfo = new AddressInfo();
        // A mismatch between the two maps yields an empty AddressInfo rather than a partial one.
        if (positionCodeMap.size() != positionNameMap.size()) {
            return addressInfo;
        }
        // Names are joined with no separator, so province "A" and city "B" give "AB". A level is
        // included only when both its id and its name are non-empty.
        StringBuilder addrDetail = new StringBuilder();
        String provinceId = positionCodeMap.get(0);
        String provinceName = positionNameMap.get(0);
        if (!TextUtils.isEmpty(provinceId) && !TextUtils .isEmpty(provinceName)) {
            addressInfo.setProvinceId(provinceId);
            addressInfo.setProvinceName(provinceName);
            addrDetail.append(provinceName);
        }

        String cityId = positionCodeMap.get(1);
        String cityName = positionNameMap.get(1);
        if (!TextUtils.isEmpty(cityId) && !TextUtils .isEmpty(cityName)) {
            addressInfo.setCityId(cityId);
            addressInfo.setCityName(cityName);
            addrDetail.append(cityName);
        }

        String areaId = positionCodeMap.get(2);
        String areaName = positionNameMap.get(2);
        if (!TextUtils.isEmpty(areaId) && !TextUtils .isEmpty(areaName)) {
            addressInfo.setAreaId(areaId);
            addressInfo.setAreaName(areaName);
            addrDetail.append(areaName);
        }

        String townId = positionCodeMap.get(3);
        String townName = positionNameMap.get(3);
        if (!TextUtils.isEmpty(townId) && !TextUtils .isEmpty(townName)) {
            addressInfo.setTownId(townId);
            addressInfo.setTownName(townName);
            addrDetail.append(townName);
        }
         addressInfo.setAddrDetail(addrDetail.toString());
        return addressInfo;
    }

    private void changeTabName(int tabIndex, String name) {
        TabLayout.Tab tab = mAddressTab.getTabAt(tabIndex);
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView textView = customView.findViewById(R.id.tab_item_name);
                textView.setText(name);
            }
        }
    }

    private void switchTab(int index) {
        int tabCount = pagerAdapter.getCount();
        if (tabCount > index) {
            TabLayout.Tab tab = mAddressTab.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
        } else {
            createAreaViewAndSelect();
        }
    }

    /**
     * Each pass removes the item at the same position, because removal shifts the later items
     * down. Views are reset before going to the pool, and the matching tab is removed so tabs and
     * pages stay aligned.
     */
    private void removePagerAtIndex(int position) {
        List<AreaView> data = pagerAdapter.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        int count = data.size();
        int index = position;
        for (int i = index; i < count; i++) {
            AreaView view = data.get(position);
            view.reset();
            areaViewPool.release(view);
            data.remove(position);
            mAddressTab.removeTabAt(position);
        }
        // The ViewPager is told only after the list has changed, so it drops the removed pages.
        pagerAdapter.notifyDataSetChanged();
    }

    private void addTab(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.area_picker_tab_item, mAddressTab, false);
        TextView tabTitle = view.findViewById(R.id.tab_item_name);
        tabTitle.setText("请选择");
        TabLayout.Tab tab = mAddressTab.newTab().setCustomView(view);
        mAddressTab.addTab(tab);
    }

    /**
     * Adds a page and its tab together so that tab index and page index keep matching, then
     * selects the new last tab and page.
     */
    private void createAreaViewAndSelect() {
        AreaView view = createAreaView(mContext);
        view.setOnChosenClickListener(this);
        pagerAdapter.addData(view);
        addTab(mContext);
        if (mAddressTab.getTabCount() > 0) {
            TabLayout.Tab tab=mAddressTab.getTabAt(mAddressTab.getTabCount() - 1);
            if(tab!=null){
               tab.select();
            }
            mViewPager.setCurrentItem(mAddressTab.getTabCount() - 1);
        }
    }

    public interface OnAreaChangeListener {
        void onChangeListener(AddressInfo addressInfo, int tabIndex);
        void onCloseListener(AddressInfo addressInfo);
    }



}
