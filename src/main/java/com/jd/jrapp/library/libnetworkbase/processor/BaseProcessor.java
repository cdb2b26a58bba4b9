/*
 * Base for processors that react to a failed request. process unpacks a pair of request and
 * exception, hands both to onResult and always returns null. A context and callback are attached
 * before each use, the priority is 0 unless a subclass overrides it, and compareTo sorts
 * processors by ascending priority.
 */
package com.jd.jrapp.library.libnetworkbase.processor;

import android.content.Context;
import android.util.Pair;

import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.JRRequest;

/**
 * 处理请求及其异常的处理器
 */
public abstract class BaseProcessor<Q extends JRRequest> implements Processor<Pair<Q, Exception>, Void>, Comparable {

    protected Context context;

    protected Callback2 listener;

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public void attach(Context ctx, Callback2 li) {
        this.context = ctx;
        this.listener = li;
    }

    @Override
    public Void process(Pair<Q, Exception> value) throws Exception {
        Q request = value.first;
        Exception e = value.second;
        onResult(request, e);
        return null;
    }

    protected abstract void onResult(Q request, Exception e) throws Exception;

    /**
     * Subtraction comparator: priorities 5 and 2 give 3, so the priority-5 processor sorts after
     * the priority-2 one and lower priorities run first.
     */
    public int compareWith(Processor another) {
        return getPriority() - another.getPriority();
    }

    @Override
    public int compareTo(Object another) {
        // Comparing with an object that is not a Processor throws ClassCastException.
        return compareWith((Processor) another);
    }
}
