/*
 * Holds no members and cannot be instantiated, because its only constructor is private.
 */
package com.branorio.auth.util;

public final class AuthUtils {

    private AuthUtils(){
    }

}
