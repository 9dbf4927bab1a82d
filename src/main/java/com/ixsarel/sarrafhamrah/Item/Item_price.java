/*
 * Holds one currency row for the picker. selected is text from the reply, while checked is the
 * boolean the list works with.
 */
package com.ixsarel.sarrafhamrah.Item;

/**
 * One currency of getcurrencylist.php, as the alert's picker lists it.
 */
public class Item_price {
    public String id;
    public String name;
    public String selected;
    public String title;
    public boolean checked;

    /**
     * Stores the five values as given, without checking them.
     */
    public Item_price(String id, String name, String selected, String title, boolean checked) {
        this.id = id;
        this.name = name;
        this.selected = selected;
        this.title = title;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
