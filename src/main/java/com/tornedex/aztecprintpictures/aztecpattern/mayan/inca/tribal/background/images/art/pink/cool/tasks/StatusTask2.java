/*
 * Posts a request body to the configured API and tells a TaskListener the outcome as a result code
 * plus the success flag and message from the reply. The listener's onFinished is called first, in
 * onPreExecute. fetchStatus runs off the UI thread and records status and message in fields, and
 * deliverResult forwards them with fetchStatus's return value.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.TaskListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.HttpHelper;

public class StatusTask2 extends AsyncTask {

    private TaskListener callback;
    private RequestBody request;

    // JSON Data
    private String status = "0";
    private String message = "";

    public StatusTask2(TaskListener callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    protected String fetchStatus(String... sUrl) {
        try {
            String result = HttpHelper.post(AppConfig.apiUrl, request);
            JSONObject jobj = new JSONObject(result);
            JSONArray itemArray = jobj.getJSONArray("HD_WALLPAPER");
            // The loop keeps no per-element history: the last element of HD_WALLPAPER decides the
            // status and message handed on.
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject json = itemArray.getJSONObject(i);
                this.status = json.getString("success");
                this.message = json.getString("MSG");
            }
            // "1" means the reply parsed, not that the server reported success. The listener has
            // to check status for that.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    protected void deliverResult(String result) {
        // The defaults "0" and "" reach the listener whenever the array is empty or parsing failed
        // before the first element.
        callback.onResult(result, status, message);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchStatus((String[]) params);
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
