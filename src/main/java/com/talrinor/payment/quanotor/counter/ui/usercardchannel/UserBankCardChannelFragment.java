/*
 * Shows the bank card list under a title bar and forwards row taps to its presenter. After
 * inflating its layout the fragment does no setup of its own. On each onResume it calls the
 * presenter's start, which calls back initTitleBar, initView and showChannelList in that order.
 * The presenter therefore has to be set through setPresenter before the fragment resumes. When the
 * fragment stops, any title bar popup is dismissed if the activity is still alive.
 */
package com.talrinor.payment.quanotor.counter.ui.usercardchannel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfoQueryBtFastResponse;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

public class UserBankCardChannelFragment extends CPFragment implements UserBankCardChannelContract.View{

    /**
     * Set from outside through setPresenter. While it is null, onResume and row taps do nothing.
     */
    private UserBankCardChannelContract.Presenter mPresenter;
    public static UserBankCardChannelFragment getFragment(){
        return new UserBankCardChannelFragment();
    }

    private CPTitleBar mTitle;
    private View mView;
    private ListView mListView;
    private UserBankCardChannelAdapter mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept because initTitleBar and initView look up their children from
        // it later, when the presenter calls them.
        mView = inflater.inflate(R.layout.jdpay_pay_user_bank_channel_fragment,container,false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            // This runs on every resume, so returning to the screen rebuilds the title bar,
            // creates a new adapter and reloads the list.
            mPresenter.start();
        }
    }

    @Override
    public void showChannelList(List<BankCardInfoQueryBtFastResponse> list , String cardId) {
        // mAdapter exists only after initView has run, which start guarantees by calling initView
        // before this method.
        mAdapter.setAdapterData(list, cardId);
    }

    @Override
    public void initTitleBar() {
        mTitle = (CPTitleBar) mView.findViewById(R.id.jdpay_user_bank_channel_title);
        mTitle.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitle.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitle.getTitleRightBtn().setVisibility(View.GONE);
        mTitle.getTitleTxt().setText(mActivity.getResources().getString(R.string.jdpay_pay_user_bank_channel_title));
        mActivity.setTitleBar(mTitle);
        mTitle.getTitleLeftImg().setOnClickListener(mUserBankChannelTitleLeftOnclicListener);
    }

    @Override
    public void initView() {
        mListView = (ListView) mView.findViewById(R.id.user_bank_channel_list_view);
        mAdapter = new UserBankCardChannelAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);

    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    /**
     * Falls back to getCurrentActivity when the fragment's own activity reference is null.
     */
    @Override
    public CPActivity getActivityContext() {
        if(mActivity != null){
            return mActivity;
        }else {
            return getCurrentActivity();
        }
    }

    @Override
    public void setPresenter(UserBankCardChannelContract.Presenter presenter) {
        this.mPresenter = presenter;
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
    public void onStop() {
        // The popup is dismissed only while the activity is still alive and the title bar has been
        // set up by initTitleBar.
        if(mActivity != null && !mActivity.isFinishing() &&  mTitle != null){
            mTitle.dismissPop();
        }
        super.onStop();
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    private View.OnClickListener mUserBankChannelTitleLeftOnclicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           if(getActivityContext() == null){
               return;
           }
            getCurrentActivity().onBackPressed();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The ListView position is passed unchanged. The presenter uses it as an index into
            // the same bank card list that the adapter was given.
            if(mPresenter != null){
                mPresenter.selectItem(position);
            }
        }
    };
}
