/*
 * An activity that lists the user's favorite places, fetched from the server with the device's
 * current coordinates. onCreate wires the back controls, then initilizeView joins the ids stored
 * in the local favorites table into favoriteIds. If a location can be read, it asks for a single
 * fix. The fix fills latitude and longitude and calls responsefavorite, which checks the network
 * and calls favorite. favorite sends the Retrofit request and appends the returned rows to items,
 * the list behind adapter. Each state (loading, refresh, alert, not found) is shown by toggling
 * the same shared views, and tapping a row opens Location.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ixsarel.sarrafhamrah.Adapter.AdapterSearchBourse;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.GPSTracker;
import com.ixsarel.sarrafhamrah.Item.ItemBourse;
import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;
import com.ixsarel.sarrafhamrah.Retrofit.ApiMethods;
import com.ixsarel.sarrafhamrah.Retrofit.Response;
import com.ixsarel.sarrafhamrah.Retrofit.RetrofitFactory;
import com.ixsarel.sarrafhamrah.database.FavoriteQuery;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.base.LocationBaseActivity;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class Favorite extends Master {
    ImageView backImage;
    LinearLayout backLayout;
    RecyclerView recyclerView;
    Toolbar toolbar;
    CircularProgressView loadingView;
    RelativeLayout loadLayout;
    ImageView refreshImage, alertImage;
    String latitude, longitude;
    Farsi notFoundText;
    Animation fadeInAnimation;
    LocationManager locationManager;
    FavoriteQuery favoriteQuery;
    /**
     * Shared by the adapter and the response callback: rows are appended here and the adapter is
     * told to redraw.
     */
    final ArrayList<ItemBourse> items = new ArrayList<>();
    final AdapterSearchBourse adapter = new AdapterSearchBourse(R.layout.item_bourselocation, items);
    boolean isLoading = false;
    String favoriteIds = "";
    /**
     * Built during field initialization with the application-wide context, so it exists before
     * onCreate runs.
     */
    GPSTracker gpsTracker = new GPSTracker(G.context);

    /**
     * Coordinates start empty and change only when Determineposition receives a fix.
     */
    public Favorite() {
        longitude = "";
        latitude = "";
    }

    /**
     * Requests one fix through Google Play services without continuous tracking. Success leads
     * straight into the server request, while failure only shows a toast and leaves the loading
     * views as they were.
     */
    public void Determineposition() {
        locationManager = new LocationManager.Builder(G.context)
                .configuration(new LocationConfiguration.Builder()
                        .keepTracking(false)
                        .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                                .build())
                        .build())
                .notify(new LocationBaseActivity() {
                    @Override
                    public LocationConfiguration getLocationConfiguration() {
                        return new LocationConfiguration.Builder()
                                .keepTracking(false)
                                .build();
                    }

                    @Override
                    public void onLocationChanged(android.location.Location location) {
                        // Stops the manager before handling the fix, so no later callback can
                        // start a second request.
                        locationManager.cancel();
                        // Coordinates are kept as decimal strings, e.g. a latitude of 35.7 becomes
                        // "35.7", because the API method takes them as strings.
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        responsefavorite();
                    }

                    @Override
                    public void onLocationFailed(int type) {
                        G.toast("موقعیت فعلی دستگاه نامشخص است.");
                    }

                })
                .build();
        locationManager.get();

    }

    /**
     * The longitude and latitude parameters shadow the fields, so the callbacks below use the
     * values this request was sent with.
     */
    public void favorite(final String favoriteIds, String login, String token, final String longitude, final String latitude) {
        // The base URL comes from the "appWebservice" preference, with an empty default.
        ApiMethods Services = RetrofitFactory.getInstance(G.prefs.getString("appWebservice", "")).create(ApiMethods.class);
        final Call<Response> task = Services.favorite(G.getAndroidId(),
                G.codefirst(),
                login,
                token,
                longitude,
                latitude,
                favoriteIds
        );
        // Runs asynchronously; Retrofit on Android delivers both callbacks on the main thread, so
        // they can touch the views directly.
        task.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Every state view is hidden first; each branch below then shows only what applies
                // to it.
                loadLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                refreshImage.setVisibility(View.GONE);
                alertImage.setVisibility(View.GONE);
                notFoundText.setVisibility(View.GONE);
                // A reply without a body is shown as a failed request.
                if (response.body() == null) {
                    // onFailure never reads its Throwable, so passing null is enough to show the
                    // retry state.
                    onFailure(call, null);
                    return;
                }
                ArrayList<ItemBourse> list = response.body().list;
                // A body without a list shows the alert icon and the not-found text, both faded
                // in.
                if (list == null) {
                    loadLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    refreshImage.setVisibility(View.GONE);
                    alertImage.setVisibility(View.VISIBLE);
                    alertImage.startAnimation(fadeInAnimation);
                    notFoundText.setVisibility(View.VISIBLE);
                    notFoundText.startAnimation(fadeInAnimation);

                } else {
                    // Compared as a string and written constant-first, so a null status simply
                    // fails the test. In that case the server message is toasted and the not-found
                    // state is shown, but the loop below still appends any rows that came back.
                    if ("204".equals(response.body().status)) {
                        G.toast("" + response.body().message);
                        loadLayout.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        refreshImage.setVisibility(View.GONE);
                        alertImage.setVisibility(View.VISIBLE);
                        alertImage.startAnimation(fadeInAnimation);
                        notFoundText.setVisibility(View.VISIBLE);
                        notFoundText.startAnimation(fadeInAnimation);
                    }

                    // Each server row is copied field by field into a new ItemBourse added to the
                    // end of items. Nothing here clears items first.
                    for (int i = 0; i < response.body().list.size(); i++) {
                        items.add(new ItemBourse(
                                response.body().list.get(i).ID,
                                response.body().list.get(i).title,
                                response.body().list.get(i).img,
                                response.body().list.get(i).distance,
                                response.body().list.get(i).address,
                                response.body().list.get(i).visit_number,
                                response.body().list.get(i).special,
                                response.body().list.get(i).latitude,
                                response.body().list.get(i).longitude,
                                response.body().list.get(i).phone));
                    }
                    // The layout animation is set before notifyDataSetChanged so it plays on the
                    // redraw that call triggers.
                    runanimate();
                    adapter.notifyDataSetChanged();
                }
                // Set on every response that has a body, including one with no list. The cast
                // assumes each row view's tag holds its ItemBourse.
                adapter.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ItemBourse obj = (ItemBourse) view.getTag();
                        Intent intent = new Intent(G.context, Location.class);
                        intent.putExtra("value", obj.getId());
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        startActivity(intent);
                    }
                };
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // Shows only the refresh icon inside the load layout. Each failure installs a new
                // click listener that retries with the same ids and coordinates.
                G.toast("خطا در بازگزاری مجدد سعی کنید");
                loadLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                refreshImage.setVisibility(View.VISIBLE);
                alertImage.setVisibility(View.GONE);
                notFoundText.setVisibility(View.GONE);
                refreshImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Credentials are read again from the "key" preferences on every retry, so
                        // a login that changed since the first attempt is used.
                        SharedPreferences pref = getSharedPreferences("key", MODE_PRIVATE);
                        String login = pref.getString("textlogin", "");
                        String token = pref.getString("token", "");
                        if (isNetworkConnected()) {
                            loadLayout.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.VISIBLE);
                            refreshImage.setVisibility(View.GONE);
                            alertImage.setVisibility(View.GONE);
                            notFoundText.setVisibility(View.GONE);
                            favorite(favoriteIds, login, token, longitude, latitude);

                        } else {
                            G.toast("اتصال اینترنت را بررسی کنید");
                        }
                    }
                });
            }
        });
    }

    /**
     * Both the back layout and the back icon close the activity.
     */
    public void initilizeFavorite() {
        toolbar = (Toolbar) findViewById(R.id.tool_about);
        backLayout = (LinearLayout) findViewById(R.id.menubackfavorite);
        backImage = (ImageView) findViewById(R.id.imgbackfavorite);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Must run after setContentView because it looks up views. It also starts the location
     * request, which leads to the first server call.
     */
    public void initilizeView() {
        favoriteQuery = G.db.getFavoriteQuery();
        // For stored ids 3 and 7 this builds "3,7,", with a trailing comma after every id. The
        // favorites are queried again on each pass of the loop.
        for (int i = 0; i < favoriteQuery.getContacts().size(); i++) {
            favoriteIds += favoriteQuery.getContacts().get(i).getIdFavorite() + ",";
        }
        alertImage = (ImageView) findViewById(R.id.alertsearch);
        notFoundText = (Farsi) findViewById(R.id.txtnotfount);
        loadLayout = (RelativeLayout) findViewById(R.id.loadfavorite);
        refreshImage = (ImageView) findViewById(R.id.refreshfavorite);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerfavorite);
        loadingView = (CircularProgressView) findViewById(R.id.loadingfavorite);
        refreshImage.setVisibility(View.GONE);
        // Without location access, nothing is requested. Only the refresh icon is shown, and
        // tapping it checks again before calling Determineposition.
        if (gpsTracker.canGetLocation()) {
            Determineposition();
        } else {
            loadLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            refreshImage.setVisibility(View.VISIBLE);
            refreshImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (gpsTracker.canGetLocation()) {
                        Determineposition();
                    } else {
                        G.toast("نیاز است که به لوکیشن شما دسترسی داشته باشیم.");
                    }
                }
            });
        }
        fadeInAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_in);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(G.context);
        recyclerView.setLayoutManager(mLayoutManager);
        // The rows' changes do not alter the RecyclerView's own size, so it can skip re-measuring
        // itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Starts the list empty before the first server response can append to it.
        items.clear();
        recyclerView.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports only whether an active network exists, not whether the server can be reached.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before either initializer looks up its views.
        setContentView(R.layout.favorite);
        initilizeFavorite();
        initilizeView();
    }

    /**
     * Sends the request when a network is present. Otherwise it shows the refresh icon, whose
     * listener retries with the same captured credentials once a network appears.
     */
    public void responsefavorite() {
        SharedPreferences pref = getSharedPreferences("key", MODE_PRIVATE);
        final String login = pref.getString("textlogin", "");
        final String token = pref.getString("token", "");
        if (isNetworkConnected()) {
            loadLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            refreshImage.setVisibility(View.GONE);
            alertImage.setVisibility(View.GONE);
            notFoundText.setVisibility(View.GONE);
            favorite(favoriteIds, login, token, longitude, latitude);

        } else {
            loadLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            refreshImage.setVisibility(View.VISIBLE);
            refreshImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isNetworkConnected()) {
                        loadLayout.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                        refreshImage.setVisibility(View.GONE);
                        alertImage.setVisibility(View.GONE);
                        notFoundText.setVisibility(View.GONE);
                        favorite(favoriteIds, login, token, longitude, latitude);

                    } else {
                        G.toast("اتصال اینترنت را بررسی کنید");
                    }
                }
            });
            // The offline state hides the alert and not-found views so only the refresh icon
            // remains visible.
            alertImage.setVisibility(View.GONE);
            notFoundText.setVisibility(View.GONE);
            G.toast("اتصال اینترنت را بررسی کنید ");
        }
    }

    /**
     * A fix that has not come yet is no longer waited for.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationManager stays null when Determineposition never ran because no location was
        // available.
        if (locationManager != null) {
            locationManager.cancel();
        }
    }

    /**
     * Loads the fall-up layout animation from resources and attaches it to the list; it takes
     * effect on the next layout pass.
     */
    public void runanimate() {
        LayoutAnimationController controller = AnimationUtils.
                loadLayoutAnimation(G.context, R.anim.layout_animation_fall_up);
        recyclerView.setLayoutAnimation(controller);
    }
}
