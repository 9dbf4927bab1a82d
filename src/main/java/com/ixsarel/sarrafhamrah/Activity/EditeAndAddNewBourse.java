/*
 * Lets a user create a new exchange record or edit an existing one, then submits it to the web
 * service. onCreate binds the toolbar, reads the intent extras with reciveID, and then wires the
 * form in initilizeView; that order matters because initilizeView reads editMode and the prefilled
 * values. The location goes through the globals G.Latitudemap and G.Longitudemap. They are written
 * when the map picker opens in edit mode, read back in onActivityResult, checked before sending,
 * and cleared after a successful submit. A bottom-sheet city list sets cityTitle. On send, the
 * form is checked and then either newbourse or editebourse is called, depending on the "edit"
 * extra.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixsarel.sarrafhamrah.Adapter.AdapterTitleCity;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.GPSTracker;
import com.ixsarel.sarrafhamrah.Item.ItemTitleCity;
import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.MyTextView.FarsiDinar;
import com.ixsarel.sarrafhamrah.R;
import com.ixsarel.sarrafhamrah.ResponseDetail;
import com.ixsarel.sarrafhamrah.Retrofit.ApiMethods;
import com.ixsarel.sarrafhamrah.Retrofit.RetrofitFactory;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so the preview map in mapLayout can be set up once the fragment
 * has it ready.
 */
public class EditeAndAddNewBourse extends Master implements OnMapReadyCallback {

    Toolbar toolbar;
    ImageView backImage;
    LinearLayout backLayout, materialLayout, mapLayout;
    FarsiDinar titleText, sendButton;
    Farsi cityText;
    NestedScrollView scrollView;
    RecyclerView cityRecycler;

    /**
     * These fields are filled from the matching String fields in initilizeView, and read back into
     * them when send is tapped.
     */
    EditText titleEdit, emailEdit, phoneEdit, instagramEdit, websiteEdit, twitterEdit, facebookEdit, addressEdit, gplusEdit;

    /**
     * Holds the "edit" extra as text; only "true" and "false" pick a screen title and a submit
     * path.
     */
    String editMode;
    /**
     * cityName is the city as received; the city that is actually submitted is cityTitle.
     */
    String title, cityName;

    /**
     * Stays null until onMapReady runs.
     */
    private GoogleMap mMap;
    /**
     * The last location picked on the map, rebuilt in onActivityResult.
     */
    LatLng position;


    /**
     * The parameters take latitude before longitude, but bourse_new receives longitude first, then
     * latitude. The callers pass "" for province.
     */
    public void newbourse(String title, String city, String mobile, String province, String address, String latitude, String longitude,
                                     String email, String instagram, String twitter, String gplus, String site, String facebook) {


        // Login and token come from the "key" preferences; if either is missing, an empty string
        // is sent.
        SharedPreferences pref = getSharedPreferences("key", MODE_PRIVATE);
        String login = pref.getString("textlogin", "");
        String token = pref.getString("token", "");

        // The base URL is read from the "appWebservice" preference on every call.
        RetrofitFactory retrofitFactory = RetrofitFactory.getInstance(G.prefs.getString("appWebservice", ""));
        ApiMethods service = retrofitFactory.create(ApiMethods.class);

        // Device id and G.codefirst() lead the argument list, as in every service call in this
        // class.
        Call<ResponseDetail> call = service.bourse_new(
                G.getAndroidId(),
                G.codefirst(),
                login,
                token,
                longitude,
                latitude,
                title,
                city,
                mobile,
                province,
                address,
                email,
                instagram,
                twitter,
                gplus,
                site,
                facebook
        );

        call.enqueue(new Callback<ResponseDetail>() {
            @Override
            public void onFailure(Call<ResponseDetail> call, Throwable t) {
                G.toast("خطا در بارگزاری اطلاعات مجدد سعی کنید");
            }

            @Override
            public void onResponse(Call<ResponseDetail> call, Response<ResponseDetail> response) {
                // Only status "200" counts as success. Any other status leaves the screen open
                // with no message; a reply without a body is shown as a failed request.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // On success the globals are cleared first, so the next screen does not start with
                // this location.
                if (response.body().status.equals("200")) {
                    G.toast("اطلاعات شما ثبت شد ");
                    G.Latitudemap = "";
                    G.Longitudemap = "";
                    finish();

                }


            }
        });


    }


