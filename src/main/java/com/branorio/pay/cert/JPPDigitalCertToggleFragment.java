/*
 * Renders the certificate status page and forwards user actions to a DigitalCertTogglePresenter.
 * The presenter must be set with setListener before onCreate, which attaches this fragment as its
 * view and registers it as an event observer; onDestroy undoes both. After onCreateView binds the
 * views, onViewCreated asks the presenter to query status, and the presenter fills the page
 * through the package-private setters. The close and action buttons report to the presenter. The
 * delete confirmation dialog calls uninstallCert only when the user chooses confirm.
 */
package com.branorio.pay.cert;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.dialog.NormalOptionItemFactory;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.dialog.JPOptionDialogItemBean;
import com.branorio.v2.widget.dialog.JPOptionsDialog;
import com.branorio.v2.widget.dialog.JPOptionsDialogBean;

import java.util.ArrayList;
import java.util.List;

public class JPPDigitalCertToggleFragment extends JPPBaseFragment {

    private View closeView;
    private TextView brandText;

    /**
     * Null is tolerated: the lifecycle hooks and click handlers skip the presenter when it is
     * unset.
     */
    private DigitalCertTogglePresenter listener;

    private View rootView;
    private TextView titleText;
    private ImageView certIcon;
    private TextView statusText;
    private LinearLayout tipsPanel;
    private TextView tipsTitleText;
    private Button actionButton;

    /**
     * Built on first use in showDeleteConfirmDialog and reused on later calls.
     */
    protected JPOptionsDialog dialog;

    public void setListener(DigitalCertTogglePresenter listener) {
        this.listener = listener;
    }

