/*
 * Shows the installment choice page for a combination payment, using the PayData held in mUIData.
 * onCreateView sets up the title bar and shows the commended channel's remark. It then routes the
 * back arrow to the activity, picks the first channel that has a planInfo and lists that plan
 * through FenQiCombinAdapter. onResume refreshes the adapter, so a changed defaultPlanId is
 * redrawn.
 */
package com.talrinor.payment.quanotor.counter.ui.continuetopay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class FenQiCombinFragment extends CPFragment {

    private ListView mOptionList = null;
    private PayData mPayData = null;
    private FenQiCombinAdapter mFenQiAdapter;

    private CPTitleBar mTitleBar = null;
    private TextView mBaitiaoRemarkTxt = null;
    private PlaneInfo mPlaneInfo = null;

    public FenQiCombinFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.jdpay_pay_fenqi_fragment, container, false);

        // Without PayData no view is returned at all.
        mPayData = (PayData) mUIData;
        if (mPayData == null) {
            return null;
        }
        mTitleBar = (CPTitleBar) convertView.findViewById(R.id.jdpay_pay_fenqi_title);
        mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.jdpay_pay_fenqi_title));
        mBaitiaoRemarkTxt = (TextView) convertView.findViewById(R.id.jdpay_pay_fenqi_baitiao_remark);
        // The bar is registered before the commended-channel check, so the title shows even when
        // the method returns early; it is registered again below once the back arrow is set up.
        mActivity.setTitleBar(mTitleBar);
        CombineChannelInfo topChannel = mPayData.combinationResponse == null ? null
                : mPayData.combinationResponse.getCommendChannel();
        // Without a commended channel the page keeps its title but gets no remark, back arrow or
        // list.
        if (topChannel == null){
            return convertView;
        }
        mBaitiaoRemarkTxt.setText(topChannel.remark);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.setTitleTxtSize(20);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mActivity.setTitleBar(mTitleBar);
        mOptionList = (ListView) convertView.findViewById(R.id.jdpay_pay_fenqi_listview);
        if (null == mPayData || mPayData.combinationResponse == null
                || null == mPayData.combinationResponse.combinList) {
            return null;
        }
        // This is the same first-non-null search as in FenQiCombinAdapter's constructor, so the
        // adapter draws and updates one shared PlaneInfo.
        for (CombineChannelInfo info : mPayData.combinationResponse.combinList){
            if (info.planInfo != null){
                mPlaneInfo = info.planInfo;
                break;
            }
        }
        // No adapter is attached when no channel has a planInfo, which leaves the list empty.
        if (mPlaneInfo != null){
            mFenQiAdapter = new FenQiCombinAdapter(mActivity, mPlaneInfo, mPayData);
            mOptionList.setAdapter(mFenQiAdapter);
        }
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on return so a defaultPlanId changed by a row click shows its new
        // selected icon.
        if (mFenQiAdapter != null) {
            mFenQiAdapter.notifyDataSetChanged();
        }
    }
}
