package com.jd.jrapp.library.sgm.crash.params;

/**
 * Settings of the crash capture: whether it is on and whether native crashes are caught.
 */
public class CrashInitParameters {
    public boolean enabled = true;
    public boolean nativeCrash;
}
