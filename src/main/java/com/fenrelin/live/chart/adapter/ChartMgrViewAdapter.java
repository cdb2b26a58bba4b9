/*
 * Shows ChartInfo rows read-only, each with an image, an index label and a teach button whose
 * text, colour, background and enabled state follow the item's isTeach flag and checkStatus.
 * Clicks on the image and on the teach button go to two separate listeners, each given the
 * position read when the row was bound. setList keeps the caller's list by reference, and getData
 * returns that same list.
 */
package com.fenrelin.live.chart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.listener.OnItemClickListener;
import com.fenrelin.live.chart.models.ChartInfo;
import com.fenrelin.utils.DensityUtil;
import com.fenrelin.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class ChartMgrViewAdapter extends RecyclerView.Adapter<ChartMgrViewAdapter.ViewHolder> {

    public static final String TAG = "ChartMgrViewAdapter";
    public static final int TYPE_PICTURE = 2;

    private OnItemClickListener mImgClickListener;
    private OnItemClickListener mTeachBtnClickListener;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ChartInfo> list = new ArrayList<>();


    public ChartMgrViewAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<ChartInfo> getData() {
        return list == null ? new ArrayList<ChartInfo>() : list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Single view type, so onCreateViewHolder always inflates the same chart row layout.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_PICTURE;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Read once at bind and captured by both click listeners below, so a click reports the
        // position this row had at its last bind.
        final int adapterPosition = viewHolder.getAdapterPosition();
        final ChartInfo info = list.get(adapterPosition);
        if (info == null) {
            return;
        }

        // An empty idx is filled with the 1-based position and written back into the model; for
        // example position 2 gives "3".
        if (TextUtils.isEmpty(info.idx)) {
            info.idx = (String.valueOf(adapterPosition + 1));
        }

        ImageLoader2.loadResized(mContext, info.url + "?x-oss-process=img/s/350/170", viewHolder.mImg, DensityUtil.dpToPx(mContext, 4), R.drawable.jdcn_live_img_default);
        viewHolder.mIdx.setText(info.idx);

        viewHolder.mTeachBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTeachBtnClickListener != null) {
                    mTeachBtnClickListener.onItemClick(v, adapterPosition);
                }
            }
        });

        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImgClickListener != null) {
                    mImgClickListener.onItemClick(v, adapterPosition);
                }
            }
        });

        // Rows not in teach state show the teach text in white; checkStatus "0" or "2" shows the
        // matching status text and a disabled button, and returns early so the enable call at the
        // end is skipped.
        if (!info.isTeach) {
            viewHolder.mTeachStatus.setVisibility(View.GONE);
            viewHolder.mTeachBtn.setText(R.string.jdcn_live_teach);
            viewHolder.mTeachBtn.setTextColor(mContext.getResources().getColor(android.R.color.white));
            if ("0".equals(info.checkStatus)) {
                viewHolder.mStatus.setVisibility(View.VISIBLE);
                viewHolder.mStatus.setText(R.string.jdcn_live_auth_ing);
                viewHolder.mTeachBtn.setEnabled(false);
                viewHolder.mTeachBtn.setBackgroundResource(R.drawable.jdcn_bg_btn_teach_disable);
                return;
            } else if ("2".equals(info.checkStatus)) {
                viewHolder.mStatus.setVisibility(View.VISIBLE);
                viewHolder.mStatus.setText(R.string.jdcn_live_auth_fail);
                viewHolder.mTeachBtn.setEnabled(false);
                viewHolder.mTeachBtn.setBackgroundResource(R.drawable.jdcn_bg_btn_teach_disable);
                return;
            } else {
                viewHolder.mStatus.setVisibility(View.GONE);
                viewHolder.mTeachBtn.setBackgroundResource(R.drawable.jdcn_bg_btn_teach_ing);
            }
        } else {
            viewHolder.mStatus.setVisibility(View.GONE);
            viewHolder.mTeachStatus.setVisibility(View.VISIBLE);
            viewHolder.mTeachBtn.setBackgroundResource(R.drawable.jdcn_bg_btn_teach_cancel);
            viewHolder.mTeachBtn.setTextColor(mContext.getResources().getColor(R.color.jdcn_live_delete));
            viewHolder.mTeachBtn.setText(R.string.jdcn_live_teach_cancel);
        }

        // Reached only by the enabled cases; each branch sets every view state it depends on,
        // since recycled holders keep the previous row's state.
        viewHolder.mTeachBtn.setEnabled(true);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.jdcn_live_item_chart_mgr, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Drops the entry without notifying RecyclerView, so the caller must notify afterwards; an
     * index at or beyond the size is ignored.
     */
    public void remove(int index) {
        if (list != null && index < list.size()) {
            list.remove(index);
        }
    }

    /**
     * 设置数据集
     */
    public void setList(List<ChartInfo> list) {
        // Keeps the list by reference and rebinds every row.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnImgClickListener(OnItemClickListener listener) {
        mImgClickListener = listener;
    }

    public void setOnTeachBtnClickListener(OnItemClickListener listener) {
        mTeachBtnClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTeachBtn;
        TextView mStatus;
        TextView mIdx;
        ImageView mImg;
        TextView mTeachStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.item_photo_mgr_img);
            mIdx = (TextView) itemView.findViewById(R.id.item_photo_mgr_idx);
            mTeachBtn = (TextView) itemView.findViewById(R.id.item_chart_mgr_btn_teach);
            mStatus = (TextView) itemView.findViewById(R.id.item_chart_mgr_status);
            mTeachStatus = (TextView) itemView.findViewById(R.id.item_photo_mgr_teach);
        }
    }
}
