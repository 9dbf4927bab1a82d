// Stand-in for the Zaltelio analytics service client: instead of reporting to a server, counter()
// counts each event on the device, in the SharedPreferences file "zaltelio" (key = event name,
// value = how many times it was counted), and tells the listener the new count.
package com.zaltelio.service;

import android.content.Context;
import android.content.SharedPreferences;

public class Zaltelio {
    public static final String PREFS_NAME = "zaltelio";

    private final Context appContext;

    public Zaltelio(Context context) {
        appContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** Adds one to the event's count; a non-null listener gets the new count as a string. */
    public void counter(Context context, String event, ZaltelioListener<String> listener) {
        int newCount;
        try {
            if (event == null) {
                throw new IllegalArgumentException("event must not be null");
            }
            SharedPreferences prefs = prefs(context);
            synchronized (Zaltelio.class) {
                newCount = prefs.getInt(event, 0) + 1;
                prefs.edit().putInt(event, newCount).apply();
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onFailure(e);
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess(String.valueOf(newCount));
        }
    }

    /** How many times the event has been counted on this device. */
    public int count(Context context, String event) {
        return prefs(context).getInt(event, 0);
    }

    private SharedPreferences prefs(Context context) {
        Context c = context != null ? context : appContext;
        if (c == null) {
            throw new IllegalStateException("no context");
        }
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
