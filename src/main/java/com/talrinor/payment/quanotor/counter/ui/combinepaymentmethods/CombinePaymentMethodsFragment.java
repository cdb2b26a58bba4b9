/*
 * Acts as the view half of a view–presenter pair for choosing one channel of a combined payment.
 * The presenter comes in through setPresenter and is started on every onResume, which makes it
 * call showTitleBar and showCombinePaymentMethods. That second call wraps the response in a new
 * CombinationAdapter. A row tap sends the chosen item to the presenter's selectPaymentMethod,
 * which calls back notifyDataSetChanged and goBack. Progress and activity lookups go through
 * CPFragment helpers.
 */
package com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * 组合支付的支付方式Fragment
 */
public class CombinePaymentMethodsFragment extends CPFragment implements
        CombinePaymentMethodsContract.View
{
    public static CombinePaymentMethodsFragment newInstance()
    {
        return new CombinePaymentMethodsFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The title bar and list found here are used by showTitleBar and
        // showCombinePaymentMethods, so those calls must come after onCreateView.
        View view = inflater.inflate(R.layout.jdpay_pay_option_fragment,
                container, false);
        mTitleBar = (CPTitleBar) view
                .findViewById(R.id.jdpay_payoption_title);
        mOptionList = (ListView) view.findViewById(R.id.list_option);
        return view;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // A missing presenter is logged through BuryManager rather than thrown, so the screen
        // stays empty instead of crashing.
        if (mPresenter != null)
        {
            mPresenter.start();
        }
        else
        {
            BuryManager
                    .getJPBury()
                    .e("COMBINEPAYMENTMETHODSFRAGMENT_ERROR",
                            "CombinePaymentMethodsFragment onResume() mPresenter==null");
        }
        // Refreshes the current adapter even without a presenter; this does nothing until the
        // first adapter exists.
        notifyDataSetChanged();
    }
    
    @Override
    public void setPresenter(CombinePaymentMethodsContract.Presenter presenter)
    {
        mPresenter = presenter;
    }
    
    @Override
    public void cancelSelect()
    {
        // Leaves through the activity's back handling, while goBack logs the click and calls
        // backToFragment instead.
        mActivity.onBackPressed();
    }
    
    @Override
    public void goBack()
    {
        BuryManager.getJPBury().i("COMBINEPAYMENTMETHODSFRAGMENT_INFO",
                "CombinePaymentMethodsFragment goBack() click");
        mActivity.backToFragment();
    }
    
    @Override
    public void showCombinePaymentMethods(
            CPPayCombinationResponse combinationResponse,String sourceType)
    {
        // 更新Adapter
        mPaymentMethodsAdapter = new CombinationAdapter(mActivity, combinationResponse,sourceType);
        mOptionList.setAdapter(mPaymentMethodsAdapter);
        mOptionList.setOnItemClickListener(mListItemClick);
    }
    
    @Override
    public void showTitleBar()
    {
        mTitleBar.getTitleTxt().setText(
                mActivity.getResources().getString(
                        R.string.counter_payoption_title));
        mTitleBar.getTitleLeftImg()
                .setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.setTitleTxtSize(20);
        mTitleBar.setBackClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 返回键
                mActivity.onBackPressed();
            }
        });
        mActivity.setTitleBar(mTitleBar);
    }
    
    @Override
    public CPActivity getActivityContext()
    {
        return getCurrentActivity();
    }
    
    @Override
    public boolean isViewAdded()
    {
        return isAdded();
    }
    
    @Override
    public boolean showUINetProgress(String message)
    {
        return showNetProgress(message);
    }
    
    @Override
    public void dismissUINetProgress()
    {
        dismissProgress();
    }
    
    @Override
    public void notifyDataSetChanged()
    {
        // Null until showCombinePaymentMethods has run at least once.
        if (mPaymentMethodsAdapter != null)
        {
            mPaymentMethodsAdapter.notifyDataSetChanged();
        }
    }
    
    private CPTitleBar mTitleBar;
    private ListView mOptionList;
    private CombinationAdapter mPaymentMethodsAdapter;
    private CombinePaymentMethodsContract.Presenter mPresenter;
    
    private final AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener()
    {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            // 一个选项被选中
            CombineChannelInfo combineChannelInfo = (CombineChannelInfo) parent
                    .getAdapter().getItem(position);
            if (mPresenter != null)
            {
                mPresenter.selectPaymentMethod(combineChannelInfo);
            }
        }
    };
}
