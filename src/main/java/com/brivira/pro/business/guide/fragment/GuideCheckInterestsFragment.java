/*
 * Multiple-choice interest picker: reads "GUIDE_INTERESTED_LIST" into a three-row horizontal
 * staggered grid and keeps a list of the chosen models. Each tap flips the model's checked flag,
 * adds it to or removes it from that list, redraws the row, and reports the whole list to the
 * listener as type 2.
 */
package com.brivira.pro.business.guide.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brivira.pro.R;
import com.brivira.pro.base.BaseContract;
import com.brivira.pro.base.BaseFragment;
import com.brivira.pro.business.guide.GuideDataListener;
import com.brivira.pro.business.guide.adapter.GuideInterestAdapter;
import com.brivira.pro.business.guide.model.GuideDataModel;

import java.util.ArrayList;

/**
 *  兴趣选择
 */

public class GuideCheckInterestsFragment extends BaseFragment {

    private GuideInterestAdapter adapter;
    private GuideDataListener listener;
    /**
     * Holds the chosen models in tap order; it is created fresh in initListeners, so earlier
     * choices are not kept across setup.
     */
    private ArrayList<GuideDataModel> selectedList;
    private RecyclerView recyclerView;

    public void setListener(GuideDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BaseContract.BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initListeners() {

        Bundle bundle = getArguments();


        if (bundle != null) {
            ArrayList<GuideDataModel> interestedList = bundle.getParcelableArrayList("GUIDE_INTERESTED_LIST");

            // With HORIZONTAL orientation the 3 is the number of rows, and the list scrolls
            // sideways.
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new SpacingItemDecoration());
            adapter = new GuideInterestAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            adapter.setList(interestedList);
            selectedList = new ArrayList<>();

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    GuideDataModel model = GuideCheckInterestsFragment.this.adapter.getItem(position);

                    // The model's own checked flag decides whether this tap adds or removes, so
                    // one model never appears twice in the list.
                    if (!model.isChecked()) {


                        GuideCheckInterestsFragment.this.adapter.getItem(position).setChecked(true);

                        selectedList.add(model);


                    } else {


                        GuideCheckInterestsFragment.this.adapter.getItem(position).setChecked(false);

                        // Removal relies on the list holding this same model object.
                        selectedList.remove(model);

                    }

                    GuideCheckInterestsFragment.this.adapter.notifyItemChanged(position);
                    // The same list object is passed on every tap, so the receiver sees later
                    // changes to it.
                    listener.onGuideDataChanged(2, selectedList);


                }
            });
        }


    }


    /**
     * Gives items different padding by layout position to spread the staggered layout. Even
     * positions get the largest gaps; odd multiples of 3 such as 3, 9 and 15 get the second set;
     * other odd positions such as 1, 5 and 7 get 2dp on every side. Position 6 is even, so it
     * takes the first set.
     */
    static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildLayoutPosition(view);

            if (position % 2 == 0) {
                outRect.top = SizeUtils.dp2px(12);
                outRect.left = SizeUtils.dp2px(20);
                outRect.bottom = SizeUtils.dp2px(14);
                outRect.right = SizeUtils.dp2px(8);

            } else if (position % 3 == 0) {
                outRect.top = SizeUtils.dp2px(8);
                outRect.left = SizeUtils.dp2px(12);
                outRect.bottom = SizeUtils.dp2px(18);
                outRect.right = SizeUtils.dp2px(10);
            } else {
                outRect.top = SizeUtils.dp2px(2);
                outRect.left = SizeUtils.dp2px(2);
                outRect.bottom = SizeUtils.dp2px(2);
                outRect.right = SizeUtils.dp2px(2);

            }

        }
    }


    @Override
    protected int getLayoutId() {

        return R.layout.fragment_guide_check_interests;
    }

}
