/*
 * Fragment for the up-SMS verification screen: it inflates its layout, fills the title, tip and
 * phone from presenter data, and forwards taps on the refresh text, the confirm button and the
 * back icon. setPresenter has to be called before onCreate so that onCreate can attach this
 * fragment as the presenter's view. The presenter then runs the refresh countdown through
 * setRefreshTips and setRefreshEnabled. onDestroy releases the presenter, which cancels its timer
 * and detaches this view.
 */
package com.branorio.pay.core.verify;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;

public class JPPUpSMSFragment extends JPPBaseFragment {

    // ui #start
    private ImageView titleLeftView;
    private TextView titleView;
    private TextView brandTipsView;
    private TextView verifyInfoView;
    private TextView refreshTipsView;
    private TextView confirmButton;
    // ui #end

    private int linkColor;
    /**
     * Together with linkColor, resolved once in onCreate: the refresh text uses linkColor while it
     * is clickable and contentColor while the countdown keeps it disabled.
     */
    private int contentColor;

    private ViewGroup rootView;

    private UpSmsPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setPresenter should be called before onCreate; without a presenter no view is attached
        // here.
        if (presenter != null) {
            presenter.setView(this);
        }
        Resources resources = getResources();
        // The theme is null when no context is attached, and ResourcesCompat.getColor accepts a
        // null theme.
        Resources.Theme theme = getContext() != null ? getContext().getTheme() : null;
        linkColor = ResourcesCompat.getColor(resources, R.color.jpp_link, theme);
        contentColor = ResourcesCompat.getColor(resources, R.color.jpp_content_text, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.jpp_up_sms, container, false);
        titleLeftView = (ImageView) rootView.findViewById(R.id.jpp_up_sms_title_left);
        titleView = (TextView) rootView.findViewById(R.id.jpp_up_sms_title_title);
        brandTipsView = (TextView) rootView.findViewById(R.id.jpp_up_sms_brand_tips);
        verifyInfoView = (TextView) rootView.findViewById(R.id.jpp_up_sms_verify_info);
        refreshTipsView = (TextView) rootView.findViewById(R.id.jpp_up_sms_refresh_tips);
        confirmButton = (TextView) rootView.findViewById(R.id.jpp_up_sms_btn);
        confirmButton.setOnClickListener(clickListener);
        refreshTipsView.setOnClickListener(clickListener);
        titleLeftView.setOnClickListener(clickListener);
        // Runs only after every view above is bound, because it writes into them.
        updateViews();
        return rootView;
    }

    /**
     * Copies only non-empty presenter values, so null or empty strings keep the layout's default
     * text; the phone number is shown in the brand tips view.
     */
    private void updateViews() {
        if (presenter != null && presenter.uiInfo != null) {
            if (!TextUtils.isEmpty(presenter.uiInfo.title)) {
                titleView.setText(presenter.uiInfo.title);
            }
            if (!TextUtils.isEmpty(presenter.uiInfo.tip)) {
                verifyInfoView.setText(presenter.uiInfo.tip);
            }
        }
        if (presenter != null && !TextUtils.isEmpty(presenter.phone)) {
            brandTipsView.setText(presenter.phone);
        }
    }

    /**
     * A single handler serves all three clickable views and picks the action by view id; with no
     * presenter set, every tap is ignored.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.jpp_up_sms_refresh_tips) {
                // A refresh tap requests a new SMS and restarts the countdown at once; on the
                // non-internal path, a successful request restarts the countdown a second time.
                presenter.requestSms();
                presenter.refreshTips();
            } else if (id == R.id.jpp_up_sms_btn) {
                presenter.resend();
            } else if (id == R.id.jpp_up_sms_title_left) {
                // The back icon posts event 65536, tagged with this fragment's class name, instead
                // of calling the presenter.
                JPEventManager.post(new JPEvent(65536, JPPUpSMSFragment.class.getName()));
            }
        }
    });

    /*
     * interface api #start
     */
    public void setPresenter(UpSmsPresenter presenter) {
        this.presenter = presenter;
    }

    public UpSmsPresenter getPresenter() {
        return this.presenter;
    }
    /*
     * interface api #end
     */

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the countdown once the view exists, so the refresh text begins disabled.
        if (this.presenter != null) {
            this.presenter.refreshTips();
        }
    }

    public void setRefreshTips(String tips) {
        // Calls made before onCreateView, or with empty text, are ignored.
        if (refreshTipsView != null && !TextUtils.isEmpty(tips)) {
            refreshTipsView.setText(tips);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        // The enabled state and the text color change together, so a disabled refresh text also
        // looks inactive.
        if (refreshTipsView != null) {
            refreshTipsView.setEnabled(enabled);
            if (enabled) {
                refreshTipsView.setTextColor(linkColor);
            } else {
                refreshTipsView.setTextColor(contentColor);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Release runs before super.onDestroy; it cancels the countdown and detaches this view
        // from the presenter.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }
}
