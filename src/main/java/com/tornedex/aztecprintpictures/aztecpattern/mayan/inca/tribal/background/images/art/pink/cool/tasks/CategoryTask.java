/*
 * Fetches categories by POSTing the given body to AppConfig.apiUrl on a background thread and
 * reading the "HD_WALLPAPER" array. Entries with a "success" key fill successCode and message.
 * Every other entry becomes a Category that is both collected and written to WallpaperDatabase.
 * onPreExecute opens the database and calls onFinished on the main thread before the work starts,
 * and onPostExecute closes it and hands the result, code, message and list to the callback.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.WallpaperListListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Category;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.HttpHelper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;

public class CategoryTask extends AsyncTask<String, Integer, String> {
    private WallpaperListListener callback;
    /**
     * These defaults reach the callback unchanged when no entry carries a "success" key.
     */
    private String successCode = "0", message = "";
    private ArrayList<Category> categories;
    private WallpaperDatabase database;
    private RequestBody request;

    public CategoryTask(Context context, WallpaperListListener callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
        this.categories = new ArrayList<>();
        this.database = new WallpaperDatabase(context);
    }

    /**
     * Returns "1" when the post and the parse finish and "0" on any exception; params is not read.
     * Categories added before a failure stay in the list and in the database, so a "0" can arrive
     * with a partial list.
     */
    protected String parseCategories(String... params) {
        String returnVal = "1";
        try {
            String mainUrl = AppConfig.apiUrl;
            String jsonResponseString = HttpHelper.post(mainUrl, request);
            JSONObject jsonObject = new JSONObject(jsonResponseString);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                if (!itemObj.has("success")) {
                    Category category = new Category(itemObj.getString("cid"),
                            itemObj.getString("category_name"),
                            itemObj.getString("category_image").replace(" ", "%20"),
                            itemObj.getString("category_image_thumb").replace(" ", "%20"),
                            itemObj.getString("category_total_wall"));
                    categories.add(category);
                    database.insertCategory(category);
                } else {
                    successCode = itemObj.getString("success");
                    message = itemObj.getString("MSG");
                }
            }
        } catch (Exception e) {
            returnVal = "0";
            e.printStackTrace();
        }
        return returnVal;
    }

    @Override
    protected String doInBackground(String... params) {
        return parseCategories(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        // The database has to be open before doInBackground inserts into it. This runs first, and
        // deliverResult closes the database again.
        database.open();
        callback.onFinished();
        super.onPreExecute();
    }

    protected void deliverResult(String result) {
        database.close();
        callback.onResult(result, successCode, message, categories);
        super.onPostExecute(result);
    }
}
