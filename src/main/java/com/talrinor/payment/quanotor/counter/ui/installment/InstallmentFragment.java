/*
 * Shows the installment list screen and acts as the view side of InstallmentContract, with its
 * presenter set through setPresenter by the presenter's constructor. Each onResume logs an event
 * and calls presenter.start(), which calls back initView, showTitleBar, showRemark and
 * showInstallment in that order. Row clicks go to selectInstallment, and back presses go to
 * cancelSelect before the default back handling.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfo;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * show installment list
 */
public class InstallmentFragment extends CPFragment implements InstallmentContract.View {
    /**
     * The root view from onCreateView. initView looks up children in it, so initView is only valid
     * after onCreateView.
     */
    private View mView;

    private ListView mInstallmentListView;
    private InstallmentAdapter mFenQiAdapter;

    private CPTitleBar mTitleBar;
    private TextView mRemarkTxt;
    //set by the presenter via setPresenter
    public InstallmentContract.Presenter mPresenter;

    /**
     * The item may be null when the adapter is empty, and it is still passed to the presenter. The
     * analytics event is logged only for real items.
     */
    private final AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Adapter adapter = parent.getAdapter();
            ChannelInstallment installment = (ChannelInstallment) adapter.getItem(position);
            if (installment != null) {
                BuryWrapper.onEvent("BY_STAGES2", installment.pid);
            }
            if (mPresenter != null) {
                mPresenter.selectInstallment(installment);
            }
        }
    };

    public static InstallmentFragment newInstance() {
        return new InstallmentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jdpay_pay_fenqi_fragment, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        BuryWrapper.onEvent("BY_STAGES_START");
        // Runs on every resume, so coming back to this fragment rebuilds the adapter from the
        // current model state.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    /**
     * 结束页面统计
     */
    @Override
    public void onPause() {
        super.onPause();
        BuryWrapper.onEvent("BY_STAGES_END");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void initView() {
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_pay_fenqi_title);
        mRemarkTxt = (TextView) mView.findViewById(R.id.jdpay_pay_fenqi_baitiao_remark);
        mInstallmentListView = (ListView) mView.findViewById(R.id.jdpay_pay_fenqi_listview);
    }

    @Override
    public void showTitleBar() {
        // mActivity comes from CPFragment, and the title string is read from its resources.
        String title = mActivity.getResources().getString(R.string.jdpay_pay_fenqi_title);
        mTitleBar.getTitleTxt().setText(title);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.setTitleTxtSize(20);
        mActivity.setTitleBar(mTitleBar);

        // Logs BY_STAGES1 before handing the tap to the activity's back handling.
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryWrapper.onEvent("BY_STAGES1");
                mActivity.onBackPressed();
            }
        });
    }

    @Override
    public void showRemark(String remark) {
        mRemarkTxt.setText(remark);
    }

    @Override
    public void showInstallment(PlaneInfo planInfo, boolean isFullFenQi) {
        // Each call makes a new adapter and replaces the old one, because the plan and the mode
        // flag are fixed per adapter.
        mFenQiAdapter = new InstallmentAdapter(mActivity, planInfo, isFullFenQi);
        mInstallmentListView.setAdapter(mFenQiAdapter);
        mInstallmentListView.setOnItemClickListener(mListItemClick);
        notifyDataSetChanged();
    }

    @Override
    protected boolean onBackPressed() {
        BuryManager.getJPBury().i("INSTALLMENTFRAGMENT_INFO", "InstallmentFragment onBackPressed() click");
        if (mPresenter != null) {
            // The model is reset before super runs, so the reset happens whatever super returns.
            mPresenter.cancelSelect();
        }
        return super.onBackPressed();
    }

    @Override
    public void goBack() {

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
        // May return null. Both presenters check for null before navigating.
        return this.getCurrentActivity();
    }

    @Override
    public void setPresenter(InstallmentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void notifyDataSetChanged() {
        // A no-op before the first showInstallment, because the adapter is only created there.
        if (mFenQiAdapter != null) {
            mFenQiAdapter.notifyDataSetChanged();
        }
    }
}
