/*
 * Sends audio buffers through a native filter that changes playback speed and returns processed
 * frames by calling back into Java. processFrame rescales each timestamp by the inverse of the
 * speed. onAudioFrame wraps the output with the current format and forwards it to the pipeline
 * while output is enabled. setSpeed, setFormat and reconfigure reset the timestamp anchor, so
 * scaling restarts from the next frame.
 */
package com.quanorio.media.live.filter.audio;

import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.buffer.AudioBufFormat;
import com.quanorio.media.live.base.buffer.AudioBufFrame;
import com.quanorio.media.live.util.LibLoadUtil;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AVFilter {
  private static final String TAG = "AVFilter";

  static {
    LibLoadUtil.load();
  }

  /**
   * Sentinel checked by release; after release the handle is reset to it.
   */
  private static final int NO_HANDLE = -1;

  SourcePipeline pipeline;

  private byte[] scratchBuffer;

  private long nativeHandle = NO_HANDLE;

  private AudioBufFormat format;

  /**
   * Inverse of the speed set by setSpeed; 1 means timestamps pass through unchanged.
   */
  private float speedScale = 1f;
  /**
   * Anchor timestamp: zero means the next frame becomes the anchor.
   */
  private long lastTimestamp = 0;

  private boolean outputEnabled = true;

  private final boolean ready = false;

  private OutputStream outputStream;

  public AVFilter() {
    nativeHandle = _create();
  }

  // called from native code with each processed frame
  private synchronized void onAudioFrame(ByteBuffer buffer, long timeStamp) {
    AudioBufFrame frame = new AudioBufFrame(format, buffer, timeStamp);
    buffer.order(ByteOrder.nativeOrder());
    if (pipeline.isConnected() && outputEnabled) {
      pipeline.onFrameAvailable(frame);
    }
  }

  private native boolean _process(long filter, ByteBuffer buffer, int bytes, long timestamp);

  public void reconfigure() {
    if (format == null) {
      return;
    }
    lastTimestamp = 0;
    _config(nativeHandle, format);
  }

  public void setSpeed(float speed) {
    _set_speed(nativeHandle, speed);
    // A speed of 2 gives a scale of 0.5.
    speedScale = 1f / speed;
    lastTimestamp = 0;
  }

  public void setFormat(AudioBufFormat format) {
    lastTimestamp = 0;
    // The native side is configured before the field changes, so frames still arriving are
    // labelled with the old format.
    _config(nativeHandle, format);
    this.format = format;
    if (pipeline.isConnected()) {
      pipeline.onFormatChanged(format);
    }
  }

  public void processFrame(ByteBuffer buffer, long timeStamp) {
    long timeScaleTimestamp = timeStamp;
    if (lastTimestamp == 0) {
      lastTimestamp = timeScaleTimestamp;
    } else {
      // Offsets are measured from the first frame, not the previous one. With anchor 1000, scale
      // 0.5 and input 1400, the result is 400 × 0.5 + 1000 = 1200.
      timeScaleTimestamp = (long) ((timeStamp - lastTimestamp) * speedScale) + lastTimestamp;
    }
    _process(nativeHandle, buffer, buffer.limit(), timeScaleTimestamp);
  }

  public synchronized void pauseOutput() {
    outputEnabled = false;
  }

  public synchronized void resumeOutput() {
    outputEnabled = true;
  }

  private native boolean _set_speed(long filter, float target);

  private native void _config(long filter, AudioBufFormat format);

  private native long _create();
  private native void _release(long filter);

  public void release() {
    // Guarded, so calling release twice frees the native filter only once.
    if (nativeHandle != NO_HANDLE) {
      _release(nativeHandle);
      nativeHandle = NO_HANDLE;
    }
  }
}
