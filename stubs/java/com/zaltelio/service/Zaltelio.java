// Stand-in for the Zaltelio analytics service client: instead of reporting to a server, counter()
// counts each event on the device, in the SharedPreferences file "zaltelio" (key = event name,
// value = how many times it was counted), and tells a non-null listener the new count.
package com.zaltelio.service;

import android.content.Context;
import android.content.SharedPreferences;

public class Zaltelio {
    public static final String PREFS_NAME = "zaltelio";

    public Zaltelio(Context context) {
    }

    public void counter(Context context, String event, ZaltelioListener<String> listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int newCount = prefs.getInt(event, 0) + 1;
        prefs.edit().putInt(event, newCount).apply();
        if (listener != null) {
            listener.onSuccess(String.valueOf(newCount));
        }
    }

    /** How many times the event has been counted on this device. */
    public int count(Context context, String event) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(event, 0);
    }
}
