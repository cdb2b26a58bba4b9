/*
 * Shows the digital certificate info page inside the payment counter activity and routes its two
 * buttons to a presenter. onResume calls the presenter's start only once a presenter has been set,
 * and start calls back initView, showCommonCouponTitleBar, initData and setBottomDesc in that
 * order, so views are looked up and filled again on each resume. Whether the install or the delete
 * button shows depends on the global RunningContext.CERT_EXISTS flag. Taps on those buttons go to
 * installCert or deleteCert. Page open, close and button taps are reported through BuryManager.
 */
package com.talrinor.payment.quanotor.payset.digitalcercheck;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPCheckDigitalResultData;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;
import com.talrinor.payment.quanotor.widget.web.ListviewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字证书说明页
 */
public class DigitalCertificationFragment extends CPFragment implements View.OnClickListener, DigitalCertificationContract.View {
    private CPTitleBar mTitleBar = null;
    private View mView;
    private CPImageView mDigitalLog = null;
    private TextView mDescTitle = null;
    private TextView mDeputyDesc = null;
    private ListviewForScrollView mListView = null;
    private CPButton mButtonSure = null;
    private CPButton mButtonDelete = null;
    
    private List<String> mList;
    private DigitalDescribeAdapter mAdapter;
    private DigitalCertificationContract.Presenter mPrestenter;

