/*
 * Reads and replaces a view's click, long-click and item-click listeners by reflection on
 * Android's private fields. From API 14 (ICE_CREAM_SANDWICH), click and long-click listeners are
 * held in a View$ListenerInfo object referenced by mListenerInfo. The public getters therefore
 * branch on SDK_INT and read either through that object or from fields directly on View. Every
 * field lookup is repeated on each call, and reflection failures are logged through Logger2 and
 * turned into a null return or a skipped write.
 */
package com.jd.jr.autodata.core.view;

import android.os.Build;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;

import com.jd.jr.autodata.core.logger.Logger2;

import java.lang.reflect.Field;

/**
 * 反射控件监听器的工具类
 */
public class ViewListeners {

    /**
     * Returns null both when the view has no click listener and when reflection fails; callers
     * cannot tell these cases apart.
     */
    public static View.OnClickListener getOnClickListener(View v) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return readOnClickFromListenerInfo(v);
        } else {
            return readOnClickField(v);
        }
    }

    /**
     * Used before API 14, when the listener sits in View's own mOnClickListener field;
     * setAccessible lifts the private access check before the read.
     */
    private static View.OnClickListener readOnClickField(View v) {
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Field field = clazz.getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            View.OnClickListener listener = (View.OnClickListener) field.get(v);
            return listener;
        } catch (NoSuchFieldException e) {
            Logger2.error(e,"No Such Field.");
        } catch (IllegalAccessException e) {
            Logger2.error(e,"Illegal Access.");
        } catch (ClassNotFoundException e) {
            Logger2.error(e,"Class Not Found.");
        }
        return null;
    }

    /**
     * Takes two hops: first the view's ListenerInfo, then its mOnClickListener. A view whose
     * mListenerInfo is still null yields null without the second field being read, the same result
     * as a view with no listener.
     */
    private static View.OnClickListener readOnClickFromListenerInfo(View v) {
        try {
            Class<?> viewClazz = Class.forName("android.view.View");
            Field listenerInfoField = viewClazz.getDeclaredField("mListenerInfo");
            Object listenerInfo = null;
            if (listenerInfoField != null) {
                listenerInfoField.setAccessible(true);
                listenerInfo = listenerInfoField.get(v);
            }

            Class<?> listenerInfoClazz = Class.forName("android.view.View$ListenerInfo");
            Field clickListenerField = listenerInfoClazz.getDeclaredField("mOnClickListener");
            android.view.View.OnClickListener clickListener = null;
            if (clickListenerField != null && listenerInfo != null) {
                clickListenerField.setAccessible(true);
                clickListener = (View.OnClickListener) clickListenerField.get(listenerInfo);
            }
            return clickListener;
        } catch (NoSuchFieldException e) {
            Logger2.error(e,"No Such Field.");
        } catch (IllegalAccessException e) {
            Logger2.error(e,"Illegal Access.");
        } catch (ClassNotFoundException e) {
            Logger2.error(e,"Class Not Found.");
        }
        return null;
    }

    /**
     * Writes mOnClickListener straight into the view's ListenerInfo, so unlike
     * View.setOnClickListener it does not also make the view clickable. When the view has no
     * ListenerInfo yet, nothing is written and nothing is logged. On a release without
     * View$ListenerInfo, the ClassNotFoundException is caught and logged, and the view is left
     * unchanged.
     */
    public static void setOnClickListener(View v, View.OnClickListener listener) {
        try {
            Class<?> viewClazz = Class.forName("android.view.View");
            Field listenerInfoField = viewClazz.getDeclaredField("mListenerInfo");
            Object listenerInfo = null;
            if (listenerInfoField != null) {
                listenerInfoField.setAccessible(true);
                listenerInfo = listenerInfoField.get(v);
            }
            Class<?> listenerInfoClazz = Class.forName("android.view.View$ListenerInfo");
            Field clickListenerField = listenerInfoClazz.getDeclaredField("mOnClickListener");
            if (clickListenerField != null && listenerInfo != null) {
                clickListenerField.setAccessible(true);
                clickListenerField.set(listenerInfo, listener);
            }
        } catch (Exception e) {
            Logger2.error("",e);
        }
    }

    /**
     * The field is looked up on AdapterView itself, so getDeclaredField finds it for any subclass
     * instance. The new listener replaces the old one without going through a setter, and failures
     * are only logged.
     */
    public static void setOnItemClickListener(AdapterView view, AdapterView.OnItemClickListener listener) {
        try {
            Class<?> viewClazz = Class.forName("android.widget.AdapterView");
            Field listenerField = viewClazz.getDeclaredField("mOnItemClickListener");
            if (listenerField != null) {
                listenerField.setAccessible(true);
                listenerField.set(view, listener);
            }
        } catch (Exception e) {
            Logger2.error("",e);
        }
    }


    /**
     * Uses the same SDK split as getOnClickListener: API 14 and later read through ListenerInfo,
     * while older releases read mOnLongClickListener from View.
     */
    public static View.OnLongClickListener getOnLongClickListener(View v) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return readOnLongClickFromListenerInfo(v);
        } else {
            return readOnLongClickField(v);
        }
    }

    private static OnLongClickListener readOnLongClickField(View v) {
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Field field = clazz.getDeclaredField("mOnLongClickListener");
            field.setAccessible(true);
            OnLongClickListener listener = (OnLongClickListener) field.get(v);
            return listener;
        } catch (NoSuchFieldException e) {
            Logger2.error(e,"No Such Field.");
        } catch (IllegalAccessException e) {
            Logger2.error(e,"Illegal Access.");
        } catch (ClassNotFoundException e) {
            Logger2.error(e,"Class Not Found.");
        }
        return null;
    }

    /**
     * Mirrors readOnClickFromListenerInfo with mOnLongClickListener, returning null both when no
     * ListenerInfo exists and when no long-click listener was set.
     */
    private static OnLongClickListener readOnLongClickFromListenerInfo(View v) {
        try {
            Class<?> viewClazz = Class.forName("android.view.View");
            Field listenerInfoField = viewClazz.getDeclaredField("mListenerInfo");
            Object listenerInfo = null;
            if (listenerInfoField != null) {
                listenerInfoField.setAccessible(true);
                listenerInfo = listenerInfoField.get(v);
            }

            Class<?> listenerInfoClazz = Class.forName("android.view.View$ListenerInfo");
            Field clickListenerField = listenerInfoClazz.getDeclaredField("mOnLongClickListener");
            OnLongClickListener longClickListener = null;
            if (clickListenerField != null && listenerInfo != null) {
                clickListenerField.setAccessible(true);
                longClickListener = (OnLongClickListener) clickListenerField.get(listenerInfo);
            }
            return longClickListener;
        } catch (NoSuchFieldException e) {
            Logger2.error(e,"No Such Field.");
        } catch (IllegalAccessException e) {
            Logger2.error(e,"Illegal Access.");
        } catch (ClassNotFoundException e) {
            Logger2.error(e,"Class Not Found.");
        }
        return null;
    }
}
