/*
 * State is held in the tabs list, chosenPositions (one entry per tab) and currentIndex, with
 * cities as the list shown for the current level. A list tap runs pick, which records the choice,
 * clears every deeper level, moves on, empties the list and then tells the item listener. A tab
 * tap runs selectTab, which empties the list and tells the tab listener, so in both cases the
 * owner refills the list with setCities. refreshTabs recolours the tabs and moves the underline
 * under the current one.
 */
package com.brivira.pro.view.selectaddress;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.view.selectaddress.model.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Level-by-level area chooser: a row of tabs (one a level) above the list of the current level.
 * Picking a region names its tab and moves on to the next tab, whose list the owner then sets with
 * setCities; tapping an earlier tab goes back to that level.
 */
public class AddressSelector extends LinearLayout {

    /** Tab changes of the selector. */
    public interface TabSelectedListener {
        /**
         * Runs after the list has been emptied; the owner loads this tab's level with setCities.
         */
        void onTabSelected(AddressSelector selector, Tab tab);

        default void onTabReselected(AddressSelector selector, Tab tab) {
        }

        default void onTabUnselected(AddressSelector selector, Tab tab) {
        }
    }

    /** One level's tab. */
    public static class Tab extends TextView {
        /**
         * Fixed at creation; it is the tab's position in tabs and chosenPositions.
         */
        private final int index;

        Tab(Context context, int index) {
            super(context);
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    private final LinearLayout tabRow;
    private final View line;
    private final ListView listView;
    private final RegionAdapter adapter = new RegionAdapter();
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * Per level, the list position picked there, or -1 when nothing is picked; its length always
     * equals the number of tabs.
     */
    private int[] chosenPositions = new int[0];
    private List<Region> cities = new ArrayList<>();
    /**
     * The level whose list is showing; it stays 0 when there are no tabs, which refreshTabs and
     * getView guard against.
     */
    private int currentIndex;

    private int textEmptyColor = Color.parseColor("#333333");
    private int textSelectedColor = Color.parseColor("#E4393C");
    private int listTextNormalColor = Color.parseColor("#333333");
    private int listTextSelectedColor = Color.parseColor("#E4393C");

    private AddressItemClickListener itemClickListener;
    private TabSelectedListener tabSelectedListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        addView(tabRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        FrameLayout lineHolder = new FrameLayout(context);
        line = new View(context);
        line.setBackgroundColor(textSelectedColor);
        // Starts zero wide; refreshTabs sets its width and shift to underline the current tab.
        lineHolder.addView(line, new FrameLayout.LayoutParams(0, dp(2)));
        addView(lineHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> pick(position));
        // Zero height with weight 1 lets the list fill the space below the tabs.
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setTabAmount(3);
    }

    /** Number of levels; starts over at the first tab. */
    public void setTabAmount(int amount) {
        tabRow.removeAllViews();
        tabs.clear();
        chosenPositions = new int[amount];
        for (int i = 0; i < amount; i++) {
            final Tab tab = new Tab(getContext(), i);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(12), 0, dp(12), 0);
            // Only the first level shows at first; pick reveals the next tab.
            tab.setVisibility(i == 0 ? VISIBLE : GONE);
            // Uses the tab's stored index, so the click selects exactly this tab.
            tab.setOnClickListener(v -> selectTab(tab.getIndex()));
            tabRow.addView(tab, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabs.add(tab);
            chosenPositions[i] = -1;
        }
        // Guards the zero-amount case, which leaves no tab to label.
        if (amount > 0) {
            tabs.get(0).setText(R.string.address_selector_choose);
        }
        currentIndex = 0;
        refreshTabs();
    }

    /** The regions of the current tab's level (null for none). */
    public void setCities(List<Region> cities) {
        // A copy, so later changes to the caller's list do not reach the adapter unnoticed.
        this.cities = cities == null ? new ArrayList<>() : new ArrayList<>(cities);
        adapter.notifyDataSetChanged();
    }

    public void setLineColor(int color) {
        line.setBackgroundColor(color);
    }

    /** Colour of the tabs other than the current one. */
    public void setTextEmptyColor(int color) {
        textEmptyColor = color;
        refreshTabs();
    }

    /** Colour of the current tab. */
    public void setTextSelectedColor(int color) {
        textSelectedColor = color;
        refreshTabs();
    }

    /** Colour of the list row already picked at the current level. */
    public void setListTextSelectedColor(int color) {
        listTextSelectedColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AddressItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    private void pick(int position) {
        if (position < 0 || position >= cities.size()) {
            return;
        }
        Region region = cities.get(position);
        int tabIndex = currentIndex;
        chosenPositions[tabIndex] = position;
        tabs.get(tabIndex).setText(region.getName());
        // Picking again at an earlier level resets every deeper one; e.g. with three tabs, a new
        // pick at level 0 hides and clears tabs 1 and 2, then reopens tab 1 as "choose".
        for (int i = tabIndex + 1; i < tabs.size(); i++) {
            tabs.get(i).setText("");
            tabs.get(i).setVisibility(GONE);
            chosenPositions[i] = -1;
        }
        // Below the last level the selector moves on; at the last level it stays and only redraws,
        // so the picked row takes the selected colour.
        if (tabIndex + 1 < tabs.size()) {
            Tab next = tabs.get(tabIndex + 1);
            next.setText(R.string.address_selector_choose);
            next.setVisibility(VISIBLE);
            currentIndex = tabIndex + 1;
            // the owner loads the next level from the listener and hands it over with setCities
            setCities(null);
        } else {
            adapter.notifyDataSetChanged();
        }
        refreshTabs();
        // Called after the state is updated, so inside the listener currentIndex already names the
        // next level that setCities will fill.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, region, tabIndex, position);
        }
    }

    private void selectTab(int index) {
        Tab tab = tabs.get(index);
        // Tapping the current tab changes nothing and only reports it.
        if (index == currentIndex) {
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabReselected(this, tab);
            }
            return;
        }
        Tab old = tabs.get(currentIndex);
        currentIndex = index;
        // The earlier pick in chosenPositions is kept, so once the owner reloads that level the
        // previously picked row shows in the selected colour.
        setCities(null);
        refreshTabs();
        if (tabSelectedListener != null) {
            // Unselected is reported before selected.
            tabSelectedListener.onTabUnselected(this, old);
            tabSelectedListener.onTabSelected(this, tab);
        }
    }

    private void refreshTabs() {
        for (Tab tab : tabs) {
            tab.setTextColor(tab.getIndex() == currentIndex ? textSelectedColor : textEmptyColor);
        }
        if (currentIndex < tabs.size()) {
            final Tab current = tabs.get(currentIndex);
            // Posted so the width and left are read after layout, since new tab text changes both.
            current.post(() -> {
                ViewGroup.LayoutParams lp = line.getLayoutParams();
                lp.width = current.getWidth();
                line.setLayoutParams(lp);
                line.setTranslationX(current.getLeft());
            });
        }
    }

    private int dp(float value) {
        // The dp result is truncated to whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class RegionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Region getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when there is one.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setPadding(dp(16), dp(12), dp(16), dp(12));
            row.setText(getItem(position).getName());
            // A row counts as chosen only when its position matches the pick stored for the level
            // now shown; the length check covers zero tabs.
            boolean chosen = currentIndex < chosenPositions.length && chosenPositions[currentIndex] == position;
            row.setTextColor(chosen ? listTextSelectedColor : listTextNormalColor);
            return row;
        }
    }
}
