/*
 * Shows the cross-border real-name form: cardholder name, ID number, a protocol checkbox with
 * linked agreement text, and a submit button. It holds only views; state such as protocolChecked
 * and protocolUrl lives on the presenter, which must be set through setPresenter before onCreate
 * binds it. One click listener forwards submit and info-icon taps to the presenter, posts an event
 * for the back button and toggles the checkbox. The presenter calls back into setErrorMessage,
 * showErrorDialog and the loading methods, and onDestroy unbinds it so late network results find
 * no view.
 */
package com.branorio.pay.crossborder;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.dialog.ErrorDialogFactory;
import com.branorio.pay.dialog.JPPErrorDialogItemBean;
import com.branorio.pay.util.IdentificationInputFilter;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPLog;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.dialog.JPOptionDialogItemBean;
import com.branorio.v2.widget.dialog.JPOptionsDialog;

public class JPPCrossBorderRealNameFragment extends JPPBaseFragment {

    CrossBorderRealNamePresenter presenter;

    public CrossBorderRealNamePresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(CrossBorderRealNamePresenter presenter) {
        this.presenter = presenter;
    }

    // -- views
    private View backButton;
    private Button actionButton;
    private TextView errorText;
    private View protocolView;
    private ImageView protocolCheckbox;
    private TextView protocolText;

    private EditText ownerEdit;
    private ImageView ownerIcon;
    private EditText identificationEdit;
    private ImageView identificationIcon;

    // -- variables
    private int linkColor;

    private JPOptionsDialog optionsDialog;

    private void updateCheckbox(boolean isChecked) {
        // Only swaps the drawable; the checked flag itself lives on the presenter.
        protocolCheckbox.setImageResource(isChecked ? R.drawable.jpp_ic_checkbox_checked : R.drawable.jpp_ic_checkbox_unchecked);
    }

    private void updateActionEnabled(boolean enabled) {
        // Callers pass presenter.protocolChecked, so submitting is possible only while the
        // protocol is checked.
        actionButton.setEnabled(enabled);
    }

    // 设置错误信息
    void setErrorMessage(int messageId) {
        // 0 means no message: the text is cleared instead of being looked up as a resource id.
        if (messageId == 0) {
            errorText.setText(null);
        } else {
            errorText.setText(messageId);
        }
    }

    private final ClickableSpan protocolSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            JPLog.i("on protocol click");
            // Nothing happens when no presenter is set or it holds no protocol URL.
            if (presenter == null) return;

