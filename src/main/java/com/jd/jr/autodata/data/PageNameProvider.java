/*
 * Maps a page object to a name for analytics through the Map interface. Only put does any work: it
 * sends the value to QidianAnalysis as Activity data or Fragment data, chosen by the key's runtime
 * type. get and remove always return null, size is 0, isEmpty is true, and the view and bulk
 * methods do nothing or return null, so the map never reports any contents.
 */
package com.jd.jr.autodata.data;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jd.jr.autodata.api.QidianAnalysis;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class PageNameProvider implements Map{
    public PageNameProvider() {
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean containsKey(Object key) {
        return false;
    }

    @Override
    public boolean containsValue(Object value) {
        return false;
    }

    @Override
    public Set entrySet() {
        return null;
    }

    @Override
    public Object get(Object key) {
        return getData(key);
    }

    /**
     * Keys that are neither an Activity nor a Fragment are silently ignored. The return value is
     * always null, so put never reports a previous value.
     */
    public String setData(Object target, String data){
        if (target instanceof Activity){
            QidianAnalysis.setActivityData(( Activity ) target, data);
        }else if (target instanceof Fragment){
            QidianAnalysis.setFragmentData((Fragment) target, data);
        }
        return null;
    }

    public String getData(Object target){
        return null;
    }

    public String removeData(Object target){
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Set keySet() {
        return null;
    }

    @Override
    public Object put(Object key, Object value) {
        // The value is cast to String, so a non-String value throws ClassCastException here, while
        // null passes through to QidianAnalysis.
        return setData(key, (String) value);
    }

    @Override
    public void putAll(Map m) {

    }

    @Override
    public Object remove(Object key) {
        return removeData(key);
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public Collection values() {
        return null;
    }
}
