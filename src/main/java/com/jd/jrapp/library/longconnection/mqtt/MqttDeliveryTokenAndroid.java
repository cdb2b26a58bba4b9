/*
 * Delivery token that can be handed out before the client's own token exists and forwards to that
 * token once setDelegate attaches it. Until then, message, user context and action callback come
 * from its own fields, and the other queries answer null, 0 or false. The wait methods block on
 * this object until setDelegate calls notifyAll, so an untimed wait returns only after a delegate
 * arrives.
 */
package com.jd.jrapp.library.longconnection.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

/**
 * Token of one publish made before the MQTT client gives its own; the client's token is
 * attached with setDelegate and answers from then on.
 */
public class MqttDeliveryTokenAndroid implements IMqttDeliveryToken {
    private final Object userContext;
    private IMqttActionListener listener;
    private final MqttMessage message;
    private volatile IMqttDeliveryToken delegate;

    public MqttDeliveryTokenAndroid(Object userContext, IMqttActionListener listener, MqttMessage message) {
        this.userContext = userContext;
        this.listener = listener;
        this.message = message;
    }

    /**
     * Synchronized like waitForDelegate, so notifyAll wakes threads waiting there. A null delegate
     * sends them back to waiting.
     */
    public synchronized void setDelegate(IMqttDeliveryToken delegate) {
        this.delegate = delegate;
        notifyAll();
    }

    /** Waits for setDelegate (timeout <= 0: no limit), as the client's token waits for its reply. */
    private synchronized IMqttDeliveryToken waitForDelegate(long timeout) throws MqttException {
        // The loop also absorbs spurious wakeups. For example, with timeout 500 started at time
        // 1000, the end is 1500. A thread woken at 1200 with no delegate waits 300 more, and at
        // 1500 it throws REASON_CODE_CLIENT_TIMEOUT.
        long end = System.currentTimeMillis() + timeout;
        try {
            while (delegate == null) {
                long left = end - System.currentTimeMillis();
                if (timeout > 0 && left <= 0) {
                    throw new MqttException(MqttException.REASON_CODE_CLIENT_TIMEOUT);
                }
                wait(timeout > 0 ? left : 0);
            }
        } catch (InterruptedException e) {
            throw new MqttException(e);
        }
        return delegate;
    }

    @Override
    public MqttMessage getMessage() throws MqttException {
        return message;
    }

    @Override
    public void waitForCompletion() throws MqttException {
        waitForDelegate(0).waitForCompletion();
    }

    @Override
    public void waitForCompletion(long timeout) throws MqttException {
        // One budget covers both waits. With timeout 1000 and 400 ms spent waiting for the
        // delegate, the client token gets 600 ms. The remainder is kept at least 1, because a
        // non-positive value would make the client token wait without limit.
        long end = System.currentTimeMillis() + timeout;
        IMqttDeliveryToken d = waitForDelegate(timeout);
        d.waitForCompletion(timeout <= 0 ? timeout : Math.max(1, end - System.currentTimeMillis()));
    }

    @Override
    public boolean isComplete() {
        return delegate != null && delegate.isComplete();
    }

    @Override
    public MqttException getException() {
        return delegate == null ? null : delegate.getException();
    }

    @Override
    public void setActionCallback(IMqttActionListener listener) {
        // The listener is forwarded only to a delegate that is already attached; setDelegate does
        // not pass it on.
        this.listener = listener;
        if (delegate != null) {
            delegate.setActionCallback(listener);
        }
    }

    @Override
    public IMqttActionListener getActionCallback() {
        return listener;
    }

    @Override
    public IMqttAsyncClient getClient() {
        return delegate == null ? null : delegate.getClient();
    }

    @Override
    public String[] getTopics() {
        return delegate == null ? null : delegate.getTopics();
    }

    @Override
    public void setUserContext(Object userContext) {
    }

    @Override
    public Object getUserContext() {
        return userContext;
    }

    @Override
    public int getMessageId() {
        return delegate == null ? 0 : delegate.getMessageId();
    }

    @Override
    public int[] getGrantedQos() {
        return delegate == null ? null : delegate.getGrantedQos();
    }

    @Override
    public boolean getSessionPresent() {
        return delegate != null && delegate.getSessionPresent();
    }

    @Override
    public MqttWireMessage getResponse() {
        return delegate == null ? null : delegate.getResponse();
    }
}
