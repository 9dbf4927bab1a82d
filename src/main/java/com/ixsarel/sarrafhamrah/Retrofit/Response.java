/*
 * Gson model for the reply of every ApiMethods call declared to return Response. One class carries
 * the fields of all those endpoints, so any key a reply lacks keeps its Java default: null for
 * objects and false for chartIsVisible. The nested objects are data, response, list and cities.
 * The other fields are strings, including flags such as showStatBox and postBoxVisible.
 */
package com.ixsarel.sarrafhamrah.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixsarel.sarrafhamrah.Item.Data;
import com.ixsarel.sarrafhamrah.Item.ItemBourse;
import com.ixsarel.sarrafhamrah.Item.ItemTitleCity;
import com.ixsarel.sarrafhamrah.Item.Item_Responsedialog;

import java.util.ArrayList;

public class Response {
    /**
     * status is a String here, while the nested Item_Responsedialog keeps status as an int.
     */
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public Data data;
    @SerializedName("title1")
    @Expose
    public String title1;
    @SerializedName("txt1")
    @Expose
    public String txt1;
    @SerializedName("title2")
    @Expose
    public String title2;
    @SerializedName("txt2")
    @Expose
    public String txt2;
    @SerializedName("title3")
    @Expose
    public String title3;
    @SerializedName("txt3")
    @Expose
    public String txt3;
    @SerializedName("adsText")
    @Expose
    public String adsText;
    @SerializedName("adsTextButton")
    @Expose
    public String adsTextButton;
    @SerializedName("adsPageUrl")
    @Expose
    public String adsPageUrl;
    @SerializedName("token")
    @Expose
    public String token;
    @Expose
    @SerializedName("magTitle")
    public String magTitle;
    @Expose
    @SerializedName("postUrl")
    public String postUrl;
    @Expose
    @SerializedName("postTitle")
    public String postTitle;
    @Expose
    @SerializedName("postReadMoreTitle")
    public String postReadMoreTitle;
    @Expose
    @SerializedName("postBody")
    public String postBody;
    @Expose
    @SerializedName("postImage")
    public String postImage;
    @Expose
    @SerializedName("bannerImage")
    public String bannerImage;

    @Expose
    @SerializedName("bannerUrl")
    public String bannerUrl;
    /**
     * Kept as text, so callers compare strings instead of testing a boolean.
     */
    @Expose
    @SerializedName("showStatBox")
    public String showStatBox;
    @Expose
    @SerializedName("postBoxVisible")
    public String postBoxVisible;
    /**
     * The only primitive field: a reply without this key leaves it false.
     */
    @Expose
    @SerializedName("chartIsVisible")
    public boolean chartIsVisible;
    @Expose
    @SerializedName("response")
    public Item_Responsedialog response;
    @Expose
    @SerializedName("banner2Image")
    public String banner2Image;

    @Expose
    @SerializedName("banner2Url")
    public String banner2Url;
    @Expose
    @SerializedName("banner3Image")
    public String banner3Image;

    @Expose
    @SerializedName("banner3Url")
    public String banner3Url;

    @Expose
    @SerializedName("list")
    public ArrayList<ItemBourse> list;
    @Expose
    @SerializedName("cities")
    public ArrayList<ItemTitleCity> cities;
}
