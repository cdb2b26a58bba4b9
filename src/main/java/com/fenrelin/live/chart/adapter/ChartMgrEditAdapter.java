/*
 * Shows a list of ChartInfo rows for editing, each with a 1-based index label, an image, a
 * checkbox and a drag handle. Checking or unchecking a row writes isChecked back into the shared
 * list and reports through the checked callback whether any row is still checked. Touching the
 * handle hands the holder to the ItemTouchHelper set by setTouchEditHelper, so that helper must be
 * set before rows can be dragged. Taps on the image go to the item click listener with the
 * holder's position at tap time, and delete and remove take rows out of the same list.
 */
package com.fenrelin.live.chart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.live.R;
import com.fenrelin.live.biz.JDCNCallback;
import com.fenrelin.live.chart.listener.OnItemClickListener;
import com.fenrelin.live.chart.models.ChartInfo;
import com.fenrelin.utils.DensityUtil;
import com.fenrelin.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class ChartMgrEditAdapter extends RecyclerView.Adapter<ChartMgrEditAdapter.ViewHolder> {

    public static final String TAG = "PhotoSelectedAdapter";
    public static final int TYPE_PICTURE = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private ItemTouchHelper touchHelper;
    private OnItemClickListener mItemClickListener;
    /**
     * After setList this is the caller's own list, kept by reference, and getData returns this
     * same list, so edits made through either are seen by the adapter.
     */
    private List<ChartInfo> list = new ArrayList<>();
    private JDCNCallback checkedCallback;

    public ChartMgrEditAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Removes the row, notifies the removal, then asks RecyclerView to rebind the rows from that
     * position onward; NO_POSITION or an index at or beyond the size is ignored.
     */
    public void delete(int position) {
        try {
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ChartInfo> getData() {
        return list == null ? new ArrayList<ChartInfo>() : list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Every row uses one view type and one layout, so onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_PICTURE;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Read at bind time for this bind; the checkbox and image listeners read the holder's
        // position at event time, as a drag moves rows without binding them again.
        final int adapterPosition = viewHolder.getAdapterPosition();
        final ChartInfo info = list.get(adapterPosition);
        if (info == null) {
            return;
        }

        // An empty idx is filled with the 1-based position and stored into the model, so the label
        // stays with the item after it is dragged elsewhere; for example the row first bound at
        // position 0 gets "1" and keeps it.
        if (TextUtils.isEmpty(info.idx)) {
            info.idx = (String.valueOf(adapterPosition + 1));
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();

        ConstraintLayout.LayoutParams imgParams = (ConstraintLayout.LayoutParams) viewHolder.mImg.getLayoutParams();

        viewHolder.mAdd.setVisibility(View.GONE);
        viewHolder.mIdx.setVisibility(View.VISIBLE);
        viewHolder.mIdx.setText(info.idx);
        viewHolder.mText.setVisibility(View.GONE);
        viewHolder.mImg.setVisibility(View.VISIBLE);

        viewHolder.mCheckbox.setVisibility(View.VISIBLE);
        // The old listener is cleared first because the holder may be recycled from another row;
        // otherwise setChecked would fire it and write this row's state onto that other item.
        viewHolder.mCheckbox.setOnCheckedChangeListener(null);
        viewHolder.mCheckbox.setChecked(info.isChecked);
        viewHolder.mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                list.get(viewHolder.getAdapterPosition()).isChecked = isChecked;
                // Checking any row reports 1 at once; unchecking scans the whole list and reports
                // 1 if another row is still checked and -1 if none is, so unchecking the last
                // checked row gives -1.
                if (isChecked) {
                    checkedCallback.callback(1, "", null);
                } else {
                    boolean isces = false;
                    for (ChartInfo info : list) {
                        if (info != null) {
                            if (info.isChecked) {
                                isces = true;
                                break;
                            }
                        }
                    }
                    checkedCallback.callback(isces ? 1 : -1, "", null);
                }
            }
        });

        viewHolder.mRight.setVisibility(View.VISIBLE);
        // The handle consumes every touch event by returning true; a move more than 50 ms after
        // the down event starts the drag on the helper, and up or cancel resets the start time.
        viewHolder.mRight.setOnTouchListener(new View.OnTouchListener() {
            private long startTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - startTime > 50) {
                            touchHelper.startDrag(viewHolder);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startTime = 0;
                    default:
                        break;
                }
                return true;
            }
        });


        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            }
        });

        viewHolder.mImg.setOnLongClickListener(null);


        // Row and image sizes are set on every bind because holders are recycled: 78dp rows with
        // zero margins and a 103 by 50 dp image, and rightToRight -1, which is ConstraintLayout's
        // UNSET, drops the image's right-edge constraint.
        params.height = DensityUtil.dpToPx(mContext, 78);
        params.topMargin = DensityUtil.dpToPx(mContext, 0);
        params.leftMargin = DensityUtil.dpToPx(mContext, 0);
        params.rightMargin = DensityUtil.dpToPx(mContext, 0);
        viewHolder.itemView.setBackground(null);
        viewHolder.itemView.setBackgroundResource(R.drawable.jdcn_live_bg_white_item_photo_mgr);
        imgParams.width = DensityUtil.dpToPx(mContext, 103);
        imgParams.height = DensityUtil.dpToPx(mContext, 50);
        imgParams.rightToRight = -1;

        viewHolder.itemView.setLayoutParams(params);
        viewHolder.mImg.setLayoutParams(imgParams);
        // The url gets a fixed query suffix appended; the 4dp value and the default drawable are
        // handed to ImageLoader2.loadResized with it.
        ImageLoader2.loadResized(mContext, info.url + "?x-oss-process=img/s/350/170", viewHolder.mImg, DensityUtil.dpToPx(mContext, 4), R.drawable.jdcn_live_img_default);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.jdcn_live_item_photo_mgr, viewGroup, false);
        return new ChartMgrEditAdapter.ViewHolder(view);
    }

    /**
     * Only drops the entry, without notifying RecyclerView, so the caller must notify the adapter
     * afterwards; an index at or beyond the size is ignored.
     */
    public void remove(int index) {
        if (list != null && index < list.size()) {
            list.remove(index);
        }
    }

    public void setCheckedCallback(JDCNCallback checkedCallback) {
        this.checkedCallback = checkedCallback;
    }

    /**
     * 设置数据集
     */
    public void setList(List<ChartInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * The helper set here receives the startDrag calls made from each row's handle.
     */
    public void setTouchEditHelper(ItemTouchHelper itemTouchHelper) {
        touchHelper = itemTouchHelper;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mRight;
        ImageView mAdd;
        TextView mText;
        TextView mIdx;
        CheckBox mCheckbox;
        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
            mAdd = (ImageView) itemView.findViewById(R.id.item_photo_mgr_add);
            mImg = (ImageView) itemView.findViewById(R.id.item_photo_mgr_img);
            mText = (TextView) itemView.findViewById(R.id.item_photo_mgr_text);
            mIdx = (TextView) itemView.findViewById(R.id.item_photo_mgr_idx);
            mCheckbox = (CheckBox) itemView.findViewById(R.id.item_photo_mgr_checkbox);
            mRight = (ImageView) itemView.findViewById(R.id.item_photo_mgr_right);
        }
    }
}
