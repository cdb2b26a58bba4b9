package com.jd.jrapp.library.longconnection.entity;

/**
 * A topic the server's config asks to subscribe at connect, with its QoS.
 */
public class ServerResponseTopic {
    public String topic;
    public int qos;
}
