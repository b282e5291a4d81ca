/*
 * Creates Retrofit service implementations from a shared static builder that holds
 * BuildConfig.BASE_URL and a Gson converter. The first createService call adds a body-level
 * logging interceptor to the OkHttp client and rebuilds the Retrofit instance. Later calls find
 * the interceptor already there and reuse that instance.
 */
package com.norlalio.teacher.services;

import com.norlalio.teacher.BuildConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static Retrofit.Builder builder = new Retrofit.Builder().baseUrl(BuildConfig.BASE_URL).      addConverterFactory(GsonConverterFactory.create());

    private  static Retrofit retrofit = builder.build();

    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static <S> S createService(Class<S> serviceClass) {
        // The contains check makes only the first call add the interceptor and rebuild the client,
        // so each request is logged once.
        if (!httpClient.interceptors().contains(logging)) {
            httpClient.addInterceptor(logging);
            builder.client(httpClient.build());
            retrofit = builder.build();
        }
        return retrofit.create(serviceClass);
    }
}
