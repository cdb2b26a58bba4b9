/*
 * One-method callback that delivers a single result string.
 */
package com.brivira.pro.business.login.country;

public interface OnStringCallback {

	public void onResult(String result);
}
