package com.weltetia.common.web;

import android.content.Context;

/** One call from a web page to a native handler: the page's parameter, the page's context, and the way back. */
public interface IRouterParams {
    /** The parameter string the page passed (JSON text). */
    String getRouterParam();

    Context getContext();

    /** Hands the answer (a JSONObject or a message string) back to the page. */
    void onCallBack(Object result);
}
