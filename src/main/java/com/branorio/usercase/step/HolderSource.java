/*
 * Gives access to an object of type H held by its implementer.
 */
package com.branorio.usercase.step;

public interface HolderSource<H> {

    H getHolder();
}
