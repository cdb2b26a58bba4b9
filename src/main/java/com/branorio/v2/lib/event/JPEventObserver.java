package com.branorio.v2.lib.event;

/**
 * 事件观察者接口。
 *
 */
public interface JPEventObserver {

    /**
     * 事件回调。
     *
     * @param event 事件。
     *
     * @return      处理结果，true表示接收事件或者事件处理完毕。
     */
    boolean onJPEvent(JPEvent event);
}
