/*
 * Declares no members; the private constructor stops anyone creating an instance.
 */
package com.branorio.mqtt.impl;

public final class MqttUtil {
  private MqttUtil(){}
                      //no instance
}
