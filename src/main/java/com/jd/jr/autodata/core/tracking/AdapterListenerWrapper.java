/*
 * Wraps an adapter view's item click, long-click and selection listeners so each event is reported
 * to EventTracker and also passed to the listener it replaced. One instance carries one delegate,
 * chosen by the public constructor used; the other two stay null. The private constructor unwraps
 * nested wrappers for each kind, so a stored delegate is never itself an AdapterListenerWrapper.
 * Item clicks run the delegate before reporting, while selection and long-click report first.
 * invokeMethod is a reflective helper that searches the class chain for a declared method.
 */
package com.jd.jr.autodata.core.tracking;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.core.logger.Logger;
import com.jd.jr.autodata.qidian.Contants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * list点击事件包装类
 */

class AdapterListenerWrapper implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {


    private static final String TAG = "QiDianListListener";

    private final AdapterView.OnItemClickListener itemClickDelegate;

    private final AdapterView.OnItemSelectedListener itemSelectedDelegate;

    private final AdapterView.OnItemLongClickListener itemLongClickDelegate;


    public AdapterListenerWrapper(AdapterView.OnItemClickListener delegate) {
        this(delegate, null, null);
    }

    public AdapterListenerWrapper(AdapterView.OnItemSelectedListener delegate) {
        this(null, delegate, null);

    }

    public AdapterListenerWrapper(AdapterView.OnItemLongClickListener delegate) {
        this(null, null, delegate);
    }

    private AdapterListenerWrapper(AdapterView.OnItemClickListener itemClickListener, AdapterView.OnItemSelectedListener itemSelectedListener, AdapterView.OnItemLongClickListener itemLongClickListener) {
        AdapterView.OnItemClickListener itemClickDelegate = itemClickListener;
        AdapterView.OnItemSelectedListener itemSelectedDelegate = itemSelectedListener;
        AdapterView.OnItemLongClickListener itemLongClickDelegate = itemLongClickListener;

        // Each loop follows the same-kind field of the inner wrapper. For example, wrapping W2,
        // whose click delegate is W1, whose click delegate is L, stores L. If an inner wrapper was
        // built for a different kind, the loop ends on null.
        while (itemClickDelegate instanceof AdapterListenerWrapper) {
            AdapterListenerWrapper wrapper = (AdapterListenerWrapper) itemClickDelegate;
            itemClickDelegate = wrapper.itemClickDelegate;
        }
        while (itemSelectedDelegate instanceof AdapterListenerWrapper) {
            AdapterListenerWrapper wrapper = (AdapterListenerWrapper) itemSelectedDelegate;
            itemSelectedDelegate = wrapper.itemSelectedDelegate;
        }
        while (itemLongClickDelegate instanceof AdapterListenerWrapper) {
            AdapterListenerWrapper wrapper = (AdapterListenerWrapper) itemLongClickDelegate;
            itemLongClickDelegate = wrapper.itemLongClickDelegate;
        }
        this.itemClickDelegate = itemClickDelegate;
        this.itemSelectedDelegate = itemSelectedDelegate;
        this.itemLongClickDelegate = itemLongClickDelegate;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = SystemClock.elapsedRealtime();
        // Reports the position as a string, with the parent adapter view as the target, before the
        // delegate runs.
        EventTracker.getInstance().reportClick(String.valueOf(position), Contants.EVENT_TYPE_ITEM_SELECTED, parent);
        long endTime = SystemClock.elapsedRealtime();
        Logger.info("recode use " + (endTime - currentTime));
        if (itemSelectedDelegate != null) {
            itemSelectedDelegate.onItemSelected(parent, view, position, id);
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        long currentTime = SystemClock.elapsedRealtime();

        // Uses -1 as the position because nothing is selected.
        EventTracker.getInstance().reportClick(String.valueOf(-1), Contants.EVENT_TYPE_ITEM_NOSELECTED, parent);

        long endTime = SystemClock.elapsedRealtime();
        Logger.info("recode use " + (endTime - currentTime));
        if (itemSelectedDelegate != null) {
            itemSelectedDelegate.onNothingSelected(parent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        long currentTime = SystemClock.elapsedRealtime();

        //记录事件对象
        EventTracker.getInstance().setCurrentView(view);
        //先调用原有点击事件
        if (itemClickDelegate != null) {
            itemClickDelegate.onItemClick(parent, view, position, id);
        }

        // The value stored under this id must be a String or null for the cast to succeed.
        String viewContent = (String) view.getTag(R.id.oclick_view_tag);
        // A match only logs. The report below is sent either way.
        if (!TextUtils.isEmpty(viewContent) && viewContent.equals("BIZ_MAIDIAN_TAG_VALUE")) {
            Logger.debug("itemClick 业务埋点已上报");
        }
        // Unlike the other item events, the reported target is the item's own view, not the
        // parent.
        EventTracker.getInstance().reportClick(String.valueOf(position), Contants.EVENT_TYPE_ITEM_CLICK, view);

        long endTime = SystemClock.elapsedRealtime();
        Logger.info("recode use " + (endTime - currentTime));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = SystemClock.elapsedRealtime();

        EventTracker.getInstance().reportClick(String.valueOf(position), Contants.EVENT_TYPE_ITEM_LONG_CLICK, parent);

        long endTime = SystemClock.elapsedRealtime();
        Logger.info("recode use " + (endTime - currentTime));
        // The delegate runs after reporting. With no delegate, the event is reported as not
        // consumed by returning false.
        return itemLongClickDelegate != null && itemLongClickDelegate.onItemLongClick(parent, view, position, id);
    }

    /**
     * Walks from the object's class up to, but not including, Object, trying getDeclaredMethod at
     * each level so private and inherited methods are found. The first match is made accessible
     * and invoked. A method missing from the whole chain throws a RuntimeException wrapping the
     * last NoSuchMethodException. Access failures and exceptions thrown by the method are also
     * rethrown wrapped.
     */
    public static Object invokeMethod(Object object, String methodName, Class[] paramTypes, Object... params) {
        Class temp = object.getClass();
        NoSuchMethodException noSuchMethodException = null;
        while (!temp.equals(Object.class)) {
            try {
                Method method = temp.getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
                return method.invoke(object, params);
            } catch (NoSuchMethodException e) {
                noSuchMethodException = e;
                temp = temp.getSuperclass();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        // Null here only when the loop never ran, which happens when the object is a plain Object;
        // null is then returned.
        if (noSuchMethodException != null) {
            throw new RuntimeException(noSuchMethodException);
        } else {
            return null;
        }
    }
}
