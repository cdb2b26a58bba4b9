/*
 * Shows the default-payment guide and forwards its two buttons to DefaultPayGuidePresenter. The
 * presenter must be given through setPresenter before onCreate, which makes this fragment the
 * presenter's host. onCreateView binds the views and onViewCreated asks the presenter to render,
 * and the presenter calls back into the public setters. onDestroy clears the host, so a report
 * flow that finishes later stops at the presenter's null check.
 */
package com.branorio.pay.core.success;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.toast.JPToast;

/**
 * 支付成功-默认支付方式引导
 */
public class JPPGuide4DefaultPayFragment extends JPPBaseFragment {

    private DefaultPayGuidePresenter presenter;

    private TextView titleView;
    private ImageView logoView;
    private TextView mainDescView;
    private TextView actionView;
    private TextView notActionView;
    private TextView brandView;
    /**
     * One listener serves both buttons and tells them apart by comparing the clicked view with the
     * bound fields.
     */
    private View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Without a presenter a click is logged and ignored.
            if (null == presenter) {
                PayLogger.error("presenter == null");
                return;
            }
            if (v == actionView) {
                // 确认设置
                presenter.confirmDefault();
            } else if (v == notActionView) {
                // 取消
                presenter.cancelDefault();
            }
        }
    });

    public void setPresenter(DefaultPayGuidePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no presenter, the host is never set and onViewCreated renders nothing either.
        if (null == presenter) {
            PayLogger.error("presenter == null");
            return;
        }
        presenter.setHost(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jpp_guide_4_default_pay, container, false);
        titleView = view.findViewById(R.id.jpp_guide_4_default_pay_title);
        logoView = view.findViewById(R.id.jpp_guide_4_default_pay_logo);
        mainDescView = view.findViewById(R.id.jpp_guide_4_default_pay_main_desc);
        brandView = view.findViewById(R.id.jpp_guide_4_default_pay_brand);
        actionView = view.findViewById(R.id.jpp_guide_4_default_pay_action);
        notActionView = view.findViewById(R.id.jpp_guide_4_default_pay_not_action);

        // Only the confirm and cancel views take clicks; the title, logo and brand views are
        // display only.
        actionView.setOnClickListener(clickListener);
        notActionView.setOnClickListener(clickListener);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null == presenter) {
            PayLogger.error("presenter == null");
            return;
        }
        presenter.renderGuide();
    }

    /**
     * 设置标题
     */
    public void setTitle(final String title) {
        // This setter and the others need onCreateView to have run, because the view fields stay
        // null until then.
        titleView.setText(title);
    }

    /**
     * 加载Logo
     */
    public void loadLogo(String url) {
        // Skips the load when the fragment has no context; the image cache is given the
        // application context, not the fragment's.
        Context context = getContext();
        if (null == context) {
            return;
        }
        PayCore.getImageLoader()
                .uri(url)
                .defaultCache(context.getApplicationContext())
                .to(logoView)
                .load();
    }

    /**
     * 设置主描述
     */
    public void setMainDesc(String mainDesc) {
        mainDescView.setText(mainDesc);
    }

    /**
     * 设置按钮文本
     */
    public void setActionText(String actionText) {
        actionView.setText(actionText);
    }

    /**
     * 设置取消按钮文本
     */
    public void setNotActionText(String notActionText) {
        // The cancel view is shown only when cancel text arrives, so without negative text it
        // keeps its layout visibility.
        notActionView.setVisibility(View.VISIBLE);
        notActionView.setText(notActionText);
    }

    /**
     * 设置品牌文本
     */
    public void setBrandText(String brandText) {
        brandView.setText(brandText);
    }

    /**
     * 解除presenter对页面的引用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            // Casting null gives it this fragment's type for the setHost call.
            presenter.setHost((JPPGuide4DefaultPayFragment) null);
        }
    }

    public void showToast(String msg) {
        // Shows the toast only while the fragment is attached, because the report flow can finish
        // after it has left its activity.
        if (isAdded() && null != getActivity()) {
            JPToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
