// Stand-in for the vendor camera kit: asks for a refocus when the accelerometer says the phone moved and came to rest.
package com.selroza.risk.jdcn.common.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class JDCNSensorControler implements SensorEventListener {
    public interface CameraFocusListener {
        void onFocus();
    }

    private static final float MOVE_THRESHOLD = 1.4f;
    private static final long REST_MILLIS = 500;

    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private CameraFocusListener mListener;
    private float mLastX, mLastY, mLastZ;
    private boolean mHasLast;
    private boolean mMoving;
    private long mLastMoveTime;

    public JDCNSensorControler(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void onStart() {
        mHasLast = false;
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values == null || event.values.length < 3) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        if (mHasLast) {
            float delta = Math.abs(x - mLastX) + Math.abs(y - mLastY) + Math.abs(z - mLastZ);
            if (delta > MOVE_THRESHOLD) {
                mMoving = true;
                mLastMoveTime = now;
            } else if (mMoving && now - mLastMoveTime > REST_MILLIS) {
                mMoving = false;
                if (mListener != null) {
                    mListener.onFocus();
                }
            }
        }
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        mHasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
