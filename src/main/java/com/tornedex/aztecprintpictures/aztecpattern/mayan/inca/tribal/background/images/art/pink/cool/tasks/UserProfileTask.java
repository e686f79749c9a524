/*
 * Posts a request body to the configured API, builds a UserProfile from each element of the
 * HD_WALLPAPER array and stores it in the static AppConfig.currentUser, then reports a result code
 * and status to a TaskListener. onPreExecute calls onFinished before the request is made.
 * fetchData does the network and parsing work on the background thread, and deliverResult forwards
 * the code with status and message. This task never assigns message, so it always arrives as "".
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.TaskListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.UserProfile;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.HttpHelper;

public class UserProfileTask extends AsyncTask {

    private TaskListener callback;
    private RequestBody request;

    // JSON Data
    private String status = "0";
    private String message = "";

    public UserProfileTask(TaskListener callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    protected String fetchData(String... sUrl) {
        try {
            String result = HttpHelper.post(AppConfig.apiUrl, request);
            JSONObject jobj = new JSONObject(result);
            JSONArray itemArray = jobj.getJSONArray("HD_WALLPAPER");
            // Each element overwrites both status and AppConfig.currentUser. With three elements,
            // the profile from the third one is the one left in place.
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject json = itemArray.getJSONObject(i);
                this.status = json.getString("success");
                // getString throws a JSONException when "user_id" is missing, which sends control
                // to the catch and a "0" result.
                String user_id = json.getString("user_id");
                if (user_id != null) {
                    String user_name = json.getString("name");
                    String user_email = json.getString("email");
                    String user_phone = json.getString("phone");
                    // The shared profile is set during the background step, before deliverResult
                    // runs. Code reacting to onResult can therefore read the new
                    // AppConfig.currentUser.
                    AppConfig.currentUser = new UserProfile(user_id, user_name, user_email, user_phone);
                } else {
                    this.status = "0";
                }
            }
            return "1";
        } catch (Exception e) {
            // If an element after the first fails to parse, AppConfig.currentUser still holds the
            // profile built from an earlier element.
            e.printStackTrace();
            return "0";
        }
    }

    protected void deliverResult(String result) {
        callback.onResult(result, status, message);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchData((String[]) params);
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
