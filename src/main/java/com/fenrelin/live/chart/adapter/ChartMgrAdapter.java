/*
 * Adapter for a list of chart images followed by an "add picture" cell and a footer. Positions 0
 * to size-1 are pictures, position size is the add cell while the list holds fewer than selectMax
 * items, and the last position is the footer. For example, 3 images with a limit of 9 give 3 + 1 +
 * 1 = 5 items, with the add cell at 3 and the footer at 4. With 9 images there is no add cell and
 * position 9 is the footer. Picture cells report clicks and long presses with their current
 * position, and the add cell reports clicks through OnAddPicClickListener.
 */
package com.fenrelin.live.chart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.listener.OnItemClickListener;
import com.fenrelin.live.chart.listener.OnItemLongClickListener;
import com.fenrelin.live.chart.models.ChartInfo;
import com.fenrelin.utils.DensityUtil;
import com.fenrelin.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示选择的图片适配器
 *
 */

public class ChartMgrAdapter extends RecyclerView.Adapter<ChartMgrAdapter.ViewHolder> {

    private Context mContext;

    public static final String TAG = "PhotoSelectedAdapter";
    /**
     * The add and picture types share one item layout and differ only in which views are shown;
     * only the footer type uses its own layout.
     */
    public static final int ITEM_TYPE_BOTTOM = 3;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PICTURE = 2;
    private LayoutInflater mInflater;
    private List<ChartInfo> list = new ArrayList<>();
    /**
     * The add cell is counted only while the list is shorter than this limit.
     */
    private int selectMax = 9;
    /**
     * Number of footer rows added after the content; nothing in this class changes it.
     */
    private int mBottomCount = 1;

    private OnAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public ChartMgrAdapter(Context context, OnAddPicClickListener onAddPicClickListener) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mOnAddPicClickListener = onAddPicClickListener;
    }

    /**
     * 根据position判断是否显示添加item
     */
    private boolean isShowAddItem(int position) {
        // Both branches give list.size(), so the add cell is always the position just after the
        // last picture.
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    @Override
    public ChartMgrAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_BOTTOM) {
            return new ViewHolder(
                    mInflater.inflate(R.layout.jdcn_live_ppt_mgr_footer, parent, false));
        } else {
            View view = mInflater.inflate(R.layout.jdcn_live_item_photo_mgr, parent, false);
            return new ViewHolder(view);
        }
    }

    public int getContentCount() {
        // Pictures plus one add cell while under selectMax, e.g. 4 images give 5 and 9 images with
        // a limit of 9 give 9.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    public List<ChartInfo> getData() {
        // Returns the adapter's own list, so callers' edits change what the adapter shows.
        return list == null ? new ArrayList<ChartInfo>() : list;
    }

    @Override
    public int getItemCount() {
        return getContentCount() + mBottomCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs first, so when the list is full, position size is the footer and
        // not an add cell.
        if (mBottomCount != 0 && position >= getContentCount()) {
            return ITEM_TYPE_BOTTOM;
        }
        return isShowAddItem(position) ? TYPE_ADD : TYPE_PICTURE;
    }

    public boolean isBottomView(int position) {
        return mBottomCount != 0 && position >= getContentCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg, mRight, mAdd;
        TextView mText, mIdx, mStatus, mDel;
        CheckBox mCheckbox;

        public ViewHolder(View view) {
            super(view);
            mAdd = (ImageView) view.findViewById(R.id.item_photo_mgr_add);
            mImg = (ImageView) view.findViewById(R.id.item_photo_mgr_img);
            mText = (TextView) view.findViewById(R.id.item_photo_mgr_text);
            mIdx = (TextView) view.findViewById(R.id.item_photo_mgr_idx);
            mCheckbox = (CheckBox) view.findViewById(R.id.item_photo_mgr_checkbox);
            mRight = (ImageView) view.findViewById(R.id.item_photo_mgr_right);
            mStatus = (TextView) view.findViewById(R.id.item_photo_mgr_status);
            mDel = (TextView) view.findViewById(R.id.item_photo_mgr_del_tips);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The footer has no data to bind.
        if (getItemViewType(position) == ITEM_TYPE_BOTTOM) {
            return;
        }
        if (getItemViewType(position) == TYPE_ADD) {
            holder.mAdd.setVisibility(View.VISIBLE);
            holder.mText.setText(R.string.jdcn_live_item_photo_mgr_add_pic);
            holder.mIdx.setVisibility(View.GONE);
            holder.mImg.setVisibility(View.GONE);
            holder.mRight.setVisibility(View.GONE);
            holder.mCheckbox.setVisibility(View.GONE);
            holder.mStatus.setVisibility(View.GONE);
            if (mOnAddPicClickListener != null) {

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the id of the clicked item view, not a position.
                        mOnAddPicClickListener.onAddPicClick(v.getId());
                    }
                });
            }
        } else {
            // Reads the holder's current position rather than the bound one.
            int pos = holder.getAdapterPosition();

            ChartInfo media = list.get(pos);
            if (media == null) {
                return;
            }

            // A missing number is filled in as position + 1 and stored in the model, so it keeps
            // that number on later binds.
            if (TextUtils.isEmpty(media.idx)) {
                media.idx = String.valueOf(pos + 1);
            }
            holder.mAdd.setVisibility(View.GONE);
            holder.mIdx.setVisibility(View.VISIBLE);
            holder.mIdx.setText(media.idx);
            holder.mText.setVisibility(View.GONE);
            holder.mImg.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundResource(R.drawable.jdcn_live_bg_item_photo_mgr);
            holder.mCheckbox.setVisibility(View.VISIBLE);
            holder.mRight.setVisibility(View.GONE);
            // Setting an empty listener replaces any listener left on a recycled checkbox.
            holder.mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            if (mItemClickListener != null) {
                holder.mImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, so it still fits after
                        // items move or are removed.
                        int adapterPosition = holder.getAdapterPosition();
                        mItemClickListener.onItemClick(v, adapterPosition);
                    }
                });
            }
            if (mItemLongClickListener != null) {
                holder.mImg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        mItemLongClickListener
                                .onItemLongClick(holder, adapterPosition, v);
                        // Returning true consumes the long press, so no plain click follows it.
                        return true;
                    }
                });
            }
            // Loads a resized thumbnail by adding an image-processing query to the url, with 4 dp
            // rounded corners and a default drawable while loading or on error.
            ImageLoader2
                    .loadResized(mContext, media.url + "?x-oss-process=img/s/350/170", holder.mImg,
                            DensityUtil.dip2px(mContext, 4), R.drawable.jdcn_live_img_default);
            // checkStatus "0" shows the status label, "2" shows the delete tips
            if ("0".equals(media.checkStatus)) {
                holder.mStatus.setVisibility(View.VISIBLE);
            } else if ("2".equals(media.checkStatus)) {
                holder.mStatus.setVisibility(View.GONE);
                holder.mDel.setVisibility(View.VISIBLE);
                // Returning here keeps the delete tips visible; every other status reaches the
                // line that hides them, which recycled views need.
                return;
            } else {
                holder.mStatus.setVisibility(View.GONE);
            }
            holder.mDel.setVisibility(View.GONE);
        }
    }

    public interface OnAddPicClickListener {
        void onAddPicClick(int id);
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every item.
     */
    public void setList(List<ChartInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the item without notifying the adapter, so the caller has to notify it; a position
     * at or past the end is ignored.
     */
    public void remove(int position) {
        if (this.list != null && position < this.list.size()) {
            this.list.remove(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }
}
