package com.ixsarel.sarrafhamrah;

import android.support.v7.app.AppCompatActivity;

/**
 * The activity that the app's screens extend.
 */
public class Master extends AppCompatActivity {
}
