/*
 * Collects readings from nine Android sensors through one listener and keeps, for each sensor, the
 * newest value and optionally a mean of up to its last three values. The constructor looks up the
 * default sensor of each type, register() attaches this object to all of them, and onSensorChanged
 * routes each event by sensor type into that sensor's own group of fields. Callers read results
 * through the getters; with smoothing on, most of them return the mean instead of the newest
 * reading. Each sensor's history, counter and mean are touched only by its own case, so values
 * from different sensors never mix.
 */
package com.landenix.ieda.showsensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * One instance is the listener for every sensor it registers, so a single switch on the event's
 * sensor type decides which fields an event updates.
 */
public class MJsensor implements SensorEventListener{

    private Context my_Context;
    private SensorManager my_sensorManager;
    /**
     * For each three-axis sensor, the D array holds the newest x, y, z values, Dp and Dpp the two
     * before it, and Avg their mean; history and mean arrays stay all zero when smoothing is off.
     */
    private float[] accD = new float[3];  //加速度數據
    private float[] accDp = new float[3];   //t-1加速度數據
    private float[] accDpp = new float[3];  //t-2加速度數據
    private float[] accAvg = new float[3];  //平均加速度數據

    private float[] orgaccD = new float[3];  //原始加速度數據
    private float[] orgaccDp = new float[3];   //t-1原始加速度數據
    private float[] orgaccDpp = new float[3];  //t-2原始加速度數據
    private float[] orgaccAvg = new float[3];  //平均原始加速度數據

    private float[] rotD = new float[3];  //轉向數據
    private float[] rotDp = new float[3];   //t-1轉向數據
    private float[] rotDpp = new float[3];  //t-2轉向數據
    private float[] rotAvg = new float[3];  //平均轉向數據

    private float[] rotvD = new float[3];  //旋轉向量數據
    private float[] rotvDp = new float[3];   //t-1旋轉向量數據
    private float[] rotvDpp = new float[3];  //t-2旋轉向量數據
    private float[] rotvAvg = new float[3];  //平均旋轉向量數據

    private float[] mfD = new float[3];  //地磁數據
    private float[] mfDp = new float[3];   //t-1地磁數據
    private float[] mfDpp = new float[3];  //t-2地磁數據
    private float[] mfAvg = new float[3];  //平均地磁數據

    /**
     * Single-value sensors use the same newest, previous, before-previous and mean layout as plain
     * floats.
     */
    private float tempD=0;   //溫度數據
    private float tempDp=0;   //t-1溫度數據
    private float tempDpp=0;  //t-2溫度數據
    private float tempAvg=0;  //平均溫度數據

    private float lightD=0;   //亮度數據
    private float lightDp=0;   //t-1亮度數據
    private float lightDpp=0;  //t-2亮度數據
    private float lightAvg=0;  //平均亮度數據

    private float pressD=0;   //壓力數據
    private float pressDp=0;   //t-1壓力數據
    private float pressDpp=0;  //t-2壓力數據
    private float pressAvg=0;  //平均壓力數據

    private float prxD=0;   //接近程度數據
    private float prxDp=0;   //t-1接近程度數據
    private float prxDpp=0;  //t-2接近程度數據
    private float prxAvg=0;  //平均接近程度數據

    /**
     * Events seen per sensor; the smoothing code uses this to know how many history slots hold
     * real readings, since before the third event the older slots still hold their starting zeros.
     */
    private int accSensorTime =0;  //accSensor 資料流入次數
    private int orgaccSensorTime =0;  //OrgaccSensor 資料流入次數
    private int rotSensorTime =0;  //rotSensor 資料流入次數
    private int rotvSensorTime =0;  //rotvSensor 資料流入次數
    private int mfSensorTime =0;  //mfSensor 資料流入次數
    private int tempSensorTime =0;   //溫度計資料流入次數
    private int lightSensorTime =0;  //光線偵測器資料流入次數
    private int pressureSensorTime =0;  //氣壓計資料流入次數
    private int prxSensorTime =0;  //接近偵測器資料流入次數

