/*
 * Shows live readings from nine device sensors in an expandable list, one group per sensor, each
 * with a vendor-and-name line and a reading line. onCreate builds the sensor helper, fills
 * headers, icons and child rows in one shared index order, and attaches the adapter plus listeners
 * that record which groups are open. It then starts a Handler loop that rewrites every reading
 * line each 100 ms and redraws the open groups. Sensor listening follows onResume and onPause, and
 * onDestroy ends the whole process.
 */
package com.landenix.ieda.showsensor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * The list view, its adapter and the header list are built in onCreate before the update loop
     * starts, because the loop reads all three.
     */
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    List<String> listDataHeader;
    /**
     * Maps each header string to a two-item list: item 0 is the sensor's vendor and name (or "No
     * Sensor"), and item 1 is the reading text that the update loop overwrites.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Icon resources, one per group, in the same order as listDataHeader.
     */
    int[] listIv;
    private MJsensor my_MJsensor;
    private FrameLayout myFrameLayout;
    /**
     * Open flag per group, indexed like listDataHeader and kept by the expand and collapse
     * listeners; its length of nine must match the group count the update loop walks.
     */
    boolean[] groupon;
    /**
     * Created on the thread that builds the activity, so each run of DataUpdateing happens on that
     * thread and may touch the views directly.
     */
    Handler mHandler = new Handler();

    /**
     * Runs once per tick on the UI thread, rewrites item 1 of each present sensor's child list,
     * and then reposts itself, so one post keeps it going.
     */
    private Runnable DataUpdateing = new Runnable() {
        @Override
        public void run() {
            // Sensors the helper did not find are skipped, so their reading line keeps the "0.0"
            // text set in initialListData.
            if (my_MJsensor.rotSensor != null) {
                // Looks up the child list through the adapter's own map by header string, so the
                // headers must stay unique and unchanged after initialListData.
                List<String> rotvalues = listAdapter.listDataChild.get(
                        listDataHeader.get(0));

                // For example, rot = {0.5, -0.1, 0.0} gives " X: 0.5\n Y: -0.1\n Z: 0.0 rad/s" as
                // the new reading line.
                float[] rot = my_MJsensor.getRot();
                // Index 1 is valid only because initialListData added exactly two items to every
                // child list; set replaces the item and does not grow the list.
                rotvalues.set(1, " X: " + String.valueOf(rot[0]) + "\n Y: " +
                        String.valueOf(rot[1]) + "\n Z: " + String.valueOf(rot[2])
                        + " rad/s");

                // Puts the same list back under the same key, so the map keeps one entry per
                // header.
                listAdapter.listDataChild.put(listDataHeader.get(0), rotvalues);
            }
            if (my_MJsensor.orgaccSensor != null) {
                List<String> orgaccvalues = listAdapter.listDataChild.get(
                        listDataHeader.get(1));

                float[] orgacc = my_MJsensor.getorgAcc();
                orgaccvalues.set(1, " X: " + String.valueOf(orgacc[0])
                        + "\n Y: " + String.valueOf(orgacc[1]) + "\n Z: " +
                        String.valueOf(orgacc[2]) + " m/s^2");

                listAdapter.listDataChild.put(listDataHeader.get(1), orgaccvalues);
            }
            if (my_MJsensor.accSensor != null) {
                List<String> accvalues = listAdapter.listDataChild.get(
                        listDataHeader.get(2));

                float[] acc = my_MJsensor.getAcc();
                accvalues.set(1, " X: " + String.valueOf(acc[0])
                        + "\n Y: " + String.valueOf(acc[1]) + "\n Z: " +
                        String.valueOf(acc[2]) + " m/s^2");

                listAdapter.listDataChild.put(listDataHeader.get(2), accvalues);
            }
            if (my_MJsensor.rotvSensor != null) {
                List<String> rotvvalues = listAdapter.listDataChild.get(
                        listDataHeader.get(3));

                float[] rotV = my_MJsensor.getRotV();
                // No unit suffix is added here, matching the unitless initial text for this group.
                rotvvalues.set(1, " X: " + String.valueOf(rotV[0])
                        + "\n Y: " + String.valueOf(rotV[1]) + "\n Z: " +
                        String.valueOf(rotV[2]));

                listAdapter.listDataChild.put(listDataHeader.get(3), rotvvalues);
            }
            if (my_MJsensor.mfSensor != null) {
                List<String> mfvalues = listAdapter.listDataChild.get(
                        listDataHeader.get(4));

                float[] mf = my_MJsensor.getMF();
                mfvalues.set(1, " X: " + String.valueOf(mf[0])
                        + "\n Y: " + String.valueOf(mf[1]) + "\n Z: " +
                        String.valueOf(mf[2]) + " \u03BCT");

                listAdapter.listDataChild.put(listDataHeader.get(4), mfvalues);
            }
            if (my_MJsensor.tempSensor != null) {
                List<String> tempvalues = listAdapter.listDataChild.get(
                        listDataHeader.get(5));
                // Single-value sensors get one number plus a unit instead of X/Y/Z lines.
                tempvalues.set(1, String.valueOf(my_MJsensor.getTemp()) + " " +
                        "C ");
                listAdapter.listDataChild.put(listDataHeader.get(5), tempvalues);
            }
            if (my_MJsensor.lightSensor != null) {
                List<String> lightvalues = listAdapter.listDataChild.get(
                        listDataHeader.get(6));
                lightvalues.set(1, String.valueOf(my_MJsensor.getLight()) + " " +
                        "Lux ");
                listAdapter.listDataChild.put(listDataHeader.get(6), lightvalues);
            }
            if (my_MJsensor.pressureSensor != null) {
                List<String> pressvalues = listAdapter.listDataChild.get(
                        listDataHeader.get(7));
                pressvalues.set(1, String.valueOf(my_MJsensor.getPress()) + " " +
                        "hBa ");
                listAdapter.listDataChild.put(listDataHeader.get(7), pressvalues);
            }
            if (my_MJsensor.prxSensor != null) {
                List<String> prxvalues = listAdapter.listDataChild.get(
                        listDataHeader.get(8));
                prxvalues.set(1, String.valueOf(my_MJsensor.getPrx()) + " " +
                        "cm ");
                listAdapter.listDataChild.put(listDataHeader.get(8), prxvalues);
            }
            // Re-expand open groups so their children show the new values
            for (int i = 0; i < 9; i++) {
                // The collapse fires onGroupCollapse and clears the flag, then the expand fires
                // onGroupExpand and sets it again. For example, groupon[2] goes true, false, true,
                // so open groups stay open and redraw their children with the new text.
                if (groupon[i]) {
                    expListView.collapseGroup(i);
                    expListView.expandGroup(i);
                }
            }
            // Reschedules this same Runnable, giving about ten updates a second. Nothing in this
            // class cancels it, so it keeps posting while the activity is paused.
            mHandler.postDelayed(DataUpdateing, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myFrameLayout = findViewById(R.id.FrameLayout1);
        // Must come before initialListData, which reads the sensor fields to build the vendor and
        // name lines.
        my_MJsensor = new MJsensor(this, true);
        expListView = findViewById(R.id.expandableListView);
        initialListData();
        // The header list, icon array and child map must all be filled first; they share index
        // order, so group i uses header i, icon i and the child list keyed by header i.
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listIv, listDataChild);
        expListView.setAdapter(listAdapter);
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Records the group as open so the update loop will refresh it.
                groupon[groupPosition] = true;
            }
        });
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks to the list view's default handling.
                return false;
            }
        });
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Clears the flag so the update loop skips this group until it is expanded again.
                groupon[groupPosition] = false;
            }
        });
        // Posted last, after the adapter, the listeners and groupon exist, because the first run
        // uses all of them.
        mHandler.post(DataUpdateing);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the sensors are listened to only while the
        // activity is in the foreground.
        my_MJsensor.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        my_MJsensor.unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kills the app's own process after the normal teardown, which also ends any pending
        // Handler posts.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Builds the list model in a fixed order of gyro, acceleration, linear acceleration, rotation,
     * magnetic field, temperature, light, pressure and proximity. The update loop relies on these
     * positions, so reordering any array or header list here would need the same change in
     * DataUpdateing.
     */
    private void initialListData() {
        listIv = new int[]
                {R.drawable.gyro,
                        R.drawable.accelerometer,
                        R.drawable.acc,
                        R.drawable.rotation,
                        R.drawable.magnetic,
                        R.drawable.temperature,
                        R.drawable.light,
                        R.drawable.bro,
                        R.drawable.prox};

        // Every group starts closed, so the first update ticks refresh nothing until the user
        // expands a group.
        groupon = new boolean[]
                {false, false, false, false, false, false, false, false, false};
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        listDataHeader.add("GYRO 陀螺儀");
        listDataHeader.add("Acceleration Meter 加速度計");
        listDataHeader.add("Linear Acceleration Meter 線性加速度計");
        listDataHeader.add("Rotation Sensor 旋轉感測器");
        listDataHeader.add("MagneticField 磁力計");
        listDataHeader.add("Thermometer 溫度計");
        listDataHeader.add("Light Meter 照度計");
        listDataHeader.add("Barometer 氣壓計");
        listDataHeader.add("Proximity 近距離感測器");
        // Each child list gets exactly two entries: the sensor description first and a zeroed
        // reading second, which the update loop later replaces.
        List<String> rotvalues = new ArrayList<String>();
        // A null field means the helper did not obtain that sensor; the group still appears,
        // labelled "No Sensor", and the update loop leaves it alone.
        if (my_MJsensor.rotSensor != null)
            rotvalues.add(
                    my_MJsensor.rotSensor.getVendor() + ": " +
                            my_MJsensor.rotSensor.getName());
        else rotvalues.add("No Sensor");

        rotvalues.add(" X: 0.0 " + "\n" + "Y: 0.0 " + "\n" + "Z: 0.0 rad/s");
        List<String> orgaccvalues = new ArrayList<String>();
        if (my_MJsensor.orgaccSensor != null)
            orgaccvalues.add(
                    my_MJsensor.orgaccSensor.getVendor() + ": " +
                            my_MJsensor.orgaccSensor.getName());
        else orgaccvalues.add("No Sensor");

        orgaccvalues.add(" X: 0.0 " + "\n" + "Y: 0.0 " + "\n" + "Z: 0.0 m/s^2");
        List<String> accvalues = new ArrayList<String>();
        if (my_MJsensor.accSensor != null)
            accvalues.add(
                    my_MJsensor.accSensor.getVendor() + ": " +
                            my_MJsensor.accSensor.getName());
        else accvalues.add("No Sensor");

        accvalues.add(" X: 0.0 " + "\n" + "Y: 0.0 " + "\n" + "Z: 0.0 m/s^2");
        List<String> rotvvalues = new ArrayList<String>();
        if (my_MJsensor.rotvSensor != null)
            rotvvalues.add(
                    my_MJsensor.rotvSensor.getVendor() + ": " +
                            my_MJsensor.rotvSensor.getName());
        else rotvvalues.add("No Sensor");

        rotvvalues.add(" X: 0.0 " + "\n" + "Y: 0.0 " + "\n" + "Z: 0.0");
        List<String> mfvalues = new ArrayList<String>();
        if (my_MJsensor.mfSensor != null)
            mfvalues.add(
                    my_MJsensor.mfSensor.getVendor() + ": " +
                            my_MJsensor.mfSensor.getName());
        else mfvalues.add("No Sensor");

        mfvalues.add(" X: 0.0 " + "\n" + "Y: 0.0 " + "\n" + "Z: 0.0 \u03BCT");
        List<String> tempvalues = new ArrayList<String>();
        if (my_MJsensor.tempSensor != null)
            tempvalues.add(
                    my_MJsensor.tempSensor.getVendor() + ": " +
                            my_MJsensor.tempSensor.getName());
        else tempvalues.add("No Sensor");
        tempvalues.add("0.0 " + "C");

        List<String> lightvalues = new ArrayList<String>();
        if (my_MJsensor.lightSensor != null)
            lightvalues.add(
                    my_MJsensor.lightSensor.getVendor() + ": " +
                            my_MJsensor.lightSensor.getName());
        else lightvalues.add("No Sensor");

        lightvalues.add("0.0" + " " + "Lux");
        List<String> pressvalues = new ArrayList<String>();
        if (my_MJsensor.pressureSensor != null)
            pressvalues.add(
                    my_MJsensor.pressureSensor.getVendor() + ": " +
                            my_MJsensor.pressureSensor.getName());
        else pressvalues.add("No Sensor");

        pressvalues.add("0.0" + " " + "hBa");
        List<String> prxvalues = new ArrayList<String>();
        if (my_MJsensor.prxSensor != null)
            prxvalues.add(
                    my_MJsensor.prxSensor.getVendor() + ": " +
                            my_MJsensor.prxSensor.getName());
        else prxvalues.add("No Sensor");

        prxvalues.add("0.0" + " " + "cm");
        // Keys are the header strings, so a later lookup by listDataHeader.get(i) finds the child
        // list for group i.
        listDataChild.put(listDataHeader.get(0), rotvalues);
        listDataChild.put(listDataHeader.get(1), orgaccvalues);
        listDataChild.put(listDataHeader.get(2), accvalues);
        listDataChild.put(listDataHeader.get(3), rotvvalues);
        listDataChild.put(listDataHeader.get(4), mfvalues);
        listDataChild.put(listDataHeader.get(5), tempvalues);
        listDataChild.put(listDataHeader.get(6), lightvalues);
        listDataChild.put(listDataHeader.get(7), pressvalues);
        listDataChild.put(listDataHeader.get(8), prxvalues);

    }

}
