/*
 * Plain holder that FavoriteQuery.read fills from a row, or that a caller fills before insert.
 */
package com.ixsarel.sarrafhamrah.database;

/**
 * One favourite: the row id and the id of the exchange it marks.
 */
public class FavoriteModel {
    /**
     * Stays 0 until read sets it, so delete only matches a model that came from a query.
     */
    private int id;
    private String idFavorite;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdFavorite() {
        return idFavorite;
    }

    public void setIdFavorite(String idFavorite) {
        this.idFavorite = idFavorite;
    }
}
