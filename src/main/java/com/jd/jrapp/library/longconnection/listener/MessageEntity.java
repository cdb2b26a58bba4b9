package com.jd.jrapp.library.longconnection.listener;

/**
 * The listener of one topic and whether it is called on the main thread.
 */
public class MessageEntity {
    public IMessageListener iMessageListener;
    public boolean isMainThread;
}
