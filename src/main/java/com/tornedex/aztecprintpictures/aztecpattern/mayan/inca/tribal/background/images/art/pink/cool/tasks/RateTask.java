/*
 * Sends a rating request to AppConfig.apiUrl on a background thread and reads "total_rate" from
 * the "HD_WALLPAPER" array; with several entries, the last one wins. The callback gets "true" or
 * "false" as text, an empty string, and the rate as a float.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ProgressListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateTask extends AsyncTask<String, Integer, Boolean> {
    private ProgressListener callback;
    private RequestBody request;
    /**
     * Stays "0" when the array is empty or parsing fails before any entry is read, and then parses
     * to 0.0f.
     */
    private String rate = "0";

    public RateTask(ProgressListener callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    protected Boolean parseRate(String... params) {
        Boolean returnVal = true;
        String mainUrl = AppConfig.apiUrl;
        String jsonResponseString = HttpHelper.post(mainUrl, request);
        try {
            JSONObject jsonObject = new JSONObject(jsonResponseString);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                rate = itemObj.getString("total_rate");
            }
        } catch (JSONException jse) {
            returnVal = false;
            jse.printStackTrace();
        } catch (Exception e) {
            returnVal = false;
            e.printStackTrace();
        }
        return returnVal;
    }

    protected void deliverResult(Boolean result) {
        // parseFloat runs here on the main thread, so total_rate has to be numeric text; "4.5"
        // arrives as 4.5f.
        callback.onResult(String.valueOf(result), "", Float.parseFloat(rate));
        super.onPostExecute(result);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return parseRate(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onFinished();
        super.onPreExecute();
    }
}
