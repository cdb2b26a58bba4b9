package com.brivira.pro.startup;

/**
 * Start-up work that needs the user's consent to the privacy terms: it runs once per process,
 * after PortalActivity's dialog is accepted or, on later starts, from the Application.
 */
public final class AppInit {

    private static boolean done;

    private AppInit() {
    }

    public static synchronized void init() {
        if (done) {
            return;
        }
        done = true;
    }

    public static synchronized boolean isInitialized() {
        return done;
    }
}
