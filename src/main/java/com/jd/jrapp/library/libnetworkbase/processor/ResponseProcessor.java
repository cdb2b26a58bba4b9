/*
 * Base for steps that rewrite a Response2. process delegates to transform, and in
 * OkHttpNetwork.processResponse each result feeds the next processor, while a null result ends the
 * chain. getPriority is left to subclasses, attach sets the context and callback before each use,
 * and compareTo sorts by ascending priority.
 */
package com.jd.jrapp.library.libnetworkbase.processor;

import android.content.Context;

import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.Response2;

/**
 * 响应处理器
 */
public abstract class ResponseProcessor implements Processor<Response2, Response2>, Comparable {

    protected Context context;

    protected Callback2 listener;

    @Override
    public boolean isAsync() {
        return true;
    }

    public void attach(Context ctx, Callback2 li) {
        this.context = ctx;
        this.listener = li;
    }

    @Override
    public Response2 process(Response2 value) throws Exception {
        return transform(value);
    }

    protected abstract Response2 transform(Response2 value) throws Exception;

    /**
     * Lower priority sorts first: 1 against 4 gives -3, so the priority-1 processor runs earlier.
     */
    public int compareWith(Processor another) {
        return getPriority() - another.getPriority();
    }

    @Override
    public int compareTo(Object another) {
        return compareWith((Processor) another);
    }
}
