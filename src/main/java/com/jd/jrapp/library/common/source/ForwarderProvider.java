/*
 * Returns a Forwarder for a given Context, so callers navigate without naming an implementation.
 */
package com.jd.jrapp.library.common.source;

import android.content.Context;

public interface ForwarderProvider {
    Forwarder getForwarder(Context context);
}
