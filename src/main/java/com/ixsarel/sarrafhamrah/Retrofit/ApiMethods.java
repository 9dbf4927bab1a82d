/*
 * Declares the Retrofit calls to the server. Each method is a form-encoded POST to a path relative
 * to the Retrofit base URL, and each @Field argument is sent under the key it names. Nothing is
 * sent until the returned Call is executed or enqueued, and the reply body is then converted into
 * the declared type. Every call sends device and code, and all but checkWebService, getLogin and
 * getcurency also send token. Unqualified Response means the model in this package, not
 * retrofit2.Response. A null argument is left out of the form body.
 */
package com.ixsarel.sarrafhamrah.Retrofit;

import com.ixsarel.sarrafhamrah.Item.Item_webservice;
import com.ixsarel.sarrafhamrah.ResponseDetail;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiMethods {
    /**
     * Sends main as getDetail does, plus version, os, osversion, model, market and fcm_token.
     */
    @FormUrlEncoded
    @POST("getdata.php")
    Call<Response> getData(
            @Field("device") String device, @Field("code") String code, @Field("mobile") String mobile,
            @Field("token") String token,
            @Field("main") String main,
            @Field("version") String version, @Field("os") String os, @Field("osversion") String osVersion,
            @Field("model") String model, @Field("market") String market,
            @Field("fcm_token") String fcmToken
    );

    /**
     * Sends only device and code, and its reply is read as Item_webservice instead of Response.
     */
    @FormUrlEncoded
    @POST("ws.php")
    Call<Item_webservice> checkWebService(
            @Field("device") String device, @Field("code") String code
    );

    /**
     * The Java parameter playerid goes out under the key playerID. clock and status are strings,
     * so callers format them before the call.
     */
    @FormUrlEncoded
    @POST("reminder.php")
    Call<Response> reminderprice(
            @Field("device") String device, @Field("code") String code, @Field("mobile") String mobile,
            @Field("token") String token, @Field("playerID") String playerid, @Field("currency") String currency
            , @Field("clock") String clock, @Field("status") String status
    );

    /**
     * The parameter phone is sent under the key mobile, here and in every later method that takes
     * phone.
     */
    @FormUrlEncoded
    @POST("checklogin.php")
    Call<Response> CheckUser(
            @Field("device") String device, @Field("code") String code, @Field("mobile") String phone,
            @Field("token") String token, @Field("fcm_token") String fcmToken
    );

    /**
     * Sends activeCode and name along with mobile but no token.
     */
    @FormUrlEncoded
    @POST("login.php")
    Call<Response> getLogin(
            @Field("device") String device, @Field("code") String code, @Field("mobile") String phone,
            @Field("activeCode") String activeCode, @Field("name") String name
    );

    /**
     * Coordinates go out under longitude and latitude here, as in Location and detail, while
     * bourse_new and bourse_edit use lng and lat.
     */
    @FormUrlEncoded
    @POST("favorite.php")
    Call<Response> favorite(
            @Field("device") String device, @Field("code") String code, @Field("mobile") String phone,
            @Field("token") String token, @Field("longitude") String longitude, @Field("latitude") String latitude,
            @Field("favorite") String favorite
    );

    @FormUrlEncoded
    @POST("logout.php")
    Call<Response> getLogout(
            @Field("device") String device, @Field("code") String code, @Field("mobile") String phone,
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("getdetail.php")
    Call<Response> getDetail(
            @Field("device") String device, @Field("code") String code, @Field("mobile") String phone,
            @Field("token") String token,
            @Field("main") String main
    );

    /**
     * The reply is read as ResponsePrice, not Response.
     */
    @FormUrlEncoded
    @POST("getcurrencylist.php")
    Call<ResponsePrice> getcurency(
            @Field("device") String device, @Field("code") String code
    );

    /**
     * cityId is sent under the key city. page is an int sent as its decimal text, so page 2 goes
     * out as page=2.
     */
    @FormUrlEncoded
    @POST("exchange-list.php")
    Call<Response> Location(
            @Field("device") String device, @Field("code") String code, @Field("mobile") String phone,
            @Field("token") String token
            , @Field("city") String cityId, @Field("longitude") String longitude, @Field("latitude") String latitude
            , @Field("search") String search, @Field("page") int page
    );

    /**
     * Sends the same city and coordinate keys as Location, with id in place of search and page,
     * and returns ResponseDetail.
     */
    @FormUrlEncoded
    @POST("exchange-detail.php")
    Call<ResponseDetail> detail(
            @Field("device") String device, @Field("code") String code, @Field("mobile") String phone,
            @Field("token") String token
            , @Field("city") String cityId, @Field("longitude") String longitude, @Field("latitude") String latitude
            , @Field("id") String id
    );

    @FormUrlEncoded
    @POST("exchange-new.php")
    Call<ResponseDetail> bourse_new(
            @Field("device") String device, @Field("code") String code, @Field("mobile") String phone,
            @Field("token") String token
            , @Field("lng") String lng, @Field("lat") String lat
            , @Field("title") String title, @Field("region") String region, @Field("tel_1") String tel1,
            @Field("tel_2") String tel2, @Field("address") String address, @Field("email") String email,
            @Field("instagram") String instagram, @Field("twitter") String twitter, @Field("gplus") String gplus,
            @Field("website") String website, @Field("facebook") String facebook
    );

    /**
     * Sends the keys of bourse_new plus id. The argument order differs: id comes between lat and
     * title, so callers must follow this order rather than bourse_new's.
     */
    @FormUrlEncoded
    @POST("exchange-edit.php")
    Call<ResponseDetail> bourse_edit(
            @Field("device") String device, @Field("code") String code, @Field("mobile") String phone,
            @Field("token") String token
            , @Field("lng") String lng, @Field("lat") String lat
            , @Field("id") String id, @Field("title") String title, @Field("region") String region
            , @Field("tel_1") String tel1, @Field("tel_2") String tel2, @Field("address") String address,
            @Field("email") String email, @Field("instagram") String instagram, @Field("twitter") String twitter,
            @Field("gplus") String gplus, @Field("website") String website, @Field("facebook") String facebook
    );
}
