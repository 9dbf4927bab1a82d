/*
 * Holds one rate row for display. price and time stay the text the server sent, while showintop
 * and isHidden are booleans that decide where a row appears and whether it appears.
 */
package com.ixsarel.sarrafhamrah.Item;

/**
 * One rate of getdata.php and getdetail.php. Gson maps the JSON keys to these field names, and
 * MainActivity reads "CacheData" back by the same names.
 */
public class Item_pricetitle {
    public String id;
    public String title;
    public String price;
    public String time;
    public String name;
    public String type;
    public boolean showintop;
    public String title1;
    public String title2;
    public String title3;
    public boolean isHidden;

    /**
     * Copies all eleven values without checking them. Gson fills the fields directly and does not
     * use this constructor, so the field names alone decide which keys are read.
     */
    public Item_pricetitle(String id, String title, String price, String time, String name, String type,
                           boolean showintop, String title1, String title2, String title3, boolean isHidden) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.time = time;
        this.name = name;
        this.type = type;
        this.showintop = showintop;
        this.title1 = title1;
        this.title2 = title2;
        this.title3 = title3;
        this.isHidden = isHidden;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
