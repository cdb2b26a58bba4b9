/*
 * Callback interface with start, stop, reset, pause and resume hooks, index selection, text
 * messages and an enabled query.
 */
package com.brivira.pro.utils.callback;

public interface ActionListener {

    void onStart();

    void onSelected(int index);

    void onMessage(String message);

    boolean isEnabled();

    void onStop();

    void onReset();

    void onResume();

    void onPause();
}
