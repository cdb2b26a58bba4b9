package com.jd.jrapp.library.longconnection.listener;

/**
 * Who binds: the MQTT client id and the logged-in account ("" when none).
 */
public interface IBindListener {
    String getClientId();

    String getAccountId();
}
