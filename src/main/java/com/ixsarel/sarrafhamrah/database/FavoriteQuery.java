/*
 * Wraps the table operations. Rows come back in id order, so insertion order decides list order.
 * Insert uses only the exchange id and lets SQLite number the row. Delete matches the row id, so
 * it needs a model read from the table rather than a newly built one.
 */
package com.ixsarel.sarrafhamrah.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the favourites table; every value goes in as a parameter.
 */
public class FavoriteQuery {
    private final FavoriteDatabase database;

    FavoriteQuery(FavoriteDatabase database) {
        this.database = database;
    }

    public List<FavoriteModel> getContacts() {
        return read(null, null);
    }

    /**
     * The favourite of that exchange, or null when it is none.
     */
    public FavoriteModel getContactWithId(String exchangeId) {
        // With duplicate rows for one exchange, the lowest row id wins because read orders by id.
        List<FavoriteModel> found = read(FavoriteDatabase.COLUMN_ID_FAVORITE + " = ?", new String[]{exchangeId});
        return found.isEmpty() ? null : found.get(0);
    }

    public void insert(FavoriteModel favoriteModel) {
        ContentValues values = new ContentValues();
        values.put(FavoriteDatabase.COLUMN_ID_FAVORITE, favoriteModel.getIdFavorite());
        // The row id is ignored here; SQLite assigns the next AUTOINCREMENT value.
        database.getWritableDatabase().insert(FavoriteDatabase.TABLE, null, values);
    }

    public void delete(FavoriteModel favoriteModel) {
        // Matches the row id, not the exchange id; a model whose id is still 0 deletes nothing.
        database.getWritableDatabase().delete(FavoriteDatabase.TABLE, FavoriteDatabase.COLUMN_ID + " = ?",
                new String[]{String.valueOf(favoriteModel.getId())});
    }

    private List<FavoriteModel> read(String selection, String[] selectionArgs) {
        List<FavoriteModel> models = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query(FavoriteDatabase.TABLE,
                new String[]{FavoriteDatabase.COLUMN_ID, FavoriteDatabase.COLUMN_ID_FAVORITE},
                selection, selectionArgs, null, null, FavoriteDatabase.COLUMN_ID);
        // Indexes 0 and 1 follow the order of the projection array above; changing that array
        // means changing these reads too.
        while (cursor.moveToNext()) {
            FavoriteModel model = new FavoriteModel();
            model.setId(cursor.getInt(0));
            model.setIdFavorite(cursor.getString(1));
            models.add(model);
        }
        // The cursor is closed only after the loop; if a read throws, it stays open.
        cursor.close();
        return models;
    }
}
