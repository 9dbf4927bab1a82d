package com.ixsarel.sarrafhamrah.Activity;

import android.Manifest;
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
import com.ixsarel.sarrafhamrah.AppTestBase;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.MainActivity;
import com.ixsarel.sarrafhamrah.R;
import com.ixsarel.sarrafhamrah.database.FavoriteModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ratesserver.RatesServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExchangeTest extends AppTestBase {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void resetPoint() {
        G.Latitudemap = "";
        G.Longitudemap = "";
    }

    @Test
    public void favouritesListStoredIdsWithDistancesAndOpenDetail() {
        addFavorite("4");
        addFavorite("1");
        Favorite fav = fromDrawer(R.id.favorite, Favorite.class);
        waitUntil(() -> row(fav.recyclerView, 1) != null);
        assertEquals(2, fav.adapter.getItemCount());
        assertEquals("صرافی مهر", rowText(fav.recyclerView, 0, R.id.titlebourse));
        assertEquals("صرافی آفتاب", rowText(fav.recyclerView, 1, R.id.titlebourse));
        assertFalse(rowText(fav.recyclerView, 0, R.id.textmeter).isEmpty());
        assertFalse(rowText(fav.recyclerView, 1, R.id.textmeter).isEmpty());
        row(fav.recyclerView, 0).performClick();
        Intent detail = shadowOf(fav).getNextStartedActivity();
        assertEquals(Location.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("value"));
    }

    @Test
    public void favouritesNoneStoredShowsNotFoundAndServerMessage() {
        Favorite fav = start(Favorite.class, new Intent());
        waitUntil(() -> fav.notFoundText.getVisibility() == View.VISIBLE);
        assertEquals("صرافی مورد علاقه ای ندارید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fav.adapter.getItemCount());
    }

    @Test
    public void findExchangesPagesToTheLastPageAddsAndOpensDetail() {
        Location_Bourse lb = fromDrawer(R.id.location, Location_Bourse.class);
        waitUntil(() -> lb.bourseAdapter.getItemCount() == 10 && row(lb.recyclerSearch, 0) != null);
        lb.recyclerSearch.scrollBy(0, 100000);
        waitUntil(() -> lb.bourseAdapter.getItemCount() == 11 && !lb.loading);
        // Last page (fewer than 10): scrolling again asks for nothing more.
        lb.recyclerSearch.scrollBy(0, 100000);
        pause(1000);
        assertEquals(11, lb.bourseAdapter.getItemCount());
        assertEquals(View.GONE, lb.notFoundText.getVisibility());

        lb.addButton.performClick();
        assertEquals("false", next(lb, EditeAndAddNewBourse.class).getStringExtra("edit"));
        lb.recyclerSearch.scrollToPosition(0);
        waitUntil(() -> row(lb.recyclerSearch, 0) != null);
        String id = lb.bourseItems.get(0).getId();
        row(lb.recyclerSearch, 0).performClick();
        assertEquals(id, next(lb, Location.class).getStringExtra("value"));
    }

    @Test
    public void findExchangesWithoutLocationPermissionToastsAndGoesHome() {
        Location_Bourse lb = start(Location_Bourse.class, new Intent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Manifest.permission.ACCESS_FINE_LOCATION));
        next(lb, MainActivity.class);
    }

    @Test
    public void findExchangesByCityFromSheetThenByText() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        setLocation(35.70, 51.42);
        login("09121234567");
        Location_Bourse lb = start(Location_Bourse.class, new Intent());
        waitUntil(() -> lb.bourseAdapter.getItemCount() == 10);
        lb.titleCityText.performClick();
        pickFromSheet(1);
        waitUntil(() -> lb.bourseAdapter.getItemCount() == 2 && !lb.loading);
        assertEquals("اصفهان", lb.titleCityText.getText().toString());
        assertEquals("صرافی نقش جهان", lb.bourseItems.get(0).getTitle());

        lb.searchEdit.setText("زاینده");
        lb.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> lb.bourseAdapter.getItemCount() == 1 && !lb.loading);
        assertEquals("صرافی زاینده رود", lb.bourseItems.get(0).getTitle());
    }

    @Test
    public void exchangeDetailShowsItMarksItTogglesFavouriteAndGivesDirections() {
        Location loc = detail("4");
        assertEquals("صرافی مهر", loc.bourseName.getText().toString());
        assertEquals("صرافی مهر", loc.titleText.getText().toString());
        assertEquals("02122501234", loc.phoneText.getText().toString());
        assertEquals("تهران، خیابان شریعتی، پلاک ۴۴۰", loc.detailText.getText().toString());
        assertFalse(loc.distanceText.getText().toString().isEmpty());
        assertEquals("42", loc.visitText.getText().toString());
        assertEquals(View.VISIBLE, loc.visitText.getVisibility());
        assertEquals(View.INVISIBLE, loc.specialText.getVisibility());
        for (View icon : contactIcons(loc)) assertEquals(1f, icon.getAlpha(), 0f);
        List<com.google.android.gms.maps.model.Marker> markers = map(loc, R.id.maplocation).getMarkers();
        assertEquals(1, markers.size());
        assertEquals(new LatLng(35.7801, 51.4432), markers.get(0).getPosition());

        loc.favoriteLayout.performClick();
        assertEquals("4", G.db.getFavoriteQuery().getContactWithId("4").getIdFavorite());
        loc.favoriteLayout.performClick();
        assertNull(G.db.getFavoriteQuery().getContactWithId("4"));

        loc.wayLayout.performClick();
        Intent way = shadowOf(loc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, way.getAction());
        assertTrue(way.getDataString(), way.getDataString().endsWith("loc:35.7801,51.4432"));
    }

    @Test
    public void exchangeDetailWithoutContactsOrVisitsDimsAndHides() {
        Location loc = detail("9");
        for (View icon : contactIcons(loc)) assertEquals(0.2f, icon.getAlpha(), 0.001f);
        assertEquals(View.GONE, loc.visitText.getVisibility());
        assertEquals(View.GONE, loc.visitIcon.getVisibility());
    }

    @Test
    public void exchangeDetailFailureRetriesAgainstTheServer() {
        RatesServer dead = RatesServer.start();
        dead.stop();
        G.prefs.edit().putString("appWebservice", dead.url()).apply();
        Location loc = Robolectric.buildActivity(Location.class, detailIntent("1")).setup().get();
        waitUntil(() -> loc.refreshIcon.getVisibility() == View.VISIBLE);
        assertEquals("خطا در بارگزاری", ShadowToast.getTextOfLatestToast());
        G.prefs.edit().putString("appWebservice", server.url()).apply();
        loc.refreshIcon.performClick();
        waitUntil(() -> loc.loadingLayout.getVisibility() == View.GONE);
        assertEquals("صرافی آفتاب", loc.titleText.getText().toString());
        assertEquals(View.VISIBLE, loc.specialText.getVisibility());
    }

    @Test
    public void addExchangeWithCityAndPointSendsItAndCloses() {
        EditeAndAddNewBourse form = newForm();
        form.titleEdit.setText("صرافی تازه");
        form.phoneEdit.setText("03130001234");
        form.addressEdit.setText("اصفهان، خیابان توحید");
        form.cityText.performClick();
        pickFromSheet(1);
        assertEquals("اصفهان", form.cityText.getText().toString());

        form.materialLayout.performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(SelectMap.class.getName(), pick.getComponent().getClassName());
        G.Latitudemap = "32.65";
        G.Longitudemap = "51.67";
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, form.mapLayout.getVisibility());

        form.sendButton.performClick();
        waitUntil(form::isFinishing);
        assertEquals("اطلاعات شما ثبت شد ", ShadowToast.getTextOfLatestToast());
        assertEquals("", G.Latitudemap);
        List<RatesServer.Exchange> all = server.exchanges();
        RatesServer.Exchange added = all.get(all.size() - 1);
        assertEquals(15, all.size());
        assertEquals("صرافی تازه", added.title);
        assertEquals("اصفهان", added.city);
        assertEquals("03130001234", added.phone);
        assertEquals("32.65", added.latitude);
        assertEquals("51.67", added.longitude);
    }

    @Test
    public void addExchangeFormMarksEmptyFieldsInOrderThenAsksForThePoint() {
        EditeAndAddNewBourse form = newForm();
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
        assertEquals("آدرس مود نظر را بر روی نقشه انتخاب کنید", ShadowToast.getTextOfLatestToast());
        pause(500);
        assertEquals(14, server.exchanges().size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void editExchangeFromDetailSendsTheChangeAndKeepsTheRest() {
        login("09121234567");
        Location loc = detail("4");
        loc.editLayout.performClick();
        EditeAndAddNewBourse form = follow(loc, EditeAndAddNewBourse.class);
        assertEquals("ویرایش صرافی", form.titleText.getText().toString());
        assertEquals("صرافی مهر", form.titleEdit.getText().toString());
        assertEquals("تهران", form.cityText.getText().toString());
        assertEquals("02122501234", form.phoneEdit.getText().toString());
        form.phoneEdit.setText("02122509999");
        form.materialLayout.performClick();
        form.sendButton.performClick();
        waitUntil(form::isFinishing);
        RatesServer.Exchange x = server.exchange("4");
        assertEquals("02122509999", x.phone);
        assertEquals("صرافی مهر", x.title);
        assertEquals("35.7801", x.latitude);
        assertEquals("51.4432", x.longitude);
        assertEquals("mehr@mehr.example", x.email);
        assertEquals("mehrex", x.facebook);
        assertEquals("mehrex", x.gplus);
    }

    @Test
    public void pickPointTapPlacesOneMarkerAndSubmitOrBackHandsItBack() {
        for (int exit : new int[]{R.id.submittxt, R.id.backaddress}) {
            G.Latitudemap = "";
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
            G.myLatitudemap = 35.70;
            G.myLongitudemap = 51.42;
            Intent in = new Intent().putExtra("latitude", "35.7").putExtra("getLongitude", "51.42")
                    .putExtra("newandadd", "locationfalse");
            SelectMap pick = Robolectric.buildActivity(SelectMap.class, in).setup().get();
            GoogleMap map = map(pick, R.id.mapView);
            View surface = ((SupportMapFragment) pick.getSupportFragmentManager().findFragmentById(R.id.mapView)).getView();
            waitUntil(() -> map.getCircles().size() == 1 && surface.getWidth() > 0);
            tap(surface, 10, 10);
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

    // ---- helpers ----

    private <T extends Activity> T fromDrawer(int item, Class<T> type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        setLocation(35.70, 51.42);
        login("09121234567");
        MainActivity main = home();
        main.findViewById(item).performClick();
        return follow(main, type);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        G.prefs.edit().putString("appWebservice", server.url()).apply();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent detailIntent(String id) {
        return new Intent().putExtra("value", id).putExtra("latitude", "35.7").putExtra("longitude", "51.42");
    }

    private Location detail(String id) {
        Location loc = start(Location.class, detailIntent(id));
        waitUntil(() -> loc.loadingLayout.getVisibility() == View.GONE && !map(loc, R.id.maplocation).getMarkers().isEmpty());
        return loc;
    }

    private EditeAndAddNewBourse newForm() {
        login("09121234567");
        G.myLatitudemap = 35.70;
        G.myLongitudemap = 51.42;
        Intent in = new Intent().putExtra("edit", "false").putExtra("latitude", "51.42").putExtra("getLongitude", "35.7");
        return start(EditeAndAddNewBourse.class, in);
    }

    private static View[] contactIcons(Location loc) {
        return new View[]{loc.emailIcon, loc.instagramIcon, loc.webIcon, loc.twitterIcon, loc.facebookIcon, loc.gplusIcon};
    }

    private static GoogleMap map(android.support.v4.app.FragmentActivity a, int id) {
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id)).getGoogleMap();
    }

    private static void addFavorite(String id) {
        FavoriteModel m = new FavoriteModel();
        m.setIdFavorite(id);
        G.db.getFavoriteQuery().insert(m);
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Clicks a row of the open city sheet once its cities arrived, and checks the sheet closed. */
    private static void pickFromSheet(int position) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView cities = sheet.findViewById(R.id.recycletitlecity);
        waitUntil(() -> row(cities, position) != null);
        row(cities, position).performClick();
        assertFalse(sheet.isShowing());
    }

    private static <T extends Activity> Intent next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }
}
