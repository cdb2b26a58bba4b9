/*
 * Declares no members; the private constructor stops anyone creating an instance.
 */
package com.branorio.mqtt;

public final class ChannelUtil {
  private ChannelUtil(){}
                        //no instance
}
