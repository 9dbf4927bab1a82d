/*
 * Robolectric tests that drive the exchange screens (favourites, finder, detail, add and edit
 * form, map picker) against the shared RatesServer. Each test points the app at server.url()
 * through the "appWebservice" preference, acts on views and polls with waitUntil until replies are
 * applied. It then checks views, started intents, the favourites table, or the records the server
 * kept. The helpers at the bottom start activities, read bound RecyclerView rows and the latest
 * dialog, and send touch events.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixsarel.sarrafhamrah.AppTestBase;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.MainActivity;
import com.ixsarel.sarrafhamrah.R;
import com.ixsarel.sarrafhamrah.Retrofit.ApiMethods;
import com.ixsarel.sarrafhamrah.Retrofit.RetrofitFactory;
import com.ixsarel.sarrafhamrah.database.FavoriteModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ratesserver.RatesServer;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Relies on AppTestBase for server, waitUntil, login, home, follow and setLocation.
 */
public class ExchangeTest extends AppTestBase {
    /**
     * Granted by located(); tests that leave it out see the screens' no-permission path.
     */
    private static final String[] LOCATION = {ACCESS_NETWORK_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

    @Test
    public void favouritesFromDrawerListWithDistances() {
        // Inserts exchange 4 before exchange 1. Row 0 later shows exchange 4, so the list keeps
        // table order, not id order.
        for (String id : new String[]{"4", "1"}) {
            FavoriteModel m = new FavoriteModel();
            m.setIdFavorite(id);
            G.db.getFavoriteQuery().insert(m);
        }
        Favorite fav = fromDrawer(R.id.favorite, Favorite.class);
        // Waits for row 1 to be bound, which means both rows have been laid out and their texts
        // can be read.
        waitUntil(() -> row(fav.recyclerView, 1) != null);
        assertEquals(2, fav.adapter.getItemCount());
        assertEquals("صرافی مهر", rowText(fav.recyclerView, 0, R.id.titlebourse));
        assertEquals("صرافی آفتاب", rowText(fav.recyclerView, 1, R.id.titlebourse));
        // Both rows show a distance because located() set a device position first.
        for (int i = 0; i < 2; i++) assertFalse(rowText(fav.recyclerView, i, R.id.textmeter).isEmpty());
        row(fav.recyclerView, 0).performClick();
        assertEquals("4", next(fav, Location.class).getStringExtra("value"));
    }

    @Test
    public void favouritesRetryAfterAFailedLoadThenNoneShowsNotFound() {
        located();
        // The "gone/" path answers without a body, so the first load fails and the refresh image
        // appears.
        G.prefs.edit().putString("appWebservice", server.url() + "gone/").apply();   // no body
        Favorite fav = Robolectric.buildActivity(Favorite.class).setup().get();
        waitUntil(() -> fav.refreshImage.getVisibility() == View.VISIBLE);
        G.prefs.edit().putString("appWebservice", server.url()).apply();
        // Retries against the working URL; the table is empty, so the screen ends on its not-found
        // text and toast.
        fav.refreshImage.performClick();
        waitUntil(() -> fav.notFoundText.getVisibility() == View.VISIBLE);
        assertEquals("صرافی مورد علاقه ای ندارید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findExchangesPagesToTheLastPage() {
        Location_Bourse lb = fromDrawer(R.id.location, Location_Bourse.class);
        waitUntil(() -> lb.bourseAdapter.getItemCount() == 10 && row(lb.recyclerSearch, 0) != null);
        // A scroll far past the end reaches the last row and requests the next page, which adds
        // one exchange to the first ten.
        lb.recyclerSearch.scrollBy(0, 100000);
        waitUntil(() -> lb.bourseAdapter.getItemCount() == 11 && !lb.loading);
        // A second scroll at the end is given one second of wall time; the count stays 11, so no
        // page beyond the last is requested or shown as not found.
        lb.recyclerSearch.scrollBy(0, 100000);
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() >= end);
        assertEquals(11, lb.bourseAdapter.getItemCount());
        assertEquals(View.GONE, lb.notFoundText.getVisibility());

        lb.addButton.performClick();
        Intent add = next(lb, EditeAndAddNewBourse.class);
        assertEquals("false", add.getStringExtra("edit"));
        // 35.70 from located() reaches the form as the text "35.7", the way Java prints that
        // double.
        assertEquals("35.7", add.getStringExtra("latitude"));
        assertEquals("51.42", add.getStringExtra("getLongitude"));
        row(lb.recyclerSearch, 10).performClick();
        // Row 10 is the single row of the second page; opening it passes that exchange's id.
        assertEquals(lb.bourseItems.get(10).getId(), next(lb, Location.class).getStringExtra("value"));
    }

    @Test
    public void findExchangesDeniedThenByCityAndText() {
        // Started before located(), so the permission is missing. The toast names it and the
        // screen sends the user to MainActivity.
        Location_Bourse denied = start(Location_Bourse.class, new Intent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(ACCESS_FINE_LOCATION));
        next(denied, MainActivity.class);
        located();
        Location_Bourse lb = start(Location_Bourse.class, new Intent());
        waitUntil(() -> lb.bourseAdapter.getItemCount() == 10);
        lb.titleCityText.performClick();
        // Row 1 of the city sheet narrows the list to that city's two exchanges.
        pickFromSheet(1);
        waitUntil(() -> lb.bourseAdapter.getItemCount() == 2 && !lb.loading);
        assertEquals("اصفهان", lb.titleCityText.getText().toString());
        assertEquals("صرافی نقش جهان", lb.bourseItems.get(0).getTitle());

        lb.searchEdit.setText("زاینده");
        // A search from the keyboard's search action must give the same filtering as the search
        // image below.
        lb.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> lb.bourseAdapter.getItemCount() == 1 && row(lb.recyclerSearch, 0) != null);
        assertEquals("صرافی زاینده رود", lb.bourseItems.get(0).getTitle());

        lb.searchEdit.setText("نقش");
        lb.searchImage.performClick();
        // The count is already 1 from the previous search, so the wait also checks the title to be
        // sure the new reply has been bound.
        waitUntil(() -> !lb.loading && row(lb.recyclerSearch, 0) != null && "صرافی نقش جهان".equals(rowText(lb.recyclerSearch, 0, R.id.titlebourse)));
        assertEquals(1, lb.bourseAdapter.getItemCount());
    }

