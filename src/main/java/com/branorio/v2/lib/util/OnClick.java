package com.branorio.v2.lib.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listeners that ignore a second click coming within {@link #INTERVAL} ms of the last one
 * (a double tap does not start the same step twice).
 */
public final class OnClick {

    public static final long INTERVAL = 500;

    private OnClick() {
    }

    public static View.OnClickListener create(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            private long last;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (last != 0 && now - last < INTERVAL) {
                    return;
                }
                last = now;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }
}
