/*
 * Keeps its own copy of the area list and the id of the chosen area, and colours a row red when
 * its area's id equals that id. A tap first records the tapped area's id and redraws all rows,
 * then passes the position to the listener, so the listener sees the mark already moved.
 */
package com.talrinor.payment.quanotor.widget.areapicker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.payment.quanotor.counter.entity.AreaVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one area level: each area's name, the chosen one marked; a tap reports its position.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<AreaVo> data = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * A row shows as chosen only if its area's id is exactly this string, so "-1" marks no choice
     * unless an area carries that id.
     */
    private String selectedId = "-1";

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(String id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    /**
     * The list is copied, so later changes to the caller's list are not seen; a null list leaves
     * the adapter empty.
     */
    public void setData(List<AreaVo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        AreaVo area = data.get(position);
        holder.text.setText(area.getName());
        // An area with a null id is never shown as chosen.
        boolean chosen = area.getId() != null && area.getId().equals(selectedId);
        holder.text.setTextColor(chosen ? Color.RED : Color.parseColor("#FF333333"));
        holder.text.setOnClickListener(v -> {
            // The position is read at tap time rather than at bind time, so a row moved by a later
            // data change reports where it is now; NO_POSITION means the row is being removed, and
            // the tap is dropped.
            int at = holder.getAdapterPosition();
            // Without a listener a tap does nothing, not even moving the mark.
            if (listener != null && at != RecyclerView.NO_POSITION) {
                selectedId = data.get(at).getId();
                notifyDataSetChanged();
                listener.onItemClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
