package com.fenrelin.live.pusher;

/**
 * The push's state events as the media SDK reports them: onInfo what 0 = the stream is open; onError gives the
 * SDK's error code (e.g. -1006 connect failed).
 */
public interface ILivePushStateChangedListener {
    void onError(int what, int errorCode, int errorExtra);

    void onInfo(int what, int extra1, int extra2);
}
