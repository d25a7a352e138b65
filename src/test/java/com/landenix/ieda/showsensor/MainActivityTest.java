/*
 * Drives MainActivity in Robolectric with fake sensors registered in the shadow SensorManager. It
 * checks the nine list groups, the reading text for each sensor type, group expand and collapse,
 * and sensor listening across pause and resume. It also checks that launch asks the ad banner to
 * load once and that destroying the activity kills the process. Sensor events go through the
 * shadow manager's listeners. Idling the main looper lets the activity's delayed work rewrite the
 * reading rows.
 */
package com.landenix.ieda.showsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The groups' sensor types, in MainActivity's order
    static final int[] TYPES = {Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY};

    final Context context = RuntimeEnvironment.getApplication();
    final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Indexed by group position; entries stay null for groups that a test leaves without a sensor.
     */
    final Sensor[] sensors = new Sensor[9];

    void addSensors(int... groups) {
        for (int g : groups) {
            sensors[g] = ShadowSensor.newInstance(TYPES[g]);
            // Vendor and name are set so that each present sensor's row reads "Vendor<g>:
            // Sensor<g>".
            ReflectionHelpers.setField(sensors[g], "mVendor", "Vendor" + g);
            shadowOf(sensors[g]).setName("Sensor" + g);
            shadowOf(sensorManager).addSensor(sensors[g]);
        }
    }

    // Starts the activity that the manifest's launcher entry names
    ActivityController<MainActivity> launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // Fails early if the manifest's launcher activity is not MainActivity. setup() then runs
        // create, start and resume.
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        intent.setClassName(context, info.activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    void send(int group, float... values) {
        // Reaches only listeners registered at that moment, so an event sent while paused is
        // dropped.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensors[group], values).build());
    }

    static void refresh() {
        // Advances the main looper clock by 100 ms and runs any work posted up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String reading(MainActivity activity, int group) {
        // Child 0 is the sensor row and child 1 is the reading text.
        return (String) activity.expListView.getExpandableListAdapter().getChild(group, 1);
    }

    @Test
    public void launchShowsTheNineGroupsWithTheirSensorsAndZeroReadings() throws Exception {
        // Only gyroscope and light are present, so the other seven groups must show "No Sensor".
        addSensors(0, 6);
        MainActivity activity = launch().get();
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String[] headers = {"GYRO 陀螺儀", "Acceleration Meter 加速度計", "Linear Acceleration Meter 線性加速度計",
                "Rotation Sensor 旋轉感測器", "MagneticField 磁力計", "Thermometer 溫度計", "Light Meter 照度計",
                "Barometer 氣壓計", "Proximity 近距離感測器"};
        int[] icons = {R.drawable.gyro, R.drawable.accelerometer, R.drawable.acc, R.drawable.rotation,
                R.drawable.magnetic, R.drawable.temperature, R.drawable.light, R.drawable.bro, R.drawable.prox};
        // present sensors' rows show the first refresh's format
        String[] zeros = {" X: 0.0\n Y: 0.0\n Z: 0.0 rad/s", " X: 0.0 \nY: 0.0 \nZ: 0.0 m/s^2",
                " X: 0.0 \nY: 0.0 \nZ: 0.0 m/s^2", " X: 0.0 \nY: 0.0 \nZ: 0.0", " X: 0.0 \nY: 0.0 \nZ: 0.0 μT",
                "0.0 C", "0.0 Lux ", "0.0 hBa", "0.0 cm"};
        assertEquals(9, adapter.getGroupCount());
        for (int g = 0; g < 9; g++) {
            View group = adapter.getGroupView(g, false, null, list);
            assertEquals(headers[g], ((TextView) group.findViewById(R.id.lblListHeader)).getText().toString());
            assertEquals(icons[g], shadowOf(((ImageView) group.findViewById(R.id.ivListHeader))
                    .getDrawable()).getCreatedFromResId());
            assertEquals(2, adapter.getChildrenCount(g));
            View row = adapter.getChildView(g, 0, false, null, list);
            assertEquals(g == 0 ? "Vendor0: Sensor0" : g == 6 ? "Vendor6: Sensor6" : "No Sensor",
                    ((TextView) row.findViewById(R.id.lblListItem)).getText().toString());
            // The zero text differs from live text in spacing, for example "0.0 C" here against
            // "50.0 C " after a refresh.
            assertEquals(zeros[g], adapter.getChild(g, 1));
        }
    }

    @Test
    public void liveReadingsShowEachSensorsSmoothedValuesWithItsUnit() throws Exception {
        // Registers all nine sensors so that every group gets live values.
        addSensors(0, 1, 2, 3, 4, 5, 6, 7, 8);
        MainActivity activity = launch().get();
        send(0, 1, 2, 3);
        // Two gyro samples average to (1+3)/2 = 2, (2+4)/2 = 3, (3+5)/2 = 4. Every other group
        // gets one sample, shown unchanged.
        send(0, 3, 4, 5);
        for (int g = 1; g < 9; g++) send(g, 10 * g, 10 * g + 1, 10 * g + 2);
        refresh();
        assertEquals(" X: 2.0\n Y: 3.0\n Z: 4.0 rad/s", reading(activity, 0));
        assertEquals(" X: 10.0\n Y: 11.0\n Z: 12.0 m/s^2", reading(activity, 1));
        assertEquals(" X: 20.0\n Y: 21.0\n Z: 22.0 m/s^2", reading(activity, 2));
        assertEquals(" X: 30.0\n Y: 31.0\n Z: 32.0", reading(activity, 3));
        assertEquals(" X: 40.0\n Y: 41.0\n Z: 42.0 μT", reading(activity, 4));
        assertEquals("50.0 C ", reading(activity, 5));
        assertEquals("60.0 Lux ", reading(activity, 6));
        assertEquals("70.0 hBa ", reading(activity, 7));
        assertEquals("80.0 cm ", reading(activity, 8));
    }

    @Test
    public void tappingAGroupOpensItWithFreshValuesAndTappingAgainClosesIt() throws Exception {
        addSensors(0);
        MainActivity activity = launch().get();
        ExpandableListView list = activity.expListView;
        // Lets the list finish layout so that getChildAt(0) is the first group's header view.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(list.isGroupExpanded(0));
        send(0, 7, 8, 9);
        refresh();
        // Once the group is expanded, its two children sit at list positions 1 and 2, after the
        // header.
        assertTrue(list.isGroupExpanded(0));
        assertEquals("Vendor0: Sensor0", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals(" X: 7.0\n Y: 8.0\n Z: 9.0 rad/s", ((TextView) list.getChildAt(2)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(list.isGroupExpanded(0));
        // The activity's per-group open flag must be cleared on collapse, not only the list's own
        // state.
        assertFalse(activity.groupon[0]);
    }

    @Test
    public void pauseStopsListeningAndResumeListensAgain() throws Exception {
        addSensors(8);
        ActivityController<MainActivity> controller = launch();
        controller.pause();
        // Sent while paused, so no listener receives it.
        send(8, 5);
        refresh();
        // Keeps the value 0 but has the live format's trailing space, unlike launch's "0.0 cm":
        // the row was rewritten while paused without the new sample.
        assertEquals("0.0 cm ", reading(controller.get(), 8));
        controller.resume();
        send(8, 5);
        refresh();
        // After resume the listener is registered again and the single sample shows unchanged.
        assertEquals("5.0 cm ", reading(controller.get(), 8));
    }

    @Test
    public void launchAsksTheAdBannerToLoadAnAd() throws Exception {
        launch();
        // Each loadAd call logs one line under the "AdView" tag, so exactly one line means launch
        // loaded once.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }

    @Test
    public void closingTheActivityEndsTheProcess() throws Exception {
        launch().destroy();
        // Robolectric records the kill rather than ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
