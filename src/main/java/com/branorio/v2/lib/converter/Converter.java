/*
 * One-method conversion of an INPUT into an OUTPUT that may throw any Throwable.
 */
package com.branorio.v2.lib.converter;

public interface Converter<INPUT, OUTPUT> {

    OUTPUT convert(INPUT input) throws Throwable;

}
