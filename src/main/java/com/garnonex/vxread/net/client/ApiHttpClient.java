/*
 * Lazily builds one Retrofit instance on the first getInstance call and keeps the ApiService it
 * creates, so every caller shares the same client, JSON converter and RxJava2 call adapter.
 */
package com.garnonex.vxread.net.client;

import com.garnonex.vxread.net.AppUrl;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiHttpClient {
    private static ApiHttpClient instance;
    private final ApiService apiService;

    private ApiHttpClient() {
        // Retrofit requires the base URL to end with "/", hence the appended slash before the
        // endpoint paths are resolved against it.
        apiService = new Retrofit.Builder()
                .baseUrl(AppUrl.HOST + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiHttpClient getInstance() {
        if (instance == null) {
            instance = new ApiHttpClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
