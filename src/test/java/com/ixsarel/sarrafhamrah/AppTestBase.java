/*
 * Gives each Robolectric test a fresh RatesServer, with the webservice preference pointing at it,
 * and stops the server afterwards. It also supplies the helpers tests use to plant a session, wait
 * on asynchronous work and move between screens. Background replies reach the UI only while the
 * main looper is advanced, which waitUntil does in short steps.
 */
package com.ixsarel.sarrafhamrah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ratesserver.RatesServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: the rates server stand-in on 127.0.0.1, the setting that points the
 * app at it, and the ways a test moves through the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * startServer replaces this for each test, and stopServer stops whatever instance the field
     * holds at the end. A test that swaps it must therefore stop the old instance itself.
     */
    protected RatesServer server;

    @Before
    public void startServer() {
        server = RatesServer.start();
        G.prefs.edit().putString("webservice", server.url()).apply();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, with its clock, until done holds.
     */
    public static void waitUntil(BooleanSupplier done) {
        // The deadline is 40 seconds of wall-clock time. Each pass advances the looper's simulated
        // clock by 100 ms, so posted delays and animations move much faster than real time.
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives server and network threads time to deliver replies
                // between passes.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The preference file "key" that the screens keep the session and the alert in.
     */
    protected static SharedPreferences key() {
        return G.context.getSharedPreferences("key", Context.MODE_PRIVATE);
    }

    /**
     * Stores a live session of the phone as LoginPage does.
     */
    protected String login(String phone) {
        // The server issues the token itself, so the app's session check accepts it. main is set
        // to USD as the default main rate.
        String token = server.issueToken(phone);
        key().edit().putString("textlogin", phone)
                .putString("token", token).putString("main", "USD").apply();
        return token;
    }

    /**
     * Starts MainActivity and waits until the rates have loaded.
     */
    protected MainActivity home() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // allPriceItems filling up shows that the rates request has returned.
        waitUntil(() -> !main.allPriceItems.isEmpty());
        return main;
    }

    /**
     * Starts the activity that from asked for last, which must be of that type.
     */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next unread
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building with the captured intent passes its extras to the new activity.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Gives the device a GPS fix at that point.
     */
    protected static void setLocation(double latitude, double longitude) {
        // Setting this fix as the last known GPS location on the shadow LocationManager makes it
        // what the app reads for GPS.
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) G.context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
