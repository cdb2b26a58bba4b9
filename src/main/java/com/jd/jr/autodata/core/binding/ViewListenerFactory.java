/*
 * Supplies the replacement for each listener kind the binder finds on a view or adapter view. The
 * binder installs whatever is returned, so returning the given listener unchanged leaves that view
 * as it was.
 */
package com.jd.jr.autodata.core.binding;

import android.view.View;
import android.widget.AdapterView;

public interface ViewListenerFactory {

    View.OnClickListener wrapClickListener(View target, View.OnClickListener listener);

    View.OnLongClickListener wrapLongClickListener(View target, View.OnLongClickListener listener);


    AdapterView.OnItemClickListener wrapItemClickListener(AdapterView target, AdapterView.OnItemClickListener listener);

    AdapterView.OnItemLongClickListener wrapItemLongClickListener(AdapterView target, AdapterView.OnItemLongClickListener listener);

    AdapterView.OnItemSelectedListener wrapItemSelectedListener(AdapterView target, AdapterView.OnItemSelectedListener listener);
}
