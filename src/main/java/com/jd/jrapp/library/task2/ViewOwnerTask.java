/*
 * Task tied to a View. OwnerTask delivers callbacks only while the view is still referenced,
 * attached to a window and shown, which means it and all its ancestors are visible.
 */
package com.jd.jrapp.library.task2;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.jd.jrapp.library.task.TaskCallback;

public abstract class ViewOwnerTask<R> extends OwnerTask<View, R> {

    @Override
    protected boolean isOwnerAlive() {
        View view = getOwner();
        return view != null && ViewCompat.isAttachedToWindow(view) && view.isShown();
    }

    /**
     * 创建任务
     *
     * @param view 拥有者
     */
    public ViewOwnerTask(View view) {
        super(view);
    }

    /**
     * 创建任务
     *
     * @param view     拥有者
     * @param callback 响应回调
     */
    public ViewOwnerTask(View view, TaskCallback<R> callback) {
        this(view);
        setCallback(callback);
    }

}
