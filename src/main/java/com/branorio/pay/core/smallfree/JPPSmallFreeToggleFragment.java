/*
 * Shows the screen for turning small-free payment on or off, as a passive view that
 * SmallFreeTogglePresenter fills through its setters. The setters cover the title, icon,
 * description, protocol text, action style, brand, the selected-limit group and the secondary
 * action. setPresenter must come before onCreate, which gives the presenter this view and
 * registers it for events; onViewCreated starts it, and onDestroy clears and unregisters it. Taps
 * on the back button, the selected group, the action and the secondary action go to the presenter,
 * while the agreement checkbox and the protocol text decide when the action can be pressed.
 */
package com.branorio.pay.core.smallfree;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;

/**
 * 功能描述：设置或取消小额免密
 */
public class JPPSmallFreeToggleFragment extends JPPBaseFragment {

    protected SmallFreeTogglePresenter presenter;

    private View panelView;
    private ImageView backButton;
    private TextView titleView;

    private ImageView iconView;
    private TextView descView;
    private CheckBox checkBox;
    private TextView protocolView;
    private TextView actionView;
    private TextView unActionView;
    private TextView brandView;
    private View selectedGroup;
    private TextView selectedTitleView;
    private TextView selectedDescView;

    // Cache ...
    @ColorInt
    private int linkColor;

