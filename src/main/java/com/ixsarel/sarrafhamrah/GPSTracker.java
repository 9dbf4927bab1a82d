/*
 * Checks the LocationManager whenever it is asked, keeping no location of its own. When both
 * providers are off, a caller can show a dialog that opens the system location settings.
 */
package com.ixsarel.sarrafhamrah;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Tells whether the system has a location provider turned on, and offers its settings when not.
 */
public class GPSTracker {
    private final Context context;

    public GPSTracker(Context context) {
        this.context = context;
    }

    /**
     * True when either provider is enabled. Whether a fix is available right now is not checked.
     */
    public boolean canGetLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Needs an Activity to host the dialog and to start the settings screen. The negative button
     * has no listener, so it only closes the dialog.
     */
    public void showSettingsAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("موقعیت یاب دستگاه خاموش است. آن را در تنظیمات روشن کنید.")
                .setPositiveButton("تنظیمات", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("انصراف", null)
                .show();
    }
}
