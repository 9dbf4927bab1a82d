/*
 * Reply model of getcurency: status, message, token and a list of Item_price.
 */
package com.ixsarel.sarrafhamrah.Retrofit;

import com.ixsarel.sarrafhamrah.Item.Item_price;

import java.util.ArrayList;

public class ResponsePrice {
    public String status;
    public String message;
    public ArrayList<Item_price> list;
    public String token;
}
