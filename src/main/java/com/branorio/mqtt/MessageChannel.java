/*
 * Contract for a message channel: connect opens a session and reports messages and failures to a
 * listener, and disconnect ends it.
 */
package com.branorio.mqtt;

/**
 * 消息通道
 */
public interface MessageChannel {

  /**
   * 连接
   *
   * @param uri
   * @param timeout
   */
  void connect(
      final String uri,
      final String clientId,
      final String userName, final String password,
      final int timeout,
      final MessageListener listener);

  void disconnect();
}
