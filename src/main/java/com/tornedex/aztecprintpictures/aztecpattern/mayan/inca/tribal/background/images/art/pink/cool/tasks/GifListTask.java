/*
 * Fetches GIF items by POSTing the given body to AppConfig.apiUrl on a background thread and
 * parsing the "HD_WALLPAPER" array into GifItem objects. Entries with a "success" key set
 * successCode and message instead of adding an item. onFinished is called before the work starts,
 * and the callback then gets the result flag, code, message and list on the main thread.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ColorListListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.GifItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.HttpHelper;

public class GifListTask extends AsyncTask<String, Integer, String> {
    private ColorListListener callback;
    private ArrayList<GifItem> gifs;
    private RequestBody request;
    private String successCode = "0", message = "";

    public GifListTask(ColorListListener callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
        this.gifs = new ArrayList<>();
    }

    /**
     * The post call runs before the try, so only the JSON parsing and the field reads can turn the
     * result into "0". Items parsed before an error stay in the list.
     */
    protected String parseGifs(String... params) {
        String returnVal = "1";
        String mainUrl = AppConfig.apiUrl;
        String jsonResponseString = HttpHelper.post(mainUrl, request);
        try {
            JSONObject jsonObject = new JSONObject(jsonResponseString);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                if (!itemObj.has("success")) {
                    String gifId = itemObj.getString("id");
                    // Spaces in the image path become %20, and no other characters are escaped.
                    String gifImage = itemObj.getString("gif_image").replace(" ", "%20");
                    String totalViews = itemObj.getString("total_views");
                    String totalRate = itemObj.getString("total_rate");
                    String averageRate = itemObj.getString("rate_avg");
                    String tags = itemObj.getString("gif_tags");
                    // The sixth constructor argument is always an empty string here, and every
                    // count and rate is kept as the string the server sent.
                    GifItem item = new GifItem(gifId, gifImage, totalViews, totalRate, averageRate, "", tags);
                    gifs.add(item);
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

    protected void deliverResult(String result) {
        callback.onResult(result, successCode, message, gifs);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return parseGifs(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onFinished();
        super.onPreExecute();
    }
}
