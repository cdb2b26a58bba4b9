package com.branorio.v2.lib.cache;

public interface Cache {

    /**
     * 读取文件内容，如果文件不存在返回空字节
     *
     * @return 缓存内容
     * @throws Exception
     */
    byte[] read() throws Exception;

    /**
     * 写入缓存文件，如果缓存文件存在，则先删除文件再写入
     *
     * @param value 缓存信息
     * @throws Exception
     */
    void write(byte[] value) throws Exception;

    /**
     * 清理缓存
     */
    void clear() throws Exception;

    /**
     * 缓存长度
     */
    int length();

}
