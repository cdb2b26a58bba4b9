package com.brivira.pro;

import android.app.Activity;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens a test opens, destroyed after it (its @After): a screen left open keeps its window, and what comes to it
 * after the test (a countdown tick, a late answer, a picture) lays that window out in a later test's set-up, where the
 * runner has no ActivityThread yet (an NPE in LineBreakConfig for spanned or editable text).
 */
public final class Screens {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** The screen (set up), kept to be destroyed after the test. */
    public static <T extends Activity> ActivityController<T> open(ActivityController<T> screen) {
        OPENED.add(screen);
        return screen;
    }

    public static void closeAll() {
        for (ActivityController<?> screen : OPENED) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished and destroyed before
            }
        }
        OPENED.clear();
    }
}