    /**
     * 更新标题。
     *
     * @param title 标题内容
     */
    void setTitle(CharSequence title) {
        // An empty title leaves the layout's existing text in place instead of clearing it.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * 更新证书 Logo。
     *
     * @param url Logo 图片地址。<code>null</code> 或空串将被忽略。
     */
    void loadIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Loads the image through the shared image loader into certIcon and uses the
            // application context for the cache. getContext is dereferenced here, so call this
            // only while the fragment is attached.
            PayCore.getImageLoader().uri(url).defaultCache(getContext().getApplicationContext()).to(certIcon).load();
        }
    }

    /**
     * 更新证书提示
     *
     * @param tipsTitle 提示标题
     * @param tips      提示项
     */
    void setTips(CharSequence tipsTitle, List<String> tips) {
        // The tips title hides itself when empty, so no blank row remains.
        tipsTitleText.setText(tipsTitle);
        tipsTitleText.setVisibility(TextUtils.isEmpty(tipsTitle) ? View.GONE : View.VISIBLE);

        // Appends one view per tip after any views already in the panel. For tips ["A", "B"] the
        // panel gains two rows.
        if (tips != null) {
            for (int i = 0; i < tips.size(); i++) {
                View tipView = createTipView(tips.get(i));
                tipsPanel.addView(tipView);
            }
        }
    }

    /**
     * Builds one tip row: a TextView with the tip symbol on its left, padded by widget gaps and
     * sized from a dimension resource. Returns null if the fragment has no context.
     */
    protected View createTipView(String tips) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        int left = resources.getDimensionPixelSize(R.dimen.jp_widget_gap_01);
        int margin = resources.getDimensionPixelSize(R.dimen.jp_widget_gap_02);

        TextView view = new TextView(context);
        view.setText(tips);
        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jpp_ic_digital_cert_toggle_tips_symbol, 0, 0, 0);
        view.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.jp_widget_gap_05));
        view.setGravity(Gravity.CENTER_VERTICAL);
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted the
        // dimension to pixels. A scaled unit would apply the conversion twice.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.jp_widget_text_04));
        view.setTextColor(ResourcesCompat.getColor(resources, R.color.jpp_content_text, context.getTheme()));
        view.setPadding(left, margin, 0, margin);
        return view;
    }

    /**
     * 更新证书状态提示和对应的按钮。
     *
     * @param top    是否使用关闭样式的按钮
     * @param status 状态描述
     * @param button 对应的按钮文本
     */
    void setStatusAndButton(boolean top, CharSequence status, CharSequence button) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Resources resources = getResources();
        Resources.Theme theme = context.getTheme();
        // top selects the close style. true gives the close background with primary-coloured text,
        // and false gives the primary background with white text.
        int btnTextColor = ResourcesCompat.getColor(resources, top ? R.color.jpp_primary_btn : R.color.jp_widget_white, theme);

        statusText.setText(status);
        // The status text collapses when empty, but this method leaves the button's visibility
        // unchanged.
        statusText.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        actionButton.setText(button);
        actionButton.setBackgroundResource(top ? R.drawable.jpp_primary_close_btn_bg : R.drawable.jpp_primary_btn_bg);
        actionButton.setTextColor(btnTextColor);
    }

    /**
     * 更新证书品牌文本。
     *
     * @param label 品牌名称
     */
    void setBrand(CharSequence label) {
        brandText.setText(label);
        brandText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    /**
     * 是否显示内容视图组件。
     *
     * @param visibility 可见性
     */
    void setContentVisibility(int visibility) {
        // Applies one visibility to the content views and the root. GONE hides the whole page.
        // VISIBLE also re-shows the status and brand even if they were hidden earlier for empty
        // text.
        certIcon.setVisibility(visibility);
        statusText.setVisibility(visibility);
        tipsPanel.setVisibility(visibility);
        actionButton.setVisibility(visibility);
        brandText.setVisibility(visibility);
        rootView.setVisibility(visibility);
    }

    /**
     * 弹出删除二次确认对话框。
     */
    void showDeleteConfirmDialog() {
        Context context = getContext();
        // Returns early when the fragment is detached, because the dialog needs a live context.
        if (!isAdded() || context == null) {
            return;
        }

        PayLogger.log("");

        if (dialog == null) {
            // 构造菜单项
            List<JPOptionDialogItemBean> optionDialogItemList = new ArrayList<>(2);
            // Order matters: the click handler below treats position 0 as cancel and position 1 as
            // confirm.
            optionDialogItemList.add(NormalOptionItemFactory.createNegativeOption(context, context.getString(R.string.jpp_cancel)));
            optionDialogItemList.add(NormalOptionItemFactory.createPositiveOption(context, context.getString(R.string.jpp_ok)));

            // 构造对话框数据源
            final JPOptionsDialogBean optionsDialogBean = new JPOptionsDialogBean(null,
                    context.getString(R.string.jpp_digital_cert_delete_confirm), optionDialogItemList, 0);
            optionsDialogBean.setContnetGravity(Gravity.CENTER);
            optionsDialogBean.setWidth(PayCore.getDialogWidth());

            // 创建对话框
            dialog = new JPOptionsDialog(context, R.style.Theme_AppCompat_JDPay_Dialog_Transparent);
            // Not cancelable, so the dialog closes only through one of its two options.
            dialog.setCancelable(false);
            dialog.setDataSource(optionsDialogBean);

            // 设置点击回调
            dialog.setOnItemClickListener(new JPOptionsDialog.OnItemClickListener() {

                @Override
                public void onItemClick(JPOptionsDialog dialog, int position, JPOptionDialogItemBean bean) {
                    dialog.dismiss();
                    // Only position 1 uninstalls. The presenter is checked again at click time
                    // because setListener may have changed it since the dialog was built.
                    if (position == 0) {
                        PayLogger.log("Delete digital cert cancel");
                    } else if (position == 1) {
                        PayLogger.log("Delete digital cert confirm");
                        if (listener != null) {
                            listener.uninstallCert();
                        }
                    }
                }

            });

        }

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens only if setListener ran before this point. A presenter set later is
        // never attached or registered.
        if (listener != null) {
            listener.setView(this);
            JPEventManager.addObserver(listener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 根视图
        rootView = inflater.inflate(R.layout.jpp_digital_cert_toggle, container, false);

        // 返回按钮
        closeView = rootView.findViewById(R.id.img_title_left);
        closeView.setOnClickListener(clickListener);
        // 顶部标题
        titleText = rootView.findViewById(R.id.jpp_title_text);
        // 证书 Logo
        certIcon = rootView.findViewById(R.id.jpp_digital_cert_icon);
        // 状态描述
        statusText = rootView.findViewById(R.id.jpp_digital_cert_status);
        // 提示容器
        tipsPanel = rootView.findViewById(R.id.jpp_digital_cert_tips_panel);
        // 提示标题
        tipsTitleText = rootView.findViewById(R.id.jpp_digital_cert_tips_title);
        // 操作按钮
        actionButton = rootView.findViewById(R.id.jpp_digital_cert_toggle_action);
        actionButton.setOnClickListener(clickListener);
        // 证书品牌
        brandText = rootView.findViewById(R.id.jpp_digital_cert_toggle_brand);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Queried here rather than in onCreate so every view field from onCreateView is bound
        // before the presenter can call back.
        if (listener != null) {
            listener.queryStatus();
        }
    }

    @Override
    public void onDestroy() {

        // Detaches and unregisters, reversing onCreate, so the presenter keeps no reference to a
        // destroyed fragment.
        if (listener != null) {
            listener.setView(null);
            JPEventManager.removeObserver(listener);
        }

        super.onDestroy();
    }

    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

            // Views are matched by identity, so any other view routed here does nothing.
            if (v == closeView) {
                // 关闭按钮
                listener.notifyFinished();
            } else if (v == actionButton) {
                // 操作按钮
                listener.openInstallFlow();
            }
        }
    });

}
