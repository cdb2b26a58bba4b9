/*
 * Single age-range picker: reads a list of tag models from the "GUIDE_LIST" argument, shows them
 * in a grid through GuideAgeAdapter, and on each tap updates the selection and reports the tapped
 * item to the listener as type 1. The presenter is a no-op stub.
 */
package com.brivira.pro.business.guide.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivira.pro.R;
import com.brivira.pro.base.BaseContract;
import com.brivira.pro.base.BaseFragment;
import com.brivira.pro.business.guide.GuideDataListener;
import com.brivira.pro.business.guide.adapter.GuideAgeAdapter;
import com.brivira.pro.business.guide.model.GuideDataModel;
import com.brivira.pro.business.guide.presenter.stub.GuidePresenterStub;

import java.util.ArrayList;

/**
 *   年龄段选择
 */

@Deprecated

public class GuideCheckAgeFragment extends BaseFragment {


    private GridView gridView;

    private GuideAgeAdapter adapter;

    /**
     * Must be set before the user taps for selections to be reported; null means taps only change
     * the grid.
     */
    private GuideDataListener listener;



    public void setListener(GuideDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(View view) {

        gridView = (GridView) view.findViewById(R.id.gv_age);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

        // The grid is filled here rather than in initData because it needs the arguments. Without
        // arguments no adapter is set and the grid stays empty.
        Bundle bundle = getArguments();

        if(bundle!=null){

            ArrayList<GuideDataModel> dataList =  bundle.getParcelableArrayList("GUIDE_LIST");
            adapter = new GuideAgeAdapter(getActivity(),dataList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Selection is updated before reporting, so the grid already shows the new
                    // choice when the listener runs.
                    adapter.toggleSelection(position);

                    if (listener != null) {


                        listener.onGuideDataChanged(1,adapter.getItem(position));



                    }


                }
            });


        }



    }

    @Override
    protected BaseContract.BasePresenter2 createPresenter() {
        return new GuidePresenterStub();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide_check_age;
    }

}
