/*
 * Batches incoming chat messages on the main thread before they reach the adapter. The first
 * message added to an empty pending list schedules one flush after bufferTime ms, and later ones
 * join that batch. With a 500 ms buffer, messages sent at 0 and 200 ms both show at 500 ms.
 * setAdapter only stores the adapter, and setUp then attaches it with a bottom-anchored layout.
 */
package com.fenrelin.live.widget.rollchats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's chat roll: messages sent in wait for the buffer time, then join the list together and the
 * list rolls to the newest line.
 */
public class JDCNRollChatView extends RecyclerView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<JDCNRollChatMsg> pending = new ArrayList<>();
    private JDCNRollChatAdapter chatAdapter;
    private int bufferTime;

    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            List<JDCNRollChatMsg> batch;
            // The batch is copied under the lock so senders on other threads can keep adding while
            // it goes to the adapter.
            synchronized (pending) {
                batch = new ArrayList<>(pending);
                pending.clear();
            }
            if (chatAdapter != null && !batch.isEmpty()) {
                chatAdapter.add(batch);
                scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
    };

    public JDCNRollChatView(Context context) {
        this(context, null);
    }

    public JDCNRollChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This takes a JDCNRollChatAdapter, so it overloads RecyclerView's setAdapter instead of
     * overriding it, and the list shows nothing until setUp.
     */
    public JDCNRollChatView setAdapter(JDCNRollChatAdapter adapter) {
        this.chatAdapter = adapter;
        return this;
    }

    public JDCNRollChatView setBufferTime(int bufferTime) {
        // Negative values become 0, which flushes on the next turn of the main loop.
        this.bufferTime = Math.max(0, bufferTime);
        return this;
    }

    public void setUp() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
        super.setAdapter(chatAdapter);
    }

    public void sendMultiMsg(List<JDCNRollChatMsg> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        boolean wasEmpty;
        synchronized (pending) {
            wasEmpty = pending.isEmpty();
            pending.addAll(msgs);
        }
        if (wasEmpty) {
            handler.removeCallbacks(flush);
            handler.postDelayed(flush, bufferTime);
        }
    }

    public void release() {
        // Drops the scheduled flush along with both the pending and the shown messages.
        handler.removeCallbacks(flush);
        synchronized (pending) {
            pending.clear();
        }
        if (chatAdapter != null) {
            chatAdapter.clear();
        }
    }
}
