package com.jd.jrapp.library.libnetworkbase.body;

/**
 * Body参数
 * 
 */
public abstract class Body {

    /**
     * 返回Content-Type
     * 
     * @return {@link String}
     */
    public abstract String getContentType();
}
