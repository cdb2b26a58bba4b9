/*
 * Contract for a source that accepts java.util.Observer instances and reports whether it is ready
 * and whether it has finished.
 */
package com.branorio.pay.widget;

import java.util.Observer;

/**
 * 被观察者，提供添加观察者的方法，以及判断是否准备完毕、是否完成的方法
 */
public interface Observable2 {

    void addObserver(Observer o);

    boolean isReady();

    boolean isFinished();
}
