/*
 * Keeps one process-wide Retrofit with Gson conversion and RxJava call adapters. Every
 * createService call goes through retrofit(), which compares the current base URL with the cached
 * one and rebuilds only when it changes. Services created earlier keep the Retrofit they were
 * built from.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.HttpUrl;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of {@link ApiEndpoints}. Calls are synchronous when executed or
 * subscribed; enqueued callbacks arrive on the main thread.
 */
public class ApiClient {
    private static Retrofit retrofit;

    /**
     * The server's base URL: the setting "wcleader.base_url", else the app's own host.
     */
    public static String baseUrl() {
        // Read on every retrofit() call, so changing the system property redirects only the
        // services created afterwards.
        return System.getProperty("wcleader.base_url", "https://api.example");
    }

    public <T> T createService(Class<T> service) {
        return retrofit().create(service);
    }

    /**
     * One Retrofit, built again only when the base URL setting has changed.
     */
    static synchronized Retrofit retrofit() {
        // HttpUrl.get throws on a malformed URL, so a bad property value fails here before the
        // cache is touched; the method is synchronized so two threads cannot build two instances.
        HttpUrl url = HttpUrl.get(baseUrl());
        if (retrofit == null || !retrofit.baseUrl().equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
