/*
 * Single-method contract producing a signature string from any number of arguments.
 */
package com.branorio.v2.lib.encryption;

/**
 * 签名接口。
 * 
 */
public interface JPSignatureSupport {

    String sign(Object... args);

}
