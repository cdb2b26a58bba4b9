/*
 * Shows the outcome of a partly successful combined payment: brand and description texts, a master
 * row and a slave row each with an icon and coloured text, and an action button. A presenter set
 * before onCreate is attached there, and onViewCreated asks it to renderResult. Its setters each
 * return early while the fragment is not added. Back and action clicks go to postBack and
 * handleButton. Unlike the continue screen, this fragment registers no event observer.
 */
package com.branorio.pay.core.combination;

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
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.util.OnClick;

public class JPPCombinationPartSuccessFragment extends JPPBaseFragment {

    private JPPCombinationPartSuccessPresenter listener;

    private View backButton;

    private TextView brandText;
    private TextView descriptionText;
    private ImageView masterIcon;
    private ImageView slaveIcon;
    private TextView masterContentText;
    private TextView slaveContentText;

    private View actionView;
    private ImageView actionIcon;
    private TextView actionText;

    /**
     * Tells the back button and the action view apart by identity, and does nothing while no
     * presenter is set.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            if (v == backButton) {
                listener.postBack();
            } else if (v == actionView) {
                listener.handleButton();
            }
        }
    });

    /**
     * Must be called before onCreate, otherwise the presenter is never attached.
     */
    public void setListener(JPPCombinationPartSuccessPresenter listener) {
        this.listener = listener;
    }

    void setActionText(String text) {
        if (!isAdded()) {
            return;
        }
        actionText.setText(text);
    }

    void setDescription(String text) {
        if (!isAdded()) {
            return;
        }
        descriptionText.setText(text);
        // Hidden when the text is null or empty.
        descriptionText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    void setBrand(String text) {
        if (!isAdded()) {
            return;
        }
        brandText.setText(text);
        brandText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    void setMasterItem(final CombinationResultItemBean data) {
        if (!isAdded()) {
            return;
        }
        bindItem(masterIcon, masterContentText, data);
    }

    void setSlaveItem(final CombinationResultItemBean data) {
        if (!isAdded()) {
            return;
        }
        bindItem(slaveIcon, slaveContentText, data);
    }

    /**
     * Fills one result row. The logo loads only for a non-empty URL. The text joins info and
     * remark with a newline when both are present; for example, "Paid 80" with a null remark shows
     * just "Paid 80". Successful items use the title colour and failed items use the error colour.
     */
    private void bindItem(ImageView iconView, TextView contentText, CombinationResultItemBean item) {
        if (!isAdded()) {
            return;
        }
        if (!TextUtils.isEmpty(item.logoUrl)) {
            PayCore.getImageLoader()
                    .uri(item.logoUrl)
                    .defaultCache(getContext().getApplicationContext())
                    .to(iconView)
                    .load();
        }

        StringBuilder content = new StringBuilder(item.info != null ? item.info : "");
        if (!TextUtils.isEmpty(item.remark)) {
            if (content.length() > 0) {
                content.append('\n');
            }
            content.append(item.remark);
        }
        contentText.setText(content);

        Resources resources = getResources();
        // Colours are resolved against the activity theme, so themed colour resources match the
        // surrounding screen.
        Resources.Theme theme = getActivity().getTheme();
        if (item.isSuccessful) {
            contentText.setTextColor(ResourcesCompat.getColor(resources, R.color.jpp_title_text, theme));
        } else {
            contentText.setTextColor(ResourcesCompat.getColor(resources, R.color.jpp_err_text, theme));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener != null) {
            // Without a presenter set beforehand, nothing is attached and no result is rendered.
            listener.attachView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jpp_combination_part_success, null);

        backButton = view.findViewById(R.id.img_title_left);
        backButton.setOnClickListener(clickListener);

        // 主体信息
        brandText = view.findViewById(R.id.jpp_brand);
        descriptionText = view.findViewById(R.id.jpp_combination_description);

        // 支付组合
        masterIcon = view.findViewById(R.id.jpp_combination_master_icon);
        masterContentText = view.findViewById(R.id.jpp_combination_master_content);
        slaveIcon = view.findViewById(R.id.jpp_combination_slave_icon);
        slaveContentText = view.findViewById(R.id.jpp_combination_slave_content);

        // 操作按钮
        actionView = view.findViewById(R.id.jpp_combination_action);
        actionView.setOnClickListener(clickListener);
        actionIcon = view.findViewById(R.id.jpp_combination_action_icon);
        actionText = view.findViewById(R.id.jpp_combination_action_text);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            // Runs after every view field has been looked up, so the setters the presenter calls
            // find their views.
            listener.renderResult();
        }
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            // Passes null to attachView, the counterpart of the attach in onCreate.
            listener.attachView(null);
        }
        super.onDestroy();
    }
}
