/*
 * Drains an InputStream on whatever thread runs it and collects the lines into one string.
 * getOutput blocks until run has finished, so run must be started, usually on another thread,
 * before getOutput is relied on; otherwise the caller waits forever. finished is volatile and the
 * wait and notify share this object's monitor, so a reader that checks before run ends is still
 * woken.
 */
package com.jd.jr.autodata.Utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler implements Runnable {
    private InputStream stream;
    private StringBuilder output;
    private boolean appendNewline = false;
    private volatile boolean finished;

    public StreamGobbler(InputStream stream) {
        this.stream = stream;

        output = new StringBuilder();
        finished = false;
    }

    public StreamGobbler(InputStream stream, boolean appendNewline) {
        this.stream = stream;

        output = new StringBuilder();
        finished = false;

        this.appendNewline = appendNewline;
    }

    @Override
    public void run() {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            String line = "", curLineSepartor = "";
            // Without appendNewline the line breaks are dropped, so "a\nb" is collected as "ab";
            // with it, the platform line separator follows every line.
            if (appendNewline) {
                curLineSepartor = System.getProperty("line.separator");
            }

            while ((line = reader.readLine()) != null) {
                output.append(line + curLineSepartor);
            }
        } catch (IOException ex) {
        } finally {
            closeQuietly(reader);
            closeQuietly(stream);
            // Set before notify; getOutput checks it again inside the lock, so a notify sent
            // before the wait began is not lost.
            finished = true;
            synchronized (this) {
                notify();
            }
        }
    }

    public String getOutput() {
        if (!finished) {
            synchronized (this) {
                try {
                    // The second check inside the lock covers the case where run finished between
                    // the first check and taking the monitor; if the thread is interrupted,
                    // whatever has been collected so far is returned.
                    if (!finished) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return output.toString();
    }

    private void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            // io流关闭异常直接丢弃掉
        }
    }

}