    // Listener ...
    private final ClickableSpan protocolSpan = new ClickableSpan() {
        // Only the span range set in setProtocol reacts to taps, and only while a presenter is
        // set.
        @Override
        public void onClick(View widget) {
            if (null != presenter) {
                presenter.onProtocolClick();
            }
        }

        // Drops the underline and paints the span with linkColor, which onCreate resolves; if
        // onCreate returned early because the presenter was missing, linkColor stays 0.
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(linkColor);
        }
    };

    /**
     * When a protocol is shown, ticking the box enables the action and clearing it disables it;
     * nothing else in this class enables the action in that case.
     */
    private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            actionView.setEnabled(isChecked);
        }
    };

    public JPPSmallFreeToggleFragment() {
    }

    public void setPresenter(SmallFreeTogglePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Takes a View visibility constant, such as View.GONE, and applies it to the whole panel.
     */
    public void setContentVisibility(int visibility) {
        panelView.setVisibility(visibility);
    }

    /**
     * Works like the option screen's method: only true has an effect, the height change applies
     * only to ConstraintLayout params, and the background is set either way.
     */
    public void setFullHeight(boolean full) {
        if (full) {
            final ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                final ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
                constraintLayoutParams.matchConstraintPercentHeight = 1.0f;
                constraintLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                panelView.setLayoutParams(constraintLayoutParams);
            }

            panelView.setBackgroundResource(R.color.jpp_bg);
        }
    }

    /**
     * An empty title keeps the layout's text; setActionText treats empty text the same way.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setActionText(String actionText) {
        if (!TextUtils.isEmpty(actionText)) {
            actionView.setText(actionText);
        }
    }

    /**
     * Skips empty URLs and leaves the layout's image. For any other URL getContext must be
     * non-null, so call this only while attached; the application context is what defaultCache
     * receives.
     */
    public void loadIcon(@Nullable String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            PayCore.getImageLoader()
                    .uri(iconUrl)
                    .defaultCache(getContext().getApplicationContext())
                    .to(iconView)
                    .load();
        }
    }

    /**
     * Empty text removes the description from the layout with GONE instead of showing a blank
     * line.
     */
    public void setDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(description);
        }
    }

    public void setProtocol(String protocolName) {
        // With no protocol there is nothing to agree to, so the box and the text are hidden and
        // the action is enabled at once.
        if (TextUtils.isEmpty(protocolName)) {
            checkBox.setVisibility(View.GONE);
            protocolView.setVisibility(View.GONE);
            actionView.setEnabled(true);

        } else {
            checkBox.setVisibility(View.VISIBLE);
            protocolView.setVisibility(View.VISIBLE);

            // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
            // highlight hides the tint drawn on a pressed link.
            protocolView.setHighlightColor(Color.TRANSPARENT);
            protocolView.setMovementMethod(LinkMovementMethod.getInstance());

            // The clickable part runs from '《' up to, but not including, '》'
            final SpannableStringBuilder ssb = new SpannableStringBuilder(protocolName);
            final int start = protocolName.indexOf('《');
            final int end = protocolName.indexOf('》');
            // For "Agree 《Terms》", start is 6 and end is 12, so characters 6 to 11 are clickable.
            // If either mark is missing, or the marks come in reverse order, the text is set
            // without a link.
            if (start >= 0 && end > start) {
                ssb.setSpan(protocolSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            protocolView.setText(ssb);
        }
    }

    /**
     * Does nothing while detached, because the colour lookup needs the context's theme.
     */
    public void setActionStyle(@DrawableRes int drawableRes, @ColorRes int textColorRes) {
        if (isAdded() && getContext() != null) {
            actionView.setBackgroundResource(drawableRes);

            Context context = getContext();

            Resources resources = context.getResources();
            int color = ResourcesCompat.getColor(resources, textColorRes, context.getTheme());
            actionView.setTextColor(color);
        }
    }

    public void setBrand(String brandName) {
        if (TextUtils.isEmpty(brandName)) {
            brandView.setVisibility(View.GONE);
        } else {
            brandView.setVisibility(View.VISIBLE);
            brandView.setText(brandName);
        }
    }

    /**
     * Only shows the secondary action; nothing in this class hides it again.
     */
    public void showUnAction() {
        unActionView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the selected-limit row, and tapping that row reaches presenter.onSelectedGroupClick.
     */
    public void showSelectedGroup(String title, String desc) {
        selectedGroup.setVisibility(View.VISIBLE);

        selectedDescView.setText(desc);
        selectedTitleView.setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayLogger.log("JPPSmallFreeToggleFragment");
        if (null == presenter) {
            PayLogger.error("presenter == null");
            return;
        }

        // The view is set before registration, so the presenter already has its view when it
        // starts receiving events.
        presenter.setView(this);
        JPEventManager.addObserver(presenter);

        // Resolved once here for protocolSpan, using getContext, which is available during
        // onCreate.
        linkColor = ResourcesCompat.getColor(getResources(), R.color.jpp_protocol_text, getContext().getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.jpp_small_free_toggle, container, false);

        panelView = view.findViewById(R.id.jpp_small_free_toggle_panel);

        backButton = view.findViewById(R.id.jpp_small_free_toggle_title_back);
        titleView = view.findViewById(R.id.jpp_small_free_toggle_title_text);

        iconView = view.findViewById(R.id.jpp_small_free_toggle_icon);

        descView = view.findViewById(R.id.jpp_small_free_toggle_description);

        checkBox = view.findViewById(R.id.jpp_small_free_toggle_checkbox);
        protocolView = view.findViewById(R.id.jpp_small_free_toggle_protocol);

        actionView = view.findViewById(R.id.jpp_small_free_toggle_action);
        unActionView = view.findViewById(R.id.jpp_small_free_toggle_un_action);

        brandView = view.findViewById(R.id.jpp_small_free_toggle_brand);
        selectedGroup = view.findViewById(R.id.jpp_small_free_toggle_selected_group);
        selectedTitleView = view.findViewById(R.id.jpp_small_free_toggle_selected_title);
        selectedDescView = view.findViewById(R.id.jpp_small_free_toggle_selected_desc);


        backButton.setOnClickListener(clickListener);

        // The checkbox gets checkListener instead of the shared click listener, which the other
        // four controls use.
        checkBox.setOnCheckedChangeListener(checkListener);

        selectedGroup.setOnClickListener(clickListener);

        actionView.setOnClickListener(clickListener);
        unActionView.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (null != presenter) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        if (null != presenter) {
            // Clears the view before unregistering, the reverse of the order in onCreate.
            presenter.setView((JPPSmallFreeToggleFragment) null);
            JPEventManager.removeObserver(presenter);
        }
        super.onDestroy();
    }

    /**
     * As a field initializer this is assigned during construction, so onCreateView can use it. It
     * dispatches by view identity, calling one presenter method for each control.
     */
    private View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null == presenter) return;

            if (v == backButton) {
                presenter.onBackClick();

            } else if (v == actionView) {
                presenter.onActionClick();
            } else if (v == selectedGroup) {

                presenter.onSelectedGroupClick();
            } else if (v == unActionView) {
                presenter.onUnActionClick();

            }
        }
    });
}
