package com.branorio.v2.lib;

/**
 * 可取消接口。提供一个cancel()方法，可以中断方法的执行。<br>
 * 由于调用cancel()方法时无法确定方法内的操作是否可中断，所以如果操作未能成功中断，<br>
 * 该方法不会抛出异常，操作者需要主动进行判定操作是否中断成功。
 *
 */
public interface Cancelable {

    /**
     * 中断方法的执行，如果未能成功中断操作，不会抛异常，需要主动判定操作是否中断成功。
     */
    void cancel();
}
