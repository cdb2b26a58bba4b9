/*
 * Wraps another request body, keeping its content type and length, and reports upload progress
 * while OkHttp writes it. writeTo puts a counting sink between the wrapped body and OkHttp's sink,
 * so after each chunk reaches the real sink the listener gets the running byte count and the
 * total.
 */
package com.jd.jrapp.library.libnetworkcore.okhttp.progress;

import com.jd.jrapp.library.libnetworkbase.ProgressListener2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Request body that tells the listener how many bytes were written so far.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final ProgressListener2 listener;

    public ProgressRequestBody(RequestBody delegate, ProgressListener2 listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total is read once before writing starts; OkHttp uses -1 for an unknown length, and
        // that value is passed to the listener unchanged.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The chunk is forwarded first, so the count only includes bytes the real sink
                // accepted; if the write throws, no progress is reported for it.
                super.write(source, byteCount);
                // Example: a 10000-byte body written in chunks of 8192 and 1808 bytes gives
                // onProgress(8192, 10000) and then onProgress(10000, 10000).
                written += byteCount;
                listener.onProgress(written, total);
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        delegate.writeTo(buffered);
        // Without this flush, the last bytes could stay in the wrapper's buffer, so they would
        // never reach the counting sink and the final progress call would be missed.
        buffered.flush();
    }
}
