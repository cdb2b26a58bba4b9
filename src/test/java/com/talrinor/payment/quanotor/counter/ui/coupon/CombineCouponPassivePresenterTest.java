/*
 * Checks that CombineCouponPassivePresenter.cancelSelect, called before any plan query, leaves the
 * combined payment model's baiTiaoPlaneAmountInfo pointing at the very same object. The presenter
 * is built over a view that does nothing, a new PayData, and the model returned by
 * CombinePaymentModel.getModel(null), on which the test sets an amount of 8.80 directly.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfoResult;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentModel;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The combined payment's coupon page as its presenter leaves the amounts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CombineCouponPassivePresenterTest {

    @Test
    public void cancellingBeforeAnyPlanQueryKeepsTheSettlementAmount() {
        CombinePaymentModel model = CombinePaymentModel.getModel(null);
        PlaneInfoResult amount = new PlaneInfoResult();
        amount.realAmount = "8.80";
        model.baiTiaoPlaneAmountInfo = amount;
        CombineCouponPassivePresenter presenter = new CombineCouponPassivePresenter(new PageStandIn(), new PayData(), model);

        presenter.cancelSelect();

        // assertSame is used instead of assertEquals, so the check fails if the field is replaced
        // at all, even by an equal copy.
        assertSame(amount, model.baiTiaoPlaneAmountInfo);
    }

    /** A coupon page that does nothing. */
    private static final class PageStandIn implements CouponContract.View {
        @Override public void setPresenter(CouponContract.Presenter presenter) { }
        @Override public boolean isViewAdded() { return true; }
        @Override public boolean showUINetProgress(String message) { return true; }
        @Override public void dismissUINetProgress() { }
        @Override public void goBack() { }
        @Override public void showCoupon(List<ChannelCoupon> coupons, ChannelCoupon selected, String moreDiscountDesc, boolean showMore) { }
        @Override public void showCouponTitleBar() { }
        @Override public CPActivity getActivityContext() { return null; }
        @Override public void notifyDataSetChanged() { }
        @Override public void setNotUseStatus(boolean notUse) { }
    }
}
