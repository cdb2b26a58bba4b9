/*
 * Callbacks a step can implement to receive activity lifecycle events; Flow forwards activity
 * results, saved state and restore to such steps, along with the flow or whether the step is
 * current.
 */
package com.branorio.usercase.step;

import android.content.Intent;
import android.os.Bundle;

import com.branorio.usercase.Flow;

/**
 * a interface used to notify flow on some lifecycle events
 */
public interface LifecycleListener {

    void onRestore(Bundle savedInstanceState);

    void onRestoreWithFlow(Bundle savedInstanceState, Flow flow);

    boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean isCurrent);

    void onSave(Bundle outState, Flow flow);

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onDestroy();

    boolean onBackPressed();

    void onFinish();

}
