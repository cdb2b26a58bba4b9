package com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;

public class CombinePaymentMethodsContract {
    public interface Presenter {
        void start();
        void selectPaymentMethod(CombineChannelInfo p0);
        void cancelSelect();
        void loadCombineMethods();
        void initTitleInfo();
    }
    public interface View {
        void setPresenter(CombinePaymentMethodsContract.Presenter p0);
        void cancelSelect();
        void goBack();
        void showCombinePaymentMethods(CPPayCombinationResponse p0, String p1);
        void showTitleBar();
        CPActivity getActivityContext();
        boolean isViewAdded();
        boolean showUINetProgress(String p0);
        void dismissUINetProgress();
        void notifyDataSetChanged();
    }
}
