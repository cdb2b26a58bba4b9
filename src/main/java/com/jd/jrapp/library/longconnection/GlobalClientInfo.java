package com.jd.jrapp.library.longconnection;

import com.jd.jrapp.library.longconnection.entity.ServerResponseTopic;

import java.util.ArrayList;

/**
 * What the long connection shares inside the process: the app side's listener and the
 * default topics from the server's config.
 */
public class GlobalClientInfo {
    private static final GlobalClientInfo INSTANCE = new GlobalClientInfo();
    private volatile IAIDLListener listener;
    private volatile ArrayList<ServerResponseTopic> subTopicList = new ArrayList<>();

    public static GlobalClientInfo getInstance() {
        return INSTANCE;
    }

    public void setAIDLListener(IAIDLListener listener) {
        this.listener = listener;
    }

    public IAIDLListener getAIDLListener() {
        return listener;
    }

    public void setSubTopicList(ArrayList<ServerResponseTopic> list) {
        this.subTopicList = list == null ? new ArrayList<ServerResponseTopic>() : list;
    }

    public ArrayList<ServerResponseTopic> getSubTopicList() {
        return subTopicList;
    }
}
