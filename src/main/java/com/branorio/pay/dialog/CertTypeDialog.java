/*
 * Shows a dialog that lists certificate types as rows with a description and a check icon, marking
 * the row whose id equals the selected id. Callers set the title, list and selected id through
 * setDialogData and setSelectedId before the first show, and onCreate copies them into the
 * adapter. Tapping a row posts an event through JPEventManager carrying the tapped CertType; the
 * dialog itself neither dismisses nor changes the check mark on tap. Unlike the bank discount
 * dialog it never calls setCancelable and has no confirm button.
 */
package com.branorio.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.core.bean.CertType;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.dialog.JPBaseDialog;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;
import com.branorio.v2.widget.recycler.JPDividerItemDecoration;

import java.util.List;

/**
 * 选择证件类型弹窗
 */
public class CertTypeDialog extends JPBaseDialog {

    private Activity activity;
    private String title;
    private List<CertType> certTypes;
    /**
     * Compared with each CertType id while binding; null or empty marks no row.
     */
    private String selectedId;

    private TextView titleView;
    private RecyclerView contentList;
    /**
     * Holds its own copy of the selected id so every view holder can read it while binding.
     */
    private final CertTypeAdapter adapter = new CertTypeAdapter();

    public CertTypeDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    public CertTypeDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
    }

    protected CertTypeDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = context;
    }

    /**
     * Takes effect only if called before onCreate, which is where the value is handed to the
     * adapter.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jpp_credentials_type_dialog);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Five sixths of the screen width in integer math, for example 720 px gives 600 px.
        lp.width = width * 5/6;
        // Uses the bank discount height dimension, so both dialogs get the same fixed height.
        lp.height = (int) getContext().getResources().getDimension(R.dimen.jpp_bank_discount_max_height);
        getWindow().setAttributes(lp);

        titleView = findViewById(R.id.jpp_credentials_type_title);
        contentList = findViewById(R.id.jpp_credentials_type_content);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (certTypes != null && certTypes.size() > 0) {
            contentList.setLayoutManager(new LinearLayoutManager(this.getLayoutInflater().getContext(), RecyclerView.VERTICAL, false));
            contentList.addItemDecoration(new JPDividerItemDecoration(this.getLayoutInflater().getContext(), RecyclerView.VERTICAL, false));
            adapter.clear();
            adapter.addAll(certTypes);
            // Set before setAdapter so the first bind already sees the selected id.
            adapter.setSelectedId(selectedId);
            contentList.setAdapter(adapter);
        }
    }

    /**
     * Stores references only, so changes to the list made before onCreate show up in the dialog.
     */
    public void setDialogData(String title, List<CertType> certTypes) {
        this.certTypes = certTypes;
        this.title = title;
    }

    public static class CertTypeAdapter extends JPAbsRecyclerAdapter {

        /**
         * Public and read directly by CertTypeViewHolder.bindData; changing it redraws nothing
         * until rows are bound again.
         */
        public String selectedId;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        /**
         * Passes this adapter to each holder so all holders read the same selectedId.
         */
        public CertTypeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new CertTypeViewHolder(parent.getContext(), R.layout.jpp_credentials_type_dialog_item, CertTypeAdapter.this, parent);
        }
    }

    public static class CertTypeViewHolder extends JPAbsViewHolder {

        private Context context;
        /**
         * The item bound last; the click listener reads this field, so the event carries whatever
         * row the holder shows at tap time.
         */
        private CertType item;
        private CertTypeAdapter adapter;
        private TextView descView;
        private ImageView checkView;
        // 点击条目时发送选中的证件类型
        private View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts event code 149 with this class's name and the bound item; item is non-null
                // here because bindData sets it before attaching the listener.
                JPEventManager.post(new JPEvent(149, CertTypeDialog.class.getName(), item));
            }
        });

        public CertTypeViewHolder(Context context, int layoutRes, CertTypeAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(layoutRes, parent, false));
            this.context = context;
            this.adapter = adapter;
            checkView = itemView.findViewById(R.id.jpp_credentials_type_item_check);
            descView = itemView.findViewById(R.id.jpp_credentials_type_item_desc);
        }

        public void bindData(CertType item, int location, int itemCount) {
            if (item == null) {
                return;
            }
            this.item = item;
            // Attached on each bind, after item is set, using the same listener instance every
            // time.
            itemView.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(this.item.desc)) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(item.desc);
            } else {
                descView.setVisibility(View.GONE);
            }
            // The isEmpty check comes first so a null or empty selectedId matches no row; with
            // selectedId "2", only the row whose id equals "2" is checked.
            if (!TextUtils.isEmpty(adapter.selectedId) && adapter.selectedId.equals(item.id)) {
                // Both branches set the selected state and icon, so a recycled holder never keeps
                // the previous row's check.
                itemView.setSelected(true);
                checkView.setImageResource(R.drawable.jpp_ic_checkbox_checked);
            } else {
                itemView.setSelected(false);
                checkView.setImageResource(R.drawable.jpp_ic_checkbox_unchecked);
            }
        }

        @Override
        public void update(Object obj, int location, int itemCount) {
            // The cast holds for the items onCreate adds from the certTypes list.
            this.bindData((CertType) obj, location, itemCount);
        }
    }
}
