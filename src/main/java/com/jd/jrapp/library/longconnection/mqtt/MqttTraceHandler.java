package com.jd.jrapp.library.longconnection.mqtt;

import com.jd.jrapp.library.longconnection.looger.Logger;

/**
 * Receives the trace lines of the MQTT connections (to the long connection's log by default).
 */
public interface MqttTraceHandler {

    default void traceDebug(String tag, String message) {
        Logger.i(tag + " " + message);
    }

    default void traceError(String tag, String message) {
        Logger.i(tag + " error " + message);
    }

    default void traceException(String tag, String message, Exception e) {
        Logger.i(tag + " " + message + " " + e);
    }
}
