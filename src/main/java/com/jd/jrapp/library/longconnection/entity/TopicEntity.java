package com.jd.jrapp.library.longconnection.entity;

/**
 * A topic the app subscribes, with its QoS.
 */
public class TopicEntity {
    public String topic;
    public int qos;

    public TopicEntity() {
    }

    public TopicEntity(String topic, int qos) {
        this.topic = topic;
        this.qos = qos;
    }
}
