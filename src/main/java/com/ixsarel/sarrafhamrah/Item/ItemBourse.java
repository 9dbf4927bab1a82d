/*
 * Holds one exchange office as Gson builds it from a reply, or as code builds it through the
 * constructor. Every value is text, including distance, visit count and coordinates.
 */
package com.ixsarel.sarrafhamrah.Item;

/**
 * One exchange office of exchange-list.php, exchange-detail.php and favorite.php. Gson maps the
 * JSON keys to these field names; the contact fields and city come only with a detail reply.
 */
public class ItemBourse {
    /**
     * Gson matches this field to the "ID" key by its exact name, so renaming any field here stops
     * that key from being read.
     */
    public String ID;
    public String title;
    public String img;
    public String distance;
    public String address;
    public String visit_number;
    public String special;
    public String latitude;
    public String longitude;
    public String phone;
    public String email;
    public String instagram;
    public String website;
    public String twitter;
    public String facebook;
    public String gplus;
    public String city;

    /**
     * Sets only the list fields. email, instagram, website, twitter, facebook, gplus and city stay
     * null unless Gson fills them.
     */
    public ItemBourse(String ID, String title, String img, String distance, String address, String visit_number,
                      String special, String latitude, String longitude, String phone) {
        this.ID = ID;
        this.title = title;
        this.img = img;
        this.distance = distance;
        this.address = address;
        this.visit_number = visit_number;
        this.special = special;
        this.latitude = latitude;
        this.longitude = longitude;
        this.phone = phone;
    }

    public String getId() {
        return ID;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getVisit_number() {
        return visit_number;
    }

    public String getSpecial() {
        return special;
    }
}
