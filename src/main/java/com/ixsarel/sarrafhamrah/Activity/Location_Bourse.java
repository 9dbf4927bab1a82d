/*
 * Shows a searchable, paged list of bourse items near the device, loaded from a web service.
 * onCreate asks for network and location permissions. Once they are granted, the views are bound
 * and, if the GPS tracker says a location can be got, one location fix is requested. That fix
 * fills the coordinate fields and starts the first load through response(). Every load goes
 * through location_bource, which appends results to the shared bourseItems list, refills the city
 * list used by the city picker, and installs a scroll listener that asks for the next page.
 * Searches, city picks and retries clear or reuse that list and call the same method with the
 * current city, coordinates and query.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ixsarel.sarrafhamrah.Adapter.AdapterSearchBourse;
import com.ixsarel.sarrafhamrah.Adapter.AdapterTitleCity;
import com.ixsarel.sarrafhamrah.EndlessRecyclerOnScrollListener;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.GPSTracker;
import com.ixsarel.sarrafhamrah.Item.ItemBourse;
import com.ixsarel.sarrafhamrah.Item.ItemTitleCity;
import com.ixsarel.sarrafhamrah.MainActivity;
import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;
import com.ixsarel.sarrafhamrah.Retrofit.ApiMethods;
import com.ixsarel.sarrafhamrah.Retrofit.Response;
import com.ixsarel.sarrafhamrah.Retrofit.RetrofitFactory;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.base.LocationBaseActivity;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class Location_Bourse extends Master {
    RecyclerView recyclerSearch, titleCityRecycler;
    EditText searchEdit;
    ImageView searchImage;
    FloatingActionButton addButton;
    public Activity mActivity;
    /**
     * Device coordinates as numbers. They stay 0.0 until a location fix arrives and are sent as
     * text to the add screen.
     */
    double latitude, longitude;
    Farsi titleCityText, notFoundText;
    RelativeLayout loadingLayout;
    CircularProgressView loadingView;
    ImageView refreshImage, alertImage;
    Animation fadeInAnimation;


    /**
     * Backing list given to bourseAdapter. Every successful response appends to it, and searches
     * and city picks clear it first, so each change is followed by an adapter notification.
     */
    final ArrayList<ItemBourse> bourseItems = new ArrayList<>();
    final AdapterSearchBourse bourseAdapter = new AdapterSearchBourse(R.layout.item_bourselocation, bourseItems);
    /**
     * Cities from the last response that had results. The list is cleared and refilled each time
     * and shown by the bottom sheet in showtitlecity through titleCityAdapter.
     */
    final ArrayList<ItemTitleCity> titleCityItems = new ArrayList<>();
    final AdapterTitleCity titleCityAdapter = new AdapterTitleCity(R.layout.item_titlecity, titleCityItems);


    /**
     * Built at construction with the application context. initilizeView asks it whether a location
     * can be got before calling Determineposition.
     */
    GPSTracker gpsTracker = new GPSTracker(G.context);
    LocationManager locationManager;
    /**
     * city starts as a fixed default name and changes only when a city is picked. The coordinate
     * texts stay empty until a fix arrives, so a search sent before then carries empty strings.
     * searchText holds the last submitted query.
     */
    String city = "تهران", longitudeText = "", latitudeText = "", searchText = "";

    /**
     * Replaced on every request that is actually sent, so its onLoadMore asks for the page after
     * the one just requested. It is removed when a response returns fewer than 10 items.
     */
    EndlessRecyclerOnScrollListener scrollListener;

    Handler handler = new Handler();


    /**
     * Never assigned in this class, so it stays 0. Later pages are chosen from location_bource's
     * own page parameter.
     */
    int page = 0;

    // Set while a request is in flight so that no second one is started
    boolean loading = false;


    /**
     * Requests a single location fix (keepTracking false) through the location library, configured
     * with Google Play Services. The result is handled by the callbacks below.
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
                        // Cancels the manager as soon as a fix arrives. The coordinates are kept
                        // as text for request parameters, as doubles for the add screen, and
                        // copied into G's global fields.
                        locationManager.cancel();
                        longitudeText = String.valueOf(location.getLongitude());
                        latitudeText = String.valueOf(location.getLatitude());
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        G.myLatitudemap = location.getLatitude();
                        G.myLongitudemap = location.getLongitude();
                        // Starts the list load for the current city with the coordinates just
                        // stored.
                        response();
                    }

                    @Override
                    public void onLocationFailed(int type) {
                       // Only a toast is shown. No request is sent and no retry button is set up
                       // on this path.
                       G.toast("موقعیت فعلی دستگاه نامشخص است.");
                    }
                }).build();
        locationManager.get();
    }

    /**
     * Hides the soft keyboard in two ways. The window's input mode keeps it hidden, and if some
     * view still has focus after the search field is cleared, the input method manager closes the
     * keyboard using that view's window token. When getCurrentFocus returns null, only the
     * input-mode change applies.
     */
    public void HideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchEdit.clearFocus();
        View view = Location_Bourse.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Binds views and their listeners, starts locating, and wires search, the city picker and the
     * add button. It runs from the permission callback, so every view field is null until
     * permissions are granted.
     */
    public void initilizeView() {
        recyclerSearch = (RecyclerView) findViewById(R.id.recyclesearch);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadbourse);
        loadingView = (CircularProgressView) findViewById(R.id.loadingbourse);
        refreshImage = (ImageView) findViewById(R.id.refreshbourse);
        alertImage = (ImageView) findViewById(R.id.alertsearch);
        notFoundText = (Farsi) findViewById(R.id.txtnotfount);
        // The refresh button starts hidden. It is shown only by the no-location, offline or
        // failure paths, and each of those installs its own click listener on it.
        refreshImage.setVisibility(View.GONE);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);


        if (gpsTracker.canGetLocation()) {
            Determineposition();

        } else {
            // With no location source, the settings prompt is shown and the screen waits on the
            // refresh button instead of a spinner.
            gpsTracker.showSettingsAlert(mActivity);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            refreshImage.setVisibility(View.VISIBLE);
            refreshImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On retry, if a location is now available the spinner returns and a fix is
                    // requested. Otherwise the activity finishes and restarts with its own intent,
                    // which repeats the permission check and this test.
                    if (gpsTracker.canGetLocation()) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                        refreshImage.setVisibility(View.GONE);
                        Determineposition();
                    } else {
                        G.toast("نیاز است که به لوکیشن شما دسترسی داشته باشیم.");
                        finish();
                        startActivity(getIntent());
                    }
                }
            });


        }

        addButton = (FloatingActionButton) findViewById(R.id.floatadd);
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(G.context);
        recyclerSearch.setLayoutManager(linearlayoutManager);
        recyclerSearch.setHasFixedSize(true);
        recyclerSearch.setItemAnimator(new DefaultItemAnimator());
        recyclerSearch.setAdapter(bourseAdapter);
        searchEdit = (EditText) findViewById(R.id.searchedt);
        searchImage = (ImageView) findViewById(R.id.searchimg);
        recyclerSearch.setNestedScrollingEnabled(false);
        titleCityText = (Farsi) findViewById(R.id.titlecity);
        titleCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showtitlecity();
            }
        });

        // Loads the Farsi font from the assets folder and applies it to the search field, which is
        // a plain EditText rather than the Farsi view type.
        final Typeface tf = Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf");
        searchEdit.setTypeface(tf);


        // Runs on any keyboard editor action, and credentials are reread from the "key"
        // preferences each time. A non-empty query clears the list and asks for page 0, while an
        // empty one only shows a toast. With no network, the refresh button is armed to repeat the
        // request later. Returning false lets the system also apply its default handling of the
        // action.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                 @Override
                                                 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                     SharedPreferences pref = getSharedPreferences("key", Context.MODE_PRIVATE);
                                                     final String textlogin = pref.getString("textlogin", "");
                                                     final String token = pref.getString("token", "");

                                                     searchText = searchEdit.getText().toString();

                                                     if (isNetworkConnected()) {
                                                         if (!searchText.equals("")) {
                                                             loadingLayout.setVisibility(View.VISIBLE);
                                                             loadingView.setVisibility(View.VISIBLE);
                                                             refreshImage.setVisibility(View.GONE);
                                                             bourseItems.clear();
                                                             bourseAdapter.notifyDataSetChanged();
                                                             location_bource(textlogin, token, city, longitudeText, latitudeText, searchText, 0);
                                                         } else {
                                                             G.toast("مقداری برای جستجور وارد نشده است");
                                                         }
                                                     } else {
                                                         loadingLayout.setVisibility(View.VISIBLE);
                                                         loadingView.setVisibility(View.GONE);
                                                         refreshImage.setVisibility(View.VISIBLE);
                                                         // The retry keeps the credentials read at search
                                                         // time, but reads city, coordinates and searchText
                                                         // from the fields when it is clicked.
                                                         refreshImage.setOnClickListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View view) {
                                                                 if (isNetworkConnected()) {
                                                                     loadingLayout.setVisibility(View.VISIBLE);
                                                                     loadingView.setVisibility(View.VISIBLE);
                                                                     refreshImage.setVisibility(View.GONE);
                                                                     bourseItems.clear();
                                                                     bourseAdapter.notifyDataSetChanged();
                                                                     location_bource(textlogin, token, city, longitudeText, latitudeText, searchText, 0);
                                                                 } else {
                                                                     G.toast("اتصال اینترنت را بررسی کنید");
                                                                 }
                                                             }
                                                         });


                                                         G.toast("اتصال اینترنت را بررسی کنید");
                                                     }
                                                     HideKeyboard();
                                                     return false;


                                                 }
                                             }
        );
        // Same flow as the editor action, except the keyboard is hidden first and the request uses
        // the page field instead of a literal 0. Because that field stays 0, page 0 is requested
        // either way.
        searchImage.setOnClickListener(new View.OnClickListener()

                                       {
                                           @Override
                                           public void onClick(View view) {
                                               HideKeyboard();
                                               SharedPreferences pref = getSharedPreferences("key", Context.MODE_PRIVATE);
                                               final String textlogin = pref.getString("textlogin", "");
                                               final String token = pref.getString("token", "");

                                               searchText = searchEdit.getText().toString();

                                               if (isNetworkConnected()) {
                                                   if (!searchText.equals("")) {
                                                       loadingLayout.setVisibility(View.VISIBLE);
                                                       loadingView.setVisibility(View.VISIBLE);
                                                       refreshImage.setVisibility(View.GONE);
                                                       bourseItems.clear();
                                                       bourseAdapter.notifyDataSetChanged();
                                                       location_bource(textlogin, token, city, longitudeText, latitudeText, searchText, page);
                                                   } else {

                                                       G.toast("مقداری برای جستجو وارد نشده است");
                                                   }
                                               } else {
                                                   loadingLayout.setVisibility(View.VISIBLE);
                                                   loadingView.setVisibility(View.GONE);
                                                   refreshImage.setVisibility(View.VISIBLE);
                                                   refreshImage.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           if (isNetworkConnected()) {
                                                               loadingLayout.setVisibility(View.VISIBLE);
                                                               loadingView.setVisibility(View.VISIBLE);
                                                               refreshImage.setVisibility(View.GONE);
                                                               bourseItems.clear();
                                                               bourseAdapter.notifyDataSetChanged();
                                                               location_bource(textlogin, token, city, longitudeText, latitudeText, searchText, page);
                                                           } else {
                                                               G.toast("اتصال اینترنت را بررسی کنید");
                                                           }
                                                       }
                                                   });


                                                   G.toast("اتصال اینترنت را بررسی کنید");
                                               }
                                           }
                                       }

        );


        // Opens the add screen with edit set to "false" and the coordinates as strings built by
        // concatenation. Before any fix they are "0.0". The longitude extra uses the key
        // getLongitude.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.context, EditeAndAddNewBourse.class);
                intent.putExtra("edit", "false");
                intent.putExtra("latitude", latitude + "");
                intent.putExtra("getLongitude", longitude + "");
                startActivity(intent);
            }
        });

    }

    /**
     * The toolbar's back button closes the screen.
     */
    public void initilizeLocation() {
        findViewById(R.id.imgbacklocationbourse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns true whenever getActiveNetworkInfo returns any network, whatever its connection
     * state. It returns false only when there is no active network at all.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }


    /**
     * Sends one request for the given city, coordinates, query and page, and appends the results
     * to bourseItems. It returns at once while another request is in flight, and in that case the
     * scroll listener is also left unchanged. Otherwise it enqueues the call and replaces the
     * scroll listener with one that asks for page + 1. For example, page 0 arms a request for page
     * 1, that request arms one for page 2, and so on.
     */
    public void location_bource(final String textlogin, final String token, final String cityName, final String getLongitude, final String getLatitude, final String searchText, final int page) {
        if (loading) return;
        loading = true;
        Call<Response> call;
        // The base URL is read from the appWebservice preference on every call. The device id and
        // G.codefirst() are sent along with textlogin and token.
        ApiMethods methods = RetrofitFactory.getInstance(G.prefs.getString("appWebservice","")).create(ApiMethods.class);

        call = methods.Location(G.getAndroidId(),G.codefirst(), textlogin, token, cityName, getLongitude, getLatitude, searchText, page);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {


                // Captures the size before appending, so the range notification covers exactly the
                // new rows. For example, 10 existing rows plus 10 new ones notify positions 10 to
                // 19.
                int count = bourseItems.size();

                // The flag is cleared before the null check so a response without a body still
                // allows the next request. The early return leaves the loading views and the list
                // as they were.
                loading = false;
                Response body = response.body();
                if (body == null) {
                    return;
                }


                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                refreshImage.setVisibility(View.GONE);
                // A missing list or status "204" means no results. The alert image and text fade
                // in, and the existing rows, city list and scroll listener are left untouched.
                if (response.body().list == null ||  response.body().status.equals("204")) {
                    alertImage.setVisibility(View.VISIBLE);
                    alertImage.startAnimation(fadeInAnimation);
                    notFoundText.setVisibility(View.VISIBLE);
                    notFoundText.startAnimation(fadeInAnimation);
                }else {
                    alertImage.setVisibility(View.GONE);
                    notFoundText.setVisibility(View.GONE);
                    for (int i = 0; i < response.body().list.size(); i++) {
                        bourseItems.add(new ItemBourse(response.body().list.get(i).ID, response.body().list.get(i).title, response.body().list.get(i).img, response.body().list.get(i).distance, response.body().list.get(i).address, response.body().list.get(i).visit_number, response.body().list.get(i).special, "", "", ""));
                    }
                    // The city list is replaced with this response's cities. runanimate sets the
                    // fall-up layout animation only for page 0, so later pages append without
                    // setting it again.
                    titleCityItems.clear();
                    if (page == 0) {
                        runanimate();
                    }

                    bourseAdapter.notifyItemRangeInserted(count, response.body().list.size());

                    for (int i = 0; i < response.body().cities.size(); i++) {
                        titleCityItems.add(new ItemTitleCity(response.body().cities.get(i).ID, response.body().cities.get(i).title));
                    }
                    titleCityAdapter.notifyDataSetChanged();

                    // Fewer than 10 items is treated as the last page, and scrollListener is
                    // removed so scrolling stops requesting more. If a newer request has already
                    // replaced that field, the newer listener is the one removed.
                    if (response.body().list.size() < 10) {
                        recyclerSearch.removeOnScrollListener(scrollListener);
                    }
                }


                // Reassigned on every response that has a body. Tapping an item opens the detail
                // screen with its id and the coordinates this request was sent with; nothing opens
                // while offline.
                bourseAdapter.onClickListener = (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ItemBourse item = (ItemBourse) v.getTag();
                        if (isNetworkConnected()) {
                            Intent intent = new Intent(G.context, com.ixsarel.sarrafhamrah.Activity.Location.class);
                            intent.putExtra("value", item.getId());
                            intent.putExtra("latitude", getLatitude);
                            intent.putExtra("longitude", getLongitude);
                            startActivity(intent);
                        } else {
                            G.toast("اتصال اینترنت را بررسی کنید");
                        }
                    }
                });


            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // Resets the flag so retries and scrolling can request again. The retry keeps this
                // call's credentials, city, query and page, takes the coordinates from the current
                // fields, and does not clear the rows already shown.
                loading = false;
                G.toast("خطا در بارگزاری");
                loadingLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                refreshImage.setVisibility(View.VISIBLE);
                refreshImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNetworkConnected()) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.VISIBLE);
                            refreshImage.setVisibility(View.GONE);
                            location_bource(textlogin, token, cityName, longitudeText, latitudeText, searchText, page);
                        } else {
                            G.toast("اتصال اینترنت را بررسی کنید");
                        }
                    }
                });


            }
        });
        // Runs right after enqueue, before any response arrives, so the response callback normally
        // sees the listener created here in scrollListener.
        if (scrollListener != null) {
            recyclerSearch.removeOnScrollListener(scrollListener);
        }

        scrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) recyclerSearch.getLayoutManager()) {
            @Override
            public void onLoadMore(int current_page) {
                SharedPreferences pref = getSharedPreferences("key", Context.MODE_PRIVATE);
                final String textlogin = pref.getString("textlogin", "");
                final String token = pref.getString("token", "");
                // page here is this call's parameter, not the field. Credentials are reread from
                // preferences at scroll time, and the coordinates come from the fields.
                location_bource(textlogin, token, cityName, longitudeText, latitudeText, searchText, page + 1);

            }
        };

        recyclerSearch.addOnScrollListener(scrollListener);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initilizeLocation looks up the back button. Binding the
        // rest of the views waits for the permission result.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locatibbourse);
        mActivity = this;
        G.sZaltelio.counter(G.context, "bourse", null);

        initilizeLocation();
        permission();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for network-state and both location permissions through TedPermission. When they are
     * granted, the views are bound and the keyboard hidden. When any are denied, a toast lists
     * them and MainActivity is started without finishing this activity.
     */
    public void permission() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                initilizeView();
                HideKeyboard();

            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(getApplicationContext(), "صراف همراه  به دسترسی های زیر نیاز دارد :\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(G.context, MainActivity.class);
                startActivity(intent);

            }
        };

        // If the user denies, the library's dialog shows these texts and offers a button that
        // opens the app settings.
        TedPermission.with(G.context)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("اپلیکیشن صراف همراه به دسترسی های اعلام شده نیاز دارد. لطفا از طریق تنظیمات دسترسی ها را فعال بفرمائید.")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("رد")
                .setGotoSettingButtonText("تنظیمات")
                .setRationaleConfirmText("تائید")
                .setPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();
    }


    /**
     * Starts a load after a fix. Online, it shows the spinner and requests the page field's page
     * with the current city, coordinates and query. Offline, it shows the refresh button, whose
     * click repeats the network check before requesting.
     */
    public void response() {

        SharedPreferences pref = getSharedPreferences("key", Context.MODE_PRIVATE);
        final String textlogin = pref.getString("textlogin", "");
        final String token = pref.getString("token", "");


        if (isNetworkConnected()) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            refreshImage.setVisibility(View.GONE);
            location_bource(textlogin, token, city, longitudeText, latitudeText, searchText, page);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            refreshImage.setVisibility(View.VISIBLE);

            G.toast("اتصال اینترنت را بررسی کنید");

            refreshImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isNetworkConnected()) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                        refreshImage.setVisibility(View.GONE);
                        location_bource(textlogin, token, city, longitudeText, latitudeText, searchText, page);
                    } else {
                        G.toast("اتصال اینترنت را بررسی کنید");
                    }
                }
            });


        }
    }


    /**
     * Only sets the layout animation on the list. RecyclerView plays it when it next lays out its
     * children.
     */
    public void runanimate() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(G.context, R.anim.layout_animation_fall_up);
        recyclerSearch.setLayoutAnimation(controller);
    }


    /**
     * Shows the cities from the last response that had results in a bottom sheet. The no-title
     * feature must be requested before setContentView, since Android rejects feature requests
     * after content is added.
     */
    public void showtitlecity() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_titlecity);
        titleCityRecycler = (RecyclerView) dialog.findViewById(R.id.recycletitlecity);
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(G.context);
        titleCityRecycler.setLayoutManager(linearlayoutManager);
        titleCityRecycler.setHasFixedSize(true);
        titleCityRecycler.setItemAnimator(new DefaultItemAnimator());
        titleCityRecycler.setAdapter(titleCityAdapter);
        titleCityAdapter.notifyDataSetChanged();
        // Picking a city clears the current rows, stores the city for later searches and retries,
        // requests with the current query, updates the title text and closes the sheet.
        titleCityAdapter.onClickListener = (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("key", Context.MODE_PRIVATE);
                final String textlogin = pref.getString("textlogin", "");
                final String token = pref.getString("token", "");
                bourseItems.clear();
                bourseAdapter.notifyDataSetChanged();
                ItemTitleCity item = (ItemTitleCity) v.getTag();
                city = item.getTitle();
                location_bource(textlogin, token, city, longitudeText, latitudeText, searchText, page);
                String txt = item.getTitle();
                titleCityText.setText(txt);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();

    }


}
