/*
 * Backs the page that lists the amount options for password-free small payments. The caller sets
 * the pay-setting status, hint text and enabled flag before start(), which renders the options
 * with the default one marked and described. An event with id 131 changes the current choice. The
 * action click posts event 132 carrying that choice, which is the id SmallFreeTogglePresenter
 * handles. The back click posts event 65536 naming this fragment.
 */
package com.branorio.pay.core.smallfree;

import android.text.TextUtils;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.bean.SmallFreeBean;
import com.branorio.pay.core.paysetting.PaySettingStatusBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

public class SmallFreeOptionPresenter extends BasePresenter2<JPPSmallFreeOptionFragment> {
    protected int sourceType;
    protected PaySettingStatusBean paySettingStatus;
    /**
     * Current choice: set from the default id during refreshView or from event 131, and sent as
     * the data of event 132; stays null if neither supplied a match.
     */
    protected SmallFreeBean selectedSmallFree;
    protected String hintText;
    protected boolean enabled;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setPaySettingStatus(PaySettingStatusBean paySettingStatus) {
        this.paySettingStatus = paySettingStatus;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void refreshView() {
        // Both checks are needed because every later step dereferences the view and the status;
        // without them the call does nothing.
        if (null == view) {
            return;
        }
        if (null == paySettingStatus) {
            return;
        }

        view.setFullHeight(enabled);

        if (null != paySettingStatus.smallFreeInfo && !paySettingStatus.smallFreeInfo.isEmpty()) {
            view.showOptions(paySettingStatus.smallFreeInfo, paySettingStatus.smallFreeDefaultId);
            // The description is shown only for a non-empty default id; if that id is not in the
            // list, findSmallFreeById returns null and showDesc receives null.
            if (!TextUtils.isEmpty(paySettingStatus.smallFreeDefaultId)) {
                view.showDesc(findSmallFreeById(paySettingStatus.smallFreeDefaultId));
            }
        }
        if (!TextUtils.isEmpty(hintText)) {
            view.showBrand(hintText);
        }
    }

    /**
     * Linear scan that returns the first bean whose pid equals the id, and as a side effect makes
     * it the current choice; with no match it returns null and keeps the previous choice.
     */
    private SmallFreeBean findSmallFreeById(String pid) {
        for (SmallFreeBean sf : paySettingStatus.smallFreeInfo) {
            if (pid.equals(sf.pid)) {
                selectedSmallFree = sf;
                return sf;
            }
        }
        return null;
    }

    public void closePage() {
        JPEventManager.post(new JPEvent(65536, JPPSmallFreeOptionFragment.class.getName()));
    }

    public void notifySmallFreeSelected() {
        // With nothing chosen yet, the event carries null data.
        JPEventManager.post(new JPEvent(132, JPPSmallFreeOptionFragment.class.getName(), selectedSmallFree));
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        // Only id 131 with SmallFreeBean data is acted on; other data is ignored, and true is
        // returned for every event.
        if (event.id == 131) {
            if (event.data instanceof SmallFreeBean) {
                selectedSmallFree  = (SmallFreeBean) event.data;
                view.showDesc(selectedSmallFree);
                view.updateSelected(selectedSmallFree);
            }
        }
        return true;
    }

    //region the page's clicks

    public void start() {
        refreshView();
    }

    public void onBackClick() {
        closePage();
    }

    public void onActionClick() {
        notifySmallFreeSelected();
    }

    //endregion
}
