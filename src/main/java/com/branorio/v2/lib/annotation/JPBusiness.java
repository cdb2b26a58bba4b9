/*
 * Memberless field marker kept at runtime, so reflective code can check whether a field carries
 * it.
 */
package com.branorio.v2.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JPBusiness {
}