    @Test
    public void exchangeDetailMarkerFavouriteWay() {
        Location loc = detail("1");
        assertEquals("صرافی آفتاب", loc.bourseName.getText().toString());
        assertEquals("02166701234", loc.phoneText.getText().toString());
        assertTrue(loc.detailText.getText().toString().startsWith("تهران"));
        assertFalse(loc.distanceText.getText().toString().isEmpty());
        assertEquals("120", loc.visitText.getText().toString());
        assertEquals(View.VISIBLE, loc.specialText.getVisibility());
        View[] icons = contactIcons(loc); // gplus empty
        // Icons of filled contacts stay opaque and empty ones fade to 0.2; exchange 1 lacks only
        // gplus, at index 5 of contactIcons.
        for (int i = 0; i < 6; i++) assertEquals(i == 5 ? 0.2f : 1f, icons[i].getAlpha(), 0.001f);
        List<Marker> markers = map(loc, R.id.maplocation).getMarkers();
        assertEquals(1, markers.size());
        assertEquals(new LatLng(35.6997, 51.4196), markers.get(0).getPosition());

        // The first click stores exchange 1 in the table and the second removes it again, so the
        // layout toggles.
        loc.favoriteLayout.performClick();
        assertEquals("1", G.db.getFavoriteQuery().getContactWithId("1").getIdFavorite());
        loc.favoriteLayout.performClick();
        assertNull(G.db.getFavoriteQuery().getContactWithId("1"));

        loc.wayLayout.performClick();
        Intent way = shadowOf(loc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, way.getAction());
        // The way intent carries the marker's coordinates after "loc:".
        assertTrue(way.getDataString(), way.getDataString().endsWith("loc:35.6997,51.4196"));
    }

