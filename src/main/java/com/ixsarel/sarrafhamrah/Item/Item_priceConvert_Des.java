/*
 * Adds no fields or behaviour; every argument goes to Item_priceConvert unchanged.
 */
package com.ixsarel.sarrafhamrah.Item;

/**
 * One currency of the converter's destination list, with the same fields as a source one.
 */
public class Item_priceConvert_Des extends Item_priceConvert {

    public Item_priceConvert_Des(String id, String title, int price, String name, String time, String selected) {
        super(id, title, price, name, time, selected);
    }
}
