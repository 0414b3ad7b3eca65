/*
 * Exercises MainActivity's side jobs under Robolectric: the phone menu item, the back-key exit
 * prompt, push notifications turned into dialogs, and the city name Tools reads from the last
 * known location. Each test starts from the activity set up in start(), with the backend's latest
 * version at 3.2.0, which counts as current, so no update dialog competes with a push dialog.
 * push() delivers a notification broadcast and returns the dialog it raised. look() clicks that
 * dialog's negative button and returns the activity it started, so chaining the two checks the
 * whole path from notification to page.
 */
package com.calnoro.cn.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calnoro.cn.BackendRule;
import com.calnoro.cn.R;
import com.calnoro.cn.utils.Tools;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        backend.data.addProperty("latestVersion", "3.2.0");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // setup() can itself start activities (a permission request, for one), and
        // getNextStartedActivity pops them in order, so they are cleared here to leave only what
        // each test triggers.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Sends the push stand-in's notification broadcast; returns the dialog it brought up, if any. */
    private android.support.v7.app.AlertDialog push(String url) {
        // Clearing the latest dialog first makes a null return mean that this broadcast raised no
        // dialog, rather than pointing at an older one.
        ShadowDialog.reset();
        activity.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "降价")
                .putExtra(JPushInterface.EXTRA_ALERT, "您关注的车降价了")
                .putExtra(JPushInterface.EXTRA_EXTRA, url == null ? "{}" : "{\"url\":\"" + url + "\"}"));
        // The broadcast is handled through the main looper, so the looper must be idled before the
        // dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Intent look(android.support.v7.app.AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click started nothing; a started activity is popped, so a later call does
        // not see it again.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void phoneItemStartsTheDialer() {
        shadowOf(activity).clickMenuItem(R.id.action_newsearch);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void backAsksBeforeExit() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the app running: the dialog must close and the activity must
        // not finish.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back press raises a fresh prompt, and its positive button finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushShowsADialogOnlyWhileInFront() {
        android.support.v7.app.AlertDialog dialog = push(backend.domain() + "/car/7");
        assertEquals("您关注的车降价了", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("降价", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        Intent page = look(dialog);
        assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.domain() + "/car/7", page.getStringExtra("url"));
        // Once paused the activity is no longer in front, so the same broadcast must raise no
        // dialog.
        controller.pause();
        assertNull(push(backend.domain()));
    }

    @Test
    public void pushLooksOnlyAtHttpUrls() {
        assertEquals("https://www.app.example/a", look(push("https://www.app.example/a")).getStringExtra("url"));
        // push must still return a dialog for a non-http url, or look would fail on null; only the
        // look button then opens nothing.
        assertNull(look(push("tel:4000000000")));
        assertNull(look(push(null)));
    }

    /** Answers every lookup with one address. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Static and shared by every lookup, so the test sets the locality before each call that
         * reads it.
         */
        static Address address = new Address(Locale.CHINA);

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void pushTagCityDropsTheSuffixAndIsEmptyWithoutALocality() {
        // Both providers get the same fix, so the result holds whichever one Tools reads; the
        // coordinates only need to be valid, since the shadow ignores them.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            locations.setProviderEnabled(provider, true);
            locations.setLastKnownLocation(provider, here);
        }
        // Worked example: a locality of 上海市 comes back as 上海 with the trailing 市 dropped, and a
        // null locality gives an empty string, not null.
        OneAddressGeocoder.address.setLocality("上海市");
        assertEquals("上海", Tools.getCityNameByGpsOrNet(activity));
        OneAddressGeocoder.address.setLocality(null);
        assertEquals("", Tools.getCityNameByGpsOrNet(activity));
    }
}
