/*
 * Shows the confirm-to-pay screen that follows card binding. Its text and image views are filled
 * from the order and channel data held by a QuickBind2PayPresenter. The presenter is linked to
 * this fragment and registered as an event observer in onCreate, and both links are undone in
 * onDestroy. Taps on back, confirm and the coupon row are passed to the presenter, and
 * refreshCoupon and showErrorDialog are public so they can be called from outside. Each section is
 * shown only when the matching presenter check passes and is hidden otherwise.
 */
package com.branorio.pay.core.bindcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.CommonCouponOptionBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.pay.err.ControlItemBean;
import com.branorio.pay.dialog.ErrorDialogFactory;
import com.branorio.pay.dialog.JPPErrorDialogItemBean;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.dialog.JPOptionDialogItemBean;
import com.branorio.v2.widget.dialog.JPOptionsDialog;

public class JPPH5QuickBind2PayFragment extends JPPBaseFragment {
    private QuickBind2PayPresenter presenter;
    private ImageView titleBack;
    private TextView tips;
    private TextView desc;
    private TextView amount;
    private TextView originDesc;
    private TextView discountDesc;
    private ImageView channelLogo;
    private TextView channelDesc;
    private ViewGroup couponContainer;
    private TextView couponDesc;
    private TextView couponCount;
    private TextView couponDiscount;
    private TextView brand;
    private ViewGroup confirmPay;

    private JPOptionsDialog dialog;

    /**
     * All three clickable views share this listener, which tells them apart by identity. A tap
     * that arrives before a presenter is set is ignored.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (presenter == null) {
                return;
            }
            if (view == titleBack) {
                presenter.showExitDialog();
            } else if (view == confirmPay) {
                presenter.postPayEvent();
            } else if (view == couponContainer) {
                presenter.postCouponRequest();
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is registered only if setPresenter ran before the fragment was created. A
        // presenter set later is never given this fragment and never added as an observer.
        if (presenter != null) {
            presenter.setFragment(this);
            JPEventManager.addObserver(presenter);
        }
    }

    public void setPresenter(QuickBind2PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.jpp_h5_quick_bind_2_pay, container, false);

        titleBack = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_titlebar_back);

        tips = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_tips);

        desc = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_desc);

        amount = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_amount);

        originDesc = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_origin_desc);

        discountDesc = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_discount_desc);

        channelLogo = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_channel_logo);

        channelDesc = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_channel_desc);

        couponContainer = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_coupon_container);

        couponDesc = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_coupon_desc);

        couponCount = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_coupon_count);

        couponDiscount = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_coupon_specific_discount);

        brand = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_brand);

        confirmPay = view.findViewById(R.id.jpp_h5_quick_bind_2_pay_confirm_pay);
        confirmPay.setOnClickListener(clickListener);

        titleBack.setOnClickListener(clickListener);

        couponContainer.setOnClickListener(clickListener);

        // This must run after every findViewById above, because refreshViews and refreshCoupon
        // write into all of these views.
        refreshViews();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The dialog is closed together with the view so it does not stay on screen without its
        // fragment. The field keeps the instance, so a later showErrorDialog shows the same one
        // again.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Each field follows one rule: if the matching presenter check passes, the view is shown with
     * text read straight from presenter.order or presenter.channel; if not, the view is hidden.
     * The final refreshCoupon call may then overwrite the amount, original-price and discount
     * texts set here.
     */
    private void refreshViews() {
        if (presenter == null) {
            return;
        }

        if (presenter.hasBindCardResult()) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(presenter.order.bindCardResult);
        } else {
            tips.setVisibility(View.GONE);
        }

