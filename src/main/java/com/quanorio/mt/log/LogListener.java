/*
 * Callback contract for receiving log records.
 */
package com.quanorio.mt.log;

public interface LogListener {
	void onLog(LogRecord logRecord);
}
