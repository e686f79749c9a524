/*
 * Intercepts OneSignal pushes and builds the app's own notification in place of the SDK's.
 * onNotificationProcessing copies the payload text, the picture URL and the optional category and
 * link fields into instance fields, and showNotification then reads them, so that order is
 * required. A push with category "0" and a usable external link opens the link in a viewer; any
 * other push opens SplashActivity with the category id and name as extras. When a picture is
 * present, it is downloaded synchronously and shown in big-picture style.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.SplashActivity;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NotificationExtenderExample extends NotificationExtenderService {

    private NotificationManager notificationManager;
    /**
     * The same id is used to create the channel and to tag every notification, so the two must
     * match.
     */
    private String channelId = "hdwall_ch_1";

    String categoryId, categoryName, externalLink;
    String title;
    String body;
    String bigPictureUrl;

    /**
     * Returns the icon to use, and on Lollipop and later also sets the builder's accent color as a
     * side effect.
     */
    private int chooseSmallIcon(NotificationCompat.Builder builder) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int whiteIcon = R.drawable.ic_notification;
            builder.setColor(accentColor());
            return whiteIcon;
        } else
            return R.mipmap.app_icon;
    }

    /**
     * Returns null on any I/O failure or when the stream cannot be decoded; a null bitmap is still
     * placed in the big-picture style.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL Url = new URL(url);
            InputStream input;
            // The branch is chosen by a fixed base string, not by the url argument; both branches
            // open, connect and read in the same way.
            if ("http://wallpapers.example/ULTRA-Aztec/".contains("https://")) {
                HttpsURLConnection connection = (HttpsURLConnection) Url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                input = connection.getInputStream();
            } else {
                HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                input = connection.getInputStream();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private void showNotification() {

        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Intent resultIntent;
        // With the defaults set in onNotificationProcessing, this is false unless the push
        // supplied cat_id "0" and an external_link that is neither "false" nor blank.
        if (categoryId.equals("0") && !externalLink.equals("false") && !externalLink.trim().isEmpty()) {
            resultIntent = new Intent(Intent.ACTION_VIEW);
            resultIntent.setData(Uri.parse(externalLink));
        } else {
            resultIntent = new Intent(this, SplashActivity.class);
            resultIntent.putExtra("cid", categoryId);
            resultIntent.putExtra("cname", categoryName);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    channelId,
                    "HDWall Channel",
                    NotificationManager.IMPORTANCE_HIGH);

            // Creating a channel that already exists with the same id leaves it unchanged, so this
            // step runs safely on every push.
            notificationManager.createNotificationChannel(mChannel);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a new push
        // replaces the extras of any earlier notification still showing.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSound(uri)
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setLights(Color.RED,800,800);

        mBuilder.setSmallIcon(chooseSmallIcon(mBuilder));
        mBuilder.setContentText(body);
        mBuilder.setContentTitle(title);

        if(bigPictureUrl != null){
            Bitmap bitmap = downloadBitmap(bigPictureUrl);
            NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .setSummaryText(title);
            mBuilder.setStyle(bps);
        } else {
            mBuilder.setTicker(title);
        }

        mBuilder.setContentIntent(resultPendingIntent);
        // The fixed id 1 means each push replaces the previous notification instead of stacking.
        notificationManager.notify(1, mBuilder.build());
    }

    private int accentColor() {
        return 0x3F51B5;
    }

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        body = notification.payload.body;
        title = notification.payload.title;
        bigPictureUrl = notification.payload.bigPicture;
        // These defaults apply when additionalData is missing or lacks a key. Reading stops at the
        // first missing key, and fields read before it keep the values they received.
        categoryId = "0";
        categoryName = "";
        externalLink = "false";
        try {
            categoryId = notification.payload.additionalData.getString("cat_id");
            categoryName = notification.payload.additionalData.getString("cat_name");
            externalLink = notification.payload.additionalData.getString("external_link");
        } catch (Exception e) {
            e.printStackTrace();
        }

        showNotification();
        // Returning true tells OneSignal that this service displayed the notification, so the SDK
        // shows none of its own.
        return true;
    }
}
