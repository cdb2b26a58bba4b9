/*
 * Holds the payment channel id strings, plus a mutable static default that starts as JD_CHANNEL.
 */
package com.branorio.uimoudle;

/**
 * 渠道ID
 */
public class ChannelIds {


    public static final String JD_CHANNEL = "JDPay.JD";
    public static final String HJ_CHANNEL = "JDPay.HJ";
    public static final String JT_CHANNEL = "JDPay.JT";
    public static final String BX_CHANNEL = "JDPay.BX";
    public static final String XJK_CHANNEL = "JDPay.XJK";


    public static String defaultChannel = JD_CHANNEL;

}
