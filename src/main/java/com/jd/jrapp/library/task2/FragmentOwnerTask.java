/*
 * Task tied to a Fragment. OwnerTask delivers callbacks only while isOwnerAlive holds, which here
 * means the fragment is still referenced and attached to an activity. The two-argument constructor
 * stores the owner first, then sets the callback.
 */
package com.jd.jrapp.library.task2;

import androidx.fragment.app.Fragment;

import com.jd.jrapp.library.task.TaskCallback;

/**
 * 基于Fragment的任务
 *
 */
public abstract class FragmentOwnerTask<Result> extends OwnerTask<Fragment, Result> {

    /**
     * 创建任务
     *
     * @param owner 拥有者
     */
    public FragmentOwnerTask(Fragment owner) {
        super(owner);
    }

    /**
     * 创建任务
     *
     * @param owner    拥有者
     * @param callback 响应回调
     */
    public FragmentOwnerTask(Fragment owner, TaskCallback<Result> callback) {
        this(owner);
        setCallback(callback);
    }

    @Override
    protected boolean isOwnerAlive() {
        Fragment fragment = getOwner();
        return fragment != null && fragment.getActivity() != null;
    }

}
