package com.branorio.v2.net.http.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One server call of a v2 API interface: the URL (or a {@link Url} parameter), the method, and the
 * ids under which the service registered the request and response converters.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpService {

    String url() default "";

    String method() default "POST";

    int requestConverter();

    int responseConverter();
}
