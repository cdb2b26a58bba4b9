package com.branorio.v2.widget.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base Activity of the v2 SDK screens: knows whether it is still usable for showing UI.
 */
public class JPBaseAppCompatActivity extends AppCompatActivity {

    /**
     * False once the Activity is finishing or destroyed.
     */
    public boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }
}
