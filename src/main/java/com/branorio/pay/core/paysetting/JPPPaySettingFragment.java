/*
 * Shows the pay-setting screen: a back button, a vertical list of pay ways and an optional brand
 * tip. A presenter must be set with setPresenter before onCreate. The fragment then gives itself
 * to the presenter as its view, registers the presenter as an event observer from onStart until
 * onStop, and clears the view in onDestroy. Once the view exists the presenter is asked to load
 * the settings, and refreshItems and setBrandTips fill the screen. With no presenter, and on a
 * back tap, the fragment posts JPEvent 65536 with its class name.
 */
package com.branorio.pay.core.paysetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPDividerItemDecoration;

public class JPPPaySettingFragment extends JPPBaseFragment {

    private JPPPaySettingPresenter presenter;
    private ImageView titleBarLeft;
    private RecyclerView recyclerView;
    private TextView brandTips;

    private final PaySettingAdapter adapter = new PaySettingAdapter();

    public void setPresenter(JPPPaySettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when no presenter was set; onViewCreated then posts the back-button event
        // instead of loading.
        if (presenter != null)
            presenter.setView(this);
    }

    @Override
    public void onStart() {
        // The presenter is registered only while the fragment is started, and onStop removes it so
        // each add has a matching remove.
        if (presenter != null)
            JPEventManager.addObserver(presenter);

        super.onStart();
    }

    @Override
    public void onStop() {
        if (presenter != null)
            JPEventManager.removeObserver(presenter);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Drops the presenter's reference to this fragment, so the presenter does not hold a
        // destroyed view.
        if (presenter != null)
            presenter.setView(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.jpp_pay_setting, container, false);

        titleBarLeft = itemView.findViewById(R.id.jpp_pay_setting_titlebar_left);
        recyclerView = itemView.findViewById(R.id.jpp_pay_setting_recycler);
        brandTips = itemView.findViewById(R.id.jpp_pay_setting_brand_tips);

        titleBarLeft.setOnClickListener(leftClickListener);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(
                new JPDividerItemDecoration(inflater.getContext(), DividerItemDecoration.VERTICAL, false));

        return itemView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With no presenter nothing can be loaded, so the fragment posts the same event as the
        // back button.
        if (presenter == null) {
            JPEventManager.post(new JPEvent(65536, JPPPaySettingFragment.class.getName()));
        } else {
            presenter.loadPaySetting();
        }
    }

    /**
     * Replaces the rows with the presenter's current pay ways. It needs a presenter and a finished
     * onCreateView, or it throws NullPointerException.
     */
    public void refreshItems() {
        adapter.clear();
        adapter.addAll(presenter.getPayWayList());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs onCreateView to have run. The tip stays visible once it is set, because nothing here
     * hides it again.
     */
    public void setBrandTips(String brand) {
        brandTips.setText(brand);
        brandTips.setVisibility(View.VISIBLE);
    }

    //------------------------事件触发--------------------------------
    private final View.OnClickListener leftClickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is attached only to titleBarLeft, and this check keeps any other view
            // from posting the event.
            if (view == titleBarLeft) {
                JPEventManager.post(new JPEvent(65536, JPPPaySettingFragment.class.getName()));
            }
        }
    });
    //------------------------事件触发-----------------------------END-

}
