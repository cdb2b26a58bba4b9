package com.branorio.v2.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义数据的名字。比如javabean字段在json化序列时，可以定义字段对应的名字。
 *
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JPName {

    /**
     * 数据的名字。
     *
     * @return 数据的名字。
     */
    String value();
}
