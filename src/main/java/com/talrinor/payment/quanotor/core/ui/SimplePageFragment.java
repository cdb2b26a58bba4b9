/*
 * Inflates one shared page layout and keeps its views in fields for subclasses to fill. The fields
 * are null until onCreateView has run, so addInput and setBackVisible work only after it. showText
 * hides empty text, addInput grows the content area, and the progress and context methods pass
 * through to CPFragment's activity-bound calls.
 */
package com.talrinor.payment.quanotor.core.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

/**
 * A page of the counter built of a title, a logo, a main and a sub text, optional inputs, an
 * agreement box, a main and a second button and a bottom text: the guide, result and short input
 * pages share it and fill it from their presenters.
 */
public abstract class SimplePageFragment extends CPFragment {

    protected View mRoot;
    protected TextView mTitle;
    protected TextView mTitleRight;
    protected CPImageView mLogo;
    protected TextView mMain;
    protected TextView mSub;
    protected LinearLayout mContent;
    protected TextView mError;
    protected CheckBox mProtocol;
    protected Button mButton;
    protected TextView mSecondButton;
    protected TextView mBottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container adds the returned view itself.
        mRoot = inflater.inflate(R.layout.jdpay_simple_page_fragment, container, false);
        mTitle = mRoot.findViewById(R.id.jdpay_simple_title);
        mTitleRight = mRoot.findViewById(R.id.jdpay_simple_title_right);
        mLogo = mRoot.findViewById(R.id.jdpay_simple_logo);
        mMain = mRoot.findViewById(R.id.jdpay_simple_main);
        mSub = mRoot.findViewById(R.id.jdpay_simple_sub);
        mContent = mRoot.findViewById(R.id.jdpay_simple_content);
        mError = mRoot.findViewById(R.id.jdpay_simple_error);
        mProtocol = mRoot.findViewById(R.id.jdpay_simple_protocol);
        mButton = mRoot.findViewById(R.id.jdpay_simple_button);
        mSecondButton = mRoot.findViewById(R.id.jdpay_simple_second_button);
        mBottom = mRoot.findViewById(R.id.jdpay_simple_bottom);
        // The back view only forwards to the activity's back handling, so the activity decides
        // what leaving the page does.
        mRoot.findViewById(R.id.jdpay_simple_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        return mRoot;
    }

    /** Shows the text, or hides the view when there is none. */
    protected static void showText(TextView view, CharSequence text) {
        // A view the layout lacks comes back null from findViewById and is skipped here rather
        // than failing.
        if (view == null) {
            return;
        }
        view.setText(text);
        // Null and "" both count as empty, so showText(view, null) clears the text and hides the
        // view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Adds an input box with this hint to the content part. */
    protected EditText addInput(CharSequence hint, int inputType) {
        // Each call appends another full-width single-line box below the earlier ones. The caller
        // keeps the returned box to read its text.
        EditText edit = new EditText(mContent.getContext());
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setSingleLine(true);
        mContent.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    protected void setBackVisible(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        mRoot.findViewById(R.id.jdpay_simple_back).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** A message the user closes. */
    protected void showMessageDialog(String message) {
        // Nothing is shown without an activity or with an empty message. The OK button is given no
        // listener.
        if (getActivity() == null || TextUtils.isEmpty(message)) {
            return;
        }
        new CPDialog(getActivity()).setMsg(message).setOkButton(getString(R.string.jdpay_common_ok), null).show();
    }

    public boolean isViewAdded() {
        return isAdded();
    }

    /**
     * Returns false when no activity is bound, since CPFragment's showNetProgress checks for one
     * first.
     */
    public boolean showUINetProgress(String message) {
        return showNetProgress(message);
    }

    public void dismissUINetProgress() {
        dismissProgress();
    }

    /**
     * These wrappers let presenters reach the activity and the page through the fragment; the
     * activity may be null before binding.
     */
    public CPActivity getActivityContext() {
        return getCurrentActivity();
    }

    public CPFragment getFragmentContext() {
        return this;
    }
}
