/*
 * Pairs a city ID with its title. Response.cities is a list of these, and the getters and setters
 * wrap the public fields.
 */
package com.ixsarel.sarrafhamrah.Item;

public class ItemTitleCity {

    public String ID;
    public String title;

    public ItemTitleCity(String ID, String title) {
        this.ID = ID;
        this.title = title;
    }

    public String getId() {
        return ID;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String ID) {
        this.ID = ID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
