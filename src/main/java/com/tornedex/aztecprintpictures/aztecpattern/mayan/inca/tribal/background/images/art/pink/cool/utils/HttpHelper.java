/*
 * Wraps OkHttp for blocking GET and POST calls that return the response body as a string. Each
 * call builds a new client: GET waits up to 7 seconds to connect and to read, and POST up to 60
 * seconds. Any failure, including a missing body or a call made on Android's main thread, is
 * printed and returned as an empty string. Callers therefore cannot tell a failure from an empty
 * reply, and must call these methods off the UI thread.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpHelper {

    public static String get(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(7000, TimeUnit.MILLISECONDS)
                .readTimeout(7000, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        try {
            // The body is returned whatever the status code, so error pages also come back as
            // text.
            return client.newCall(request).execute().body().string();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static String post(String url, RequestBody body){
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        try{
            return client.newCall(request).execute().body().string();
        }catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
    }
}