    /**
     * Same as newbourse, but also sends the record id, placed after
     * latitude in the bourse_edit argument list.
     */
    public void editebourse(String id, String title, String city, String mobile, String province, String address, String latitude, String longitude,
                            String email, String instagram, String twitter, String gplus, String site, String facebook) {


        // Uses the same credential and factory lookup as newbourse.
        SharedPreferences pref = getSharedPreferences("key", MODE_PRIVATE);
        String login = pref.getString("textlogin", "");
        String token = pref.getString("token", "");

        RetrofitFactory retrofitFactory = RetrofitFactory.getInstance(G.prefs.getString("appWebservice", ""));
        ApiMethods service = retrofitFactory.create(ApiMethods.class);

        // The record id sits between latitude and title; every other argument keeps the same order
        // as in bourse_new.
        Call<ResponseDetail> call = service.bourse_edit(
                G.getAndroidId(),
                G.codefirst(),
                login,
                token,
                longitude,
                latitude,
                id,
                title,
                city,
                mobile,
                province,
                address,
                email,
                instagram,
                twitter,
                gplus,
                site,
                facebook
        );

        call.enqueue(new Callback<ResponseDetail>() {
            @Override
            public void onFailure(Call<ResponseDetail> call, Throwable t) {
                G.toast("خطا در بارگزاری اطلاعات مجدد سعی کنید");
            }

            @Override
            public void onResponse(Call<ResponseDetail> call, Response<ResponseDetail> response) {

                // On success the globals are cleared and the screen closes, as for a new record.
                // A reply without a body is shown as a failed request.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // This success message differs from the one for a new record, but the clean-up and
                // the finish are the same.
                if (response.body().status.equals("200")) {
                    G.toast("اطلاعات شما ثبت شد پس از بررسی به روز رسانی انجام می شود");
                    G.Latitudemap = "";
                    G.Longitudemap = "";
                    finish();

                }

            }
        });
    }


