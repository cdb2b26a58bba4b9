/*
 * Declares the two sides of the area picker as nested interfaces. The presenter loads the areas of
 * one level for an address and hands the address back to the confirm page. The view draws a
 * level's list and the whole selection, shows or hides a network progress, and exposes its
 * activity and fragment.
 */
package com.talrinor.payment.quanotor.counter.ui.areapick;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.AddressInfo;
import com.talrinor.payment.quanotor.counter.entity.AllAddressData;
import com.talrinor.payment.quanotor.counter.entity.AreaVo;
import java.util.List;

public class AreaPickContract {
    public interface Presenter {
        void start();
        void getAreaList(AddressInfo addressInfo, int level);
        void backToConfirmPage(AddressInfo addressInfo);
    }
    public interface View {
        void initTitleBar();
        void initView();
        void setAreaData(List<AreaVo> areaVoList, int level);
        void setAllDataForSelected(AllAddressData allAddressData);
        void setPresenter(AreaPickContract.Presenter presenter);
        void dismissUINetProgress();
        boolean showUINetProgress(String msg);
        boolean isViewAdded();
        CPActivity getActivityContext();
        CPFragment getFragmentContext();
    }
}
