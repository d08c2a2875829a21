/*
 * Reports display rotation changes, using accelerometer events as the trigger to read the default
 * display's rotation. A change is passed on only when the rotation differs from the last one seen.
 * mRotation starts at 0, so the first report comes only when the rotation is not 0.
 * registerListener starts the sensor updates and unregisterListener stops them, so the two calls
 * should be paired.
 */
package com.selvora.mobile.floatView.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

public class YJOrientationListener implements SensorEventListener {
    private int mRotation;
    private SensorManager mSensorManager;
    private OnOrientationListener mOrientationListener;
    private Context mContext;

    public YJOrientationListener(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // The accelerometer readings themselves are not used; each event only triggers a read
            // of the current rotation.
            int rotation = mWindowManager.getDefaultDisplay().getRotation();
            if (rotation != mRotation) {
                mRotation = rotation;
                if (mOrientationListener != null) {
                    mOrientationListener.onOrientationChanged(mRotation);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void registerListener() {
        if (mSensorManager != null) {
            // Normal delay keeps the rate of rotation checks low while still reacting to turns of
            // the device.
            mSensorManager.registerListener(this,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterListener() {
        mSensorManager.unregisterListener(this);
    }

    public interface OnOrientationListener {
        /**
         * Called when the display rotation changes.
         *
         * @param orientation The new display rotation (one of the Surface.ROTATION_* values).
         */
        void onOrientationChanged(int orientation);
    }

    public void setOrientationListener(OnOrientationListener listener) {
        this.mOrientationListener = listener;
    }
}
