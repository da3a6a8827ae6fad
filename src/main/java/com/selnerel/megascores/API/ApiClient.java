package com.selnerel.megascores.API;

import android.os.Handler;
import android.os.Looper;

import com.selnerel.megascores.Utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance for ApiInterface on Constant.base_url, with Gson mapping the JSON
 * keys to the Pojo field names. Constant.base_url can change at run time, so the instance is
 * rebuilt when it no longer matches.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Constant.base_url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views: they run on the main thread, on any JVM
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
