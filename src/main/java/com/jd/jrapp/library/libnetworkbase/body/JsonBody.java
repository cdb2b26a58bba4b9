/*
 * A ready-made JSON string used as a POST body; OkHttpNetwork sends it with the UTF-8 JSON content
 * type that getContentType returns.
 */
package com.jd.jrapp.library.libnetworkbase.body;

/**
 * Json参数类型
 *
 */
public class JsonBody extends Body {


    private String json;

    public JsonBody(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=utf-8";
    }


}
