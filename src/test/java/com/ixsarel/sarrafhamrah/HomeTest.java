/*
 * Covers the launch gates and the first home load. FirstPage and Permissioncheck forward to
 * MainActivity once INTERNET is granted. MainActivity fills its grid, chart, stats, article and
 * banners from the server, caches the reply, shows the server's dialog, and redraws the same data
 * from the cache when no network is active.
 */
package com.ixsarel.sarrafhamrah;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ixsarel.sarrafhamrah.Activity.FirstPage;
import com.ixsarel.sarrafhamrah.Activity.Permissioncheck;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void launchWithInternetOpensHome() {
        // Robolectric reports permissions as denied until they are granted, so the grant is needed
        // for FirstPage to move on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        FirstPage first = Robolectric.buildActivity(FirstPage.class).setup().get();
        // Runs the posted work so FirstPage can finish and start MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        final MainActivity main = follow(first, MainActivity.class);
        waitUntil(() -> !main.allPriceItems.isEmpty());

        // Permissioncheck, built after the same grant, also forwards to MainActivity.
        Permissioncheck gate = Robolectric.buildActivity(Permissioncheck.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gate.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchDeniedListsThePermission() {
        FirstPage first = Robolectric.buildActivity(FirstPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the grant, FirstPage stays open, starts nothing and names the missing permission
        // in a toast.
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Manifest.permission.INTERNET));
    }

    @Test
    public void homeShowsTheRatesAndDrawsThemAgainOffline() {
        // Asks the server to include its dialog in the home reply.
        server.showDialog(true);
        MainActivity main = home();
        // After loading, appWebservice holds this server's address.
        assertEquals(server.url(), G.prefs.getString("appWebservice", ""));
        // CNY is hidden: 7 of the 8 rates reach the grid.
        assertEquals(7, main.priceRecycler.getAdapter().getItemCount());
        assertEquals("دلار آمریکا", main.titlePriceText.getText().toString());
        assertEquals("۴۲,۵۰۰ ریال", main.priceText.getText().toString());
        // The home chart shows the last ten history values, with the newest, 42,500, at index 9.
        assertEquals(10, main.chart.getData().getDataSet().getEntryCount());
        assertEquals(42500f, main.chart.getData().getDataSet().getEntries().get(9).getVal(), 0f);
        assertEquals(View.VISIBLE, main.statBoxCard.getVisibility());
        assertEquals("بیشترین", main.statTitle1.getText().toString());
        assertEquals(View.VISIBLE, main.articleLayout.getVisibility());
        assertEquals("مجله ارز", main.magTitleText.getText().toString());
        assertEquals(View.VISIBLE, main.banner1Layout.getVisibility());
        // Banner 3 stays hidden for this server's data.
        assertEquals(View.GONE, main.banner3Layout.getVisibility());
        // The reply is cached under CacheData, which the offline start below draws from.
        assertTrue(G.prefs.getString("CacheData", "").contains("mainPrices"));
        // The server's dialog follows two seconds later; its positive button opens its link.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("نسخه جدید برنامه منتشر شد", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the download page on the server.
        assertEquals(server.url() + "download.html", shadowOf(main).getNextStartedActivity().getDataString());

        // With no active network, MainActivity draws the seven items, price and chart from the
        // cache written above.
        shadowOf((ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, offline.priceItems.size());
        assertEquals("۴۲,۵۰۰ ریال", offline.priceText.getText().toString());
        assertEquals(10, offline.chart.getData().getDataSet().getEntryCount());
    }
}
