/*
 * Hosts the region picker screen and serves as the view side of a presenter pairing. The presenter
 * registers itself through setPresenter, and each onResume calls its start, which builds the title
 * bar and picker and then pushes data back through setAreaData or setAllDataForSelected. Level
 * changes in the picker are forwarded so the presenter can fetch the next list. Closing the picker
 * hands the chosen address to the presenter and then leaves through the activity's back handling.
 * mView must be inflated before start runs, since both init methods look up widgets through it.
 */
package com.talrinor.payment.quanotor.counter.ui.areapick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.AddressInfo;
import com.talrinor.payment.quanotor.counter.entity.AllAddressData;
import com.talrinor.payment.quanotor.counter.entity.AreaVo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.widget.areapicker.AreaPickView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

public class AreaPickFragment extends CPFragment implements AreaPickContract.View, AreaPickView.OnAreaChangeListener {

    private CPTitleBar mTitleBar;
    private AreaPickView mAreaPickView;
    private View mView;

    private AreaPickContract.Presenter mPresenter;
    @Override
    public void onResume() {
        if (mPresenter != null) {
            mPresenter.start();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept because initTitleBar and initView find their widgets through mView
        // later.
        mView = inflater.inflate(R.layout.jdpay_area_pick_fragment, container, false);
        return mView;
    }

    /**
     * The left title icon goes through CounterActivity's back handling, so tapping it acts like
     * pressing back.
     */
    private View.OnClickListener mAreaPickTitleLeftOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CounterActivity)mActivity).onBackPressed();
        }
    };

    @Override
    protected boolean onBackPressed() {
        BuryManager.getJPBury().i("AREAPICKFRAGMENT_INFO", "AreaPickFragment onBackPressed() click");
        return super.onBackPressed();
    }

    @Override
    public void initTitleBar() {
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_area_pick_title);
        mTitleBar.getTitleLeftImg().setImageUrl("",R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleRightBtn().setVisibility(View.GONE);
        mTitleBar.setTitleTxtSize(20);
        mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.jdpay_area_pick_address_title));
        mActivity.setTitleBar(mTitleBar);
        mTitleBar.getTitleLeftImg().setOnClickListener(mAreaPickTitleLeftOnclickListener);
    }

    @Override
    public void initView() {
        mAreaPickView = (AreaPickView) mView.findViewById(R.id.jdpay_area_pick_view);
        mAreaPickView.setOnAreaChangeListener(this);
    }
    @Override
    public void onChangeListener(AddressInfo address, int level) {
        mPresenter.getAreaList(address, level);
    }

    @Override
    public void onCloseListener(AddressInfo address) {
        if(mPresenter != null) {
            // The address is stored in the payment data before the screen is left, so it is
            // already in place when the previous page shows again.
            mPresenter.backToConfirmPage(address);
            ((CounterActivity)mActivity).onBackPressed();
        }
    }

    @Override
    public void setAreaData(List<AreaVo> areaVoList, int level) {
        // A reply can arrive before initView has run. The null check drops it in that case.
        if(mAreaPickView != null) {
            mAreaPickView.setData(areaVoList, level);
        }
    }

    @Override
    public void setAllDataForSelected(AllAddressData allAddressData) {
        if(mAreaPickView != null) {
            mAreaPickView.setAllDataForSelected(allAddressData);
        }
    }


    @Override
    public void setPresenter(AreaPickContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String msg) {
        return showNetProgress(msg);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public CPActivity getActivityContext() {
        // Falls back to getCurrentActivity when mActivity is unset, so the presenter's network
        // check can still find an activity.
        return mActivity != null ? mActivity : getCurrentActivity();
    }

    @Override
    public CPFragment getFragmentContext() {
        return this;
    }
}
