/*
 * Keeps its own list of chat messages, seeded from a copy of the initial list, and binds each one
 * to a TextView made in code. add and clear change the list and tell the RecyclerView what
 * changed. getMsgs hands out the live list itself, so changes made through it are not announced.
 */
package com.fenrelin.live.widget.rollchats;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat roll's lines: "name: content", the name in its colour (a default one when none or a bad one is given).
 */
public class JDCNRollChatAdapter extends RecyclerView.Adapter<JDCNRollChatAdapter.Holder> {
    private static final int DEFAULT_NAME_COLOR = 0xFFFFD27B;
    private final List<JDCNRollChatMsg> msgs = new ArrayList<>();

    public JDCNRollChatAdapter(List<JDCNRollChatMsg> initial) {
        if (initial != null) {
            msgs.addAll(initial);
        }
    }

    void add(List<JDCNRollChatMsg> more) {
        int start = msgs.size();
        msgs.addAll(more);
        // Announces only the new tail: 3 lines plus 2 more report an insert of 2 items at position
        // 3.
        notifyItemRangeInserted(start, more.size());
    }

    void clear() {
        msgs.clear();
        notifyDataSetChanged();
    }

    public List<JDCNRollChatMsg> getMsgs() {
        return msgs;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView line = new TextView(parent.getContext());
        line.setTextColor(Color.WHITE);
        // The padding is in pixels, not dp.
        line.setPadding(8, 4, 8, 4);
        return new Holder(line);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        JDCNRollChatMsg msg = msgs.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        String name = msg.sendUserName == null ? "" : msg.sendUserName;
        text.append(name).append(": ");
        int color = DEFAULT_NAME_COLOR;
        if (!TextUtils.isEmpty(msg.sendUserNameColor)) {
            try {
                // A colour string that cannot be parsed throws and is ignored, which leaves the
                // default colour.
                color = Color.parseColor(msg.sendUserNameColor);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // The span is set before the content is appended and is exclusive at both ends, so only
        // the name and ": " take the colour.
        text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(msg.content == null ? "" : msg.content);
        ((TextView) holder.itemView).setText(text);
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
