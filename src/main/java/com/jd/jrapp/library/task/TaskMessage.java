/*
 * Pairs a BackgroundTask with an optional data payload, carried as the obj of a handler Message.
 */
package com.jd.jrapp.library.task;

public class TaskMessage<Result> {
    public BackgroundTask<Result> task;
    public Object data;

    public TaskMessage(BackgroundTask<Result> task) {
        this(task, null);
    }

    public TaskMessage(BackgroundTask<Result> task, Object data) {
        this.task = task;
        this.data = data;
    }
}
