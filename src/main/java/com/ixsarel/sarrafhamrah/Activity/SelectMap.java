/*
 * Lets the user pick a point on a Google map and hands it back as strings in G.Latitudemap and
 * G.Longitudemap, finishing with RESULT_OK and an empty intent. onCreate must call reciveID before
 * initilizeView, because onMapReady reads the mode and starting coordinates that reciveID sets
 * once getMapAsync delivers the map. Mode "locationtrue" opens on a yellow marker at the stored
 * point, and "locationfalse" on a small blue circle at G.myLatitudemap and G.myLongitudemap. Each
 * tap then moves the single marker.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.MyTextView.FarsiDinar;
import com.ixsarel.sarrafhamrah.R;

public class SelectMap extends Master implements OnMapReadyCallback {
    private GoogleMap mMap;
    Toolbar toolbar;
    /**
     * Last tapped point; the values handed back are taken from latitudeText and longitudeText
     * instead.
     */
    LatLng selectedLatLng;
    double longitude=0.0;
    double latitude=0.0;
    /**
     * Text form of the point handed back. It starts as "0", is replaced by the intent extras, and
     * then by each map tap.
     */
    String longitudeText ="0";
    String latitudeText ="0";
    LinearLayout backAddressLayout;
    ImageView backAddressImage;
    FarsiDinar submitText;
    /**
     * Mode read from the "newandadd" extra. Any value other than the two checked leaves the map
     * with no starting marker or circle and the camera unmoved.
     */
    String addressMode="";

    public void initilizeContent() {
        toolbar = (Toolbar) findViewById(R.id.tool_address);
        backAddressLayout = (LinearLayout) findViewById(R.id.backaddress);
        backAddressImage = (ImageView) findViewById(R.id.imgbackaddress);

       // The back row, the back image and submitText all act the same way: they copy the text
       // coordinates into G, parse them into the double fields and finish with RESULT_OK. Leaving
       // without a tap therefore returns the starting values.
       backAddressLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
             G.Latitudemap = latitudeText;
                G.Longitudemap = longitudeText;
               longitude=Double.parseDouble(G.Longitudemap);
               latitude=Double.parseDouble(G.Latitudemap);
               Intent intent = new Intent();
               setResult(Activity.RESULT_OK, intent);
               finish();

           }
       });
       backAddressImage.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

              G.Latitudemap = latitudeText;
               G.Longitudemap = longitudeText;
               longitude=Double.parseDouble(G.Longitudemap);
               latitude=Double.parseDouble(G.Latitudemap);

               Intent intent = new Intent();
               setResult(Activity.RESULT_OK, intent);
               finish();



           }
       });

    }
    /**
     * Requests the map asynchronously; onMapReady runs later, after reciveID has set latitude,
     * longitude and addressMode.
     */
    public void initilizeView(){
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);

        mapFragment.getMapAsync(this);
        submitText = findViewById(R.id.submittxt);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.Latitudemap = latitudeText;
                G.Longitudemap = longitudeText;
                longitude=Double.parseDouble(G.Longitudemap);
                latitude=Double.parseDouble(G.Latitudemap);

                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectaddress);
        initilizeContent();
        reciveID();
        initilizeView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        final MarkerOptions  markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
        mMap =googleMap;
        mMap.setIndoorEnabled(true);
        // Without either location permission the method returns here. No marker, circle or tap
        // listener is set up, so submitting returns the starting values.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.isMyLocationEnabled();
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setIndoorLevelPickerEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setMapToolbarEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        // address uses the doubles set by reciveID, which stay 0.0, 0.0 when no mode matched.
        LatLng address = new LatLng(latitude, longitude);
        LatLng myLocation = new LatLng(G.myLatitudemap, G.myLongitudemap);
        markerOptions.position(address);
        if (addressMode.equals("locationtrue")) {
            mMap.addMarker(markerOptions);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(address, 15));
        }
        if (addressMode.equals("locationfalse")){
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(myLocation);
            // The radius is in meters, so the circle marks a 25 m spot around the device position
            // kept in G.
            circleOptions.radius(25);
            circleOptions.strokeColor(Color.BLUE);
            circleOptions.fillColor(Color.BLUE);
            circleOptions.strokeWidth(1);
            mMap.addCircle(circleOptions);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 15));
        }
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // clear removes every marker and the circle, so at most one marker is on the map
                // after each tap.
                mMap.clear();
                selectedLatLng = new LatLng(latLng.latitude, latLng.longitude);
                latitudeText = String.valueOf(latLng.latitude);
                longitudeText = String.valueOf(latLng.longitude);
                G.Latitudemap = String.valueOf(latLng.latitude);
                G.Longitudemap = String.valueOf(latLng.longitude);

                // The same MarkerOptions is reused, so the tapped marker keeps the yellow icon.
                markerOptions.position(selectedLatLng);
                mMap.addMarker(markerOptions);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15));

            }
        });
    }
    /**
     * Reads the starting point and mode from the intent extras. Mode "locationfalse" starts from
     * the device position in G.myLongitudemap and G.myLatitudemap. Mode "locationtrue" parses
     * G.Longitudemap and G.Latitudemap rather than the extras just read; the extras only fill the
     * text fields handed back if no tap happens. Without extras addressMode stays empty and the
     * doubles stay 0.0.
     */
    public void reciveID() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            longitudeText = extras.getString("getLongitude");
            latitudeText = extras.getString("latitude");

            addressMode = extras.getString("newandadd");

        }
        if (addressMode.equals("locationfalse")){
            longitude = G.myLongitudemap;
            latitude = G.myLatitudemap;
        }
        if (addressMode.equals("locationtrue")){
            longitude = Double.parseDouble(G.Longitudemap);
            latitude = Double.parseDouble(G.Latitudemap);
        }
    }

}
