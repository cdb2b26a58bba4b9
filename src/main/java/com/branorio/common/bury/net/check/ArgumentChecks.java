/*
 * Always throws IllegalArgumentException, its message built by String.format from errorMessage and
 * args.
 */
package com.branorio.common.bury.net.check;

/**
 * 参数检查类
 */
public class ArgumentChecks {

    public static void fail(String errorMessage, Object... args) {
        throw new IllegalArgumentException(String.format(errorMessage, args));
    }
}
