/*
 * Floating control panel for the view tracker. Its switch flips ViewTracker's enabled state, and
 * onEnabledChanged re-syncs the panel: it starts or stops tracking, resizes the float window and
 * sets the checkbox. While enabled, two tabs pick click mode (102 dp tall, middle row only) or
 * page-view mode (153 dp, with the bottom row and its add button shown). When disabled, the window
 * collapses to 51 dp. The window's layout params come from FloatWindowManager and are edited and
 * written back on each change.
 */
package com.jd.jr.autodata.qidian.visual;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.Utils.DensityUtils;
import com.jd.jr.autodata.widgets.floatwindow.FloatWindowManager;

public class MonitorFloatView extends RelativeLayout implements View.OnClickListener,ViewTracker.Listener {

    private Context context;

    private CheckBox switchCheckBox;

    private View midLayout, bottomLayout;

    //点击事件埋点
    private TextView clickEventView;
    //pv事件埋点
    private TextView pvEventView;
    //添加pv事件按钮
    private TextView addPvView;

    //当前模式是点击模式，则高为102，否则高为153
    private final int clickMode = 1;
    private final int pvMode = 2;
    private final float pvHeightDp = 153;
    private final float clickHeightDp = 102;
    private final float collapsedHeightDp = 51;
    //当前模式,默认为点击埋点模式
    private int mode = clickMode;


    /**
     * Holds ViewTracker's singleton under its VisualController type; syncSwitchState calls start
     * and stop on it.
     */
    private VisualController toggleCallback;
    private View contentView;

    public MonitorFloatView(Context context) {
        super(context);
        this.context = context;
        contentView = View.inflate(context, R.layout.monitor_layout, null);
        switchCheckBox = (CheckBox)contentView.findViewById(R.id.switch_checkbox);
        switchCheckBox.setOnClickListener(this);

        midLayout = contentView.findViewById(R.id.mid_layout);
        bottomLayout = contentView.findViewById(R.id.bottom_layout);

        clickEventView = (TextView)contentView.findViewById(R.id.click_event);
        clickEventView.setOnClickListener(this);
        pvEventView = (TextView)contentView.findViewById(R.id.pv_event);
        pvEventView.setOnClickListener(this);
        addPvView = (TextView)contentView.findViewById(R.id.add_pv);
        addPvView.setOnClickListener(this);

        // Runs before toggleCallback is assigned below, so this first sync only sizes the window
        // and sets the checkbox, without calling start or stop.
        syncSwitchState();

        addView(contentView);
        toggleCallback = ViewTracker.getInstance();
        // Clicks on the panel root reach onClick but match no id, so they do nothing.
        setOnClickListener(this);

        ViewTracker.getInstance().setListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only ViewTracker's flag changes here. In this class the checkbox, window size and
        // start/stop are applied by syncSwitchState, which onEnabledChanged calls.
        if(v.getId() == R.id.switch_checkbox){
            boolean isEnable = ViewTracker.getInstance().isEnabled();
            ViewTracker.getInstance().setEnabled(!isEnable);
        } else if(v.getId() == R.id.click_event){
            mode = clickMode;
            updateLayout(true);
            clickEventView.setTextColor(Color.parseColor("#508CEE"));
            pvEventView.setTextColor(Color.parseColor("#ffffff"));
        } else if(v.getId() == R.id.pv_event){
            mode = pvMode;
            updateLayout(true);
            clickEventView.setTextColor(Color.parseColor("#ffffff"));
            pvEventView.setTextColor(Color.parseColor("#508CEE"));
        }else if(v.getId() == R.id.add_pv){
            ViewTracker.getInstance().startBurryActivity(context,true,null);
        }
    }

    //修改布局
    private void updateLayout(boolean isEnabled) {
        // Width is fixed at 156 dp in every mode; only height and which rows are visible vary.
        WindowManager.LayoutParams lp = FloatWindowManager.getInstance()
                .getLayoutParams();
        lp.width = DensityUtils.dpToPx(getContext(),156f);
        if (isEnabled) {
            if (mode == clickMode) {
                lp.height = DensityUtils.dpToPx(getContext(), clickHeightDp);

                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (midLayout != null) {
                    midLayout.setVisibility(View.VISIBLE);
                    clickEventView.setTextColor(Color.parseColor("#508CEE"));
                    pvEventView.setTextColor(Color.parseColor("#ffffff"));
                }
            }else if(mode == pvMode){
                lp.height = DensityUtils.dpToPx(getContext(), pvHeightDp);

                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                if (midLayout != null) {
                    midLayout.setVisibility(View.VISIBLE);

                }
            }
        } else {
            lp.height = DensityUtils.dpToPx(getContext(), collapsedHeightDp);

            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
            if (midLayout != null) {
                midLayout.setVisibility(View.GONE);
            }

        }
        FloatWindowManager.getInstance()
                .updateLayout(getContext(), lp);
    }

    /**
     * Reads ViewTracker's current state and makes the tracker, window size and checkbox match it,
     * so calling it again with an unchanged state gives the same result.
     */
    private boolean syncSwitchState() {
        boolean isEnabled = ViewTracker.getInstance().isEnabled();
        if (isEnabled) {
            if (toggleCallback != null) {
                toggleCallback.start();
            }
            updateLayout(true);
            switchCheckBox.setChecked(true);

        } else {
            if (toggleCallback != null) {
                toggleCallback.stop();
            }
            updateLayout(false);
            switchCheckBox.setChecked(false);

        }
        return isEnabled;
    }

    /**
     * 开启/关闭开关时回调
     */
    @Override
    public void onEnabledChanged(boolean isEnabled) {
        syncSwitchState();
    }
}
