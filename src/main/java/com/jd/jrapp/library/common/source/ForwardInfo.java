/*
 * Exposes a type code, URL, parameter string, title and ForwardBean through getters only.
 */
package com.jd.jrapp.library.common.source;

public interface ForwardInfo {
    int getType();
    String getUrl();
    String getParam();
    String getTitle();
    ForwardBean getBean();
}