    /**
     * The host activity must be a CounterActivity, because the back arrow casts to it to return to
     * the previous fragment.
     */
    private final View.OnClickListener mOnBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CounterActivity) getActivity()).backToFragment();
        }
    };

    private TextView mBottomBrand;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page-open event once per fragment creation; onDestroy records the matching
        // close event.
        BuryManager.getJPBury().onPage("PAY_PAYSET_DC_PAGE_OPEN", DigitalCertificationFragment.class);
    }

    /**
     * 加载布局
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent means the layout's root params are not resolved against the
        // container; mView is kept because every later view lookup goes through it.
        mView = inflater.inflate(R.layout.jdpay_digital_certification_fragment, null);
        return mView;
    }
    
    public void onResume() {
        super.onResume();
        // getActivity can be null while the fragment is detached, so the status bar is only styled
        // when an activity is present.
        final FragmentActivity activity = getActivity();
        if (null != activity) {
            UIContralUtil.getInstance().setStatusBar(activity);
        }
        if (mPrestenter!= null) {
            mPrestenter.start();
        }
    }
    
    /**
     * 销毁页面 
     */
    public void onDestroy() {
        super.onDestroy();
        BuryManager.getJPBury().onPage("PAY_PAYSET_DC_PAGE_CLOSE", DigitalCertificationFragment.class);
    }

    /**
     * mTitleBar 头部定制
     * @param title
     */
    @Override
    public void showCommonCouponTitleBar(String title) {
        // Falls back to the fixed title "数字证书" when the given title is null or empty, then hands
        // the bar to the host activity.
        mTitleBar = mView.findViewById(R.id.jdpay_fragment_digital_titlebar);
        mTitleBar.getTitleTxt().setText(TextUtils.isEmpty(title)? "数字证书" : title);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.setBackClickListener(mOnBackClickListener);
        mActivity.setTitleBar(mTitleBar);
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        // Must run before initData and setBottomDesc, since those write to the views found here;
        // the presenter's start keeps that order.
        mDigitalLog = mView.findViewById(R.id.jdpay_fragment_digital_logo);
        mDescTitle = mView.findViewById(R.id.jdpay_fragment_digital_main_desc);
        mDeputyDesc = mView.findViewById(R.id.jdpay_fragment_digital_deputy_desc_title);
        mListView = mView.findViewById(R.id.jdpay_fragment_digital_deputy_desc_listview);
        mButtonSure = mView.findViewById(R.id.jdpay_fragment_digital_btn_sure);
        mButtonDelete = mView.findViewById(R.id.jdpay_fragment_digital_btn_delete);
        
        mButtonSure.setOnClickListener(this);
        mButtonDelete.setOnClickListener(this);
        
        // findViewById can return null here, so setBottomDesc checks mBottomBrand before using it.
        mBottomBrand = mView.findViewById(R.id.jdpay_bottom_brand_text);
    }

    @Override
    public void initData(CPCheckDigitalResultData mResultData) {
        // The list starts with one empty entry and is shared with the adapter; it is replaced only
        // when the result data carries sub-description items.
        mList = new ArrayList<>();
        mList.add("");
        mAdapter = new DigitalDescribeAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);
        // Visibility is set before the null check, so exactly one of the two buttons shows even
        // when no result data is given.
        if (RunningContext.CERT_EXISTS) {
            mButtonSure.setVisibility(View.GONE);
            mButtonDelete.setVisibility(View.VISIBLE);
        } else {
            mButtonSure.setVisibility(View.VISIBLE);
            mButtonDelete.setVisibility(View.GONE);
        }

        if (mResultData == null) {
            return;
        }

        String logoUrl;
        // The logo follows the current theme, and an empty URL leaves the layout's own image in
        // place.
        if (RunningContext.isDarkMode()) {
            logoUrl = mResultData.certificateInfo.getDarkModeLogo();
        } else {
            logoUrl = mResultData.certificateInfo.getBrightModeLogo();
        }
        if (!TextUtils.isEmpty(logoUrl)) {
            mDigitalLog.setImageUrl(logoUrl);
        }
        if (!TextUtils.isEmpty(mResultData.certificateInfo.getButtonText())) {
            // Server button text goes only to the button that is visible under the same
            // CERT_EXISTS check.
            if (RunningContext.CERT_EXISTS) {
                mButtonDelete.setText(mResultData.certificateInfo.getButtonText());
            } else {
                mButtonSure.setText(mResultData.certificateInfo.getButtonText());
            }
        }
        if (!TextUtils.isEmpty(mResultData.certificateInfo.getMainDesc())) {
            mDescTitle.setText(mResultData.certificateInfo.getMainDesc());
        }
        if (!TextUtils.isEmpty(mResultData.certificateInfo.getSubDescTitle())) {
            mDeputyDesc.setText(mResultData.certificateInfo.getSubDescTitle());
        }
        // The list is refilled in place so the adapter, which holds the same list, sees the new
        // items; for example two server items replace the single placeholder and give two entries.
        if (!ListUtil.isEmpty(mResultData.certificateInfo.getSubDescInfos())) {
            mList.clear();
            mList.addAll(mResultData.certificateInfo.getSubDescInfos());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setBottomDesc(String bottomDesc) {
        if (mBottomBrand != null && !TextUtils.isEmpty(bottomDesc)) {
            mBottomBrand.setText(bottomDesc);
        }
    }

    /**
     * 设置点击事件
     * @param v
     */
    @Override
    public void onClick (View v) {
        // Both buttons share this listener, so the tap is dispatched by view id.
        int id = v.getId();
        if (id == R.id.jdpay_fragment_digital_btn_sure) {
            mPrestenter.installCert();
            BuryManager.getJPBury().onClick("PAY_PAYSET_DC_PAGE_INSTALL", DigitalCertificationFragment.class);
        } else if (id == R.id.jdpay_fragment_digital_btn_delete) {
            mPrestenter.deleteCert();
            BuryManager.getJPBury().onClick("PAY_PAYSET_DC_PAGE_DETELE", DigitalCertificationFragment.class);
        }
     }

    @Override
    public void setPresenter(DigitalCertificationContract.Presenter presenter) {
        mPrestenter = presenter;
    }

    
    @Override
    public CPActivity getActivityContext () {
        return getCurrentActivity();
    }

    @Override
    public void dismissUINetProgress() {
        // The plain progress is used when the brand is hidden, otherwise the custom branded one;
        // showUINetProgress makes the same choice.
        if (RunningContext.isHideBrand()) {
            dismissProgress();
        } else {
            dismissCustomProgress();
        }
    }

    @Override
    public boolean showUINetProgress(String progressMsg) {
        if (RunningContext.isHideBrand()) {
            return showNetProgress(null);
        } else {
            return showCustomNetProgress(null);
        }
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void onStop () {
        // The title bar popup is dismissed on stop only while the activity is not finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            if( mTitleBar != null ) {
                mTitleBar.dismissPop();
            }
        }
        super.onStop();
    }
}
