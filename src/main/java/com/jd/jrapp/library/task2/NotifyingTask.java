/*
 * Owner task that passes CODE_OBJECT messages to an ObjectCallback through onObject. Other codes
 * are ignored, and a callback of any other type receives nothing. The class stays abstract because
 * isOwnerAlive is left to subclasses, and notifyResult does not consult it.
 */
package com.jd.jrapp.library.task2;

import com.jd.jrapp.library.callback.ObjectCallback;

public abstract class NotifyingTask<Ower, Result> extends OwnerTask<Ower, Result> {

    /**
     * 创建任务
     */
    public NotifyingTask() {
        super();
    }

    /**
     * 创建任务
     *
     * @param owner 拥有者
     */
    public NotifyingTask(Ower owner) {
        super(owner);
    }

    @Override
    protected void onCustomMessage(int code, Object data) {
        if (code == ObjectCallback.CODE_OBJECT) {
            notifyResult(data);
        }
    }

    /**
     * 通知结果
     *
     * @param data 数据
     */
    protected void notifyResult(Object data) {
        if (getCallback() == null) {
            return;
        } else if (getCallback() instanceof ObjectCallback) {
            ObjectCallback callback = (ObjectCallback) getCallback();
            callback.onObject(data);
        }
    }

}
