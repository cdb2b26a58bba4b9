package com.branorio.lib.converter;

/**
 * The net library's name of {@link com.branorio.v2.lib.converter.Converter}: turns an input into an output.
 */
public interface Converter<INPUT, OUTPUT> extends com.branorio.v2.lib.converter.Converter<INPUT, OUTPUT> {
}
