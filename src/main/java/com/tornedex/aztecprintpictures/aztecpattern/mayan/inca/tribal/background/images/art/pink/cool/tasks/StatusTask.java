/*
 * POSTs the given body to AppConfig.apiUrl on a background thread and copies "success" and "MSG"
 * from each entry of the "HD_WALLPAPER" array, so the last entry decides both. onFinished is
 * called before the request. onResult is called afterwards on the main thread with "1" or "0", the
 * code and the message.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.TaskListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.HttpHelper;

public class StatusTask extends AsyncTask<String, Integer, String> {
    private TaskListener callback;
    private RequestBody request;
    /**
     * With an empty array, these stay "0" and "", and the result is still "1".
     */
    private String successCode = "0", message = "";

    public StatusTask(TaskListener callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    protected String parseStatus(String... params) {
        String returnVal = "1";
        try {
            String mainUrl = AppConfig.apiUrl;
            String jsonResponseString = HttpHelper.post(mainUrl, request);
            JSONObject jsonObject = new JSONObject(jsonResponseString);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                // getString throws when a key is missing, which makes the result "0"; values taken
                // from earlier entries are kept.
                successCode = itemObj.getString("success");
                message = itemObj.getString("MSG");
            }
        } catch (Exception e) {
            returnVal = "0";
            e.printStackTrace();
        }
        return returnVal;
    }

    protected void deliverResult(String result) {
        callback.onResult(result, successCode, message);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return parseStatus(params);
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
