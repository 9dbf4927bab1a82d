/*
 * Runs the whole launch path under Robolectric against a local RatesServer and records what the
 * home screen shows after the first rates reply.
 */
package com.ixsarel.sarrafhamrah;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarel.sarrafhamrah.Activity.FirstPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import ratesserver.RatesServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: the rates server stand-in, then the launcher activity with
 * INTERNET granted and a device location set, followed to MainActivity until the rates have
 * loaded. Prints the home screen's texts and writes target/home.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        RatesServer server = RatesServer.start();
        // The URL must be in prefs before any activity is built, because the screens read
        // "webservice" when they start.
        G.prefs.edit().putString("webservice", server.url()).apply();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With a last known GPS fix in place, the location check on start finds a position without
        // waiting for updates.
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.7006);
        fix.setLongitude(51.3910);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) G.context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        FirstPage firstPage = Robolectric.buildActivity(FirstPage.class).setup().get();
        // Runs pending main-thread work, so FirstPage has started its next activity before
        // getNextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity is built from the intent FirstPage actually sent, so its extras match a
        // real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(firstPage).getNextStartedActivity()).setup().get();
        // Polls for up to 30 seconds of wall time. Each pass advances the main looper 100 ms so
        // callbacks posted by the network reply run, and the short sleep leaves time for the
        // request threads.
        long end = System.currentTimeMillis() + 30000;
        while (main.allPriceItems.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Advances three more seconds so work posted after the rates arrive runs before the screen
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View screen = main.getWindow().getDecorView();
        printTexts(screen);
        // With GraphicsMode NATIVE, draw renders real pixels; the bitmap takes the decor view's
        // size from the w360dp-h640dp-xhdpi qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project root under Maven.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // Skips an invisible or gone view together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Prints non-empty texts only, depth first in child order, so the output follows the
        // layout tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
