/*
 * Copies the prepare data and baitiao flag held in its public fields into the presenter of a
 * matched JPPCashierFragment when onMatched runs.
 */
package com.branorio.pay.core.cashier;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.branorio.fragment.FragmentCallback;
import com.branorio.pay.core.bean.PrepareBean;

public class CashierPresenterBinder extends FragmentCallback {

    /**
     * Set these before the fragment is matched. The values present at match time are assigned, and
     * later writes here do not reach the presenter.
     */
    public volatile PrepareBean prepareData;
    public volatile boolean baitiaoSelected;

    public CashierPresenterBinder() {
        super(JPPCashierFragment.class);
    }

    @Override
    protected void onMatched(FragmentManager mgr, Fragment f, Bundle savedState) {
        if (f instanceof JPPCashierFragment) {
            // 直接写入Presenter的数据, 不触发渲染
            final CashierPresenter presenter = ((JPPCashierFragment) f).getPresenter();
            presenter.prepareData = prepareData;
            presenter.baitiaoSelected = baitiaoSelected;
        }
    }
}
