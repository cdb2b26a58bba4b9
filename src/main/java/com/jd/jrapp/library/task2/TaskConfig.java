package com.jd.jrapp.library.task2;

/**
 * 任务配置
 *
 */
public final class TaskConfig {

    public static final String LIBRARY_PACKAGE = "com.jd.jrapp.library.task";

    /**
     * Whether or not this build variant should be considered debug.
     */
    public static final boolean DEBUG = false;

    /**
     * Build type of this build.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Flavor of this build.
     */
    public static final String FLAVOR = "";

    /**
     * Version name of this build.
     */
    public static final String VERSION_NAME = "1.0.4-SNAPSHOT";

    /**
     * 任务的默认优先级
     */
    public static final int TASK_PRIORITY = 2;

}
