package com.quanorio.media.live.base.buffer;

/**
 * The format of PCM audio frames: sample format, sample rate and channel count.
 */
public class AudioBufFormat {
    public int sampleFormat;
    public int sampleRate;
    public int channels;

    public AudioBufFormat(int sampleFormat, int sampleRate, int channels) {
        this.sampleFormat = sampleFormat;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
