package com.quanorio.media.live.push;

/**
 * The recording of the stream to a local file (the URL is its path).
 */
public class FilePush extends BasePush {
}
