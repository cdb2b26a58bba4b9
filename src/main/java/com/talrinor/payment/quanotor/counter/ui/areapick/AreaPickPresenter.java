/*
 * Supplies the region picker with province, city, district and town lists. On start it shows a
 * prefetched query result with the current address preselected. Without one, it requests the
 * province list from the network. getAreaList maps a level from 0 to 3 onto a request action plus
 * the parent ids the server needs, and the callback returns the list to the view tagged with that
 * same level. A final choice is written into the shared PayData object.
 */
package com.talrinor.payment.quanotor.counter.ui.areapick;

import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.AddressInfo;
import com.talrinor.payment.quanotor.counter.entity.AddressQueryResultData;
import com.talrinor.payment.quanotor.counter.entity.AddressResultData;
import com.talrinor.payment.quanotor.counter.entity.AllAddressData;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.protocol.AddressInfoParam;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;

public class AreaPickPresenter implements AreaPickContract.Presenter {
    private static  final String ACTION_AREAS= "getAreas";//区县
    private static  final String ACTION_CITYS= "getCities";//城市
    private static  final String ACTION_PROVINCES= "getProvinces";//省份
    private static  final String ACTION_TOWNS= "getTowns";//街道
    private AreaPickContract.View mView;
    private PayData mPayData;
    private AddressQueryResultData mQueryResultData;

    /**
     * The constructor also registers this presenter with the view, so creating it is enough to
     * wire both sides together.
     */
    public AreaPickPresenter(AreaPickContract.View view, PayData payData, AddressQueryResultData queryResultData) {
        mView = view;
        mPayData = payData;
        mQueryResultData = queryResultData;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The order matters: the title bar and picker must exist before data is set, because the
        // view's setters skip their work while the picker is null.
        mView.initTitleBar();
        mView.initView();
        initViewData();
    }

    /**
     * 初始化界面数据
     */
    private void initViewData() {
        // Prefetched data is used only when provinces are present. Cities, areas and towns are
        // passed along as they are, even if null. Otherwise the province list is fetched instead.
        if(mPayData != null && mQueryResultData != null && mQueryResultData.getProvinces() != null){
            AllAddressData allAddressData = new AllAddressData();
            allAddressData.setProvinces(mQueryResultData.getProvinces());
            allAddressData.setCities(mQueryResultData.getCities());
            allAddressData.setAreas(mQueryResultData.getAreas());
            allAddressData.setTowns(mQueryResultData.getTowns());
            // The saved address ids, when present, let the picker mark the current selection on
            // each level.
            if(mPayData.getAddressInfo() != null) {
                allAddressData.setProvinceId(mPayData.getAddressInfo().getProvinceId());
                allAddressData.setCityId(mPayData.getAddressInfo().getCityId());
                allAddressData.setAreaId(mPayData.getAddressInfo().getAreaId());
                allAddressData.setTownId(mPayData.getAddressInfo().getTownId());
            }
            mView.setAllDataForSelected(allAddressData);
        } else {
            getAreaList(null, 0);
        }
    }

    /**
     * 获取地址列表
     */
    @Override
    public void getAreaList(AddressInfo addressInfo, final int level) {
        // Levels above 0 need a parent address to build the query, so those calls return without
        // it. Level 0 ignores the address, which is why initViewData can pass null. A level
        // outside 0 to 3 sets no action or ids.
        if(level != 0 && addressInfo == null) return;
        AddressInfoParam addressInfoParam = new AddressInfoParam();
        if(level == 0){
            addressInfoParam.setAction(ACTION_PROVINCES);
        } else if(level == 1) {
            addressInfoParam.setAction(ACTION_CITYS);
            addressInfoParam.setProvinceId(addressInfo.getProvinceId());
        } else if(level == 2) {
            addressInfoParam.setAction(ACTION_AREAS);
            addressInfoParam.setProvinceId(addressInfo.getProvinceId());
            addressInfoParam.setCityId(addressInfo.getCityId());
        } else if(level == 3) {
            addressInfoParam.setAction(ACTION_TOWNS);
            addressInfoParam.setProvinceId(addressInfo.getProvinceId());
            addressInfoParam.setCityId(addressInfo.getCityId());
            addressInfoParam.setAreaId(addressInfo.getAreaId());
        }

        // level is final so the callback can hand the list back with the level it was requested
        // for.
        NetService.getInstance().getAddress(addressInfoParam, new NetCtrlCallback<AddressResultData, ControlInfo>() {
            @Override
            public boolean onStart() {
                // 网络或运行环境判断
                CPActivity activity = mView.getActivityContext();
                // With no activity or no network, the failure is logged and false is returned.
                // Otherwise the result of showing the progress indicator is returned.
                if (activity == null || !activity.checkNetWork()) {
                    BuryManager.getJPBury().e("AREAPICKPRESENTER_ERROR", "AreaPickPresenter getAreaList() onStart() net error");
                    return false;
                }
                return mView.showUINetProgress(null);
            }

            @Override
            public void onSuccess(AddressResultData addressResultData, String s, ControlInfo controlInfo) {
                mView.dismissUINetProgress();
                // The list is delivered only while the fragment is still added, so a reply that
                // arrives after the user has left is discarded.
                if(mView.isViewAdded() && addressResultData != null){
                    mView.setAreaData(addressResultData.getAreas(), level);
                }
            }

            @Override
            public void onFailure(int type, String code, String s, ControlInfo controlInfo) {
                // Failures only toast and log. No view method is called, so the picker keeps
                // whatever list it had.
                ToastUtil.showText(s);
                BuryManager.getJPBury().e("AREAPICKPRESENTER_ERROR", "AreaPickPresenter getAreaList() onFailure() code=" + type + " errorCode=" + code + " msg=" + s + " controlInfo=" + controlInfo + " ");
            }

            @Override
            public void onSMS(AddressResultData addressResultData, String s, ControlInfo controlInfo) {

            }

            @Override
            public void onInternalVerifyFailure(String code, String msg) {
                ToastUtil.showText(msg);
                BuryManager.getJPBury().e("AREAPICKPRESENTER_ERROR", "AreaPickPresenter getAreaList() onInternalVerifyFailure() errorCode=" + code + " msg=" + msg + " ");
            }

            @Override
            public void onFinish() {
                // Dismissing here also covers the failure paths, which do not dismiss the progress
                // indicator themselves.
                mView.dismissUINetProgress();
            }
        });
    }

    /**
     * 返回订单确认页面
     */
    @Override
    public void backToConfirmPage(AddressInfo addressInfo) {
        // With no PayData, the chosen address is dropped.
        if(mPayData != null) {
            mPayData.setAddressInfo(addressInfo);
        }
    }


}
