/*
 * Declares no members; the private constructor stops anyone creating an instance.
 */
package com.branorio.config;

public final class ConfigUtil {
    private ConfigUtil(){}
                         //no instance
}
