/*
 * Keeps process-wide state in static fields that onCreate fills once. Anything that reads context,
 * prefs, db or the typefaces before Application.onCreate sees null. Also holds helpers that switch
 * between ASCII and Persian digits, and identifiers that requests send.
 */
package com.ixsarel.sarrafhamrah;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.ixsarel.sarrafhamrah.database.FavoriteDatabase;
import com.zaltelio.service.Zaltelio;

/**
 * The application: holds what every screen shares (context, preferences, the favourites database,
 * the counter service, the typefaces of the Farsi text views) and the digit helpers.
 */
public class G extends Application {
    /**
     * The application context, not an activity, so keeping it in a static field holds no screen in
     * memory; toast and getAndroidId depend on it.
     */
    public static Context context;
    public static SharedPreferences prefs;
    public static FavoriteDatabase db;
    public static Zaltelio sZaltelio;
    /**
     * Set to 1 by a login, so MainActivity.onResume switches the drawer label once.
     */
    public static int register = 0;
    /**
     * The point picked in SelectMap, as text; "" until a point is picked.
     */
    public static String Latitudemap = "", Longitudemap = "";
    /**
     * The device's last known position.
     */
    public static double myLatitudemap, myLongitudemap;
    /**
     * typeFaceBold and typefaceDinar are the same Typeface object as typeFace, so only two font
     * files are loaded.
     */
    public static Typeface typeFace, typeFaceBold, typefaceDinar, typefacelight;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        db = new FavoriteDatabase(context);
        sZaltelio = new Zaltelio(context);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/farsi.ttf");
        typeFaceBold = typeFace;
        typefaceDinar = typeFace;
        typefacelight = Typeface.createFromAsset(getAssets(), "fonts/farsilight.ttf");
    }

    public static void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads ANDROID_ID through the static context, so it works only after onCreate has run.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The "code" field of every request: the app's version code.
     */
    public static String codefirst() {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, but the checked exception must be caught;
            // an empty code is sent in that case.
            return "";
        }
    }

    /**
     * The "code" field of a phone's login requests; the phone does not change it.
     */
    public static String code(String phone) {
        // Returns the same value as codefirst for every phone, including null.
        return codefirst();
    }

    /**
     * Maps Persian and Arabic-Indic digits to ASCII digits and keeps every other character, so
     * "\u06f4\u06f2,\u06f5\u06f0\u06f0" becomes "42,500".
     */
    public static String arabicToDecimal(String number) {
        // Builds a new array of the same length, because each character maps to exactly one
        // character. A null number throws at number.length().
        char[] chars = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= '\u0660' && ch <= '\u0669') {
                ch = (char) (ch - '\u0660' + '0');
            } else if (ch >= '\u06f0' && ch <= '\u06f9') {
                ch = (char) (ch - '\u06f0' + '0');
            }
            chars[i] = ch;
        }
        return new String(chars);
    }

    public static String convertToEn(String text) {
        return arabicToDecimal(text);
    }

    /**
     * Maps ASCII digits to Persian digits and keeps every other character.
     */
    public static String convertToFa(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) (chars[i] - '0' + '\u06f0');
            }
        }
        return new String(chars);
    }
}
