/*
 * Reply model of checkWebService, with homePageWebservice and appWebservice read from JSON keys of
 * the same names.
 */
package com.ixsarel.sarrafhamrah.Item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item_webservice {

    @SerializedName("homePageWebservice")
    @Expose
    public String homePageWebservice;
    @SerializedName("appWebservice")
    @Expose
    public String appWebservice;
}