    /**
     * Binds only the toolbar views; it must run before initilizeView, which sets the title on
     * titleText.
     */
    public void initilizeEditAndNew() {


        toolbar = findViewById(R.id.tool_edit);
        backLayout = findViewById(R.id.menubackedit);
        backImage = findViewById(R.id.imgbackedit);
        titleText = findViewById(R.id.titletool);


        // The back layout and the back image both close the screen without sending anything.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Needs reciveID to have run already, because editMode, title and the contact fields are read
     * here.
     */
    public void initilizeView() {

        cityText = findViewById(R.id.editcity);
        titleEdit = findViewById(R.id.edittitle);
        emailEdit = findViewById(R.id.editemail);
        phoneEdit = findViewById(R.id.edittell);
        instagramEdit = findViewById(R.id.editinstagram);
        websiteEdit = findViewById(R.id.editwebsite);
        twitterEdit = findViewById(R.id.edittwiter);
        facebookEdit = findViewById(R.id.editfacebook);
        addressEdit = findViewById(R.id.editaddress);
        gplusEdit = findViewById(R.id.editgplus);
        sendButton = findViewById(R.id.send);
        materialLayout = findViewById((R.id.material));

        mapLayout = findViewById(R.id.maplayout);
        scrollView = findViewById(R.id.scrollnes);

        // The map preview stays hidden until a location is returned from SelectMap with RESULT_OK.
        mapLayout.setVisibility(View.GONE);

        // getMapAsync calls onMapReady later, so mMap is not usable while this method runs.
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        fm.getMapAsync(this);

        // Any value other than "true" or "false" leaves the toolbar title unchanged and the
        // globals untouched.
        if (editMode.equals("true")) {
            titleText.setText("ویرایش صرافی");
        } else if (editMode.equals("false")) {
            titleText.setText("ثبت صرافی جدید");
            // A new record starts with no chosen location, whatever an edit left in G.
            G.Latitudemap = "";
            G.Longitudemap = "";
        }


        // The same asset font is loaded again for each field; each call creates its own Typeface.
        titleEdit.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));
        emailEdit.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));
        phoneEdit.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));
        instagramEdit.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));
        websiteEdit.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));
        twitterEdit.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));
        facebookEdit.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));
        addressEdit.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));
        gplusEdit.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));

        titleEdit.setText(title);
        cityText.setText(cityName);
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtitlecity();
            }
        });
        emailEdit.setText(email);
        phoneEdit.setText(phone);
        facebookEdit.setText(facebook);
        twitterEdit.setText(twitter);
        websiteEdit.setText(website);
        instagramEdit.setText(instagram);
        addressEdit.setText(address);
        gplusEdit.setText(gplus);

        // cityTitle starts as the received city, so an edit can be sent without reopening the city
        // sheet.
        cityTitle = cityName;


        // Reads every field again on each tap, so values typed since the last tap are the ones
        // that get sent.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = titleEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                address = addressEdit.getText().toString();
                email = emailEdit.getText().toString();
                instagram = instagramEdit.getText().toString();
                twitter = twitterEdit.getText().toString();
                gplus = gplusEdit.getText().toString();
                website = websiteEdit.getText().toString();
                facebook = facebookEdit.getText().toString();


                // Only the first empty field among title, city, phone and address gets an error.
                // For example, with title "A" and no city, only cityText is marked, and then the
                // view scrolls to the top.
                if (TextUtils.isEmpty(title)) {
                    titleEdit.setError("نام را وارد کنید");
                } else if (TextUtils.isEmpty(cityTitle)) {
                    cityText.setError("نام شهر را وارد کنید");
                } else if (TextUtils.isEmpty(phone)) {

                    phoneEdit.setError("شماره تماس را وارد کنید");

                } else if (TextUtils.isEmpty(address)) {
                    addressEdit.setError("آدرس را وارد کنید");


                } else {
                    // The location is needed in addition to the required text fields; with either
                    // coordinate empty, nothing is sent.
                    if (!G.Longitudemap.equals("") && !G.Latitudemap.equals("")) {


                        // The inner empty check repeats the TextUtils.isEmpty checks above, which
                        // have already passed at this point.
                        if (editMode.equals("true")) {
                            if (title.equals("") ||
                                    cityTitle.equals("") ||
                                    address.equals("") ||
                                    phone.equals(""))
                                G.toast("اطلاعات برای ارسال کامل نمی باشد");
                            else {


                                // bourseId comes from the "id" extra received in reciveID.
                                editebourse(bourseId, title, cityTitle, phone, "", address, G.Latitudemap, G.Longitudemap,
                                        email, instagram, twitter, gplus, website, facebook);


                            }


                        } else if (editMode.equals("false")) {
                            if (title.equals("") ||
                                    cityTitle.equals("") ||
                                    address.equals("") ||
                                    phone.equals(""))
                                G.toast("اطلاعات برای ارسال کامل نمی باشد");

                            newbourse(title, cityTitle, phone, "", address, G.Latitudemap, G.Longitudemap,
                                    email, instagram, twitter, gplus, website, facebook);
                        }


                    } else {
                        // Scrolls to the top so the location row, which holds materialLayout, can
                        // be seen.
                        scrollView.smoothScrollTo(0, 0);
                        G.toast("آدرس مود نظر را بر روی نقشه انتخاب کنید");
                    }
                    // Returning here skips the scroll at the end, which is only for the
                    // field-error case.
                    return;
                }
                // Reached only after a required field was marked with an error.
                scrollView.smoothScrollTo(0, 0);
            }
        });


        materialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10 links this launch to the check in onActivityResult.
                if (editMode.equals("true")) {


                    Intent intent = new Intent(G.context, SelectMap.class);
                    intent.putExtra("latitude", "" + latitudeText);
                    intent.putExtra("getLongitude", "" + longitudeText);
                    intent.putExtra("newandadd", "locationtrue");

                    startActivityForResult(intent, 10);

                    // The stored coordinates are copied into the globals straight away, so an edit
                    // can be sent even if the picker returns without a new choice.
                    G.Latitudemap = latitudeText;
                    G.Longitudemap = longitudeText;


                } else if (editMode.equals("false")) {
                    // A new record opens the picker at G.myLatitudemap and G.myLongitudemap and
                    // leaves the globals empty until something is picked.
                    Intent intent = new Intent(G.context, SelectMap.class);
                    intent.putExtra("latitude", "" + G.myLatitudemap);
                    intent.putExtra("getLongitude", "" + G.myLongitudemap);
                    intent.putExtra("newandadd", "locationfalse");

                    startActivityForResult(intent, 10);
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pick is read from G.Longitudemap and G.Latitudemap, not from the result intent.
        // parseDouble therefore needs both to hold numbers at this point.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                mapLayout.setVisibility(View.VISIBLE);

                MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));

                longitude = Double.parseDouble(G.Longitudemap);
                latitude = Double.parseDouble(G.Latitudemap);

                position = new LatLng(latitude, longitude);


                markerOptions.position(position);
                // Only the latest pick is shown.
                mMap.clear();

                mMap.addMarker(markerOptions);

                // Zoom level 15 frames the street around the picked point.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before any findViewById call in the methods that follow.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editeandadd);
        initilizeEditAndNew();
        // Must come between the two init calls: initilizeView depends on the fields it fills.
        reciveID();
        initilizeView();
    }

    /**
     * These initializers run when the instance is built, before onCreate, so they are the values
     * in use when there are no extras.
     */
    GPSTracker gpsTracker = new GPSTracker(G.context);
    String cityTitle = "";
    double longitude = 0;
    double latitude = 0;
    String email = "";
    String instagram = "";
    String website = "";
    String twitter = "";
    String facebook = "";
    String gplus = "";

    /**
     * The "0" defaults let reciveID parse coordinates when no extras bundle exists.
     */
    String phone = "", longitudeText = "0", latitudeText = "0", address = "";
    String bourseId = "";

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map only shows where things are; picking a location happens in SelectMap.
        mMap = googleMap;

        mMap.setIndoorEnabled(false);

        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setIndoorLevelPickerEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setMapToolbarEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        // With every gesture off, the preview cannot be panned or zoomed by touch; the camera
        // moves only from onActivityResult.
        uiSettings.setAllGesturesEnabled(false);

    }


    /**
     * Fills the form state from the launching intent and parses the stored coordinates into
     * longitude and latitude.
     */
    public void reciveID() {
        Bundle bundle = getIntent().getExtras();

        // With a bundle present, each listed field is replaced by that extra's value. Without one,
        // the field defaults stay.
        if (bundle != null) {

            title = bundle.getString("title");
            email = bundle.getString("email");
            instagram = bundle.getString("instagram");
            website = bundle.getString("web");
            twitter = bundle.getString("twiter");
            facebook = bundle.getString("facebook");
            gplus = bundle.getString("gplus");
            phone = bundle.getString("phone");
            longitudeText = bundle.getString("getLongitude");
            latitudeText = bundle.getString("latitude");
            editMode = bundle.getString("edit");
            bourseId = bundle.getString("id");
            address = bundle.getString("detail");
            cityName = bundle.getString("detailcity");

        }

        // The parsed values are used until onActivityResult replaces them with a new pick.
        longitude = Double.parseDouble(longitudeText);
        latitude = Double.parseDouble(latitudeText);
    }

    /**
     * Opens a bottom sheet listing cities. Tapping one sets cityTitle and the city label, then
     * closes the sheet.
     */
    public void showtitlecity() {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        // The title feature is requested before setContentView, because the window needs it before
        // content is set.
        mBottomSheetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mBottomSheetDialog.setContentView(R.layout.dialog_titlecity);

        cityRecycler = mBottomSheetDialog.findViewById(R.id.recycletitlecity);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(G.context);
        cityRecycler.setLayoutManager(linearLayoutManager);
        cityRecycler.setHasFixedSize(true);
        cityRecycler.setItemAnimator(new DefaultItemAnimator());
        cityRecycler.setAdapter(cityAdapter);
        // The list and adapter are shared by every opening of the sheet, so they are emptied first
        // to avoid duplicate rows when the sheet is reopened.
        cityItems.clear();
        // The listener is replaced on each opening so that it dismisses the dialog currently
        // shown. It expects each row's tag to hold its ItemTitleCity.
        cityAdapter.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemTitleCity item = (ItemTitleCity) v.getTag();
                cityTitle = item.getTitle();
                cityText.setText(cityTitle);
                mBottomSheetDialog.dismiss();
            }
        };
        // The cities come with every exchange-list.php reply, as on Location_Bourse's sheet.
        SharedPreferences pref = getSharedPreferences("key", MODE_PRIVATE);
        // Sends the current cityTitle with three empty strings and 0. Only the cities list is
        // taken from the reply.
        RetrofitFactory.getInstance(G.prefs.getString("appWebservice", "")).create(ApiMethods.class)
                .Location(G.getAndroidId(), G.codefirst(), pref.getString("textlogin", ""), pref.getString("token", ""),
                        cityTitle, "", "", "", 0)
                .enqueue(new Callback<com.ixsarel.sarrafhamrah.Retrofit.Response>() {
                    @Override
                    public void onResponse(Call<com.ixsarel.sarrafhamrah.Retrofit.Response> call, Response<com.ixsarel.sarrafhamrah.Retrofit.Response> response) {
                        // A reply with no body or no cities leaves the sheet empty, without a
                        // message.
                        if (response.body() != null && response.body().cities != null) {
                            cityItems.addAll(response.body().cities);
                            cityAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<com.ixsarel.sarrafhamrah.Retrofit.Response> call, Throwable t) {
                        G.toast("خطا در بارگزاری");
                    }
                });
        // The sheet is shown at once and the rows appear when the reply arrives.
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.show();
    }

    /**
     * Final list that backs cityAdapter; it is changed in place by clear and addAll, never
     * replaced.
     */
    final ArrayList<ItemTitleCity> cityItems = new ArrayList<>();
    /**
     * Built once per activity with the item_titlecity row layout and reused by every city sheet.
     */
    final AdapterTitleCity cityAdapter = new AdapterTitleCity(R.layout.item_titlecity, cityItems);


}
