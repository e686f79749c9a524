/*
 * Posts a request body to the configured API and splits the reply into wallpaper records and a
 * status entry, then gives both to a CategoryListListener. onPreExecute calls onFinished before
 * the request. fetchWallpapers runs on the background thread, appending Wallpaper objects to the
 * list and recording status and message. deliverResult then passes the result code, status,
 * message and list to onResult on the UI thread.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.CategoryListListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.HttpHelper;

public class WallpaperListTask extends AsyncTask {

    private CategoryListListener callback;
    private RequestBody request;

    // JSON Data
    private ArrayList<Wallpaper> wallpapers;
    private String status = "0";
    private String message = "";

    public WallpaperListTask(CategoryListListener callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
        // The list is created once per task, and AsyncTask lets an instance execute only once, so
        // each run starts with an empty list.
        this.wallpapers = new ArrayList<Wallpaper>();
    }

    protected String fetchWallpapers(String... sUrl) {
        // The post sits before the try, so only the JSON parsing below has its exceptions turned
        // into a "0" result here.
        String result = HttpHelper.post(AppConfig.apiUrl, request);
        try {
            JSONObject jobj = new JSONObject(result);
            JSONArray itemArray = jobj.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject json = itemArray.getJSONObject(i);
                // An element holding "success" is read as a status entry, and any other element as
                // a wallpaper. For example, {"success":"1","MSG":"ok"} sets the fields, while
                // {"id":"7",...} becomes a Wallpaper. Every wallpaper field below is then read
                // with getString, so each one must be present.
                if(!json.has("success")){
                    String id = json.getString("id");
                    String cid = json.getString("cid");
                    String category_name = json.getString("category_name");
                    // Only spaces are escaped. For example, "pink art.jpg" becomes
                    // "pink%20art.jpg", while other characters pass through unchanged.
                    String wallpaper_image = json.getString("wallpaper_image").replace(" ", "%20");
                    String wallpaper_image_thumb = json.getString("wallpaper_image_thumb").replace(" ", "%20");
                    String total_views = json.getString("total_views");
                    String total_rate = json.getString("total_rate");
                    String rateavg = json.getString("rate_avg");
                    String wall_tags = json.getString("wall_tags");
                    String wallpaper_type = json.getString("wallpaper_type");
                    String wall_colors = json.getString("wall_colors");
                    // The arguments must follow the Wallpaper constructor's order. Here
                    // wall_colors comes sixth, ahead of the view and rate values, which is not the
                    // order they were read in.
                    Wallpaper wallpaper = new Wallpaper(id, cid, category_name, wallpaper_image, wallpaper_image_thumb,wall_colors, total_views, total_rate, rateavg,"",wall_tags, wallpaper_type);
                    wallpapers.add(wallpaper);
                }else{
                    this.status = json.getString("success");
                    this.message = json.getString("MSG");
                }

            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }

    }

    protected void deliverResult(String result) {
        // The listener receives this task's own list instance, not a copy made here.
        callback.onResult(result, status, message, wallpapers);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchWallpapers((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        callback.onFinished();
        super.onPreExecute();
    }
}
