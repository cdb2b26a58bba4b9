/*
 * Declares the presenter and view of the page listing combined payment methods. The presenter
 * loads the methods, sets the title and handles a pick or a cancel. The view shows a combination
 * response with a source type, goes back and refreshes its list. It extends no base interface, so
 * setPresenter, isViewAdded and the progress methods are declared here.
 */
package com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;

public class CombinePaymentMethodsContract {
    public interface Presenter {
        void start();
        void selectPaymentMethod(CombineChannelInfo combineChannelInfo);
        void cancelSelect();
        void loadCombineMethods();
        void initTitleInfo();
    }
    public interface View {
        void setPresenter(CombinePaymentMethodsContract.Presenter presenter);
        void cancelSelect();
        void goBack();
        void showCombinePaymentMethods(CPPayCombinationResponse combinationResponse, String sourceType);
        void showTitleBar();
        CPActivity getActivityContext();
        boolean isViewAdded();
        boolean showUINetProgress(String message);
        void dismissUINetProgress();
        void notifyDataSetChanged();
    }
}
