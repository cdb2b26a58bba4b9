/*
 * Gender and age picker on one screen. Gender comes from a radio group mapped to
 * "GUIDE_GENDER_LIST": male reports entry 0, female entry 1, both as type 0. Age comes from
 * "GUIDE_AGE_LIST" in a grid; each tap reports the item as type 1. When setup finishes with a
 * listener and at least two gender entries, female is preselected and reported.
 */
package com.brivira.pro.business.guide.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.brivira.pro.R;
import com.brivira.pro.base.BaseContract;
import com.brivira.pro.base.BaseFragment;
import com.brivira.pro.business.guide.GuideDataListener;
import com.brivira.pro.business.guide.adapter.GuideAgeAdapter;
import com.brivira.pro.business.guide.model.GuideDataModel;

import java.util.ArrayList;

/**
 * 性别选择
 */

public class GuideCheckGenderAgeFragment extends BaseFragment {

    /**
     * 性别选择根据给的数组
     */
    @BindView(R.id.btn_gender)
    RadioGroup genderGroup;

    @BindView(R.id.btn_female)
    RadioButton femaleButton;
    @BindView(R.id.btn_male)
    RadioButton maleButton;
    @BindView(R.id.gv_age)
    GridView gv_age;

    private GuideAgeAdapter adapter;
    private GuideDataListener listener;

    /**
     * Order matters: index 0 is the male entry and index 1 the female entry.
     */
    private ArrayList<GuideDataModel> genderList;

    private ArrayList<GuideDataModel> ageList;


    public void setListener(GuideDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(View view) {


        // Splits the width left after 322dp into two gaps between columns. For example, a 1080px
        // screen at density 3 leaves 1080 − 966 = 114px, so the spacing is 57px.
        int width = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(322)) / 2;
        gv_age.setHorizontalSpacing(width);
    }

    @Override
    protected void initData() {

        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {

            switch (checkedId) {

                case R.id.btn_male:
                    femaleButton.setChecked(false);
                    maleButton.setChecked(true);

                    // The size check keeps get(0) from throwing on an empty list; a missing or
                    // short list just skips the report.
                    if (listener != null && genderList != null && genderList.size() > 0) {

                        listener.onGuideDataChanged(0, genderList.get(0));

                    }


                    break;
                case R.id.btn_female:

                    femaleButton.setChecked(true);
                    maleButton.setChecked(false);

                    // Female needs at least two entries, since it reads index 1.
                    if (listener != null && genderList != null && genderList.size() > 1) {

                        listener.onGuideDataChanged(0, genderList.get(1));

                    }


                    break;
                default:
                    break;
            }

        });


    }

    @Override
    protected void initListeners() {
        Bundle bundle = getArguments();

        if (bundle != null) {

            // Either key may be absent; a null gender list disables gender reports, and a null age
            // list leaves the grid with no items.
            genderList = bundle.getParcelableArrayList("GUIDE_GENDER_LIST");
            ageList = bundle.getParcelableArrayList("GUIDE_AGE_LIST");
            adapter = new GuideAgeAdapter(getActivity(), ageList);
            gv_age.setAdapter(adapter);
            gv_age.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.toggleSelection(position);


                    if (listener != null) {


                        listener.onGuideDataChanged(1, adapter.getItem(position));
                    }


                }
            });

            // The default female choice is reported only if setListener was called before this
            // runs. If the change listener from initData is already registered, check() fires it
            // too and the female entry is reported a second time.
            if (listener != null && genderList != null && genderList.size() > 1) {

                listener.onGuideDataChanged(0, genderList.get(1));
                genderGroup.check(R.id.btn_female);


            }
        }
    }

    @Override
    protected BaseContract.BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_guide_check_gender;
    }

}
