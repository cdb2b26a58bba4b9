/*
 * Holds no members and cannot be instantiated, because its only constructor is private.
 */
package com.branorio.common.bury;

public final class BuryUtils {

    private BuryUtils(){
    }

}
