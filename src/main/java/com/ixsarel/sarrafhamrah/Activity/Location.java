/*
 * Shows one place's details and its position on a map. The id and coordinates come in with the
 * launching intent. A web service request fills the text views and link fields, and after a
 * non-empty reply the map fragment is asked for its map so a yellow marker can be drawn. A
 * favorite toggle stores or removes the id in a local database. Fields written by the reply
 * handler are read later by the click listeners and by onMapReady, so those see whatever the last
 * successful reply set.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.GPSTracker;
import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.MyTextView.FarsiDinar;
import com.ixsarel.sarrafhamrah.R;
import com.ixsarel.sarrafhamrah.ResponseDetail;
import com.ixsarel.sarrafhamrah.Retrofit.ApiMethods;
import com.ixsarel.sarrafhamrah.Retrofit.RetrofitFactory;
import com.ixsarel.sarrafhamrah.database.FavoriteModel;
import com.ixsarel.sarrafhamrah.database.FavoriteQuery;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The link and email fields start as "" and stay "" unless a reply supplies a non-empty value;
 * every link listener treats "" as no link and does nothing, except the email icon, which dims
 * itself.
 */
public class Location extends Master implements OnMapReadyCallback {
    private GoogleMap mMap;
    Farsi visitText, titleText, phoneText, distanceText, detailText, specialText;
    ImageView backIcon, specialIcon, favoriteIcon, visitIcon, refreshIcon,
        facebookIcon, gplusIcon, instagramIcon, webIcon, emailIcon, twitterIcon;
    LinearLayout wayLayout, editLayout, favoriteLayout, menuLayout;
    RelativeLayout loadingLayout;
    CircularProgressView loadingView;
    String itemValue;
    FarsiDinar bourseName;
    Toolbar toolbar;
    /**
     * These hold the raw coordinate text from the intent and are sent unchanged to the web
     * service; they become null if extras exist but lack the key.
     */
    String longitudeText = "", latitudeText = "";
    GPSTracker gpsTracker = new GPSTracker(G.context);
    Handler handler = new Handler();
    double longitude, latitude;
    String emailAddress = "", title, detail, instagramUrl = "", websiteUrl = "", category, city, twitterUrl = "", facebookUrl = "", gplusUrl = "", bourseId, phoneNumber = "";
    FavoriteQuery favoriteQuery;
    public Activity mActivity;
    /**
     * Written as a side effect of CheckFavorite and read right after by InsertTest, so the two
     * calls must stay in that order.
     */
    int favoriteId = 0;
    /**
     * Builds an ACTION_SEND intent with a mailto uri and shows a chooser. From JELLY_BEAN_MR2 on,
     * EXTRA_EMAIL is passed as a one-element array; before that, as a plain string. If no app can
     * handle it, ActivityNotFoundException is swallowed and nothing happens.
     */
    public static void sendEmail(final Context context, final String recipient) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", recipient, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        } else {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipient);
        }
        emailIntent.setType("text/plain");
        try {
            context.startActivity(Intent.createChooser(emailIntent, "ارسال ایمیل"));
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Returns true when the launch went through and false after printing any exception; callers
     * here ignore the result and use it only to avoid crashing on a bad or unhandled link.
     */
    private boolean startIntent(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks the id up in the favorites table, querying twice on a hit, and stores the row's
     * primary key in favoriteId. It needs favoriteQuery set first, which checkfavorites and
     * favorites both do.
     */
    public boolean CheckFavorite(String id) {
        FavoriteModel favoriteModel = favoriteQuery.getContactWithId(id);
        if (favoriteModel != null) {
            favoriteId = favoriteQuery.getContactWithId(id).getId();
            return true;
        }
        return false;
    }

    /**
     * Toggles the favorite. An existing row is deleted through a model carrying only its primary
     * key; otherwise a new model is inserted with idFavorite set to the id. The icon and toast are
     * updated to match.
     */
    public void InsertTest(String id) {
        if (CheckFavorite(id)) {
            int uniqueId = favoriteId;
            FavoriteModel contact = new FavoriteModel();
            contact.setId(uniqueId);
            favoriteQuery.delete(contact);
            favoriteIcon.setImageResource(R.drawable.favoriteon);
            G.toast("از علاقه مندی ها حذف شد");
        } else {
            FavoriteModel favoriteModel = new FavoriteModel();
            favoriteModel.setIdFavorite(id);
            favoriteQuery.insert(favoriteModel);
            favoriteIcon.setImageResource(R.drawable.favoriteoff);
            G.toast("به علاقه مندی ها اضافه شد");
        }
    }

    /**
     * Refreshes the query object from G.db, then toggles; the favorite layout's click lands here.
     */
    public void checkfavorites(String id) {
        favoriteQuery = G.db.getFavoriteQuery();
        InsertTest(id);
    }

    /**
     * Sets the icon from the stored state without changing it. Because onCreate calls it on every
     * start, favoriteQuery is already set before any favorite click.
     */
    public void favorites(String id) {
        favoriteQuery = G.db.getFavoriteQuery();
        if (favoriteQuery.getContactWithId(id) != null) {
            favoriteIcon.setImageResource(R.drawable.favoriteoff);
        } else {
            favoriteIcon.setImageResource(R.drawable.favoriteon);
        }
    }

    /**
     * Both the back icon and the menu layout just close the screen.
     */
    public void initilizeLocationBourse() {
        toolbar = (Toolbar) findViewById(R.id.tool_location);
        menuLayout = (LinearLayout) findViewById(R.id.menulocarion);
        backIcon = (ImageView) findViewById(R.id.imgbacklocation);
        bourseName = (FarsiDinar) findViewById(R.id.namebourse);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Binds the views and wires the listeners. Each listener reads the fields at click time, not
     * at wiring time, so clicks before the reply see the "" defaults and clicks after it see the
     * filled values.
     */
    public void initilizeView() {
        detailText = (Farsi) findViewById(R.id.textdetail);
        titleText = (Farsi) findViewById(R.id.texttitle);
        phoneText = (Farsi) findViewById(R.id.textphone);
        distanceText = (Farsi) findViewById(R.id.meter);
        wayLayout = (LinearLayout) findViewById(R.id.way);
        specialText = (Farsi) findViewById(R.id.locspecial);
        specialIcon = (ImageView) findViewById(R.id.locfavorite);
        favoriteLayout = (LinearLayout) findViewById(R.id.favoritedialog);
        visitText = (Farsi) findViewById(R.id.textvisit);
        favoriteIcon = (ImageView) findViewById(R.id.imgfavoritelocation);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadlocation);
        loadingView = (CircularProgressView) findViewById(R.id.loadinglocation);
        refreshIcon = (ImageView) findViewById(R.id.refreshlocation);
        visitIcon = (ImageView) findViewById(R.id.imgvisit);
        editLayout = (LinearLayout) findViewById(R.id.editbourse);
        mActivity = this;
        webIcon = (ImageView) findViewById(R.id.imgweb);
        twitterIcon = (ImageView) findViewById(R.id.imgtwiter);
        facebookIcon = (ImageView) findViewById(R.id.imgfacebook);
        gplusIcon = (ImageView) findViewById(R.id.imggoogleplus);
        instagramIcon = (ImageView) findViewById(R.id.imginstagram);
        emailIcon = (ImageView) findViewById(R.id.imgemail);

        emailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty address only dims the icon again; otherwise the email chooser opens.
                if (emailAddress.equals("")) {
                    emailIcon.setAlpha((float) 0.2);
                } else {
                    sendEmail(mActivity, emailAddress);
                }
            }
        });

        instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the Instagram app by setting its package. If it is not installed,
                // ActivityNotFoundException triggers a second view intent without a package, so a
                // browser or other handler can open the URL.
                if (instagramUrl.equals("")) {
                } else {
                    Uri uri = Uri.parse(instagramUrl);
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                    likeIng.setPackage("com.instagram.android");
                    try {
                        startActivity(likeIng);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl)));
                    }
                }
            }
        });
        // Google+, Facebook, Twitter and website all follow the same pattern: "" means no action,
        // otherwise an ACTION_VIEW intent goes through startIntent, so a malformed or unhandled
        // URL fails silently.
        gplusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gplusUrl.equals("")) {
                } else {
                    String url = gplusUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startIntent(i);

                }
            }
        });
        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facebookUrl.equals("")) {

                } else {
                    String url = facebookUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startIntent(i);
                }
            }
        });
        twitterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twitterUrl.equals("")) {

                } else {
                    String url = twitterUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startIntent(i);
                }
            }
        });
        webIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (websiteUrl.equals("")) {
                } else {
                    String url = websiteUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startIntent(i);
                }

            }
        });
        // Prefixing with "" turns a null field into the text "null", for example a title that
        // never arrived. city is passed without the prefix and can be null. The extra keys must
        // match what the edit screen reads.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editIntent = new Intent(G.context, EditeAndAddNewBourse.class);
                editIntent.putExtra("title", "" + title);
                editIntent.putExtra("detail", "" + detail);
                editIntent.putExtra("facebook", "" + facebookUrl);
                editIntent.putExtra("instagram", "" + instagramUrl);
                editIntent.putExtra("twiter", "" + twitterUrl);
                editIntent.putExtra("web", "" + websiteUrl);
                editIntent.putExtra("gplus", "" + gplusUrl);
                editIntent.putExtra("email", "" + emailAddress);
                editIntent.putExtra("latitude", "" + latitude);
                editIntent.putExtra("getLongitude", "" + longitude);
                editIntent.putExtra("id", "" + bourseId);
                editIntent.putExtra("phone", "" + phoneNumber);
                editIntent.putExtra("edit", "true");
                editIntent.putExtra("detailcity", city);

                startActivity(editIntent);
            }
        });
        // Uses itemValue from the intent, not bourseId from the reply, so the toggle works even
        // when the details request failed.
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkfavorites(itemValue);
            }
        });
        wayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);

            }
        });
    }

    /**
     * Counts any active network as connected; it does not check that the web service is reachable,
     * so a request can still fail and end in onFailure.
     */
    public boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * reciveID must run first so itemValue is set, and the views must be bound before
     * showlocation, because its callbacks touch them. The favorite icon is set on both the online
     * and offline paths.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        reciveID();
        initilizeView();
        initilizeLocationBourse();


        // Online path: the overlay shows the spinner, with the refresh icon hidden until a failure
        // brings it back.
        if (isNetworkConnected()) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            refreshIcon.setVisibility(View.GONE);
            showlocation(itemValue);
        } else {
            G.toast("اتصال اینترنت را بررسی کنید");
            // Offline path: the overlay shows the refresh icon instead of the spinner, and a tap
            // retries only once a network is active.
            loadingLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            refreshIcon.setVisibility(View.VISIBLE);
            refreshIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkConnected()) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                        refreshIcon.setVisibility(View.GONE);
                        showlocation(itemValue);
                    } else {
                        G.toast("اتصال اینترنت را بررسی کنید");
                    }
                }
            });
        }
        favorites(itemValue);
    }

    /**
     * Invoked after the getMapAsync call in onResponse. It turns on the indoor, compass, toolbar
     * and my-location controls, hides the zoom buttons, then places a yellow marker at the
     * latitude and longitude parsed from the reply and animates the camera there.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setIndoorEnabled(true);
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setIndoorLevelPickerEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setMapToolbarEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        LatLng location = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions();

        // Zoom 15 is roughly street level.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
        markerOptions.position(location);
        mMap.addMarker(markerOptions);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15));

    }

    /**
     * Reads the "value", "latitude" and "longitude" extras. With no extras at all, itemValue stays
     * null and the coordinate texts keep "".
     */
    public void reciveID() {
        // get the string value
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            itemValue = extras.getString("value");
            latitudeText = extras.getString("latitude");
            longitudeText = extras.getString("longitude");
        }
    }

    /**
     * Reads the stored login text and token from the "key" preferences and the base URL from
     * G.prefs. It builds the Retrofit API for that URL and enqueues the detail request with the
     * device id, codes, category, coordinate texts and place id. The reply arrives in the
     * callbacks below.
     */
    public void showlocation(final String id) {
        // The login text and token fall back to "" when nothing is stored.
        SharedPreferences perf = getSharedPreferences("key", MODE_PRIVATE);
        String textLogin = perf.getString("textlogin", "");
        String tokenLogin = perf.getString("token", "");
        String value = G.prefs.getString("appWebservice", "");
        ApiMethods methods = RetrofitFactory.getInstance(value).create(ApiMethods.class);
        Call<ResponseDetail> detailCall = methods.detail(G.getAndroidId(), G.codefirst(), textLogin, tokenLogin, category, longitudeText, latitudeText, id);
        detailCall.enqueue(new Callback<ResponseDetail>() {
            @Override
            public void onResponse(Call<ResponseDetail> call, Response<ResponseDetail> response) {
                // A reply without a body or without an entry is shown as a failed request.
                if (response.body() == null || response.body().list.isEmpty()) {
                    onFailure(call, null);
                    return;
                }
                // The map is requested only after a non-empty reply, so no marker is drawn when
                // the request fails or returns nothing.
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.maplocation);
                mapFragment.getMapAsync(Location.this);
                // Only the first entry of the reply list is used; any further entries are ignored.
                bourseId = response.body().list.get(0).ID;
                // The visit counter is hidden when the count is "0" or empty, and shown with the
                // server's text otherwise.
                if (response.body().list.get(0).visit_number.equals("0") ||response.body().list.get(0).visit_number.equals("") ) {
                    visitText.setVisibility(View.GONE);
                    visitIcon.setVisibility(View.GONE);
                } else {
                    visitText.setVisibility(View.VISIBLE);
                    visitIcon.setVisibility(View.VISIBLE);
                    visitText.setText(response.body().list.get(0).visit_number);
                }
                // The overlay is hidden before the coordinates are parsed; if parsing then fails,
                // onFailure shows it again with the refresh icon.
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                refreshIcon.setVisibility(View.GONE);
                // Empty or non-numeric text is shown as a failed request.
                try {
                    // For example, "51.38" becomes 51.38. Both values are stored for onMapReady,
                    // the route link and the edit screen.
                    longitude = Double.parseDouble(response.body().list.get(0).longitude);
                    latitude = Double.parseDouble(response.body().list.get(0).latitude);
                } catch (NumberFormatException e) {
                    onFailure(call, null);
                    return;
                }
                // For each of the six contact fields, an empty value dims its icon to 0.2 alpha
                // and leaves the stored field untouched. A non-empty value is stored for that
                // icon's listener.
                if (response.body().list.get(0).email.equals("")) {
                    emailIcon.setAlpha((float) 0.2);
                } else {
                    emailAddress = response.body().list.get(0).email;
                }
                if (response.body().list.get(0).instagram.equals("")) {
                    instagramIcon.setAlpha((float) 0.2);
                } else {
                    instagramUrl = response.body().list.get(0).instagram;
                }
                if (response.body().list.get(0).website.equals("")) {
                    webIcon.setAlpha((float) 0.2);
                } else {
                    websiteUrl = response.body().list.get(0).website;
                }
                if (response.body().list.get(0).twitter.equals("")) {
                    twitterIcon.setAlpha((float) 0.2);
                } else {
                    twitterUrl = response.body().list.get(0).twitter;
                }
                if (response.body().list.get(0).facebook.equals("")) {
                    facebookIcon.setAlpha((float) 0.2);
                } else {
                    facebookUrl = response.body().list.get(0).facebook;
                }
                if (response.body().list.get(0).gplus.equals("")) {
                    gplusIcon.setAlpha((float) 0.2);
                } else {
                    gplusUrl = response.body().list.get(0).gplus;
                }
                // city and phoneNumber are kept only so the edit screen can receive them; the
                // address is stored as detail for the same reason.
                city = response.body().list.get(0).city;
                phoneNumber = response.body().list.get(0).phone;
                phoneText.setText(response.body().list.get(0).phone);
                detailText.setText(response.body().list.get(0).address);
                distanceText.setText(response.body().list.get(0).distance);
                title = response.body().list.get(0).title;
                detail = response.body().list.get(0).address;
                titleText.setText(response.body().list.get(0).title);
                bourseName.setText(response.body().list.get(0).title);
                // Only the exact text "true" shows the special marker. Any other value hides it
                // with INVISIBLE, which keeps its space in the layout.
                if (response.body().list.get(0).special.equals("true")) {
                    specialText.setVisibility(View.VISIBLE);
                    specialIcon.setVisibility(View.VISIBLE);
                } else {
                    specialText.setVisibility(View.INVISIBLE);
                    specialIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseDetail> call, Throwable t) {
                G.toast("خطا در بارگزاری");
                loadingLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                refreshIcon.setVisibility(View.VISIBLE);
                // Replaces any refresh listener set in onCreate. A tap retries the whole request
                // while a network is active, and otherwise only repeats the connection toast.
                refreshIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNetworkConnected()) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.VISIBLE);
                            refreshIcon.setVisibility(View.GONE);
                            showlocation(itemValue);
                        } else {
                            G.toast("اتصال اینترنت را بررسی کنید");
                        }
                    }
                });
            }
        });
    }
}
