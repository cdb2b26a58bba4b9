/*
 * Wraps one native audio-processing instance whose handle is created in the constructor, but only
 * when the static block loaded the native library. Every public call first checks the handle and
 * returns -1, null or nothing when there is no instance, so the object stays usable after a failed
 * load or create. The format field records the rate and channel count passed to configure. destroy
 * frees the instance and clears the handle, after which every call takes that early-return path.
 */
package com.quanorio.media.live.filter.audio;

import android.util.Log;

import com.quanorio.media.live.base.buffer.AudioBufFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class APMFilter {
  private static final String TAG = "APMFilter";

  /**
   * Cleared when loadLibrary throws UnsatisfiedLinkError. The constructor then returns before
   * create, leaving the handle invalid and format null.
   */
  public static boolean nativeLoaded = true;
  private static final int INVALID_HANDLE = 0;

  static {
    try {
      System.loadLibrary("jdc_live");
    } catch (UnsatisfiedLinkError e) {
      nativeLoaded = false;
    }
  }

  /**
   * Zero means no native instance. It is set by a failed create and again after destroy.
   */
  private long nativeHandle = INVALID_HANDLE;

  /**
   * Values for setNoiseSuppressionLevel, passed to the native call as they are.
   */
  public static final int NS_LOW = 0;
  public static final int NS_MODERATE = 1;
  public static final int NS_HIGH = 2;
  public static final int NS_VERY_HIGH = 3;

  private AudioBufFormat format;

  public static final int SAMPLE_RATE = 48000;
  public static final int CHANNELS = 2;

  public static final int MONO = 1;

  public APMFilter() {
    if (!nativeLoaded) {
      Log.e(TAG, "native library not loaded!");
      return;
    }
    nativeHandle = create();
    // Built even when create returned zero. Every method that reads format returns early in that
    // case, except getFormat.
    format = new AudioBufFormat(MONO, SAMPLE_RATE, CHANNELS);
    if(nativeHandle == INVALID_HANDLE) {
      Log.e(TAG, "apm create failed \uff0cret " + nativeHandle);
    }
  }

  public int setNoiseSuppressionLevel(int nsLevel) {
    if (nativeHandle == INVALID_HANDLE) {
      return -1;
    }

    return setNsLevel(nativeHandle, nsLevel);
  }

  /**
   * The format fields are updated before the native call, so they hold the requested values even
   * when config returns an error.
   */
  public int configure(int sampleRate, int channel) {
    if (nativeHandle == INVALID_HANDLE) {
      return -1;
    }

    format.sampleRate = sampleRate;
    format.channels = channel;

    return config(nativeHandle, sampleRate, channel);
  }

  public int readFrame(ByteBuffer buffer, int size) {
    if (nativeHandle == INVALID_HANDLE) {
      return -1;
    }
    // A negative count is returned unchanged, with the buffer's position and limit untouched.
    final int numBytes = read(nativeHandle, buffer, size);
    if (numBytes < 0) {
      return numBytes;
    }
    ((Buffer) buffer).rewind();
    ((Buffer) buffer).limit(numBytes);
    return numBytes;
  }

  public int setNoiseSuppression(boolean enable) {
    if (nativeHandle == INVALID_HANDLE) {
      return -1;
    }
    return  enableNs(nativeHandle, enable);
  }

  public long getHandle() {
    return nativeHandle;
  }

  public ByteBuffer process(ByteBuffer buffer) {
    if (nativeHandle == INVALID_HANDLE) {
      return null;
    }
    // Only the bytes up to limit are passed, so the caller must set limit to the data length.
    return processStream(nativeHandle, buffer, buffer.limit());
  }

  public void attach(int sampleRate, long timeStampMs, boolean use_pts) {
    if (nativeHandle == INVALID_HANDLE) {
      return;
    }
    attachTo(nativeHandle, sampleRate, timeStampMs, use_pts);
  }

  public AudioBufFormat getFormat() {
    return format;
  }

  public void destroy() {
    if (nativeHandle == INVALID_HANDLE) {
      return;
    }
    // The handle is cleared after release, so a second destroy does nothing.
    release(nativeHandle);
    nativeHandle = INVALID_HANDLE;
  }

  /**
   * This and the next two private setters follow the same guard-then-delegate pattern.
   */
  private int setVadLikelihood(int likelihood) {
    if (nativeHandle == INVALID_HANDLE) {
      return -1;
    }
    return setVADLikelihood(nativeHandle, likelihood);
  }

  private int setHighPassFilter(boolean enable) {
    if (nativeHandle == INVALID_HANDLE) {
      return -1;
    }
    return enableHighPassFilter(nativeHandle, enable);
  }

  private int setVadEnabled(boolean enable) {
    if (nativeHandle == INVALID_HANDLE) {
      return -1;
    }
    return enableVAD(nativeHandle, enable);
  }

  //native methods
  private native int setVADLikelihood(long handle, int likelihood);

  private native int config(long handle, int sampleRate, int channel);

  private native void attachTo(long handle, int sampleRate, long timeStampMs, boolean use_pts);

  private native int enableHighPassFilter(long handle, boolean enable);

  private native int setNsLevel(long handle, int nsLevel);

  private native ByteBuffer processStream(long handle, ByteBuffer buffer, int size);

  private native long create();

  private native int read(long handle, ByteBuffer buffer, int size);

  private native int enableVAD(long handle, boolean enable);

  private native int enableNs(long handle, boolean enable);

  private native void release(long handle);
}
