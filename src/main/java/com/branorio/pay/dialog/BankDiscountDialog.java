/*
 * Shows a non-cancelable dialog that lists bank discount entries, each with an optional logo,
 * description and discount text. Callers must hand over the title and list through setDialogData
 * before the dialog is first shown, because onCreate reads those fields to fill the title and the
 * adapter, and later calls do not touch the built views. The window is sized from the host
 * activity's screen width and a fixed height dimension. The nested adapter creates one view holder
 * per row, and the holder's update hook casts each item and binds it. The confirm button only
 * dismisses the dialog.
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
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bindcard.BankDiscountBean;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.dialog.JPBaseDialog;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;
import com.branorio.v2.widget.recycler.JPDividerItemDecoration;

import java.util.List;

/**
 * 银行优惠列表弹窗
 */
public class BankDiscountDialog extends JPBaseDialog {

    /**
     * Created with the dialog; onCreate clears it and then adds the current list, so its items
     * mirror the discounts field at that moment.
     */
    private final BankDiscountAdapter adapter = new BankDiscountAdapter();
    /**
     * Kept apart from the base context to reach the activity's WindowManager for the screen width.
     */
    private Activity activity;
    private String title;
    /**
     * Null or empty leaves the RecyclerView with no layout manager or adapter, so no rows appear.
     */
    private List<BankDiscountBean> discounts;

    private TextView titleView;
    private RecyclerView contentList;
    private TextView confirmButton;

    public BankDiscountDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    public BankDiscountDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
    }

    /**
     * Even when a cancelable flag is passed here, onCreate still calls setCancelable(false).
     */
    protected BankDiscountDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jpp_bank_discount_dialog);
        // Back presses and outside touches do not close the dialog, so the confirm button is the
        // way to dismiss it.
        setCancelable(false);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Integer math on the screen width, for example 1080 px gives 1080 * 5 / 6 = 900 px.
        lp.width = width * 5 / 6;
        // The height is fixed to the dimension rather than wrapping content, so the list scrolls
        // within it; getDimension returns a float that the cast truncates to whole pixels.
        lp.height = (int) getContext().getResources().getDimension(R.dimen.jpp_bank_discount_max_height);
        getWindow().setAttributes(lp);

        titleView = findViewById(R.id.jpp_bank_discount_title);
        contentList = findViewById(R.id.jpp_bank_discount_content);
        confirmButton = findViewById(R.id.jpp_bank_discount_btn);

        // A null or empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Layout manager, divider and adapter are attached only when there is at least one
        // discount.
        if (discounts != null && discounts.size() > 0) {
            contentList.setLayoutManager(new LinearLayoutManager(this.getLayoutInflater().getContext(), RecyclerView.VERTICAL, false));
            contentList.addItemDecoration(new JPDividerItemDecoration(this.getLayoutInflater().getContext(), RecyclerView.VERTICAL, false));
            adapter.clear();
            adapter.addAll(discounts);
            contentList.setAdapter(adapter);
        }

        // The dismiss listener is wrapped through OnClick.create before it is attached.
        confirmButton.setOnClickListener(OnClick.create(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankDiscountDialog.this.dismiss();
            }
        }));
    }

    /**
     * Only stores the values; they take effect only when onCreate later reads them.
     */
    public void setDialogData(String title, List<BankDiscountBean> discounts) {
        this.discounts = discounts;
        this.title = title;
    }

    /**
     * onCreateViewHolder delegates to createItemViewHolder, which inflates the same row layout for
     * every view type.
     */
    public static class BankDiscountAdapter extends JPAbsRecyclerAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public BankDiscountViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new BankDiscountViewHolder(parent.getContext(), R.layout.jpp_bank_discount_dialog_item, BankDiscountAdapter.this, parent);
        }
    }

    /**
     * Looks up the three row views once when created, then rebinds them for each item it is
     * recycled to.
     */
    public static class BankDiscountViewHolder extends JPAbsViewHolder {

        private Context context;
        private TextView descView;
        private ImageView logoView;
        private TextView discountView;

        public BankDiscountViewHolder(Context context, int layoutRes, BankDiscountAdapter adapter, ViewGroup parent) {
            // Inflates with attachToRoot false so the RecyclerView adds the row itself while
            // layout params still come from the parent.
            super(LayoutInflater.from(context).inflate(layoutRes, parent, false));
            this.context = context;
            logoView = itemView.findViewById(R.id.jpp_bank_discount_item_logo);
            descView = itemView.findViewById(R.id.jpp_bank_discount_item_desc);
            discountView = itemView.findViewById(R.id.jpp_bank_discount_item_discount);
        }

        /**
         * A null item returns early and leaves the views as they were for the item previously
         * bound to this holder.
         */
        public void bindData(BankDiscountBean item, int location, int itemCount) {
            if (item == null) {
                return;
            }
            // An empty logo clears the image view.
            if (!TextUtils.isEmpty(item.logo)) {
                // The logo loads through PayCore's image loader into logoView, using the
                // application context for its default cache.
                PayCore.getImageLoader().uri(item.logo).defaultCache(context.getApplicationContext()).to(logoView).load();
            } else {
                // Needed because a recycled holder would otherwise keep the previous row's logo.
                logoView.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(item.desc)) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(item.desc);
            } else {
                // GONE rather than INVISIBLE, so a missing description takes no space in the row.
                descView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.discount)) {
                discountView.setVisibility(View.VISIBLE);
                discountView.setText(item.discount);
            } else {
                // Same rule as the description: a missing discount text takes no space.
                discountView.setVisibility(View.GONE);
            }
        }

        @Override
        public void update(Object obj, int location, int itemCount) {
            // The cast holds for the items onCreate adds, which all come from the discounts list.
            this.bindData((BankDiscountBean) obj, location, itemCount);
        }
    }
}
