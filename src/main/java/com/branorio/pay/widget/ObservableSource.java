/*
 * Takes an Observable2 to subscribe to; implementers decide what subscribing does.
 */
package com.branorio.pay.widget;

/**
 * 数据源，可订阅被观察者
 */
public interface ObservableSource {

    void subscribe(Observable2 observer);
}
