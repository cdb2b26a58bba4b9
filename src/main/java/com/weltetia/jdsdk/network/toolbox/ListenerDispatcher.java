package com.weltetia.jdsdk.network.toolbox;

import com.weltetia.jdsdk.network.dependency.ListenerCallback;

/**
 * Holds the listener the host added to the toolkit.
 */
public class ListenerDispatcher {
    public ListenerCallback listener;

    public void setListener(ListenerCallback listener) {
        this.listener = listener;
    }
}
