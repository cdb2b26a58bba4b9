package com.brivira.pro.business.login.country;

/**
 * Listener that receives one message string through onMessage2.
 */
public interface OnMessageListener {

	public void onMessage2(String message);
}
