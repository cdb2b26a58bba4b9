/*
 * Formats each push error as a timestamped, type-labelled line, keeps it in a bounded list and
 * logs it through Logger2.
 */
package com.jd.jrapp.push.core;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Errors of the push channels (token and click), logged and kept (last 50).
 */
public class PushErrorReporter {
    public static final int TYPE_TOKEN = 1;
    public static final int TYPE_CLICK = 2;
    private static final List<String> ERRORS = new ArrayList<>();

    public static String getTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static void report(String message, String timestamp, int type) {
        // Any type other than TYPE_CLICK is labelled token.
        String line = timestamp + " [" + (type == TYPE_CLICK ? "click" : "token") + "] " + message;
        synchronized (ERRORS) {
            // The oldest line is dropped before adding, so the list never exceeds 50.
            if (ERRORS.size() == 50) {
                ERRORS.remove(0);
            }
            ERRORS.add(line);
        }
        Logger2.info("PushError", line);
    }
}
