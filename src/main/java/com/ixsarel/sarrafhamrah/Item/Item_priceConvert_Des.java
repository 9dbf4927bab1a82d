package com.ixsarel.sarrafhamrah.Item;

/**
 * One currency of the converter's destination list; selected is "true" or "false".
 */
public class Item_priceConvert_Des {
    public String id;
    public String title;
    public int price;
    public String name;
    public String time;
    public String selected;

    public Item_priceConvert_Des(String id, String title, int price, String name, String time, String selected) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.name = name;
        this.time = time;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
