/*
 * One level page of the area picker: a RecyclerView listing AreaVo entries. When an entry is
 * tapped, it passes that entry's id and name, together with this view, to its
 * OnChosenClickListener. setAreaList replaces the held entries and hands the list to the
 * RecyclerAdapter, and setSelectedId passes the highlighted id through to it. reset removes the
 * listener and data so that the view can be pooled and reused for another level.
 */
package com.talrinor.payment.quanotor.widget.areapicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.AreaVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AreaView extends LinearLayout {
    /**
     * Copy-on-write list that is passed to the adapter on every update. setAreaList fills it by
     * copying the given entries in.
     */
    private final List<AreaVo> mAreaList = new CopyOnWriteArrayList<>();
    private OnChosenClickListener onChosenClickListener;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter adapter;

    public AreaView(Context context) {
        super(context);
        initView(context);
    }

    public AreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.area_picker_viewpager_item, this, true);
        mRecyclerView = findViewById(R.id.area_recycler_view);
        adapter = new RecyclerAdapter(context);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (onChosenClickListener != null) {
                    // The click position indexes mAreaList directly, so it relies on the adapter
                    // showing the entries in this list's order.
                    AreaVo areaVo = mAreaList.get(position);
                    if (areaVo != null) {
                        onChosenClickListener.onChosenClick(AreaView.this, areaVo.getId(), areaVo.getName());
                    }
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setSelectedId(String id) {
        adapter.setSelectedId(id);
    }

    public void setAreaList(List<AreaVo> list) {
        mAreaList.clear();
        if (list != null) {
            mAreaList.addAll(list);
        }
        notifyRecyclerData();
    }

    /**
     * Called before the view is released to the pool. Clearing the listener stops a pooled view
     * from reporting clicks to its former owner, and replacing the selected id keeps an earlier
     * choice from carrying over.
     */
    public void reset() {
        removeOnChosenClickListener();
        mAreaList.clear();
        adapter.setSelectedId("-1");
    }

    public void removeOnChosenClickListener() {
        if (onChosenClickListener != null) {
            onChosenClickListener = null;
        }
    }

    public void setOnChosenClickListener(OnChosenClickListener listener) {
        this.onChosenClickListener = listener;
    }

    private void notifyRecyclerData() {
        adapter.setData(mAreaList);
    }

    public interface OnChosenClickListener {
        void onChosenClick(AreaView view, String id, String name);
    }
}