    @Test
    public void exchangeDetailRetryThenEmptyContactsAndUnusableReplies() throws Exception {
        // Starting and stopping a server gives a URL where nothing listens, so the first detail
        // load fails with the load-error toast.
        RatesServer dead = RatesServer.start();
        dead.stop();
        G.prefs.edit().putString("appWebservice", dead.url()).apply();
        Location loc = Robolectric.buildActivity(Location.class, detailIntent("9")).setup().get();
        waitUntil(() -> loc.refreshIcon.getVisibility() == View.VISIBLE);
        assertEquals("خطا در بارگزاری", ShadowToast.getTextOfLatestToast());
        G.prefs.edit().putString("appWebservice", server.url()).apply();
        loc.refreshIcon.performClick();
        waitUntil(() -> loc.loadingLayout.getVisibility() == View.GONE);
        assertEquals("صرافی آسیا", loc.titleText.getText().toString());
        // Exchange 9 has no contacts, visit count or special mark, so every icon fades and those
        // two texts are hidden in different ways.
        for (View icon : contactIcons(loc)) assertEquals(0.2f, icon.getAlpha(), 0.001f);
        assertEquals(View.GONE, loc.visitText.getVisibility());
        assertEquals(View.INVISIBLE, loc.specialText.getVisibility());

        // Creates exchange 15 without coordinates straight through the API, so the loop below can
        // open a detail that has no point.
        RetrofitFactory.getInstance(server.url()).create(ApiMethods.class).bourse_new(G.getAndroidId(), G.codefirst(), "09121234567",
                login("09121234567"), "", "", "صرافی بی نشان", "تهران", "021", "", "تهران", "", "", "", "", "", "").execute();   // "15", no point
        // Each case must end with the refresh icon: no body, an id the server lacks, and an
        // exchange without a point.
        for (String[] failing : new String[][]{{server.url() + "gone/", "9"}, {server.url(), "99"}, {server.url(), "15"}}) {   // no body, no entry, no point
            G.prefs.edit().putString("appWebservice", failing[0]).apply();
            Location failed = Robolectric.buildActivity(Location.class, detailIntent(failing[1])).setup().get();
            waitUntil(() -> failed.refreshIcon.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void addExchangeSendsAndCloses() {
        EditeAndAddNewBourse form = newForm();
        form.titleEdit.setText("صرافی تازه");
        form.phoneEdit.setText("03130001234");
        form.addressEdit.setText("اصفهان، خیابان توحید");
        form.cityText.performClick();
        pickFromSheet(1);
        assertEquals("اصفهان", form.cityText.getText().toString());

        form.materialLayout.performClick();
        // Opening the map starts SelectMap. The test then sets G.Latitudemap and G.Longitudemap
        // itself, because SelectMap leaves the picked point there, as pickPointSubmitOrBack
        // checks.
        Intent pick = next(form, SelectMap.class);
        G.Latitudemap = "32.65";
        G.Longitudemap = "51.67";
        // A RESULT_OK return with the point set makes the form show its map preview.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, form.mapLayout.getVisibility());

        // A first send fails and leaves the form open, so the second send must work after that
        // error.
        sendFailsWithoutABody(form);
        form.sendButton.performClick();
        waitUntil(form::isFinishing);
        assertEquals("اطلاعات شما ثبت شد ", ShadowToast.getTextOfLatestToast());
        // A successful send clears the picked point, so the next form starts without one.
        assertEquals("", G.Latitudemap);
        // The server numbers the new exchange 15, after its existing ones.
        RatesServer.Exchange added = server.exchange("15");
        assertEquals("صرافی تازه", added.title);
        assertEquals("اصفهان", added.city);
        assertEquals("32.65", added.latitude);
        assertEquals("51.67", added.longitude);
    }

    @Test
    public void addFormChecksInOrder() {
        EditeAndAddNewBourse form = newForm();
        // Only the first failing field gets an error; each assertNull shows that the next field is
        // not checked yet.
        form.sendButton.performClick();
        assertEquals("نام را وارد کنید", String.valueOf(form.titleEdit.getError()));
        assertNull(form.cityText.getError());
        form.titleEdit.setText("صرافی تازه");
        form.sendButton.performClick();
        assertEquals("نام شهر را وارد کنید", String.valueOf(form.cityText.getError()));
        assertNull(form.phoneEdit.getError());
        form.cityText.performClick();
        pickFromSheet(0);
        form.sendButton.performClick();
        assertEquals("شماره تماس را وارد کنید", String.valueOf(form.phoneEdit.getError()));
        assertNull(form.addressEdit.getError());
        form.phoneEdit.setText("02100001234");
        form.sendButton.performClick();
        assertEquals("آدرس را وارد کنید", String.valueOf(form.addressEdit.getError()));
        form.addressEdit.setText("تهران");
        form.sendButton.performClick();
        // With every field filled but no point picked (newForm cleared it), the form shows a toast
        // instead of a field error and stays open.
        assertEquals("آدرس مود نظر را بر روی نقشه انتخاب کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void editExchangeKeepsTheRest() {
        login("09121234567");
        Location loc = detail("4");
        loc.editLayout.performClick();
        EditeAndAddNewBourse form = follow(loc, EditeAndAddNewBourse.class);
        assertEquals("ویرایش صرافی", form.titleText.getText().toString());
        assertEquals("صرافی مهر", form.titleEdit.getText().toString());
        assertEquals("تهران", form.cityText.getText().toString());
        assertEquals("02122501234", form.phoneEdit.getText().toString());
        form.phoneEdit.setText("02122509999");
        // The map is opened but no result comes back, so the exchange keeps its stored point.
        form.materialLayout.performClick();
        sendFailsWithoutABody(form);
        form.sendButton.performClick();
        waitUntil(form::isFinishing);
        RatesServer.Exchange x = server.exchange("4");
        assertEquals("02122509999", x.phone);
        assertEquals("35.7801", x.latitude);
        assertEquals("51.4432", x.longitude);
        assertEquals("https://facebook.com/mehrex", x.facebook);
        // Fields the form does not show, such as facebook and gplus, keep their values after the
        // edit.
        assertEquals("https://plus.google.com/mehrex", x.gplus);
    }

    @Test
    public void pickPointSubmitOrBack() {
        // Both the submit text and the back control must return RESULT_OK with the picked point.
        for (int exit : new int[]{R.id.submittxt, R.id.backaddress}) {
            located();
            G.myLatitudemap = 35.70;
            G.myLongitudemap = 51.42;
            SelectMap pick = start(SelectMap.class, new Intent().putExtra("latitude", "35.7")
                    .putExtra("getLongitude", "51.42").putExtra("newandadd", "locationfalse"));
            GoogleMap map = map(pick, R.id.mapView);
            View surface = pick.getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
            // Waits for the circle the screen draws and for the map view to have a size, since
            // fromScreenLocation needs the width and height.
            waitUntil(() -> map.getCircles().size() == 1 && surface.getWidth() > 0);
            // Taps near the corner first. After the second tap only one marker is left, at the
            // second point, so each tap replaces the marker.
            tap(surface, 10, 10);
            // A point 40 px right of and 30 px above the centre, converted to coordinates the same
            // way the map does.
            float x = surface.getWidth() / 2f + 40, y = surface.getHeight() / 2f - 30;
            LatLng at = map.fromScreenLocation(x, y, surface.getWidth(), surface.getHeight());
            tap(surface, x, y);
            assertEquals(1, map.getMarkers().size());
            assertEquals(at, map.getMarkers().get(0).getPosition());
            pick.findViewById(exit).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
            assertTrue(pick.isFinishing());
            assertEquals(String.valueOf(at.latitude), G.Latitudemap);
            assertEquals(String.valueOf(at.longitude), G.Longitudemap);
        }
    }

    /**
     * Opens a screen the way a logged-in, located user would, by clicking its drawer item on the
     * home screen and following the started intent.
     */
    private <T extends Activity> T fromDrawer(int item, Class<T> type) {
        located();
        login("09121234567");
        MainActivity main = home();
        main.findViewById(item).performClick();
        return follow(main, type);
    }

    /**
     * The same 35.70, 51.42 that the intents below pass as "35.7" and "51.42".
     */
    private static void located() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        setLocation(35.70, 51.42);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // The URL is set before the activity is built, because its onCreate sends the first
        // request.
        G.prefs.edit().putString("appWebservice", server.url()).apply();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent detailIntent(String id) {
        return new Intent().putExtra("value", id).putExtra("latitude", "35.7")
                .putExtra("longitude", "51.42");
    }

    private Location detail(String id) {
        Location loc = start(Location.class, detailIntent(id));
        // A marker appears only after the detail reply has been applied, so the fields are filled
        // once this wait ends.
        waitUntil(() -> !map(loc, R.id.maplocation).getMarkers().isEmpty());
        return loc;
    }

    private EditeAndAddNewBourse newForm() {
        login("09121234567");
        // An empty string means no picked point, and the checks in addFormChecksInOrder depend on
        // that.
        G.Latitudemap = G.Longitudemap = "";
        G.myLatitudemap = 35.70;
        G.myLongitudemap = 51.42;
        return start(EditeAndAddNewBourse.class, new Intent().putExtra("edit", "false")
                .putExtra("latitude", "35.7").putExtra("getLongitude", "51.42"));
    }

    /**
     * Sends the form to a server that answers without a body, then points the app back at it.
     */
    private void sendFailsWithoutABody(EditeAndAddNewBourse form) {
        // The "gone/" path answers without a body.
        G.prefs.edit().putString("appWebservice", server.url() + "gone/").apply();   // no body
        form.sendButton.performClick();
        waitUntil(() -> "خطا در بارگزاری اطلاعات مجدد سعی کنید".equals(ShadowToast.getTextOfLatestToast()));
        G.prefs.edit().putString("appWebservice", server.url()).apply();
    }

    private static View[] contactIcons(Location loc) {
        // The order is fixed; tests index gplus as 5.
        return new View[]{loc.emailIcon, loc.instagramIcon, loc.webIcon, loc.twitterIcon, loc.facebookIcon, loc.gplusIcon};
    }

    private static GoogleMap map(android.support.v4.app.FragmentActivity a, int id) {
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id)).getGoogleMap();
    }

    private static View row(RecyclerView list, int position) {
        // Returns null while the row is not bound or laid out, which is why waits poll it.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Throws if the row is not bound, so callers wait for it first.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void pickFromSheet(int position) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView cities = sheet.findViewById(R.id.recycletitlecity);
        // The sheet fills its list asynchronously; the row is clicked only once it is bound.
        waitUntil(() -> row(cities, position) != null);
        row(cities, position).performClick();
        // Picking a row must also close the sheet.
        assertFalse(sheet.isShowing());
    }

    private static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when the last started activity is another screen, and consumes that intent, so
        // each started intent can be read only once.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms later at the same point are read as a single tap, not a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
