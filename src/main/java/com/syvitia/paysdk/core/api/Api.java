/*
 * Builds one shared Retrofit client on first use and hands out a cached PayApi proxy created from
 * it. The first pay() call triggers getRetrofit(), which sets up an OkHttp client with connection
 * retry, timeouts and the RequestInterceptor. It picks the base URL from the debug flag and a
 * system property, and attaches RxJava2 call and Gson body adapters. Later calls reuse both
 * objects.
 */
package com.syvitia.paysdk.core.api;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import app.pay.core.PayManager;
import pay.sdk.core.client.RequestInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    private static Retrofit retrofit;
    private static PayApi payApi;

    /**
     * Created once, so the base URL is fixed at the first call and later changes to the debug flag
     * or the property are not picked up.
     */
    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(true);
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.addInterceptor(new RequestInterceptor());

            OkHttpClient client = builder.build();

            String domain = "https://pay.company.example";
            if (PayManager.isDebug) {
                domain = "http://10.0.2.70:11771";
            }
            // The app's host setting (the JVM property the run and the tests set) wins over both.
            domain = System.getProperty("booming.server", domain);

            retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(domain)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        }
        return retrofit;
    }


    public static PayApi pay() {
        if (payApi == null) {
            payApi = getRetrofit().create(PayApi.class);
        }
        return payApi;
    }
}
