package com.brivira.pro.business.login.country;

/**
 * Listener that receives one message string through onMessage.
 */
public interface OnMessageListener {

	public void onMessage(String message);
}
