/*
 * Wraps a Runnable with an int priority and orders instances so that the higher priority compares
 * as smaller. That places it at the head of a PriorityBlockingQueue.
 */
package com.jd.jrapp.library.task;

/**
 * 带优先级的Runnable，优先级高的排在前面
 */
public class PriorityRunnable implements Comparable, Runnable {
    private int priority;
    private Runnable runnable;

    @Override
    public int compareTo(Object o) {
        PriorityRunnable runnable = (PriorityRunnable)o;
        return comparePriority(runnable);
    }

    public PriorityRunnable(int priority, Runnable r) {
        this.priority = priority;
        this.runnable = r;
    }

    /**
     * For example, priority 3 compared with 2 returns -1, so the priority-3 task sorts first.
     */
    public int comparePriority(PriorityRunnable another) {
        return priority < another.priority ? 1 :
                priority == another.priority ? 0 : -1;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
