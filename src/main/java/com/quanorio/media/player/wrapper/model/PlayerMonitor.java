/*
 * Mutable holder of one player's statistics. Each getter and setter stores or returns its field
 * with no checks, conversion or derived values. Fields stay at 0 or null until set, so a reader
 * cannot tell an unset value from a measured zero. Nothing is synchronized, so a snapshot filled
 * on one thread and read on another needs its own hand-off.
 */
package com.quanorio.media.player.wrapper.model;

/**
 * A snapshot of a player's state for the statistics logs: source, decoders, buffers, sizes, speeds
 * and the timings of opening the stream.
 */
public class PlayerMonitor {

    private String httpUrl;
    /**
     * An int kept apart from the videoDecoder name; the two setters are independent and nothing
     * keeps them consistent.
     */
    private int vdec;
    /**
     * The byte sizes and durations of the two buffers are four independent fields, and the audio
     * pair and video pair are declared in different orders, so match them by name.
     */
    private long audioBufferByteSize;
    private long audioBufferDuration;
    private long videoBufferDuration;
    private long videoBufferByteSize;
    private long filesize;
    private String remoteIp;
    /**
     * The only float fields. The refresh and decode rates are stored separately, so they can
     * differ.
     */
    private float videoRefreshFPS;
    private float videoDecodeFPS;
    /**
     * Stored as given rather than computed from the audio and video byte sizes, so it need not
     * equal their sum.
     */
    private long totalBufferSize;
    /**
     * The timing fields are plain longs with no unit fixed by this class; the code that fills them
     * decides the unit.
     */
    private long firstVideoFrameLatency;
    private long prepareDuration;
    private long tcpSpeed;
    private long dnsParseDuration;
    private long seekLoadDuration;
    private long bitRate;
    /**
     * Width and height are set separately, so a reader between the two setter calls can see a
     * mixed size.
     */
    private int videoWidth;
    private int videoHeight;
    private String videoDecoder;

    /**
     * Leaves every field at its default: 0, 0f or null.
     */
    public PlayerMonitor() {
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    /**
     * No validation is done; a null or empty URL is stored as is.
     */
    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public int getVdec() {
        return vdec;
    }

    public void setVdec(int vdec) {
        this.vdec = vdec;
    }

    public long getAudioBufferByteSize() {
        return audioBufferByteSize;
    }

    public void setAudioBufferByteSize(long audioBufferByteSize) {
        this.audioBufferByteSize = audioBufferByteSize;
    }

    public long getAudioBufferDuration() {
        return audioBufferDuration;
    }

    public void setAudioBufferDuration(long audioBufferDuration) {
        this.audioBufferDuration = audioBufferDuration;
    }

    public long getVideoBufferDuration() {
        return videoBufferDuration;
    }

    public void setVideoBufferDuration(long videoBufferDuration) {
        this.videoBufferDuration = videoBufferDuration;
    }

    public long getVideoBufferByteSize() {
        return videoBufferByteSize;
    }

    public void setVideoBufferByteSize(long videoBufferByteSize) {
        this.videoBufferByteSize = videoBufferByteSize;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public float getVideoRefreshFPS() {
        return videoRefreshFPS;
    }

    public void setVideoRefreshFPS(float videoRefreshFPS) {
        this.videoRefreshFPS = videoRefreshFPS;
    }

    public float getVideoDecodeFPS() {
        return videoDecodeFPS;
    }

    public void setVideoDecodeFPS(float videoDecodeFPS) {
        this.videoDecodeFPS = videoDecodeFPS;
    }

    public long getTotalBufferSize() {
        return totalBufferSize;
    }

    public void setTotalBufferSize(long totalBufferSize) {
        this.totalBufferSize = totalBufferSize;
    }

    public long getFirstVideoFrameLatency() {
        return firstVideoFrameLatency;
    }

    public void setFirstVideoFrameLatency(long firstVideoFrameLatency) {
        this.firstVideoFrameLatency = firstVideoFrameLatency;
    }

    public long getPrepareDuration() {
        return prepareDuration;
    }

    public void setPrepareDuration(long prepareDuration) {
        this.prepareDuration = prepareDuration;
    }

    public long getTcpSpeed() {
        return tcpSpeed;
    }

    public void setTcpSpeed(long tcpSpeed) {
        this.tcpSpeed = tcpSpeed;
    }

    public long getDnsParseDuration() {
        return dnsParseDuration;
    }

    public void setDnsParseDuration(long dnsParseDuration) {
        this.dnsParseDuration = dnsParseDuration;
    }

    public long getSeekLoadDuration() {
        return seekLoadDuration;
    }

    public void setSeekLoadDuration(long seekLoadDuration) {
        this.seekLoadDuration = seekLoadDuration;
    }

    public long getBitRate() {
        return bitRate;
    }

    public void setBitRate(long bitRate) {
        this.bitRate = bitRate;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getVideoDecoder() {
        return videoDecoder;
    }

    public void setVideoDecoder(String videoDecoder) {
        this.videoDecoder = videoDecoder;
    }
}
