/*
 * Holds two price lists, prices and mainPrices, for the data field of Response.
 */
package com.ixsarel.sarrafhamrah.Item;

import java.util.ArrayList;

public class Data {
    public ArrayList<Item_pricetitle> prices;
    public ArrayList<Item_pricetitle> mainPrices;
}
