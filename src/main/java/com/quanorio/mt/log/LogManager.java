/*
 * Enum singleton holding one shared log listener, which is null until set and is replaced by each
 * later set.
 */
package com.quanorio.mt.log;

public enum LogManager {
	INSTANCE;
	
	private LogListener listener;

	public LogListener getListener() {
		
		return listener;
	}

	public void setListener(LogListener listener) {
		this.listener = listener;
	}
	
}
