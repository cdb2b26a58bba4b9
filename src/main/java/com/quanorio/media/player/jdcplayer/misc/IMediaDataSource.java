package com.quanorio.media.player.jdcplayer.misc;

import java.io.IOException;

/**
 * Media bytes the app supplies itself (instead of a URL or file).
 */
public interface IMediaDataSource {
    /** Reads up to size bytes at position into buffer[offset..]; -1 at the end. */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
