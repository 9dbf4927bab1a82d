/*
 * Opens favorite.db at schema version 1 and creates its single table the first time the file is
 * opened.
 */
package com.ixsarel.sarrafhamrah.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of favourite exchanges.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {
    static final String TABLE = "favorite";
    static final String COLUMN_ID = "id";
    static final String COLUMN_ID_FAVORITE = "id_favorite";

    public FavoriteDatabase(Context context) {
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. id numbers the rows, and
        // id_favorite holds the exchange id as text; it is not unique, so the same exchange can be
        // stored twice.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ID_FAVORITE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * FavoriteQuery's constructor is package-private, so this is how code outside the package gets
     * one; each call returns a new object over the same helper.
     */
    public FavoriteQuery getFavoriteQuery() {
        return new FavoriteQuery(this);
    }
}
