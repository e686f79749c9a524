/*
 * fetchItems runs on the background thread and turns each element of the returned JSON array into
 * a LinkItem, appending it to the items list. deliverResult then hands "1" or "0" and that list to
 * the PhotoListListener on the UI thread. onPreExecute calls the listener's onFinished before the
 * request is made. The items list is the only state carried from the background step to the
 * delivery step.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.PhotoListListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.LinkItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.HttpHelper;

/**
 * Downloads the house ads for one package with a GET and hands the items to the listener.
 */
public class LinkListTask extends AsyncTask {

    private PhotoListListener callback;
    private String packageName;

    /**
     * Filled only by fetchItems and passed as is to the listener. It starts empty for every task
     * instance.
     */
    private ArrayList<LinkItem> items;

    public LinkListTask(String packageName, PhotoListListener callback) {
        this.callback = callback;
        this.packageName = packageName;
        this.items = new ArrayList<>();
    }

    protected String fetchItems(String... sUrl) {
        try {
            // The package name is appended to the URL as is, with no separator or encoding added
            // here.
            String result = HttpHelper.get(AppConfig.adsRequestUrl + packageName);
            // The reply must be a top-level JSON array. A JSON object or non-JSON text makes this
            // constructor throw, and the method returns "0".
            JSONArray jarray = new JSONArray(result);
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jobj = jarray.getJSONObject(i);
                String type = jobj.getString("type");
                String image_url = jobj.getString("image_url");
                String package_name="",web_url="";
                // Only the exact string "1" selects an app link. For example,
                // {"type":"1","package_name":"x"} gives package_name "x" and web_url "", while any
                // other type reads website_url and leaves package_name "". The key for the chosen
                // branch must exist, or getString throws.
                if(type.equals("1")){
                    package_name = jobj.getString("package_name");
                }else {
                    web_url = jobj.getString("website_url");
                }
                LinkItem item = new LinkItem(type, image_url, package_name, web_url);
                items.add(item);
            }
            return "1";
        } catch (Exception e) {
            // Items parsed before the failing element stay in the list and still reach the
            // listener with "0".
            e.printStackTrace();
            return "0";
        }
    }

    protected void deliverResult(String result) {
        // Runs on the UI thread after fetchItems, so the listener sees the complete list. For an
        // empty reply array it receives "1" and an empty list.
        callback.onResult(result, items);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchItems((String[]) params);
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
