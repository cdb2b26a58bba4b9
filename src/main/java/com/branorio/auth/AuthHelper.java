/*
 * Holds no members and cannot be instantiated, because its only constructor is private.
 */
package com.branorio.auth;

public final class AuthHelper {

    private AuthHelper(){
    }

}
