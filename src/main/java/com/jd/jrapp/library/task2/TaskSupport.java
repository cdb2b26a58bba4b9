/*
 * Holder class with a private constructor and no members, so it cannot be instantiated.
 */
package com.jd.jrapp.library.task2;

public final class TaskSupport {

    private TaskSupport() {
    }

}
