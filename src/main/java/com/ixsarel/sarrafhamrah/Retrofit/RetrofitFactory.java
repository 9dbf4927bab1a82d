/*
 * Creates Retrofit API clients that read JSON replies through Gson.
 */
package com.ixsarel.sarrafhamrah.Retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiMethods client for one base URL, with Gson reading the replies.
 */
public class RetrofitFactory {
    private final Retrofit retrofit;

    private RetrofitFactory(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Builds a new Retrofit each call; nothing is cached, so a changed base URL takes effect on
     * the next call.
     */
    public static RetrofitFactory getInstance(String baseUrl) {
        return new RetrofitFactory(baseUrl);
    }

    /**
     * Returns a Retrofit-generated implementation of the interface whose calls go to this
     * factory's base URL.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
