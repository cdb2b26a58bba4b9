/*
 * Callback interface notified of index, count and state changes and of view updates.
 */
package com.brivira.pro.utils.callback;

public interface ValueListener {

    void onIndexChanged(int index);

    void onCountChanged(int count);

    void onStateChanged(int stateAdd);

    void onViewUpdated();
}
