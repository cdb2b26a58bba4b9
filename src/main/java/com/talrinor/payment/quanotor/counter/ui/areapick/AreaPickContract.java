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
        void getAreaList(AddressInfo p0, int p1);
        void backToConfirmPage(AddressInfo p0);
    }
    public interface View {
        void initTitleBar();
        void initView();
        void setAreaData(List<AreaVo> p0, int p1);
        void setAllDataForSelected(AllAddressData p0);
        void setPresenter(AreaPickContract.Presenter p0);
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        boolean isViewAdded();
        CPActivity getActivityContext();
        CPFragment getFragmentContext();
    }
}