    /**
     * getDefaultSensor returns null for a type the device lacks, so any of these references may be
     * null.
     */
    public Sensor accSensor, orgaccSensor, rotSensor, rotvSensor,tempSensor,
                  lightSensor, pressureSensor, mfSensor, prxSensor;
    /**
     * Fixed in the constructor; it decides both whether history is shifted on each event and which
     * value most getters return.
     */
    private boolean Avgsmooth;

    public MJsensor(Context context, boolean Avgsmooth){
        Log.i("MJS", "MJ sensor create");
        my_Context=context;
        // Sensors are looked up only here; register() and unregister() reuse these same
        // references.
        my_sensorManager = (SensorManager) my_Context.getSystemService(Context.SENSOR_SERVICE);
        accSensor = my_sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);   //Linear acceleration sensor
        orgaccSensor = my_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);   //original acceleration sensor
        rotSensor = my_sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);    //gyroscope sensor
        rotvSensor = my_sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR); //rotation vector
        tempSensor = my_sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);   //TEMP sensor
        lightSensor = my_sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);   //Light sensor
        pressureSensor = my_sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);   //壓力感測器
        mfSensor = my_sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        prxSensor = my_sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        this.Avgsmooth=Avgsmooth;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Events of any type not listed match no case and change nothing.
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_LINEAR_ACCELERATION:   //   線性加速度

                accSensorTime += 1;

                // The shift must run before the new values are written into accD; in the other
                // order the newest reading would be copied into accDp and the oldest kept reading
                // lost. Copying element by element keeps the arrays the same objects, so array
                // references already handed out by getters keep seeing new values.
                if(Avgsmooth) {
                    System.arraycopy(accDp, 0, accDpp, 0, accDp.length);
                    System.arraycopy(accD, 0, accDp, 0, accD.length);
                }
                // Only the first three entries of values are read, one per axis.
                accD[0] = sensorEvent.values[0];
                accD[1] = sensorEvent.values[1];
                accD[2] = sensorEvent.values[2];

                // Divides only by the number of real readings so far, so the zero-filled slots do
                // not pull early means toward zero. Example with x readings 3, 6, 9, 12: after the
                // first event the mean is 3, after the second (6+3)/2 = 4.5, after the third
                // (9+6+3)/3 = 6, after the fourth (12+9+6)/3 = 9, the 3 having dropped out.
                if(Avgsmooth) {
                    if (accSensorTime == 1) {
                        accAvg[0] = accD[0];
                        accAvg[1] = accD[1];
                        accAvg[2] = accD[2];
                    }

                    if (accSensorTime == 2) {
                        accAvg[0] = (accD[0] + accDp[0]) / 2;
                        accAvg[1] = (accD[1] + accDp[1]) / 2;
                        accAvg[2] = (accD[2] + accDp[2]) / 2;
                    }

                    if (accSensorTime >= 3) {
                        accAvg[0] = (accD[0] + accDp[0] + accDpp[0]) / 3;
                        accAvg[1] = (accD[1] + accDp[1] + accDpp[1]) / 3;
                        accAvg[2] = (accD[2] + accDp[2] + accDpp[2]) / 3;
                    }
                }
                break;

            // Same shift-then-average steps as the linear case, applied to the accelerometer
            // readings that still include gravity.
            case Sensor.TYPE_ACCELEROMETER:   //加速度
                orgaccSensorTime += 1;

                if(Avgsmooth) {
                    System.arraycopy(orgaccDp, 0, orgaccDpp, 0, orgaccDp.length);
                    System.arraycopy(orgaccD, 0, orgaccDp, 0, orgaccD.length);
                }
                 orgaccD[0] = sensorEvent.values[0];
                 orgaccD[1] = sensorEvent.values[1];
                 orgaccD[2] = sensorEvent.values[2];

                if(Avgsmooth) {
                    if (orgaccSensorTime == 1) {
                        orgaccAvg[0] =  orgaccD[0];
                        orgaccAvg[1] =  orgaccD[1];
                        orgaccAvg[2] =  orgaccD[2];
                    }

                    if (orgaccSensorTime == 2) {
                        orgaccAvg[0] = ( orgaccD[0] + orgaccDp[0]) / 2;
                        orgaccAvg[1] = ( orgaccD[1] + orgaccDp[1]) / 2;
                        orgaccAvg[2] = ( orgaccD[2] + orgaccDp[2]) / 2;
                    }

                    if (orgaccSensorTime >= 3) {
                        orgaccAvg[0] = ( orgaccD[0] + orgaccDp[0] + orgaccDpp[0]) / 3;
                        orgaccAvg[1] = ( orgaccD[1] + orgaccDp[1] + orgaccDpp[1]) / 3;
                        orgaccAvg[2] = ( orgaccD[2] + orgaccDp[2] + orgaccDpp[2]) / 3;
                    }
                }
                break;

            // Gyroscope rates get the same three-sample smoothing, with their own counter so the
            // early-event cases run separately from the other sensors.
            case Sensor.TYPE_GYROSCOPE:   //   陀螺儀 (轉向)
                rotSensorTime += 1;

                if(Avgsmooth) {
                    System.arraycopy(rotDp, 0, rotDpp, 0, rotDp.length);
                    System.arraycopy(rotD, 0, rotDp, 0, rotD.length);
                }
                rotD[0] = sensorEvent.values[0];
                rotD[1] = sensorEvent.values[1];
                rotD[2] = sensorEvent.values[2];

                if(Avgsmooth) {
                    if (rotSensorTime == 1) {
                        rotAvg[0] = rotD[0];
                        rotAvg[1] = rotD[1];
                        rotAvg[2] = rotD[2];
                    }

                    if (rotSensorTime == 2) {
                        rotAvg[0] = (rotD[0] + rotDp[0]) / 2;
                        rotAvg[1] = (rotD[1] + rotDp[1]) / 2;
                        rotAvg[2] = (rotD[2] + rotDp[2]) / 2;
                    }

                    if (rotSensorTime >= 3) {
                        rotAvg[0] = (rotD[0] + rotDp[0] + rotDpp[0]) / 3;
                        rotAvg[1] = (rotD[1] + rotDp[1] + rotDpp[1]) / 3;
                        rotAvg[2] = (rotD[2] + rotDp[2] + rotDpp[2]) / 3;
                    }
                }
                break;

            // Only the first three components of the rotation vector are kept; any further values
            // the event carries are not stored.
            case Sensor.TYPE_ROTATION_VECTOR:   //   旋轉向量
                rotvSensorTime += 1;

                if(Avgsmooth) {
                    System.arraycopy(rotvDp, 0, rotvDpp, 0, rotvDp.length);
                    System.arraycopy(rotvD, 0, rotvDp, 0, rotvD.length);
                }
                rotvD[0] = sensorEvent.values[0];
                rotvD[1] = sensorEvent.values[1];
                rotvD[2] = sensorEvent.values[2];

                if(Avgsmooth) {
                    if (rotvSensorTime == 1) {
                        rotvAvg[0] = rotvD[0];
                        rotvAvg[1] = rotvD[1];
                        rotvAvg[2] = rotvD[2];
                    }

                    if (rotvSensorTime == 2) {
                        rotvAvg[0] = (rotvD[0] + rotvDp[0]) / 2;
                        rotvAvg[1] = (rotvD[1] + rotvDp[1]) / 2;
                        rotvAvg[2] = (rotvD[2] + rotvDp[2]) / 2;
                    }

                    if (rotvSensorTime >= 3) {
                        rotvAvg[0] = (rotvD[0] + rotvDp[0] + rotvDpp[0]) / 3;
                        rotvAvg[1] = (rotvD[1] + rotvDp[1] + rotvDpp[1]) / 3;
                        rotvAvg[2] = (rotvD[2] + rotvDp[2] + rotvDpp[2]) / 3;
                    }
                }
                break;

            // Magnetic field readings follow the same three-axis pattern.
            case Sensor.TYPE_MAGNETIC_FIELD:   //  磁力計

                mfSensorTime += 1;

                if(Avgsmooth) {
                    System.arraycopy(mfDp, 0, mfDpp, 0, mfDp.length);
                    System.arraycopy(mfD, 0, mfDp, 0, mfD.length);
                }
                mfD[0] = sensorEvent.values[0];
                mfD[1] = sensorEvent.values[1];
                mfD[2] = sensorEvent.values[2];

                if(Avgsmooth) {
                    if (mfSensorTime == 1) {
                        mfAvg[0] = mfD[0];
                        mfAvg[1] = mfD[1];
                        mfAvg[2] = mfD[2];
                    }

                    if (mfSensorTime == 2) {
                        mfAvg[0] = (mfD[0] + mfDp[0]) / 2;
                        mfAvg[1] = (mfD[1] + mfDp[1]) / 2;
                        mfAvg[2] = (mfD[2] + mfDp[2]) / 2;
                    }

                    if (mfSensorTime >= 3) {
                        mfAvg[0] = (mfD[0] + mfDp[0] + mfDpp[0]) / 3;
                        mfAvg[1] = (mfD[1] + mfDp[1] + mfDpp[1]) / 3;
                        mfAvg[2] = (mfD[2] + mfDp[2] + mfDpp[2]) / 3;
                    }
                }
                break;
            // Single-value sensors repeat the pattern with plain assignments.
            case Sensor.TYPE_LIGHT:   //   light sensor

                lightSensorTime += 1;

                // Both assignments must run before lightD is overwritten, oldest slot first, or
                // the previous reading would be lost.
                if(Avgsmooth) {
                    lightDpp = lightDp;
                    lightDp = lightD;
                }
                // Only values[0] is stored for this sensor.
                lightD = sensorEvent.values[0];

                if(Avgsmooth) {
                    if (lightSensorTime == 1) {
                        lightAvg = lightD;
                    }

                    if (lightSensorTime == 2) {
                        lightAvg = (lightD + lightDp) / 2;
                    }

                    // With three or more events, the mean covers exactly the newest three
                    // readings; older readings have already been shifted out of lightDpp.
                    if (lightSensorTime >= 3) {
                        lightAvg = (lightD + lightDp + lightDpp) / 3;
                    }
                }

                break;
            // Pressure uses the same shift-then-average steps as the light case.
            case Sensor.TYPE_PRESSURE:   //   Pressure sensor

                pressureSensorTime += 1;

                if(Avgsmooth) {
                    pressDpp = pressDp;
                    pressDp = pressD;
                }
                // The newest pressure reading replaces pressD only after it has been moved into
                // the history.
                pressD = sensorEvent.values[0];

                if(Avgsmooth) {
                    if (pressureSensorTime == 1) {
                        pressAvg = pressD;
                    }

                    if (pressureSensorTime == 2) {
                        pressAvg = (pressD + pressDp) / 2;
                    }

                    if (pressureSensorTime >= 3) {
                        pressAvg = (pressD + pressDp + pressDpp) / 3;
                    }
                }
                break;
            // Ambient temperature follows the same single-value pattern, with its own counter.
            case Sensor.TYPE_AMBIENT_TEMPERATURE:   //   Temp sensor

                tempSensorTime += 1;

                if(Avgsmooth) {
                    tempDpp = tempDp;
                    tempDp = tempD;
                }
                tempD = sensorEvent.values[0];

                if(Avgsmooth) {
                    if (tempSensorTime == 1) {
                        tempAvg = tempD;
                    }

                    if (tempSensorTime == 2) {
                        tempAvg = (tempD + tempDp) / 2;
                    }

                    if (tempSensorTime >= 3) {
                        tempAvg = (tempD + tempDp + tempDpp) / 3;
                    }
                }
                break;
            // Proximity readings are shifted and averaged like the other single-value sensors.
            case Sensor.TYPE_PROXIMITY:   //   Proximity sensor

                prxSensorTime += 1;

                if(Avgsmooth) {
                    prxDpp = prxDp;
                    prxDp = prxD;
                }
                prxD = sensorEvent.values[0];

                if(Avgsmooth) {
                    if (prxSensorTime == 1) {
                        prxAvg = prxD;
                    }

                    if (prxSensorTime == 2) {
                        prxAvg = (prxD + prxDp) / 2;
                    }

                    if (prxSensorTime >= 3) {
                        prxAvg = (prxD + prxDp + prxDpp) / 3;
                    }
                }
                break;

        }
    }

    /**
     * Accuracy changes are ignored, so readings are stored whatever accuracy the system reports.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Each sensor is registered at the fastest rate the system offers, so onSensorChanged may be
     * called very often; each call does only a few copies, additions and divisions.
     */
    public void register(){
        my_sensorManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_FASTEST);
        my_sensorManager.registerListener(this, orgaccSensor, SensorManager.SENSOR_DELAY_FASTEST);
        my_sensorManager.registerListener(this, rotSensor, SensorManager.SENSOR_DELAY_FASTEST);
        my_sensorManager.registerListener(this, rotvSensor, SensorManager.SENSOR_DELAY_FASTEST);
        my_sensorManager.registerListener(this, mfSensor, SensorManager.SENSOR_DELAY_FASTEST);
        my_sensorManager.registerListener(this, tempSensor, SensorManager.SENSOR_DELAY_FASTEST);
        my_sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
        my_sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_FASTEST);
        my_sensorManager.registerListener(this, prxSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }
    /**
     * Detaches this listener from each sensor; counters, history and means are kept, so after a
     * later register() the means continue from the old history instead of starting again from the
     * first-event case.
     */
    public void unregister(){
        my_sensorManager.unregisterListener(this, accSensor);
        my_sensorManager.unregisterListener(this, orgaccSensor);
        my_sensorManager.unregisterListener(this, rotSensor);
        my_sensorManager.unregisterListener(this, rotvSensor);
        my_sensorManager.unregisterListener(this, mfSensor);
        my_sensorManager.unregisterListener(this, tempSensor);
        my_sensorManager.unregisterListener(this, lightSensor);
        my_sensorManager.unregisterListener(this, pressureSensor);
        my_sensorManager.unregisterListener(this, prxSensor);
    }

    /**
     * Array getters return the internal arrays themselves, not copies, so a caller sees later
     * readings in place, and anything the caller writes into them is overwritten at that sensor's
     * next event.
     */
    public float[] getAcc(){ return Avgsmooth ? accAvg : accD;}
    public float[] getorgAcc(){ return Avgsmooth ? orgaccAvg : orgaccD;}
    public float[] getRot(){ return Avgsmooth ? rotAvg : rotD;}
    public float[] getRotV(){ return Avgsmooth ? rotvAvg : rotvD;}
    public float[] getMF(){ return Avgsmooth ? mfAvg : mfD;}
    /**
     * Scalar getters return the value as it stood at the time of the call.
     */
    public float getTemp(){ return Avgsmooth ? tempAvg : tempD;}
    /**
     * Returns the newest raw light reading whether smoothing is on or off.
     */
    public float getLight(){ return lightD;}
    public float getPress(){ return Avgsmooth ? pressAvg : pressD;}
    /**
     * Like getLight, returns the newest raw proximity reading whatever the smoothing flag is.
     */
    public float getPrx(){ return prxD;}
}
