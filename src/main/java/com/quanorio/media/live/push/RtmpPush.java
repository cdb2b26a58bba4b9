package com.quanorio.media.live.push;

/**
 * The live stream to the RTMP server of the URL.
 */
public class RtmpPush extends BasePush {
}
