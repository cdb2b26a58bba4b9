/*
 * Supplies the tracking wrappers that ViewListenerBinder installs: ClickListenerWrapper for
 * clicks, LongClickListenerWrapper for long clicks, and AdapterListenerWrapper for all three
 * adapter item kinds. Each method returns the listener unchanged when it is already of that
 * wrapper type, which keeps repeated tree walks from stacking wrappers. The target argument is not
 * used.
 */
package com.jd.jr.autodata.core.tracking;

import android.view.View;
import android.widget.AdapterView;

import com.jd.jr.autodata.core.binding.ViewListenerFactory;

/**
 * 事件包装类生成工厂
 */

public class ListenerWrapperFactory implements ViewListenerFactory {


    @Override
    public View.OnClickListener wrapClickListener(View target, View.OnClickListener listener) {
        if (listener instanceof ClickListenerWrapper) {
            return listener;
        }
        // Click wrappers are created with repeat-click suppression off.
        return new ClickListenerWrapper(listener, false);

    }

    @Override
    public View.OnLongClickListener wrapLongClickListener(View target, View.OnLongClickListener listener) {
        if (listener instanceof LongClickListenerWrapper) {
            return listener;
        }
        return new LongClickListenerWrapper(listener);
    }

    @Override
    public AdapterView.OnItemClickListener wrapItemClickListener(AdapterView target, AdapterView.OnItemClickListener listener) {
        //wrapper model
        if (listener instanceof AdapterListenerWrapper) {
            return listener;
        }
        return new AdapterListenerWrapper(listener);
    }


    @Override
    public AdapterView.OnItemLongClickListener wrapItemLongClickListener(AdapterView target, AdapterView.OnItemLongClickListener listener) {
        //decorator model
        if (listener instanceof AdapterListenerWrapper) {
            // The check is on the wrapper class, not on which delegate it holds, so an
            // AdapterListenerWrapper built for another item kind is returned as it is.
            return listener;
        }
        return new AdapterListenerWrapper(listener);
    }

    @Override
    public AdapterView.OnItemSelectedListener wrapItemSelectedListener(AdapterView target, AdapterView.OnItemSelectedListener listener) {
        //wrapper model
        if (listener instanceof AdapterListenerWrapper) {
            return listener;
        }
        return new AdapterListenerWrapper(listener);
    }
}
