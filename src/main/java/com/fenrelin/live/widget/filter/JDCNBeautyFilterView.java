/*
 * Lets the user pick a beauty level and a filter style for a live pusher, and reports each pick
 * both to that pusher and to a listener. The constructors inflate a layout into this view and
 * register it as the click listener for two tabs and ten level views, and as the change listener
 * for a filter radio group. Clicks and radio changes update the selection visuals, then pass
 * through setBeauty or setFilter, which forward the value to whichever of the pusher and callback
 * is set. setPusher stores both targets and immediately applies a default of beauty level 2 and
 * filter style 2, and the two show methods open the panel on one tab.
 */
package com.fenrelin.live.widget.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fenrelin.live.R;
import com.fenrelin.live.pusher.ILivePusher;

/**
 * Description: 美颜与滤镜设置view
 *
 * @USE 使用 {@link OnBeautyFilterCallback} 接收美颜与滤镜设置结果
 */

public class JDCNBeautyFilterView extends RelativeLayout implements View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    /**
     * Used only to inflate the layout in initView.
     */
    private Context mContext;
    private RadioGroup mRgFilter;
    /**
     * The four level buttons are kept as fields because every level click rewrites all four
     * selected states; the none button has no field since it is never marked selected.
     */
    private ImageButton mIbBeautyLow;
    private ImageButton mIbBeautyMid;
    private ImageButton mIbBeautyHigh;
    private ImageButton mIbBeautyPeak;
    /**
     * Tab headers whose alpha shows which panel is open: 1.0 for the active tab, 0.5 for the
     * other.
     */
    private View mFilterTab;
    private View mBeautyTab;
    /**
     * Both stay null until setPusher. setBeauty and setFilter check each for null, so selections
     * made before then only change the visuals.
     */
    private ILivePusher mPusher;
    private OnBeautyFilterCallback mCallback;

    /**
     * Chains to the three-argument constructor with no attributes.
     */
    public JDCNBeautyFilterView(Context context) {
        this(context, null);
    }

    public JDCNBeautyFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the listeners attached exactly
     * once, whichever constructor the inflater or caller uses.
     */
    public JDCNBeautyFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // The two-argument inflate attaches the layout's children to this RelativeLayout, which is
        // why the findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.jdcn_live_beauty_filter, this);
        mRgFilter = findViewById(R.id.rg_filter);
        // The listener is registered here, before setPusher can run, so the check in
        // setSelectFilter reaches onCheckedChanged.
        mRgFilter.setOnCheckedChangeListener(this);
        mIbBeautyLow = findViewById(R.id.ib_beauty_low);
        mIbBeautyMid = findViewById(R.id.ib_beauty_mid);
        mIbBeautyHigh = findViewById(R.id.ib_beauty_high);
        mIbBeautyPeak = findViewById(R.id.ib_beauty_peak);
        mBeautyTab = findViewById(R.id.cl_tab_beauty);
        mBeautyTab.setOnClickListener(this);
        mFilterTab = findViewById(R.id.cl_tab_filter);
        mFilterTab.setOnClickListener(this);
        // Each level has two clickable views, an ib_ one and an hz_ one; onClick treats both ids
        // of a pair as the same level, so the same branch runs either way.
        findViewById(R.id.ib_beauty_none).setOnClickListener(this);
        findViewById(R.id.ib_beauty_low).setOnClickListener(this);
        findViewById(R.id.ib_beauty_mid).setOnClickListener(this);
        findViewById(R.id.ib_beauty_high).setOnClickListener(this);
        findViewById(R.id.ib_beauty_peak).setOnClickListener(this);
        findViewById(R.id.hz_beauty_none).setOnClickListener(this);
        findViewById(R.id.hz_beauty_low).setOnClickListener(this);
        findViewById(R.id.hz_beauty_mid).setOnClickListener(this);
        findViewById(R.id.hz_beauty_high).setOnClickListener(this);
        findViewById(R.id.hz_beauty_peak).setOnClickListener(this);
    }

    /**
     * Maps the checked radio button to a filter style from 0 to 3, plus its name and icon
     * resources. Any other id, such as -1 after the group's check is cleared, keeps the defaults:
     * style 0 with the generic filter label and entry icon. The explicit none button differs,
     * because it also sends 0 but with the none label and icon.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int filterStyle = 0;
        int filterName = R.string.text_filter;
        int filterIcon = R.mipmap.jdcn_live_ic_filter_entry;
        if (checkedId == R.id.rb_filter_none) {
            filterName = R.string.text_none;
            filterIcon = R.mipmap.jdcn_live_ic_filter_none;
        } else if (checkedId == R.id.rb_filter_a) {
            filterStyle = 1;
            filterName = R.string.text_filter_fresh;
            filterIcon = R.mipmap.jdcn_live_ic_filter_fresh;
        } else if (checkedId == R.id.rb_filter_b) {
            filterStyle = 2;
            filterName = R.string.text_filter_sunshine;
            filterIcon = R.mipmap.jdcn_live_ic_filter_sunshine;
        } else if (checkedId == R.id.rb_filter_c) {
            filterStyle = 3;
            filterName = R.string.text_filter_clean;
            filterIcon = R.mipmap.jdcn_live_ic_filter_clean;
        }
        setFilter(filterStyle, filterName, filterIcon);
    }

    /**
     * Single dispatcher for every registered click, chosen by view id. The two tab branches swap
     * which panel and indicator are visible and dim the inactive tab to half alpha. The five level
     * branches rewrite every level's visual state and then call setBeauty with a level from 0 to
     * 4.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cl_tab_filter) {
            findViewById(R.id.tab_filter_selected).setVisibility(VISIBLE);
            findViewById(R.id.tab_beauty_selected).setVisibility(GONE);
            mBeautyTab.setAlpha(0.5f);
            mFilterTab.setAlpha(1.0f);
            findViewById(R.id.rg_filter).setVisibility(VISIBLE);
            findViewById(R.id.cl_beauty).setVisibility(GONE);
        } else if (v.getId() == R.id.cl_tab_beauty) {
            findViewById(R.id.tab_filter_selected).setVisibility(GONE);
            findViewById(R.id.tab_beauty_selected).setVisibility(VISIBLE);
            mFilterTab.setAlpha(0.5f);
            mBeautyTab.setAlpha(1.0f);
            findViewById(R.id.rg_filter).setVisibility(GONE);
            findViewById(R.id.cl_beauty).setVisibility(VISIBLE);
        } else if (v.getId() == R.id.ib_beauty_none || v.getId() == R.id.hz_beauty_none) {
            findViewById(R.id.tv_beauty_none).setSelected(true);
            findViewById(R.id.tv_beauty_low).setSelected(false);
            findViewById(R.id.tv_beauty_mid).setSelected(false);
            findViewById(R.id.tv_beauty_high).setSelected(false);
            findViewById(R.id.tv_beauty_peak).setSelected(false);
            mIbBeautyLow.setSelected(false);
            mIbBeautyMid.setSelected(false);
            mIbBeautyHigh.setSelected(false);
            mIbBeautyPeak.setSelected(false);
            findViewById(R.id.beauty_line_b).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
            findViewById(R.id.beauty_line_c).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
            findViewById(R.id.beauty_line_d).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
            findViewById(R.id.beauty_line_e).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
            // Level 0 clears all four buttons and darkens all four lines, then still forwards 0 to
            // the pusher and callback.
            setBeauty(0, R.string.text_none);
        } else if (v.getId() == R.id.ib_beauty_low || v.getId() == R.id.hz_beauty_low) {
            findViewById(R.id.tv_beauty_none).setSelected(false);
            findViewById(R.id.tv_beauty_low).setSelected(true);
            findViewById(R.id.tv_beauty_mid).setSelected(false);
            findViewById(R.id.tv_beauty_high).setSelected(false);
            findViewById(R.id.tv_beauty_peak).setSelected(false);
            mIbBeautyLow.setSelected(true);
            mIbBeautyMid.setSelected(false);
            mIbBeautyHigh.setSelected(false);
            mIbBeautyPeak.setSelected(false);
            findViewById(R.id.beauty_line_b).setBackgroundResource(android.R.color.white);
            findViewById(R.id.beauty_line_c).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
            findViewById(R.id.beauty_line_d).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
            findViewById(R.id.beauty_line_e).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
            setBeauty(1, R.string.text_beauty_level_low);
        } else if (v.getId() == R.id.ib_beauty_mid || v.getId() == R.id.hz_beauty_mid) {
            findViewById(R.id.tv_beauty_none).setSelected(false);
            findViewById(R.id.tv_beauty_low).setSelected(false);
            findViewById(R.id.tv_beauty_mid).setSelected(true);
            findViewById(R.id.tv_beauty_high).setSelected(false);
            findViewById(R.id.tv_beauty_peak).setSelected(false);
            mIbBeautyLow.setSelected(true);
            mIbBeautyMid.setSelected(true);
            mIbBeautyHigh.setSelected(false);
            mIbBeautyPeak.setSelected(false);
            findViewById(R.id.beauty_line_b).setBackgroundResource(android.R.color.white);
            findViewById(R.id.beauty_line_c).setBackgroundResource(android.R.color.white);
            findViewById(R.id.beauty_line_d).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
            findViewById(R.id.beauty_line_e).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
            setBeauty(2, R.string.text_beauty_level_mid);
        } else if (v.getId() == R.id.ib_beauty_high || v.getId() == R.id.hz_beauty_high) {
            findViewById(R.id.tv_beauty_none).setSelected(false);
            findViewById(R.id.tv_beauty_low).setSelected(false);
            findViewById(R.id.tv_beauty_mid).setSelected(false);
            findViewById(R.id.tv_beauty_high).setSelected(true);
            findViewById(R.id.tv_beauty_peak).setSelected(false);
            mIbBeautyLow.setSelected(true);
            mIbBeautyMid.setSelected(true);
            mIbBeautyHigh.setSelected(true);
            mIbBeautyPeak.setSelected(false);
            findViewById(R.id.beauty_line_b).setBackgroundResource(android.R.color.white);
            findViewById(R.id.beauty_line_c).setBackgroundResource(android.R.color.white);
            findViewById(R.id.beauty_line_d).setBackgroundResource(android.R.color.white);
            findViewById(R.id.beauty_line_e).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
            setBeauty(3, R.string.text_beauty_level_high);
        } else if (v.getId() == R.id.ib_beauty_peak || v.getId() == R.id.hz_beauty_peak) {
            findViewById(R.id.tv_beauty_none).setSelected(false);
            findViewById(R.id.tv_beauty_low).setSelected(false);
            findViewById(R.id.tv_beauty_mid).setSelected(false);
            findViewById(R.id.tv_beauty_high).setSelected(false);
            findViewById(R.id.tv_beauty_peak).setSelected(true);
            mIbBeautyLow.setSelected(true);
            mIbBeautyMid.setSelected(true);
            mIbBeautyHigh.setSelected(true);
            mIbBeautyPeak.setSelected(true);
            findViewById(R.id.beauty_line_b).setBackgroundResource(android.R.color.white);
            findViewById(R.id.beauty_line_c).setBackgroundResource(android.R.color.white);
            findViewById(R.id.beauty_line_d).setBackgroundResource(android.R.color.white);
            findViewById(R.id.beauty_line_e).setBackgroundResource(android.R.color.white);
            setBeauty(4, R.string.text_beauty_level_peak);
        }
    }

    /**
     * Applies the level to the pusher first, then reports it. levelName is a string resource id
     * passed through unchanged for the listener to display. Either target may be null, and the
     * other still receives the value.
     */
    private void setBeauty(int beautyLevel, int levelName) {
        if (mPusher != null) {
            mPusher.setBeautyLevel(beautyLevel);
        }
        if (mCallback != null) {
            mCallback.onBeautySelect(beautyLevel, levelName);
        }
    }

    /**
     * Same order as setBeauty: pusher first, then callback, with the filter name and icon passed
     * as resource ids.
     */
    private void setFilter(int filterStyle, int filterName, int filterIcon) {
        if (mPusher != null) {
            mPusher.setFilterStyle(filterStyle);
        }
        if (mCallback != null) {
            mCallback.onFilterSelect(filterStyle, filterName, filterIcon);
        }
    }

    /**
     * Puts the panel into its default state of beauty level 2 and the sunshine filter, style 2.
     * The visuals set here match the mid branch of onClick.
     */
    private void setSelectFilter() {
        findViewById(R.id.tv_beauty_none).setSelected(false);
        findViewById(R.id.tv_beauty_low).setSelected(false);
        findViewById(R.id.tv_beauty_mid).setSelected(true);
        findViewById(R.id.tv_beauty_high).setSelected(false);
        findViewById(R.id.tv_beauty_peak).setSelected(false);
        mIbBeautyLow.setSelected(true);
        mIbBeautyMid.setSelected(true);
        mIbBeautyHigh.setSelected(false);
        mIbBeautyPeak.setSelected(false);
        findViewById(R.id.beauty_line_b).setBackgroundResource(android.R.color.white);
        findViewById(R.id.beauty_line_c).setBackgroundResource(android.R.color.white);
        findViewById(R.id.beauty_line_d).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
        findViewById(R.id.beauty_line_e).setBackgroundResource(R.color.colorDarkWhiteBeautyLine);
        // check notifies onCheckedChanged only when the checked id changes, and that path already
        // forwards style 2. The direct call below forwards it even when b was already checked and
        // no event fires. When the id did change, style 2 reaches the pusher and callback twice.
        mRgFilter.check(R.id.rb_filter_b);
        setFilter(2, R.string.text_filter_sunshine, R.mipmap.jdcn_live_ic_filter_sunshine);
        setBeauty(2, R.string.text_beauty_level_mid);
    }

    /**
     * Either argument may be null. Because the defaults are applied right after storing, each call
     * resets the panel to level 2 and filter 2 and pushes those values to the new pusher and
     * callback.
     */
    public void setPusher(ILivePusher pusher, OnBeautyFilterCallback callback) {
        mPusher = pusher;
        mCallback = callback;
        setSelectFilter();
    }

    /**
     * Sets the same visuals as clicking the beauty tab, and also makes the container and this view
     * visible, so it can open a panel that was hidden.
     */
    public void showBeautyView() {
        findViewById(R.id.rl_filter_container).setVisibility(VISIBLE);
        findViewById(R.id.tab_filter_selected).setVisibility(GONE);
        findViewById(R.id.tab_beauty_selected).setVisibility(VISIBLE);
        mFilterTab.setAlpha(0.5f);
        mBeautyTab.setAlpha(1.0f);
        findViewById(R.id.rg_filter).setVisibility(GONE);
        findViewById(R.id.cl_beauty).setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * Filter-tab counterpart of showBeautyView, with the visibilities and alphas reversed.
     */
    public void showFilterView() {
        findViewById(R.id.rl_filter_container).setVisibility(VISIBLE);
        findViewById(R.id.tab_filter_selected).setVisibility(VISIBLE);
        findViewById(R.id.tab_beauty_selected).setVisibility(GONE);
        mFilterTab.setAlpha(1.0f);
        mBeautyTab.setAlpha(0.5f);
        findViewById(R.id.rg_filter).setVisibility(VISIBLE);
        findViewById(R.id.cl_beauty).setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /**
     * Receives each selection after it has been sent to the pusher. Levels arrive as 0 to 4 and
     * filter styles as 0 to 3, and names and icons arrive as resource ids.
     */
    public interface OnBeautyFilterCallback {
        /**
         * 设置滤镜的结果回调
         *
         * @param filterStyle 滤镜
         *                    0 = 无
         *                    1 = 清新(a)
         *                    2 = 阳光(b)
         *                    3 = 干净(c)
         * @param filterName  滤镜的名称
         * @param filterIcon  滤镜的图标
         */
        void onFilterSelect(int filterStyle, int filterName, int filterIcon);

        /**
         * 设置美颜的结果回调
         *
         * @param beautyLevel 美颜等级
         * @param levelName   美颜等级的名称
         */
        void onBeautySelect(int beautyLevel, int levelName);
    }
}
