package com.jd.jrapp.library.libnetworkbase.processor;

/**
 * 处理器
 */
public interface Processor<Q, R> {

    /**
     * 优先级
     * @return int
     */
    public int getPriority();

    /**
     * 是否异步处理
     */
    public boolean isAsync();

    /**
     * 处理逻辑
     * @param value Q
     * @return R
     * @throws Exception
     */
    public R process(Q value) throws Exception;
}
