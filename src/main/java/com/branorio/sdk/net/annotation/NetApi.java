package com.branorio.sdk.net.annotation;

import com.branorio.lib.converter.Converter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One server call of a service interface: the URL is the base URL of baseUrlType (from the
 * service's UrlCenter), then the {@link Path} arguments, then relative.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NetApi {

    int baseUrlType() default 0;

    String relative() default "";

    String method() default "POST";

    Class<? extends Converter> requestConverter();

    Class<? extends Converter> responseConverter();
}
