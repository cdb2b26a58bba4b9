/*
 * Process-wide registry that broadcasts JPEvent objects to observers. Observers are held only
 * through weak references, so one with no other strong reference can be garbage collected and
 * silently drop out; each scan of the list removes such cleared entries. All methods synchronize
 * on the class, and post holds that lock while every observer callback runs.
 */
package com.branorio.v2.lib.event;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 事件管理类。监听发生的事件，将事件通知到观察者。
 *
 */
public class JPEventManager {

    private static final ArrayList<WeakReference<JPEventObserver>> observers = new ArrayList<WeakReference<JPEventObserver>>(8);

    /**
     * 判断观察者是否已经存在。
     *
     * @param observer  观察者。
     *
     * @return          返回判断结果。true表示存在，false表示不存在。
     */
    public static synchronized boolean hasObserver(JPEventObserver observer) {
        boolean has = false;
        for (int i = 0; i < observers.size(); i++) {
            JPEventObserver obs = observers.get(i).get();
            if (obs == null) {
                observers.remove(i);
                i--;
            } else {
                // The match is by identity, not equals, and the loop does not stop early, so the
                // whole list is swept of dead entries.
                if (obs == observer) {
                    has = true;
                }
            }
        }

        return has;
    }

    /**
     * 添加一个观察者到观察者列表里。
     *
     * @param observer  事件观察者。
     */
    public static synchronized void addObserver(JPEventObserver observer) {
        if (hasObserver(observer)) {
            return;
        } else {
            observers.add(new WeakReference<JPEventObserver>(observer));
        }
    }

    /**
     * 从观察者列表中移除观察者。
     *
     * @param observer  事件观察者。
     */
    public static synchronized void removeObserver(JPEventObserver observer) {
        for (int i = 0; i < observers.size(); i++) {
            JPEventObserver obs = observers.get(i).get();
            if (obs == null || obs == observer) {
                observers.remove(i);
                i--;
            }
        }
    }

    /**
     * 发布事件。将事件发布给观察者列表。如果有观察者处理且返回true，该方法将返回接收处理事件的观察者个数。
     *
     * @param event 发生的事件。
     *
     * @return      返回接收事件的观察者个数。
     */
    public static synchronized int post(JPEvent event) {
        int accepted = 0;
        for (int i = 0; i < observers.size(); i++) {
            JPEventObserver observer = observers.get(i).get();

            if (observer == null) {
                // Decrementing i after a removal revisits the slot the next entry shifted into:
                // with observers A, collected B and C, B is removed and C is still called, and if
                // only A returns true the result is 1.
                observers.remove(i);
                i--;
            } else {
                if (observer.onJPEvent(event)) {
                    accepted++;
                }
            }
        }

        return accepted;
    }
}