            String url = presenter.protocolUrl;
            if (!TextUtils.isEmpty(url)) {
                // Posts an event with code 65538, targeted at this fragment's class name, carrying
                // the URL in a JPPBrowserBean.
                JPEventManager.post(new JPEvent(65538,
                        JPPCrossBorderRealNameFragment.class.getName(),
                        new JPPBrowserBean(url)));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in the color resolved in onCreate, without an underline.
            ds.setColor(linkColor);
            ds.setUnderlineText(false);
        }
    };

    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter == null) return;

            if (v == backButton) {
                // The fragment does not close itself; it only posts an event with code 65536
                // targeted at its class name.
                JPEventManager.post(new JPEvent(65536, JPPCrossBorderRealNameFragment.class.getName()));
            } else if (v == actionButton) {
                // 提交实名资料
                presenter.submitRealName(ownerEdit.getText().toString(), identificationEdit.getText().toString());
            } else if (v == protocolView) {
                // Toggles the shared flag, then refreshes checkbox and submit button from it so
                // the two stay in step.
                presenter.protocolChecked = !presenter.protocolChecked;
                updateCheckbox(presenter.protocolChecked);
                updateActionEnabled(presenter.protocolChecked);
            } else if (v == ownerIcon) {
                presenter.showTitleDialog(CrossBorderRealNamePresenter.TYPE_CARDHOLDER);
            } else if (v == identificationIcon) {
                presenter.showTitleDialog(CrossBorderRealNamePresenter.TYPE_CREDENTIAL);
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // presenter must already be set; a null presenter throws here.
        presenter.bindView(this);

        Resources resources = getResources();
        Resources.Theme theme = getContext().getTheme();
        // Resolved once so protocolSpan can color the link on every draw.
        linkColor = ResourcesCompat.getColor(resources, R.color.jpp_link, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jpp_cross_border_real_name, null);

        // -- titles
        backButton = root.findViewById(R.id.img_title_left);
        backButton.setOnClickListener(clickListener);

        actionButton = ((Button) root.findViewById(R.id.jpp_cbrn_action));
        actionButton.setOnClickListener(clickListener);

        errorText = ((TextView) root.findViewById(R.id.jpp_cbrn_err));

        // -- 协议
        protocolView = root.findViewById(R.id.jpp_cbrn_protocol);
        protocolView.setOnClickListener(clickListener);

        protocolCheckbox = root.findViewById(R.id.jpp_cbrn_protocol_checkbox);

        protocolText = ((TextView) root.findViewById(R.id.jpp_cbrn_protocol_text));
        CharSequence text = getString(R.string.jpp_cbrn_protocol);
        int index = text.toString().lastIndexOf(' ');
        if (index >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(protocolSpan, index + 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            protocolText.setText(builder);
        }
        // Needed for the ClickableSpan to receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight color of 0 stops the tapped link from being shaded.
        protocolText.setHighlightColor(0);

        // -- 持卡人
        View ownerContainer = root.findViewById(R.id.jpp_cbrn_owner);
        ((TextView) ownerContainer.findViewById(R.id.jpp_std_input_label)).setText(R.string.jpp_cbrn_owner_label);
        ownerEdit = ownerContainer.findViewById(R.id.jpp_std_input_edit);
        ownerEdit.setHint(R.string.jpp_cbrn_owner_hint);
        ownerIcon = ownerContainer.findViewById(R.id.jpp_std_input_icon);
        ownerIcon.setOnClickListener(clickListener);

        // -- 证件号码
        View identificationContainer = root.findViewById(R.id.jpp_cbrn_identification);
        ((TextView) identificationContainer.findViewById(R.id.jpp_std_input_label)).setText(R.string.jpp_cbrn_identification_label);
        identificationEdit = identificationContainer.findViewById(R.id.jpp_std_input_edit);
        identificationEdit.setHint(R.string.jpp_cbrn_identification_hint);
        identificationEdit.setMaxLines(18);
        // Restricts what can be typed into the ID field; setFilters replaces any filters the view
        // already had.
        identificationEdit.setFilters(new InputFilter[]{new IdentificationInputFilter(IdentificationInputFilter.FILTER_MODE)});
        identificationIcon = identificationContainer.findViewById(R.id.jpp_std_input_icon);
        identificationIcon.setOnClickListener(clickListener);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (presenter != null) {
            // Views are rebuilt on each onCreateView, so checkbox and button are restored from the
            // presenter's flag.
            updateCheckbox(presenter.protocolChecked);
            updateActionEnabled(presenter.protocolChecked);
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding before destruction lets the presenter's view checks keep late callbacks away
        // from this fragment.
        presenter.bindView(null);
        super.onDestroy();
    }

    public void showErrorDialog(ControlBean controlBean) {
        // Only one dialog is kept at a time: a visible one is dismissed before the new one is
        // built.
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }

        optionsDialog = ErrorDialogFactory.createErrorDialog(getContext(), controlBean);
        optionsDialog.setOnItemClickListener(new JPOptionsDialog.OnItemClickListener() {
            @Override
            public void onItemClick(JPOptionsDialog router, int position, JPOptionDialogItemBean itemBean) {
                if (itemBean instanceof JPPErrorDialogItemBean) {
                    JPPErrorDialogItemBean errorDialogItemBean = (JPPErrorDialogItemBean) itemBean;
                    // Items without data leave the dialog open; only a JPPErrorDialogItemBean with
                    // data dismisses it and clears the reference.
                    if (errorDialogItemBean.getData() == null) return;

                    router.dismiss();
                    optionsDialog = null;
                }
            }
        });
        optionsDialog.show();
    }
}
