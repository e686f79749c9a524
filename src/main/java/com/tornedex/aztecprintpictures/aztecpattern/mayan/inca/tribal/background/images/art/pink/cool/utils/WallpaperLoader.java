/*
 * Gathers helpers that several screens share: a network check, forwarding taps to a screen's
 * listener, dialogs and snackbars, grid cell widths, number formatting, API request bodies and a
 * banner of house ads. Each instance wraps one Context for resources, system services and starting
 * activities. The house-ad list is static and shared by every instance: start() or the first
 * showBannerAd fills it through LinkListTask, and later banners reuse it without another request.
 * Ads only load or show while AppConfig.showAds is true.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ItemClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.PhotoListListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.SimpleListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.LinkItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks.LinkListTask;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * The screens' helper: connection check, item taps, dialogs and messages, cell sizes, image
 * addresses, API requests and the house ads.
 */
public class WallpaperLoader {

    /**
     * The house ads for this app, loaded once by start() or the first banner.
     */
    private static ArrayList<LinkItem> houseAds = new ArrayList<>();

    private Context context;
    /**
     * Null when the one-argument constructor was used, so openItem then throws a
     * NullPointerException.
     */
    private ItemClickListener itemClickListener;

    public WallpaperLoader(Context context) {
        this.context = context;
    }

    public WallpaperLoader(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A missing active network counts as offline, and so does one that exists but is not
        // connected.
        return network != null && network.isConnected();
    }

    /**
     * Hands a tapped position, or an action such as "download", to the screen's listener.
     */
    public void openItem(int position, String text) {
        itemClickListener.onItemClick(position, text);
    }

    public void showError(String title, String message) {
        new AlertDialog.Builder(context, R.style.ThemeDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The width of one of columns cells across the screen, with spacing dp around each.
     */
    public int getSize(int columns, int spacing) {
        float gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, context.getResources().getDisplayMetrics());
        // The gap is converted from dp to pixels and taken columns + 1 times: one gap before each
        // cell plus one at the end. On a 720 px wide screen at density 2 with spacing 4, the gap
        // is 8 px, and with 2 columns the result is (720 - 24) / 2 = 348.
        return (int) ((getScreenWidth() - gap * (columns + 1)) / columns);
    }

    public String buildImageUrl(String path, String category) {
        return AppConfig.imagesUrl + path;
    }

    /**
     * 999 stays "999", 1500 becomes "1.5K", 2000000 becomes "2M".
     */
    public String formatNumber(double number) {
        if (number < 1000) {
            // The fraction is dropped below 1000, so 999.9 gives "999".
            return String.valueOf((long) number);
        }
        boolean millions = number >= 1000000;
        // US format always prints a dot as the separator, which the ".0" removal depends on. For
        // example, 12000 gives "12.0", then "12K", and 2500000 gives "2.5M".
        String text = String.format(java.util.Locale.US, "%.1f", number / (millions ? 1000000 : 1000));
        return text.replace(".0", "") + (millions ? "M" : "K");
    }

    public GradientDrawable getRoundedBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The 20 dp corner radius is converted to pixels, for example 40 px at density 2.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()));
        return drawable;
    }

    /**
     * Asks the user to rate the app; yes opens its store page.
     */
    public void showRatePrompt() {
        new AlertDialog.Builder(context, R.style.ThemeDialog)
                .setTitle(R.string.rate_app)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store page of this app's own package name.
                        openLink("market://details?id=" + context.getPackageName());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void styleStatusBar(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    public void styleNavigationBar(Window window) {
        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    /**
     * The signed API request: the fields as JSON beside RequestSigner's salt and sign, base64 in
     * the form field "data".
     */
    public RequestBody buildRequest(String method, int page, String deviceId, String orientation, String categoryId,
                                    String searchText, String itemId, String rate, String extra1, String email,
                                    String password, String extra2, String colorOrUserId, String reportType) {
        // Starts from the JSON of a new RequestSigner with only its @Expose fields, so its values
        // sit at the top level beside the fields added below. An addProperty with the same name
        // would replace one of them.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .toJsonTree(new RequestSigner()).getAsJsonObject();
        // Gson stores a null String as JSON null, so every key below is always present in the
        // body.
        json.addProperty("method_name", method);
        json.addProperty("page", page);
        json.addProperty("device_id", deviceId);
        json.addProperty("orientation", orientation);
        json.addProperty("cat_id", categoryId);
        json.addProperty("search_text", searchText);
        json.addProperty("item_id", itemId);
        json.addProperty("rate", rate);
        json.addProperty("extra1", extra1);
        json.addProperty("email", email);
        json.addProperty("password", password);
        json.addProperty("extra2", extra2);
        json.addProperty("color_or_user_id", colorOrUserId);
        json.addProperty("report_type", reportType);
        // The whole JSON text is encoded once and sent as the only form field.
        return new FormBody.Builder().add("data", RequestSigner.base64Encode(json.toString())).build();
    }

    /**
     * Asks for ad consent when ads are on.
     */
    public void init() {
        if (AppConfig.showAds) {
            // The finish callback does nothing, so nothing here waits for the consent answer.
            new ConsentHelper(context, new SimpleListener() {
                @Override
                public void onFinished() {
                }
            }).requestConsentStatus();
        }
    }

    /**
     * Loads the house ads when ads are on.
     */
    public void start() {
        // No layout means the ads are only fetched and stored.
        loadHouseAds(null);
    }

    /**
     * Shows a house ad's image in layout when ads are on; a tap opens what it advertises.
     */
    public void showBannerAd(LinearLayout layout) {
        // An empty list means nothing has loaded yet, or the server sent no ads. A load is
        // started, and it fills this layout when the result arrives.
        if (houseAds.isEmpty()) {
            loadHouseAds(layout);
        } else {
            showHouseAd(layout);
        }
    }

    private void loadHouseAds(final LinearLayout layout) {
        if (!AppConfig.showAds) {
            return;
        }
        new LinkListTask(context.getPackageName(), new PhotoListListener() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onResult(String status, ArrayList<LinkItem> items) {
                // The new list replaces the shared one for every instance.
                houseAds = items;
                if (layout != null) {
                    showHouseAd(layout);
                }
            }
        }).execute(new String[0]);
    }

    private void showHouseAd(LinearLayout layout) {
        // Checked again because showBannerAd reaches this without testing showAds.
        if (!AppConfig.showAds || houseAds.isEmpty()) {
            return;
        }
        // Only the first ad is ever shown.
        final LinkItem ad = houseAds.get(0);
        ImageView image = new ImageView(context);
        // With a WRAP_CONTENT height, adjustViewBounds makes the view follow the image's aspect
        // ratio once Picasso has loaded it.
        image.setAdjustViewBounds(true);
        Picasso.get().load(ad.getImageUrl()).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" opens the advertised package's store page; any other type opens its
                // website address.
                openLink(ad.getType().equals("1") ? "market://details?id=" + ad.getPackageName() : ad.getWebsiteUrl());
            }
        });
        // Clearing first means repeated calls leave exactly one image in the layout.
        layout.removeAllViews();
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void openLink(String link) {
        // startActivity throws ActivityNotFoundException when nothing on the device handles the
        // link.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
