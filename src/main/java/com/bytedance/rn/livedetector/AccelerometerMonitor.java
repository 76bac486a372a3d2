/*
 * Tracks the phone's gravity reading along its y axis so callers can ask whether it is held
 * upright, and raises a flag once that reading should no longer be waited for. The constructor
 * starts listening at once. Sensor callbacks overwrite yAxis, and isVertical compares it with a
 * threshold. isTimedOut turns true immediately when there is no sensor manager or accelerometer,
 * otherwise three seconds later through a main-looper handler. stopListening unregisters the
 * listener and drops the pending timer.
 */
package com.bytedance.rn.livedetector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

public class AccelerometerMonitor implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    public float yAxis;
    private Handler handler;
    private boolean timedOut = false;

    public AccelerometerMonitor(Context context) {
        startListening(context);
    }

    /**
     * 返回用户是否竖直拿着手机。
     * @return true <pre>竖直，不需要引导<pre/> <p/>false <pre>水平，需要提示用户竖直额外<pre/>
     */
    public boolean isVertical() {
        // Gravity is about 9.8, so 8 or more means the y axis carries most of it. yAxis starts at
        // 0, so this is false before the first reading.
        return yAxis >= 8;
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        if (accelerometer!= null && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Index 1 is the y component of acceleration.
        yAxis = sensorEvent.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void startListening(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            timedOut = true;
        }
        else {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                timedOut = true;
            }
        }

        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timedOut = true;
            }
        }, 3000);
    }

    public boolean isTimedOut() {
        return timedOut;
    }
}
