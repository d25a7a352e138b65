/*
 * Checks how MJsensor turns incoming SensorEvents into readings, building the events with
 * Robolectric and handing them straight to its listener method. With the smoothing flag true,
 * gyroscope and pressure readings must be the mean of at most the last three samples. With the
 * flag false, or for light and proximity, they must be the latest sample.
 */
package com.landenix.ieda.showsensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MJsensorTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts from an MJsensor
     * with no samples; the second test swaps in an unsmoothed one.
     */
    MJsensor mjSensor = new MJsensor(RuntimeEnvironment.getApplication(), true);

    void send(int type, float... values) {
        // Calls onSensorChanged directly, so no sensor manager or registration is involved, and
        // each call counts as exactly one sample.
        mjSensor.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(type), values).build());
    }

    @Test
    public void readingsAreTheMeanOfUpToTheLastThreeSamples() {
        send(Sensor.TYPE_GYROSCOPE, 3, 0, -3);
        send(Sensor.TYPE_PRESSURE, 1000);
        assertArrayEquals(new float[]{3, 0, -3}, mjSensor.getRot(), 0);
        assertEquals(1000, mjSensor.getPress(), 0);
        // Two samples average: gyro X (3+5)/2 = 4, pressure (1000+1002)/2 = 1001.
        send(Sensor.TYPE_GYROSCOPE, 5, 2, -1);
        send(Sensor.TYPE_PRESSURE, 1002);
        assertArrayEquals(new float[]{4, 1, -2}, mjSensor.getRot(), 0);
        assertEquals(1001, mjSensor.getPress(), 0);
        // Three samples: X (3+5+7)/3 = 5, pressure (1000+1002+1004)/3 = 1002.
        send(Sensor.TYPE_GYROSCOPE, 7, 4, 1);
        send(Sensor.TYPE_PRESSURE, 1004);
        assertArrayEquals(new float[]{5, 2, -1}, mjSensor.getRot(), 0);
        assertEquals(1002, mjSensor.getPress(), 0);
        // A fourth sample pushes out the oldest: X over 5, 7, 15 gives 9, pressure over 1002,
        // 1004, 1012 gives 3018/3 = 1006.
        send(Sensor.TYPE_GYROSCOPE, 15, 6, 3);
        send(Sensor.TYPE_PRESSURE, 1012);
        assertArrayEquals(new float[]{9, 4, 1}, mjSensor.getRot(), 0);
        assertEquals(1006, mjSensor.getPress(), 0);
    }

    @Test
    public void withoutSmoothingReadingsAreTheLastSample() {
        // With smoothing off, only the latest of the two samples counts.
        mjSensor = new MJsensor(RuntimeEnvironment.getApplication(), false);
        send(Sensor.TYPE_GYROSCOPE, 3, 0, -3);
        send(Sensor.TYPE_PRESSURE, 1000);
        send(Sensor.TYPE_GYROSCOPE, 5, 2, -1);
        send(Sensor.TYPE_PRESSURE, 1002);
        assertArrayEquals(new float[]{5, 2, -1}, mjSensor.getRot(), 0);
        assertEquals(1002, mjSensor.getPress(), 0);
    }

    @Test
    public void lightAndProximityAreReadAsTheLastSample() {
        // Light and proximity are read without averaging even though this instance smooths; a
        // proximity of 0 must win over the earlier 5.
        send(Sensor.TYPE_LIGHT, 10);
        send(Sensor.TYPE_PROXIMITY, 5);
        send(Sensor.TYPE_LIGHT, 20);
        send(Sensor.TYPE_PROXIMITY, 0);
        assertEquals(20, mjSensor.getLight(), 0);
        assertEquals(0, mjSensor.getPrx(), 0);
    }
}
