/*
 * Holds an id and the hour text that getTime gives the picker.
 */
package com.ixsarel.sarrafhamrah.Item;

/**
 * One hour of the alert's time picker.
 */
public class Item_time {
    public String id;
    public String time;

    public Item_time(String id, String time) {
        this.id = id;
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
