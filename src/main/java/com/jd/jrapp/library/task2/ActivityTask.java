/*
 * Task whose callbacks are tied to an Activity. OwnerTask checks isOwnerAlive before each
 * callback. Here the activity counts as alive only while it is still referenced, has a window, is
 * not finishing and, on API 17 and later, is not destroyed.
 */
package com.jd.jrapp.library.task2;

import android.app.Activity;
import android.os.Build;

import com.jd.jrapp.library.task.TaskCallback;

/**
 * 基于Activity的任务
 *
 */
public abstract class ActivityTask<R> extends OwnerTask<Activity, R> {

    /**
     * 创建任务
     *
     * @param owner 拥有者
     */
    public ActivityTask(Activity owner) {
        super(owner);
    }

    /**
     * 创建任务
     *
     * @param owner    拥有者
     * @param callback 响应回调
     */
    public ActivityTask(Activity owner, TaskCallback<R> callback) {
        this(owner);
        setCallback(callback);
    }

    @Override
    protected boolean isOwnerAlive() {
        Activity activity = getOwner();
        if (activity == null || activity.getWindow() == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }
        return true;
    }

}
