/*
 * Exercises MainActivity once the home data has loaded: the main-rate header and chart, search,
 * manual refresh and its failures, add-to-top, the token-gated actions, logout, the drawer, the
 * article and banner links, and the lists handed to the converter. Sessions are planted with
 * login() and key(), and endpoints are redirected through the homePageWebservice preference. Each
 * started screen is checked through its intent with next() or started with follow(). After a
 * failed item load, the centre retry icon repeats the last tapped item's request.
 */
package com.ixsarel.sarrafhamrah;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.ixsarel.sarrafhamrah.Activity.About_Us;
import com.ixsarel.sarrafhamrah.Activity.Article;
import com.ixsarel.sarrafhamrah.Activity.Favorite;
import com.ixsarel.sarrafhamrah.Activity.Location_Bourse;
import com.ixsarel.sarrafhamrah.Activity.LoginPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import ratesserver.RatesServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {
    private static final String USD = "دلار آمریکا", EUR = "یورو", SIGN_UP = "جهت استفاده از امکانات اپلیکیشن ابتدا ثبت نام کنید";
    // rates-data.json: the last ten of the 30 history values (= mainPrices 20..29), oldest first.
    private static final float[] USD_LAST10 = {42560, 42560, 42440, 42560, 42440, 42320, 42500, 42560, 42440, 42500};

    /**
     * Unlike follow, only checks and returns the intent without starting the screen, so its extras
     * can be read or the intent reused later.
     */
    private static Intent next(Activity a, Class<?> type) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Waits for the grid to bind that row before reaching its add-to-top button.
     */
    private static View addToTop(MainActivity main, int position) {
        waitUntil(() -> main.priceRecycler.findViewHolderForAdapterPosition(position) != null);
        return main.priceRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.addtopprice);
    }

    /**
     * The home chart holds a window of ten values, so checking both ends confirms which rate it
     * was drawn for.
     */
    private static void assertChartFrom(MainActivity main, float oldest, float newest) {
        List<Entry> entries = main.chart.getData().getDataSet().getEntries();
        assertEquals(10, entries.size());
        assertEquals(oldest, entries.get(0).getVal(), 0f);
        assertEquals(newest, entries.get(9).getVal(), 0f);
    }

    @Test
    public void liveSessionLoadsTheStoredMainRate() {
        login("09121234567");
        // Overwrites the USD set by login so the home loads EUR as its main rate.
        key().edit().putString("main", "EUR").apply();
        MainActivity main = home();
        assertEquals(EUR, main.titlePriceText.getText().toString());
        assertEquals("46,320", main.priceText.getText().toString());
        // For EUR the window runs from 46,390 to 46,320.
        assertChartFrom(main, 46390, 46320);
        // The loading overlay is hidden once the load has ended.
        waitUntil(() -> main.mainLoadingLayout.getVisibility() == View.GONE);
    }

    @Test
    public void deadSessionClearsItAndOpensLogin() {
        // The server never issued this token, so the session check rejects it.
        key().edit().putString("textlogin", "09121234567").putString("token", "made-up-token").putString("main", "USD").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The x default keeps a missing key from passing, so the wait ends only when the token has
        // been written as an empty string.
        waitUntil(() -> key().getString("token", "x").isEmpty());
        assertEquals("لطفا دوباره وارد شوید", ShadowToast.getTextOfLatestToast());
        next(main, LoginPage.class);
        // No rates are loaded for a rejected session.
        assertTrue(main.allPriceItems.isEmpty());
    }

    @Test
    public void searchFiltersByNamePrefixAndCloseOrBackRestores() {
        MainActivity main = home();
        // The favourites menu icon opens the search field and hides the banners and the chart.
        main.favoritemenuimg.performClick();
        assertEquals(View.GONE, main.banner1Layout.getVisibility());
        assertEquals(View.GONE, main.chartLayout.getVisibility());
        // Matching is on the start of the name. This letter matches two names, USD first, and the
        // wait also checks that the recycler redrew exactly two rows.
        main.searchEditText.setText("د");
        waitUntil(() -> main.priceItems.size() == 2 && main.priceRecycler.getChildCount() == 2);
        assertEquals(USD, main.priceItems.get(0).name);
        assertEquals("درهم امارات", main.priceItems.get(1).name);

        // Closing restores all seven items and each hidden section, while banner 3 stays gone as
        // it was on first load.
        main.closeSearchImage.performClick();
        assertEquals(7, main.priceItems.size());
        for (View shown : new View[]{main.titleLayout, main.chartLayout, main.chart, main.banner1Layout,
                main.banner2Layout, main.articleLayout, main.statBoxCard}) {
            assertEquals(View.VISIBLE, shown.getVisibility());
        }
        assertEquals(View.GONE, main.banner3Layout.getVisibility());
        assertEquals(View.GONE, main.searchEditText.getVisibility());

        main.favoritemenuimg.performClick();
        // A different letter narrows the list to EUR alone.
        main.searchEditText.setText("ی");
        waitUntil(() -> main.priceItems.size() == 1);
        assertEquals(EUR, main.priceItems.get(0).name);
        // Back closes the search instead of leaving the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(7, main.priceItems.size());
        assertEquals(View.VISIBLE, main.banner1Layout.getVisibility());
        assertEquals(View.GONE, main.searchEditText.getVisibility());
    }

    @Test
    public void refreshReloadsWithTheStoredSessionElseAnonymously() {
        MainActivity main = home();
        // The session is planted after the first load, so only the refresh can pick it up.
        login("09121234567");
        key().edit().putString("main", "EUR").apply();
        main.refreshPageImage.performClick();
        waitUntil(() -> EUR.equals(main.titlePriceText.getText().toString()));
        assertChartFrom(main, 46390, 46320);

        // With the token emptied, the refresh goes out anonymously and the header falls back to
        // USD.
        key().edit().putString("token", "").apply();
        main.refreshPageImage.performClick();
        waitUntil(() -> USD.equals(main.titlePriceText.getText().toString()));
        assertEquals("۴۲,۵۰۰ ریال", main.priceText.getText().toString());
    }

    @Test
    public void failedRefreshToastsAndTheIconRetries() {
        MainActivity main = home();
        // Stopping the server makes the refresh fail with the connection-error toast.
        server.stop();
        main.refreshPageImage.performClick();
        waitUntil(() -> "خطا در اتصال به اینترنت".equals(ShadowToast.getTextOfLatestToast()));
        // The grid was redrawn from the cache, whose items carry no header fields.
        assertEquals("", main.priceItems.get(0).title1);

        // A second server on its own address is stopped in finally, because stopServer stops only
        // the field's server, which is already down.
        RatesServer fresh = RatesServer.start();
        try {
            // Pointing homePageWebservice at the new server lets the next refresh succeed, and the
            // live items carry title1 again.
            G.prefs.edit().putString("homePageWebservice", fresh.url()).apply();
            main.refreshPageImage.performClick();
            waitUntil(() -> USD.equals(main.priceItems.get(0).title1));
            assertEquals(7, main.priceItems.size());
        } finally {
            fresh.stop();
        }
    }

    @Test
    public void failedLoadShowsTheCentreRetryWhichLoadsAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The app writes homePageWebservice during its own load. Waiting for that write ensures
        // the override below is the value the next request uses.
        waitUntil(() -> !G.prefs.getString("homePageWebservice", "").isEmpty());
        G.prefs.edit().putString("homePageWebservice", server.url() + "gone/").apply();   // getdata.php: 404, no body
        waitUntil(() -> main.mainRefreshImage.getVisibility() == View.VISIBLE);
        G.prefs.edit().putString("homePageWebservice", server.url()).apply();
        // The centre retry repeats the load against the restored address.
        main.mainRefreshImage.performClick();
        main.mainLoadingView.stopAnimation();   // the spinner's endless restarts never let Robolectric's looper settle
        waitUntil(() -> main.allPriceItems.size() == 7);

        // After the cache redraw, the failed refresh empties the grid and shows the centre retry.
        G.prefs.edit().putString("homePageWebservice", server.url() + "gone/").apply();
        main.refreshPageImage.performClick();   // the grid is drawn again from the cache first
        waitUntil(() -> main.mainRefreshImage.getVisibility() == View.VISIBLE && main.priceRecycler.getChildCount() == 0);
    }

    @Test
    public void addToTopStoresTheMainRateAndReloadsTheHome() {
        login("09121234567");
        MainActivity main = home();
        // Row 1 is EUR. The tap stores it as the main rate at once, before the reload completes.
        addToTop(main, 1).performClick();
        assertEquals("EUR", key().getString("main", ""));
        // The tap clears the chart; the reload draws it again.
        waitUntil(() -> main.chart.getData() != null);
        assertEquals(EUR, main.titlePriceText.getText().toString());
        assertEquals("46,320", main.priceText.getText().toString());
        assertChartFrom(main, 46390, 46320);
        // The x axis gets one label per chart entry.
        assertEquals(10, main.xLabels.size());
    }

    @Test
    public void failedItemReloadRetriesTheLastTappedItem() {
        login("09121234567");
        MainActivity main = home();
        // The first tap succeeds and draws EUR, so the later retry can show it reloads the newer
        // item rather than this one.
        addToTop(main, 1).performClick();
        waitUntil(() -> main.chart.getData() != null);
        G.prefs.edit().putString("homePageWebservice", server.url() + "gone/").apply();   // getdata.php: no body
        // Row 2 fails against the bodiless endpoint and shows the load-error toast with the centre
        // retry.
        addToTop(main, 2).performClick();
        main.frameLoadingView.stopAnimation();   // the spinner's endless restarts never let Robolectric's looper settle
        waitUntil(() -> main.mainRefreshImage.getVisibility() == View.VISIBLE);
        assertEquals("خطا دربارگزاری", ShadowToast.getTextOfLatestToast());
        G.prefs.edit().putString("homePageWebservice", server.url()).apply();
        // The retry reloads row 2, the last tapped item, not the earlier EUR, so the header shows
        // row 2's name.
        main.mainRefreshImage.performClick();
        main.mainLoadingView.stopAnimation();
        waitUntil(() -> main.mainLoadingLayout.getVisibility() == View.GONE);
        assertEquals("پوند انگلیس", main.titlePriceText.getText().toString());
    }

    @Test
    public void withoutATokenTheGatedActionsOpenLogin() {
        MainActivity main = home();
        // Without a token, the tap only shows the sign-up prompt and opens login, and main stays
        // unset.
        addToTop(main, 1).performClick();
        assertEquals(SIGN_UP, ShadowToast.getTextOfLatestToast());
        next(main, LoginPage.class);
        assertEquals("", key().getString("main", ""));
        // Each gated drawer or card item opens LoginPage while no token is stored.
        for (View item : new View[]{main.favorite, main.location, main.locationBourseCard, main.logout}) {
            item.performClick();
            next(main, LoginPage.class);
        }
    }

    @Test
    public void logoutConfirmedEndsTheSession() {
        // The returned token is kept so the test can check afterwards that the server no longer
        // accepts it.
        String token = login("09121234567");
        MainActivity main = home();
        assertEquals("خروج از حساب کاربری", main.logoutText.getText().toString());
        main.logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !server.tokenLive(token));
        assertEquals("", key().getString("token", "x"));
        assertEquals("", key().getString("textlogin", "x"));
        // The drawer entry turns back into the sign-up/login label.
        assertEquals("ثبت نام/ ورود", main.logoutText.getText().toString());
    }

    @Test
    public void drawerOpensAndItsItemsStartTheirScreens() {
        login("09121234567");
        MainActivity main = home();
        // The menu icon opens the drawer from the right.
        main.menuImage.performClick();
        // The slide advances on each drawn frame (computeScroll); Robolectric draws none.
        waitUntil(() -> {
            main.drawerLayout.computeScroll();
            return main.drawerLayout.isDrawerOpen(Gravity.RIGHT);
        });
        main.favorite.performClick();
        next(main, Favorite.class);
        main.location.performClick();
        next(main, Location_Bourse.class);
        // The location card opens the same screen as the drawer's location item.
        main.locationBourseCard.performClick();
        next(main, Location_Bourse.class);
        main.about.performClick();
        next(main, About_Us.class);

        main.contact.performClick();
        // Contact wraps an ACTION_SEND mail intent in a chooser, addressed to the contact_email
        // resource.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{main.getString(R.string.contact_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The home item closes the drawer again.
        main.home.performClick();
        waitUntil(() -> {
            main.drawerLayout.computeScroll();
            return !main.drawerLayout.isDrawerOpen(Gravity.RIGHT);
        });
    }

    @Test
    public void articleCardReadMoreAndAdsOpenArticle() {
        MainActivity main = home();
        // Both links point at the test server.
        String post = server.url() + "mag/post-1.html", ads = server.url() + "ads/reminder.html";
        // Read-more and the ads button each start Article, passing the link as webUrl along with a
        // page title.
        main.readMoreText.performClick();
        Intent readMore = next(main, Article.class);
        assertEquals(post, readMore.getStringExtra("webUrl"));
        assertEquals("برگشت", readMore.getStringExtra("title"));
        main.adsButtonText.performClick();
        Intent adsIntent = next(main, Article.class);
        assertEquals(ads, adsIntent.getStringExtra("webUrl"));
        assertEquals("اعلان نرخ روزانه را فعال کنید", adsIntent.getStringExtra("title"));

        // Opening the card starts Article, which loads the link in its WebView and raises the
        // count G.sZaltelio reports under Article to 1.
        main.showArticleCard.performClick();
        Article article = follow(main, Article.class);
        assertEquals(1, G.sZaltelio.count(G.context, "Article"));
        assertEquals(post, shadowOf((WebView) article.findViewById(R.id.webCiew_article)).getLastLoadedUrl());
        assertEquals("برگشت", ((TextView) article.findViewById(R.id.txt_title_article)).getText().toString());

        // Built from the ads intent, the page is counted under Ads instead and loads the ads link.
        Article adsPage = Robolectric.buildActivity(Article.class, adsIntent).setup().get();
        assertEquals(1, G.sZaltelio.count(G.context, "Ads"));
        assertEquals(ads, shadowOf((WebView) adsPage.findViewById(R.id.webCiew_article)).getLastLoadedUrl());
        assertEquals("اعلان نرخ روزانه را فعال کنید", ((TextView) adsPage.findViewById(R.id.txt_title_article)).getText().toString());
    }

    @Test
    public void bannerTapCountsAndOpensItsLinkAndAnEmptyLinkIsDisabled() {
        MainActivity main = home();
        // The tap is counted under bannerImage, and the banner's link opens through ACTION_VIEW.
        main.banner1Image.performClick();
        assertEquals(1, G.sZaltelio.count(G.context, "bannerImage"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "ads/banner1.html", view.getDataString());

        // Banner 2 has an empty link. It is shown, but its image and button are disabled, so a tap
        // starts nothing and counts nothing.
        assertEquals(View.VISIBLE, main.banner2Layout.getVisibility());
        assertEquals(View.VISIBLE, main.banner2Image.getVisibility());
        assertFalse(main.banner2Image.isEnabled());
        assertFalse(main.banner2Button.isEnabled());
        main.banner2Image.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, G.sZaltelio.count(G.context, "banner2Image"));
    }

    @Test
    public void chartWindowAndConvertListsParseTheServerPrices() {
        MainActivity main = home();
        List<Entry> entries = main.chart.getData().getDataSet().getEntries();
        // The entries carry x indices 0 to 9 in order and the last ten history values, oldest
        // first.
        for (int x = 0; x < 10; x++) {
            assertEquals(x, entries.get(x).getXIndex());
            assertEquals(USD_LAST10[x], entries.get(x).getVal(), 0f);
        }
        // The converter receives two parallel lists in which a price and its name share an index.
        List<Integer> values = Arrays.asList(42500, 46320, 53870, 11570, 1315, 5890);
        List<String> names = Arrays.asList(USD, EUR, "پوند انگلیس", "درهم امارات", "لیر ترکیه", "یوان چین");
        main.convertPriceLayout.performClick();
        Intent convert = shadowOf(main).getNextStartedActivity();
        assertEquals(values, convert.getIntegerArrayListExtra("price"));
        assertEquals(names, convert.getStringArrayListExtra("title"));

        // Drawn again from the cache, offline: the same lists, once each.
        shadowOf((ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Drawn from the cache offline, the lists must match exactly, so a cached pass that added
        // the rates a second time would fail here.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !offline.allPriceItems.isEmpty());
        offline.convertPriceLayout.performClick();
        convert = shadowOf(offline).getNextStartedActivity();
        assertEquals(values, convert.getIntegerArrayListExtra("price"));
        assertEquals(names, convert.getStringArrayListExtra("title"));
    }
}
