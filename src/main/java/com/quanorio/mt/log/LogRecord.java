/*
 * Serializable log entry whose defaults are direction "OUT", version "1.0.0" and a timestamp taken
 * when the record is built, and setters can replace each of them. Category and extras start as
 * null, and extras is a raw Map that the setter stores as given.
 */
package com.quanorio.mt.log;

import java.io.Serializable;
import java.util.Map;

public class LogRecord implements Serializable{
	private String direction = "OUT";

	/**
	 * Epoch milliseconds at construction rather than at delivery, unless setTimestamp replaces it.
	 */
	private long timestamp = System.currentTimeMillis();

	private String category;

	private String version = "1.0.0";
	
	private Map extras;

	public LogRecord(){
		
	}
	
	public String getVersion() {
		return version;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setExtras(Map extras) {
		this.extras = extras;
	}
	
	public String getDirection() {
		return direction;
	}
	
	public void setDirection(String direction) {
		this.direction = direction;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public Map getExtras() {
		return extras;
	}

}
