/*
 * Base for steps that turn one JRRequest into another before it is sent. process and
 * transformRequest both cast their input to Q and call transform. The class implements the raw
 * Processor type, so process takes and returns Object. Subclasses provide getPriority, attach sets
 * the context and callback before use, and compareTo sorts by ascending priority.
 */
package com.jd.jrapp.library.libnetworkbase.processor;

import android.content.Context;

import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.JRRequest;

/**
 * 请求转换器
 */
public abstract class TransformProcessor<Q extends JRRequest, R extends JRRequest> implements Processor,
        Comparable {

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
    public Object process(Object value) throws Exception {
        return transformRequest((JRRequest) value);
    }

    protected abstract R transform(Q value) throws Exception;

    public JRRequest transformRequest(JRRequest request) throws Exception {
        // The cast is unchecked, so a request of another JRRequest subtype fails with
        // ClassCastException when the subclass's transform is entered, not at this line.
        return transform((Q) request);
    }

    public int compareWith(Processor another) {
        return getPriority() - another.getPriority();
    }

    @Override
    public int compareTo(Object another) {
        return compareWith((Processor) another);
    }
}
