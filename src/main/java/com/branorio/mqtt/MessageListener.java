package com.branorio.mqtt;

/**
 * In MqttChannel, onDisconnect also reports rejected arguments, so it can arrive before any
 * connection attempt.
 */
public interface MessageListener {

  /**
   * 送达消息
   *
   * @param topic
   * @param message
   */
  void onMessageArrived(String topic, byte[] message);

  /**
   * 断开连接
   *
   * @param throwable
   */
  void onDisconnect(Throwable throwable);

  /**
   * 订阅失败
   *
   * @param throwable
   */
  void onSubscribeFailed(Throwable throwable);
}
