/*
 * Empty abstract base for UserData, so concrete subclasses must still implement each UserData
 * method.
 */
package com.jd.jrapp.library.common.login;

public abstract class BaseUserData implements UserData {

}
