package com.jd.jrapp.library.longconnection.listener;

/**
 * A message that arrived on a subscribed topic.
 */
public interface IMessageListener {
    void onMessageArrived(String topic, String message);
}
