/*
 * Adds no methods to StartInterceptor; the same canStart check under another name.
 */
package com.fenrelin.video.player;

public interface PlayerStartInterceptor extends StartInterceptor {
}
