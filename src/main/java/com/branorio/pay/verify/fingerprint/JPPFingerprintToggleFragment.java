/*
 * Shows the screen for turning fingerprint payment on or off and forwards each user action to a
 * presenter of type P, which in turn fills the screen through the package-private setters. The
 * presenter must be set with setPresenter before onCreate. onCreate attaches the view and
 * registers the presenter for events, onViewCreated calls presenter.start, and onDestroy
 * unregisters and detaches it. Setters that touch views work only after onCreateView has found
 * those views, so the presenter should call them from start or later. While a protocol is shown,
 * the action button follows the checked state of the checkbox.
 */
package com.branorio.pay.verify.fingerprint;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.baitiao.JPPBTConfirmFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPLog;
import com.branorio.v2.lib.util.OnClick;

public class JPPFingerprintToggleFragment<P extends FingerprintToggleBasePresenter> extends JPPBaseFragment {
    /**
     * A null value means no presenter was supplied, and each callback checks for it and then does
     * nothing.
     */
    protected P presenter;

    private ViewGroup panel;
    private View backView;
    private TextView titleText;
    private TextView brandText;
    private ImageView iconView;
    private TextView descriptionText;
    private TextView tipText;
    private ViewGroup protocolContainer;
    private CheckBox toggleCheckBox;
    private TextView protocolText;
    private Button actionButton;
    private TextView unActionView;

    /**
     * Resolved once in onCreate and used by protocolClickSpan to color the link text.
     */
    private int protocolTextColor;
    private final ClickableSpan protocolClickSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (presenter != null) {
                presenter.onProtocolClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the default link underline and uses the resolved protocol color instead of the
            // default link color.
            ds.setUnderlineText(false);
            ds.setColor(protocolTextColor);
        }
    };

    /**
     * Sends back and the un-action view to presenter.onCancel and the action button to
     * presenter.onAction, and ignores clicks on any other view.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (presenter == null) {
                JPLog.i("No presenter on " + JPPBTConfirmFragment.class.getName() + " click");
                return;
            }
            if(view == backView || view == unActionView){
                presenter.onCancel();
                return;
            }
            if (view == actionButton) {
                presenter.onAction();
            }
        }
    });

    private final CompoundButton.OnCheckedChangeListener checkedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Keeps the action button enabled only while the protocol checkbox is ticked,
                    // so the user must accept the protocol before acting.
                    actionButton.setEnabled(isChecked);
                }
            };

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    /**
     * Works only after onCreateView has run, because panel is null before then.
     */
    public void setPanelVisibility(int visibility) {
        panel.setVisibility(visibility);
    }

    void setTitle(String title) {
        titleText.setText(title);
    }

    void setActionText(String actionText) {
        actionButton.setText(actionText);
    }

    /**
     * Uses the application context for the image cache, so the cache is not tied to this fragment,
     * but getContext() must still be non-null when this is called.
     */
    void loadIcon(String icon) {
        PayCore.getImageLoader()
                .uri(icon)
                .defaultCache(getContext().getApplicationContext())
                .to(iconView)
                .load();
    }

    void setDescription(String description) {
        descriptionText.setText(description);
    }

    void setTip(String tip) {
        tipText.setText(tip);
        // An empty or null tip hides the text view so that it takes up no space.
        tipText.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty protocol hides the whole checkbox area and enables the action button directly,
     * because there is nothing to accept. Otherwise the link starts at the first 《 and ends just
     * before the first 》. For "read 《Terms》" the span covers "《Terms".
     */
    void setProtocol(final String protocolString) {
        if (TextUtils.isEmpty(protocolString)) {
            protocolContainer.setVisibility(View.GONE);
            actionButton.setEnabled(true);
            return;
        }
        protocolContainer.setVisibility(View.VISIBLE);
        // The transparent highlight avoids a colored flash on tap, and LinkMovementMethod lets the
        // TextView deliver clicks to the span.
        protocolText.setHighlightColor(Color.TRANSPARENT);
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder(protocolString);
        // The clickable part is the title enclosed in 《 》
        final int start = protocolString.indexOf('\u300a');
        final int end = protocolString.indexOf('\u300b');
        builder.setSpan(protocolClickSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolText.setText(builder);
    }

    /**
     * Only true has an effect. If the panel's parent is a ConstraintLayout, the panel is stretched
     * to the full constrained height (percent 1), and the panel gets the plain background color in
     * either case. False leaves the layout unchanged.
     */
    void setPanelFullHeight(boolean isTrue) {
        if (isTrue) {
            ViewGroup.LayoutParams params = panel.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) params).matchConstraintPercentHeight = 1f;
                // Setting the params again makes the layout pick up the changed percent.
                panel.setLayoutParams(params);
            }
            panel.setBackgroundResource(R.color.jpp_bg);
        }
    }

    void setBrand(String brand) {
        if (TextUtils.isEmpty(brand)) {
            brandText.setVisibility(View.GONE);
        } else {
            brandText.setText(brand);
            brandText.setVisibility(View.VISIBLE);
        }
    }

    public void setActionStyle(int actionButtonBackground, int actionTextColor) {
        // Does nothing while the fragment is detached, because resolving the text color needs a
        // context and a theme. Both arguments are resource ids: one for the background and one for
        // the text color.
        if (isAdded() && getContext() != null) {
            actionButton.setBackgroundResource(actionButtonBackground);
            Context context = getContext();
            Resources resources = context.getResources();
            actionButton.setTextColor(ResourcesCompat.getColor(resources, actionTextColor, context.getTheme()));
        }
    }

    public void showUnAction() {
        unActionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before any views exist, so presenter calls that touch views
        // must wait for start in onViewCreated.
        if (presenter != null) {
            presenter.attachView(this);
            JPEventManager.addObserver(presenter);
        }
        protocolTextColor = ResourcesCompat.getColor(getResources(), R.color.jpp_protocol_text, getContext().getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout params declared on the root element are
        // not applied.
        final View root = inflater.inflate(R.layout.jpp_fingerprint_toggle, null);
        panel = root.findViewById(R.id.jpp_fingerprint_toggle_panel);
        backView = root.findViewById(R.id.img_title_left);
        backView.setOnClickListener(clickListener);
        titleText = root.findViewById(R.id.jpp_title_text);
        brandText = root.findViewById(R.id.jpp_fingerprint_toggle_brand);
        iconView = root.findViewById(R.id.jpp_fingerprint_icon);
        descriptionText = root.findViewById(R.id.jpp_fingerprint_description);
        tipText = root.findViewById(R.id.jpp_fingerprint_tip);
        protocolContainer = root.findViewById(R.id.jpp_fingerprint_protocol_container);
        toggleCheckBox = root.findViewById(R.id.jpp_fingerprint_toggle_checkbox);
        toggleCheckBox.setOnCheckedChangeListener(checkedListener);
        protocolText = root.findViewById(R.id.jpp_fingerprint_toggle_protocol);
        actionButton = root.findViewById(R.id.jpp_fingerprint_toggle_action);
        actionButton.setOnClickListener(clickListener);
        unActionView = root.findViewById(R.id.jpp_fingerprint_toggle_un_action);
        unActionView.setOnClickListener(clickListener);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the observer first stops event delivery before the view reference is cleared.
        if (presenter != null) {
            JPEventManager.removeObserver(presenter);
            presenter.attachView(null);
        }
        super.onDestroy();
    }

    public void showAction() {
        actionButton.setVisibility(View.VISIBLE);
    }
}
