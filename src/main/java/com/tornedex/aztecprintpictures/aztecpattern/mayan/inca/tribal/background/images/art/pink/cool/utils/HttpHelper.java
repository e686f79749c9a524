package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpHelper {

    public static String get(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .a(7000, TimeUnit.MILLISECONDS)
                .b(7000, TimeUnit.MILLISECONDS)
                .a();
        Request request = new Request.Builder().a(url).a();
        try {
            return client.newCall(request).a().h().d();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static String post(String url, RequestBody body){
        OkHttpClient client = new OkHttpClient.Builder()
                .a(60000, TimeUnit.MILLISECONDS)
                .b(60000, TimeUnit.MILLISECONDS)
                .a();
        Request request = new Request.Builder()
                    .a(url)
                    .a(body)
                    .a();
        try{
            return client.newCall(request).a().h().d();
        }catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
    }
}
