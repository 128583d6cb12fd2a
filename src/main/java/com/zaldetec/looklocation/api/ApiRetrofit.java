/*
 * Builds one ApiService lazily behind the synchronized getInstance, so every caller shares one
 * OkHttp client with 10-second connect and read timeouts. The scalars converter is registered
 * before Gson, so a method returning String, such as addLocationlist, gets the raw body while the
 * other methods are parsed from JSON into their entity classes. Calls return RxJava 1 Observables.
 */
package com.zaldetec.looklocation.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit client. The server's address comes from the system property "api.url" and
 * defaults to this machine.
 */
public class ApiRetrofit {
    private static ApiRetrofit instance;
    private final ApiService apiService;

    private ApiRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "http://127.0.0.1:8080/"))
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiRetrofit getInstance() {
        // Because getInstance is synchronized, two first calls made at once still build only one
        // client.
        if (instance == null) {
            instance = new ApiRetrofit();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