        if (presenter.hasOrderDesc()) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(presenter.order.desc);
        } else {
            desc.setVisibility(View.GONE);
        }

        if (presenter.hasOrderAmount()) {
            amount.setVisibility(View.VISIBLE);
            amount.setText(presenter.order.amount);
        } else {
            amount.setVisibility(View.GONE);
        }

        if (presenter.hasChannelRawAmount()) {
            originDesc.setVisibility(View.VISIBLE);
            originDesc.setText(presenter.channel.rawAmountDesc);
        } else {
            originDesc.setVisibility(View.GONE);
        }

        if (presenter.hasDiscountDesc()) {
            discountDesc.setVisibility(View.VISIBLE);
            discountDesc.setText(presenter.channel.discountDesc2);
        } else {
            discountDesc.setVisibility(View.GONE);
        }

        // The logo appears only when the channel description is shown and the logo URL is
        // non-empty. Without a description, both the logo and the text are hidden.
        if (presenter.hasChannelDesc()) {
            if (!TextUtils.isEmpty(presenter.channel.logoUrl)) {
                channelLogo.setVisibility(View.VISIBLE);
                PayCore.getImageLoader()
                        .uri(presenter.channel.logoUrl)
                        .to(channelLogo)
                        .load();
                PayCore.getImageLoader()
                        .uri(presenter.channel.logoUrl)
                        .defaultCache(getContext().getApplicationContext())
                        .to(channelLogo)
                        .load();
            } else {
                channelLogo.setVisibility(View.GONE);
            }
            channelDesc.setVisibility(View.VISIBLE);
            channelDesc.setText(presenter.channel.desc);
        } else {
            channelDesc.setVisibility(View.GONE);
            channelLogo.setVisibility(View.GONE);
        }

        refreshCoupon();
    }

    /**
     * Redraws only the coupon section and the price texts that a coupon affects. It assumes
     * onCreateView has already found the views.
     */
    public void refreshCoupon() {
        if (presenter == null) {
            return;
        }

        if (presenter.hasCommonCoupon()) {
            couponContainer.setVisibility(View.VISIBLE);
            couponDesc.setText(presenter.channel.commonCoupon.label);

            if (!TextUtils.isEmpty(presenter.channel.commonCoupon.avaliableCountInfo)) {
                couponCount.setVisibility(View.VISIBLE);
                couponCount.setText(presenter.channel.commonCoupon.avaliableCountInfo);
            } else {
                couponCount.setVisibility(View.GONE);
            }

            // When a coupon is selected, its payAmount, rawAmountDesc and discountDesc replace the
            // texts refreshViews wrote. When none is selected, the earlier texts stay. Visibility
            // is not changed here, so a price view hidden by refreshViews stays hidden even when
            // the coupon supplies text for it.
            CommonCouponOptionBean couponOptionBean = presenter.getSelectedCoupon();
            if (couponOptionBean != null) {
                couponDiscount.setVisibility(View.VISIBLE);
                couponDiscount.setText(couponOptionBean.info);

                amount.setText(couponOptionBean.payAmount);

                originDesc.setText(couponOptionBean.rawAmountDesc);

                discountDesc.setText(couponOptionBean.discountDesc);
            } else {
                couponDiscount.setVisibility(View.GONE);
            }
        } else {
            couponContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes exactly what onCreate did: the presenter stops observing events and drops its
        // reference to this fragment.
        if (presenter != null) {
            JPEventManager.removeObserver(presenter);
            presenter.setFragment(null);
        }
        super.onDestroy();
    }

    /**
     * Returns early when the fragment is not attached, since building the dialog needs getContext.
     * The dialog is built only on the first call. Later calls show that same instance, so its
     * items come from the first controlBean passed in.
     */
    public void showErrorDialog(ControlBean controlBean) {
        if (!isAdded()) {
            return;
        }
        if (dialog == null) {
            dialog = ErrorDialogFactory.createErrorDialog(getContext(), controlBean);
            dialog.setOnItemClickListener(new JPOptionsDialog.OnItemClickListener() {
                @Override
                public void onItemClick(JPOptionsDialog dialog, int position, JPOptionDialogItemBean optionDialogItemBean) {
                    // Only JPPErrorDialogItemBean items that carry data react. An item marked
                    // isExitSdk first asks the presenter to close the SDK with the cancel code,
                    // and then any item with data dismisses the dialog. Items without data leave
                    // the dialog open.
                    if (optionDialogItemBean instanceof JPPErrorDialogItemBean) {
                        JPPErrorDialogItemBean errorDialogItemBean = (JPPErrorDialogItemBean) optionDialogItemBean;
                        if (presenter != null) {
                            ControlItemBean controlItemBean = errorDialogItemBean.getData();
                            if (controlItemBean != null) {
                                if (controlItemBean.isExitSdk) {
                                    presenter.postCloseSdk("JDP_PAY_CANCEL");
                                }
                                dialog.dismiss();
                            }
                        }
                    }
                }
            });
        }
        dialog.show();
    }
}
