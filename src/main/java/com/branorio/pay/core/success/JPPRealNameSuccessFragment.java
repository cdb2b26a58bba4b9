/*
 * Shows the real-name verification result after a payment: a status text, the authorised name and
 * the brand, with a next button. RealNameSuccessPresenter becomes the host in onCreate, renders
 * through the three setters from onViewCreated, and receives the next click through notifyNext.
 */
package com.branorio.pay.core.success;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.v2.lib.util.OnClick;

/**
 * 支付成功-实名认证结果
 */
public class JPPRealNameSuccessFragment extends JPPBaseFragment {

    /**
     * Protected so subclasses can reach the presenter; it must be set before onCreate, or nothing
     * is rendered.
     */
    protected RealNameSuccessPresenter presenter;

    private TextView titleView;
    private TextView statusDescView;
    private TextView authNameView;
    private TextView nextView;
    private TextView brandView;

    public void setPresenter(RealNameSuccessPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == presenter) {
            PayLogger.error("presenter == null");
            return;
        }
        presenter.setHost(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jpp_real_name_success, container, false);
        titleView = view.findViewById(R.id.jpp_real_name_success_title_txt);
        statusDescView = view.findViewById(R.id.jpp_real_name_success_status_desc);
        authNameView = view.findViewById(R.id.jpp_real_name_success_auth_name);
        nextView = view.findViewById(R.id.jpp_real_name_success_next);
        brandView = view.findViewById(R.id.jpp_real_name_success_brand);

        // The next view is the only clickable view on this page.
        nextView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the views are bound. A missing presenter is logged and nothing is rendered.
        if (null == presenter) {
            PayLogger.error("presenter == null");
            return;
        }
        presenter.renderRealName();
    }


    //设置状态信息
    public void setStatusDesc(String statusDesc) {
        // The three setters only replace the text; unlike the result page, they do not change
        // visibility.
        statusDescView.setText(statusDesc);
    }

    //设置授权信息
    public void setAuthName(String authName) {
        authNameView.setText(authName);
    }

    //设置品牌
    public void setBrand(String brand) {
        brandView.setText(brand);
    }

    private View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The presenter is used without a check, so setPresenter must have been called before
            // the button can be pressed.
            if (v == nextView) {
                // 跳转下一步
                presenter.notifyNext();

            }
        }
    });

}
