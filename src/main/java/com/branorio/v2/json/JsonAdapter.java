package com.branorio.v2.json;

/**
 * The v2 name of {@link com.branorio.json.JsonAdapter}: the same JSON rules, one implementation.
 */
public class JsonAdapter extends com.branorio.json.JsonAdapter {

    protected JsonAdapter() {
    }
}
