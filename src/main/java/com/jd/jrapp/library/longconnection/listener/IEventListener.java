package com.jd.jrapp.library.longconnection.listener;

/**
 * Results of the subscribe calls of one topic.
 */
public interface IEventListener {
    void onSubscribeSuccess(String topic);

    void onSubscribeFail(String topic, String describe);

    void onUnSubscribeSuccess(String topic);

    void onUnSubscribeFail(String topic, String describe);

    void onError(String topic, String describe);
}
