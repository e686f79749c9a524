/*
 * POSTs the given body to AppConfig.apiUrl on a background thread and reads the "HD_WALLPAPER"
 * array for a user result. For each entry, a success of "1" fills userId and userName, and any
 * other code fills message, so the last entry decides successCode. onFinished is called before the
 * request. onResult is called afterwards on the main thread with the flag, code, message, id and
 * name.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.FilterListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.HttpHelper;

public class UserTask extends AsyncTask<String, Integer, String> {
    private FilterListener callback;
    /**
     * Fields not touched by the branch taken keep their defaults: a success leaves message empty,
     * and a failure leaves userId and userName empty.
     */
    private String successCode = "0", message = "", userId = "", userName = "";
    private RequestBody request;

    public UserTask(FilterListener callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    protected String parseUser(String... params) {
        String returnVal = "1";
        try {
            String mainUrl = AppConfig.apiUrl;
            String jsonResponseString = HttpHelper.post(mainUrl, request);
            JSONObject jsonObject = new JSONObject(jsonResponseString);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                successCode = itemObj.getString("success");
                // The code is compared as text, so only the exact string "1" counts; "01" or
                // "true" take the else branch.
                if (successCode.equals("1")) {
                    userId = itemObj.getString("user_id");
                    userName = itemObj.getString("name");
                } else {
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
        return parseUser(params);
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

    protected void deliverResult(String result) {
        callback.onResult(result, successCode, message, userId, userName);
        super.onPostExecute(result);
    }
}
