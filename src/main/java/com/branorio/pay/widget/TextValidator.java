/*
 * Single-method check that reports whether the given text passes.
 */
package com.branorio.pay.widget;

public interface TextValidator {
    boolean validate(String text);
}
