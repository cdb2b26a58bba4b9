package com.branorio.v2.lib;

/**
 * 基类接口。目前只是个空接口，不能做任何事情。
 */
public interface Bean {
}
