/*
 * Holds the parsed reply of the config call. The nested Data carries the broker host and port, the
 * app name and token, keep-alive, timeout and last-will settings, the clean-session flag, and the
 * list of topics to subscribe on connect.
 */
package com.jd.jrapp.library.longconnection.entity;

import java.util.List;

/**
 * Reply of the long connection's config call: {"data":{host, port, appName, token, ...}}.
 */
public class ServerResponseConfig {
    public Data data;

    public static class Data {
        public String appName;
        public String token;
        public String host;
        public int port;
        public String willTopic;
        public String willPayload;
        public int encryptType;
        public int keepAliveSeconds;
        public int connectTimeoutSeconds;
        public int willQos;
        public boolean cleanSession;
        public boolean willRetain;
        public List<ServerResponseTopic> subTopics;
    }
}
