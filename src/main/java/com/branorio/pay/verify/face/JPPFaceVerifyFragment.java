package com.branorio.pay.verify.face;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.log.PayLogger;
import com.branorio.v2.lib.util.OnClick;

/**
 * Shows the face-verify screen. It inflates jpp_face_verify, sends close and action clicks to the
 * presenter, and exposes setters the presenter uses for title, description and brand. The
 * presenter must be set before onCreate, which registers this fragment as its view; onViewCreated
 * then asks it to fill the texts, and onDestroy clears the link.
 */
public class JPPFaceVerifyFragment extends JPPBaseFragment {

    /**
     * May be null; in that case clicks are ignored and no view registration happens.
     */
    protected FaceVerifyPresenter presenter;

    /**
     * One listener serves both buttons and tells them apart by identity: close calls
     * notifyVerifyStart, and action calls startFaceVerify.
     */
    protected final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }
            if (v == closeButton) {
                presenter.notifyVerifyStart();
            } else if (v == actionButton) {
                presenter.startFaceVerify();
            }
        }
    });

    protected ImageView closeButton;
    protected Button actionButton;
    protected TextView titleText;
    protected TextView descriptionText;
    protected TextView brandText;

    public void setPresenter(FaceVerifyPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * These setters touch views directly, so they only work after onCreateView; the presenter
     * calls them from updateFragment during onViewCreated.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setDescription(String description) {
        descriptionText.setText(description);
        // A null or empty value hides the view instead of showing a blank line; setBrand does the
        // same.
        descriptionText.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    }

    public void setBrand(String brand) {
        brandText.setText(brand);
        brandText.setVisibility(TextUtils.isEmpty(brand) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (presenter != null) {
            presenter.setView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.jpp_face_verify, null, false);

        closeButton = view.findViewById(R.id.img_title_left);
        closeButton.setOnClickListener(clickListener);
        actionButton = view.findViewById(R.id.jpp_face_verify_action);
        actionButton.setOnClickListener(clickListener);
        titleText = view.findViewById(R.id.jpp_title_text);
        descriptionText = view.findViewById(R.id.jpp_face_verify_description);
        brandText = view.findViewById(R.id.jpp_face_verify_brand);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (presenter != null) {
            presenter.updateFragment();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter's view is cleared before super.onDestroy, so later SDK callbacks find no
        // view and return early.
        if (presenter != null) {
            presenter.setView(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        PayLogger.debug("");
        super.onDetach();
    }

}
