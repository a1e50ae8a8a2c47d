/*
 * Builds a Retrofit service proxy for an endpoint, backed by an OkHttp client with a disk cache
 * and request headers that let cached replies be reused.
 */
package unnamed;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RestServiceFactory {


    public static <T> T createService(Context ctx, String endpoint, Class<T> clazz) {

        OkHttpClient okHttpClient = new OkHttpClient();
        // Each call creates its own client over the application's cache directory, capped at 1024
        // * 1024 = 1,048,576 bytes.
        okHttpClient.setCache(new Cache(ctx.getApplicationContext().getCacheDir(), 1024 * 1024));
        okHttpClient.setConnectTimeout(40, TimeUnit.SECONDS);

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // 604800 seconds (7 days) of freshness and 31536000 seconds (365 days) of accepted
                // staleness let cached responses answer repeat requests without the network.
                int maxAge = 60 * 60 * 24 * 7;
                int maxStale = 60 * 60 * 24 * 365;
                request.addHeader("Cache-Control", String.format("max-age=%d,max-stale=%d", maxAge, maxStale));
                request.addHeader("Connection", "keep-alive");
            }
        };


        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OkClient(okHttpClient))
                .build();


        return restAdapter.create(clazz);


    }

}
