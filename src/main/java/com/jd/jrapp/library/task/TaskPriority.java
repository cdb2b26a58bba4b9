/*
 * Task priority levels from 0 to 4; larger values are dequeued first.
 */
package com.jd.jrapp.library.task;

/**
 * 任务优先级
 */
public interface TaskPriority {
    int PRIORITY_MIN = 0;
    int PRIORITY_LOW = 1;
    int PRIORITY_NORMAL = 2;
    int PRIORITY_HIGH = 3;
    int PRIORITY_MAX = 4;

}
