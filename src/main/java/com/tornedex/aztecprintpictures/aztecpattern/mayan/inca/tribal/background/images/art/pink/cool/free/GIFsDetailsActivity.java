/*
 * Shows a swipeable pager of animated GIFs drawn from the shared AppConfig.categories list,
 * starting at the index passed as "pos", with stats, rating, favourite, report, save and share
 * controls for the page in view. Each page selection first fills the stat views from the cached
 * list item, then FetchStatsTask posts a "get_single_gif" request and writes downloads, resolution
 * and size back into that item and into WallpaperDatabase. Save and share reach GifDownloadTask
 * through the ItemClickListener handed to WallpaperLoader, and a fresh save sends a "download_gif"
 * stats request. Most handlers index AppConfig.categories by viewPager.getCurrentItem(), so that
 * list must stay in step with the pager's count.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks.RateTask;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks.SimpleStatusTask;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ItemClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ProgressListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.TaskListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.HttpHelper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the views, the loader, the database and the dialogs for one details screen; the inner
 * tasks and listeners reach this state through the outer instance.
 */
public class GIFsDetailsActivity extends AppCompatActivity {
    private RelativeLayout rootLayout;
    private WallpaperLoader loader;
    private LinearLayout
            downloadLayout,
            shareLayout, favLayout, setAsLayout, rateLayout;
    private LikeButton favButton, reportButton;
    /**
     * Start index read from the intent; after setup, handlers use viewPager.getCurrentItem()
     * instead, so this value is not kept in step with swipes.
     */
    private int position;
    private BottomSheetDialog reportSheet;
    private Toolbar toolbar;
    /**
     * Shared "loading" dialog used by sendReport; GifDownloadTask declares its own field of the
     * same name, which hides this one inside that task.
     */
    private ProgressDialog progressDialog;
    private WallpaperDatabase database;
    private ViewPager viewPager;
    private TextView
            likesText, downloadsText, resolutionText, sizeText;
    private RatingBar ratingBar;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so both places must use this same value.
     */
    private final int storageRequestCode = 102;
    /**
     * Created anew by each showRatingDialog call; submitRating dismisses it, so a rating may only
     * be submitted while that dialog exists.
     */
    private Dialog ratingDialog;
    /**
     * Device identifier read once in onCreate and sent as the rater's identity with "gif_rate"
     * requests.
     */
    private String androidId;

    /**
     * Posts a "gif_rate" request carrying androidId, the current item's id and the rating, each in
     * its own fixed slot of buildRequest; the listener then reports the result and closes both
     * dialogs.
     */
    private void submitRating(String rating) {
        final ProgressDialog dialog = new ProgressDialog(this);
        // Local progress dialog owned by this single request; it is shown from onFinished and
        // closed in onResult.
        dialog.setMessage(getResources().getString(R.string.loading));
        RateTask task = new RateTask(new ProgressListener() {
            @Override
            public void onFinished() {
                dialog.show();
            }

            @Override
            public void onResult(String resultcode, String resultmessage, float average) {
                // Only the string "true" counts as success; anything else, including a different
                // casing, shows the no-connection message.
                if (resultcode.equals("true")) {
                    loader.showMessage(rootLayout, resultmessage);
                    // A server message containing "already" means the vote was not counted, so the
                    // cached average and the rating bar stay as they are.
                    if (!resultmessage.contains("already")) {
                        // Both rate and averageRate receive the new average, because page
                        // selection and onCreate read averageRate back into the rating bar, e.g.
                        // average 4.5 is stored as "4.5".
                        AppConfig.categories.get(viewPager.getCurrentItem()).setRate(String.valueOf(average));
                        AppConfig.categories.get(viewPager.getCurrentItem()).setAverageRate(String.valueOf(average));
                        ratingBar.setRating(average);
                    }
                } else {
                    loader.showMessage(rootLayout, getResources().getString(R.string.server_no_conn));
                }
                // The rating dialog closes on every result, success or failure.
                ratingDialog.dismiss();
                // Guards the dismiss, because the dialog is shown only from onFinished and may not
                // be on screen yet.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, loader.buildRequest("gif_rate", 0, androidId, "", "", "", AppConfig.categories.get(viewPager.getCurrentItem()).getId(), rating, "", "", "", "", "", ""));
        task.execute();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Builds one page per entry of AppConfig.categories; each page first gets a static image, then
     * an animated Fresco controller once its aspect ratio is known.
     */
    private class GifPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater = getLayoutInflater();

        GifPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with attachToRoot false because the view is added to the container by hand
            // further down.
            View view = inflater.inflate(R.layout.layout_vp_gif, container, false);
            assert view != null;
            final SimpleDraweeView imageView = view.findViewById(R.id.imagegif);
            // Picasso fills the view with a first frame straight away while the background task
            // works out the size.
            Picasso.get().load(AppConfig.categories.get(position).getImage()).into(imageView);
            // The page index travels as a String parameter and comes back as the result, so
            // onPostExecute can look the item up again.
            new AsyncTask<String, Void, String>() {
                float aspectRatio;

                // Uses the stored "WIDTHxHEIGHT" resolution when present, otherwise measures the downloaded bitmap
                @Override
                protected String doInBackground(String... params) {
                    // An empty resolution means no stats have been cached yet, so the bitmap
                    // itself is fetched with a blocking Picasso get(), which is allowed here on
                    // the background thread.
                    if (AppConfig.categories.get(Integer.parseInt(params[0])).getResolution().equals("")) {
                        try {
                            Bitmap bmp = Picasso.get().load(AppConfig.categories.get(Integer.parseInt(params[0])).getImage().replace(" ", "%20")).get();
                            // Width over height as a float, e.g. a 480 by 270 bitmap gives 1.777;
                            // if the load throws, aspectRatio keeps its default of 0.
                            aspectRatio = (float) bmp.getWidth() / bmp.getHeight();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String resolution = AppConfig.categories.get(Integer.parseInt(params[0])).getResolution();
                        // Expects the stored form "WIDTHXHEIGHT" with an uppercase X, e.g.
                        // "480X270" splits to 480 and 270 and gives 1.777.
                        String[] res = resolution.split("X");
                        aspectRatio = Float.parseFloat(res[0]) / Float.parseFloat(res[1]);
                    }
                    return params[0];
                }

                @Override
                protected void onPostExecute(String o) {
                    RelativeLayout.LayoutParams params;
                    // Landscape images (ratio above 1) fill the width and wrap the height; square
                    // and portrait ones fill the height, e.g. 1.777 takes the first branch and 1.0
                    // the second.
                    if (aspectRatio > 1) {
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(params);
                    // The drawee view derives its missing dimension from this ratio, which is why
                    // the wrap side of the params must match the orientation chosen above.
                    imageView.setAspectRatio(aspectRatio);
                    // Spaces are encoded as %20 so Uri.parse yields a URL the image pipeline can
                    // fetch.
                    Uri imageUri = Uri.parse(AppConfig.categories.get(Integer.parseInt(o)).getImage().replace(" ", "%20"));
                    // Auto-play is what animates the GIF; without it only the first frame would
                    // show.
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build();
                    imageView.setController(controller);
                    super.onPostExecute(o);
                }
            }.execute(String.valueOf(position));
            // Tapping a page opens GIFsViewActivity at this page's index under the "position"
            // extra.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GIFsDetailsActivity.this, GIFsViewActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            // The page view is both added to the container and returned as the page key, which
            // isViewFromObject relies on.
            container.addView(view, 0);
            return view;
        }

        @Override
        public int getCount() {
            // Page count follows the shared list size, so the list must not shrink while the pager
            // is live.
            return AppConfig.categories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches by identity of the view, since instantiateItem returns the view itself as
            // the key.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Fetches fresh stats for one item when the device is online; the empty action means the
     * result also counts as a view of that item.
     */
    private void loadGifDetails(int position) {
        try {
            if (loader.isOnline()) {
                FetchStatsTask task = new FetchStatsTask("", position,
                        loader.buildRequest("get_single_gif", 0, "", "", "", "",
                                AppConfig.categories.get(position).getId(), "", "", "", "", "", "", ""));
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a prepared request body, keeps the stats of the last entry in the "HD_WALLPAPER"
     * array, and on the UI thread writes them into the list item, the visible texts and
     * WallpaperDatabase.
     */
    private class FetchStatsTask extends AsyncTask<String, String, String> {
        /**
         * Defaults are empty strings, so a failed or empty response stores "" for downloads,
         * resolution and size.
         */
        String totalDownload = "", action = "", resolution = "", size = "";
        /**
         * Item index captured at start, compared in onPostExecute with the page then in view.
         */
        int position;
        RequestBody body;

        FetchStatsTask(String action, int position, RequestBody body) {
            this.action = action;
            this.position = position;
            this.body = body;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = HttpHelper.post(AppConfig.apiUrl, body);
            try {
                JSONObject root = new JSONObject(response);
                JSONArray arrayWall = root.getJSONArray("HD_WALLPAPER");
                // Each pass overwrites the three values, so with several entries only the last one
                // survives; an empty array leaves the defaults.
                for (int i = 0; i < arrayWall.length(); i++) {
                    JSONObject jsonWallpaper = arrayWall.getJSONObject(i);
                    totalDownload = jsonWallpaper.getString("total_download");
                    resolution = jsonWallpaper.getString("resolution");
                    size = jsonWallpaper.getString("size");
                }

            } catch (Exception je) {
                je.printStackTrace();
            }
            // The position is returned as a String, whatever happened to the request, so
            // onPostExecute always runs with a usable index.
            return String.valueOf(position);
        }

        @Override
        protected void onPostExecute(String position) {
            super.onPostExecute(position);
            // The String result is turned back into the index of the item the request was made
            // for.
            int pos = Integer.parseInt(position);
            AppConfig.categories.get(pos).setTotalDownloads(totalDownload);
            // A value that fails to parse as a number leaves the downloads text unchanged, because
            // showDownloads swallows the exception.
            showDownloads(totalDownload);
            // Counts a view unless the stats were fetched after a download
            if (!action.equals("download")) {
                // totalViews must hold an integer string, e.g. "41" becomes "42"; an empty or
                // non-numeric value throws here.
                int oldvalue = Integer.parseInt(AppConfig.categories.get(pos).getTotalViews());
                AppConfig.categories.get(pos).setTotalViews(oldvalue + 1 + "");
            }
            // Texts are refreshed only if the user has not swiped away while the request ran; the
            // cache below is updated either way.
            if (this.position == viewPager.getCurrentItem()) {
                resolutionText.setText(resolution);
                sizeText.setText(size);
            }
            // Caching the resolution lets the pager's aspect-ratio task skip downloading the
            // bitmap next time.
            AppConfig.categories.get(pos).setResolution(resolution);
            AppConfig.categories.get(pos).setSize(size);
            // Persists views, downloads, resolution and size for the item's id so the values
            // survive a restart.
            database.updateDetails(AppConfig.categories.get(pos).getId(), AppConfig.categories.get(pos).getTotalViews(), AppConfig.categories.get(pos).getTotalDownloads(),
                    AppConfig.categories.get(pos).getResolution(), AppConfig.categories.get(pos).getSize());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Fed the item's total views by onCreate and the page listener; formatNumber receives the
     * parsed double, and a parse failure such as an empty string leaves the text as it was.
     */
    private void showLikes(String likes) {
        try {
            String likeText = loader.formatNumber(Double.parseDouble(likes));
            likesText.setText(likeText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as showLikes for the downloads count, called from FetchStatsTask with the
     * fetched total.
     */
    private void showDownloads(String downloads) {
        try {
            String downloadText = loader.formatNumber(Double.parseDouble(downloads));
            downloadsText.setText(downloadText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh untitled rating dialog each time, defaults the stars to 1, and fills in the
     * user's earlier vote either from the cache or from the server.
     */
    private void showRatingDialog() {
        ratingDialog = new Dialog(this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);
        ImageView closeRate = ratingDialog.findViewById(R.id.iv_rate_close);
        final RatingBar ratingBar = ratingDialog.findViewById(R.id.rating_add);
        ratingBar.setRating(1f);
        Button buttonSubmitRating = ratingDialog.findViewById(R.id.button_submit_rating);
        final TextView thanksText = ratingDialog.findViewById(R.id.tv_rate_dialog);
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A cached user rate of "0" means no vote is known locally, so the server is asked with
        // "get_gif_rate" and this device's id.
        if (AppConfig.categories.get(viewPager.getCurrentItem()).getUserRate().equals("0")) {
            new RateTask(new ProgressListener() {
                @Override
                public void onFinished() {
                }

                @Override
                public void onResult(String resultcode, String resultrate, float yourrate) {
                    // A returned rate of 0 or any non-"true" code is treated as not yet rated, and
                    // the dialog invites a vote.
                    if (yourrate == 0.0f || !resultcode.equals("true")) {
                        thanksText.setText(getString(R.string.rate_this_gif));
                    } else {
                        ratingBar.setRating(yourrate);
                        thanksText.setText(getString(R.string.thanks_for_rating));
                    }
                }
            }, loader.buildRequest("get_gif_rate", 0, android_id, "", "", "", AppConfig.categories.get(viewPager.getCurrentItem()).getId(), "", "", "", "", "", "", "")).execute();
        } else {
            thanksText.setText(getString(R.string.thanks_for_rating));
            // Otherwise the cached user rate must parse as a float, e.g. "3.5" sets three and a
            // half stars.
            ratingBar.setRating(Float.parseFloat(AppConfig.categories.get(viewPager.getCurrentItem()).getUserRate()));
        }
        closeRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        buttonSubmitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero rating is refused with a toast, so at least one star is needed before
                // anything is sent.
                if (ratingBar.getRating() != 0.0) {
                    if (loader.isOnline()) {
                        submitRating(String.valueOf(ratingBar.getRating()));
                    } else {
                        loader.showMessage(rootLayout, getResources().getString(R.string.internet_not_connected));
                    }
                } else {
                    Toast.makeText(GIFsDetailsActivity.this, getString(R.string.enter_rating), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A transparent window background lets the layout's own shape show; the size is set after
        // show() so the dialog spans the full width.
        ratingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ratingDialog.show();
        ratingDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a bottom sheet with a text field; a non-blank report is sent only when
     * AppConfig.isRated is set, otherwise the loader's rate prompt appears.
     */
    private void showReportSheet() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View view = inflater.inflate(R.layout.layout_report, null);

        reportSheet = new BottomSheetDialog(this);
        reportSheet.setContentView(view);
        // design_bottom_sheet is the Material sheet container, made transparent so the inflated
        // layout draws its own background.
        reportSheet.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        reportSheet.show();

        final Button buttonReport = reportSheet.findViewById(R.id.button_report_submit);
        final EditText inputReport = reportSheet.findViewById(R.id.et_report);
        TextView nameReport = reportSheet.findViewById(R.id.tv_report);
        nameReport.setText(getString(R.string.report_gif_));
        buttonReport.setBackground(loader.getRoundedBackground(getResources().getColor(R.color.colorPrimary)));
        buttonReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is refused, although the text is later sent
                // untrimmed.
                if (inputReport.getText().toString().trim().isEmpty()) {
                    Toast.makeText(GIFsDetailsActivity.this, getString(R.string.enter_report), Toast.LENGTH_SHORT).show();
                } else{
                    if (AppConfig.isRated){
                        sendReport(inputReport.getText().toString());
                    }else {
                        loader.showRatePrompt();
                    }
                }
            }
        });
    }

    /**
     * Posts a "user_report" request carrying the report text, the current item's id, the current
     * user's id and the type "gif", with the shared progress dialog shown while it runs.
     */
    public void sendReport(String reportText) {
        if (loader.isOnline()) {
            SimpleStatusTask task = new SimpleStatusTask(new TaskListener() {
                @Override
                public void onFinished() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String resultcode, String resultsubcode, String resultmessage) {
                    progressDialog.dismiss();
                    // Result code "1" with subcode "1" closes the sheet and shows the server
                    // message; code "1" with any other subcode only closes the progress dialog.
                    if (resultcode.equals("1")) {
                        if (resultsubcode.equals("1")) {
                            reportSheet.dismiss();
                            Toast.makeText(GIFsDetailsActivity.this, resultmessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(GIFsDetailsActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                    }
                }
            }, loader.buildRequest("user_report", 0, "", "", "", reportText, AppConfig.categories.get(viewPager.getCurrentItem()).getId(), "", "", "", "", "", AppConfig.currentUser.getId(), "gif"));
            task.execute(new String[0]);
        } else {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies a GIF to external storage for the action "save" or "share" and returns "1" for a new
     * download, "2" when the file already exists and "0" on failure.
     */
    public class GifDownloadTask extends AsyncTask<String, String, String> {
        Bitmap bitmap = null;
        File target;
        URL url;
        String action;
        /**
         * Per-task progress dialog, created in onPreExecute and closed in onPostExecute.
         */
        private ProgressDialog progressDialog;

        GifDownloadTask(String action) {
            this.action = action;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String gifURL = strings[0];
                // Switches to HTTPS when the server base URL uses it
                if ("http://images.example/wallpapers/".contains("https://")) {
                    gifURL = gifURL.replace("http://", "https://");
                }
                url = new URL(gifURL);
                String path = url.getPath();
                // The file name is the last path segment of the URL, e.g. a path ending "/cat.gif"
                // gives "cat.gif", so two URLs with the same last segment map to the same file.
                String idStr = path.substring(path.lastIndexOf('/') + 1);
                // Files go into a "GIFs" folder under a directory named after the app in external
                // storage; the boolean from mkdirs is ignored.
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/GIFs");
                dir.mkdirs();
                target = new File(dir, idStr);
                // An existing file is reused without contacting the server, which is what yields
                // result "2".
                if (!target.exists()) {
                    try {
                        InputStream input;
                        if ("http://images.example/wallpapers/".contains("https://")) {
                            HttpsURLConnection conection = (HttpsURLConnection) url.openConnection();
                            conection.setDoInput(true);
                            conection.connect();
                            input = conection.getInputStream();
                        } else {
                            HttpURLConnection conection = (HttpURLConnection) url.openConnection();
                            conection.setDoInput(true);
                            conection.connect();
                            input = conection.getInputStream();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(target);
                        // Streams the body in 4096-byte chunks straight to disk, so the whole GIF
                        // is never held in memory.
                        byte[] buffer = new byte[4096];
                        int bufferLength;
                        while ((bufferLength = input.read(buffer)) != -1) {
                            // A cancelled task closes both streams and deletes the partial file so
                            // it will not be reused as a finished download.
                            if (isCancelled()) {
                                input.close();
                                fileOutputStream.close();
                                target.delete();
                                return null;
                            }
                            fileOutputStream.write(buffer, 0, bufferLength);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        // Only saved files are scanned, so they show up in media galleries; shared
                        // copies are not scanned.
                        if (action.equals("save")) {
                            MediaScannerConnection.scanFile(GIFsDetailsActivity.this, new String[]{target.getAbsolutePath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                        }
                        return "1";
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A partial file would later count as already saved
                        target.delete();
                        return "0";
                    }
                } else {
                    // For the "set" action an existing file is also decoded into the bitmap field.
                    if (action.equals("set")){
                        bitmap = BitmapFactory.decodeFile(target.getAbsolutePath());
                    }
                    return "2";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0";
        }

        @Override
        protected void onPostExecute(String response) {
            // "1" and "2" both count as having a file on disk; "0" shows the retry message.
            if (response.equals("1") || response.equals("2")) {
                switch (action) {
                    case "save":
                        // An existing file on save only reports that it was saved before and sends
                        // no stats request.
                        if (response.equals("2")) {
                            loader.showMessage(rootLayout,getResources().getString(R.string.gif_already_saved));
                        } else {
                            if (loader.isOnline()){
                            // A fresh save posts "download_gif" with action "download", so the
                            // stats refresh updates downloads without adding a view.
                            new FetchStatsTask("download", viewPager.getCurrentItem(),
                                    loader.buildRequest("download_gif", 0, "", "", "", "", AppConfig.categories.get(viewPager.getCurrentItem()).getId(), "", "", "", "", "", "", "")).execute();}
                            loader.showMessage(rootLayout,getResources().getString(R.string.gif_saved));
                        }
                        break;
                     default:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/gif");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + target.getAbsolutePath()));
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_gif) + "\n" + getString(R.string.app_name)
                                + " - https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_wallpaper)));
                        progressDialog.dismiss();
                        break;
                }
            } else {
                loader.showMessage(rootLayout, getResources().getString(R.string.please_try_again));
            }
            // Runs on every path, so the dialog closes whatever the result.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(GIFsDetailsActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            // The message depends on the action: downloading for "save" and a generic wait for
            // everything else.
            if (action.equals("save")) {
                progressDialog.setMessage(getResources().getString(R.string.downloading_gif));
            } else {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
            }
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }
    }

    /**
     * Sets the heart from WallpaperDatabase's favourite flag for the page in view; it needs
     * viewPager assigned, hence its place after the adapter setup.
     */
    public void updateLikeState() {
        boolean favExists = database.isFavourite(AppConfig.categories.get(viewPager.getCurrentItem()).getId());
        favButton.setLiked(favExists);
    }

    /**
     * Returns false only on API 23 and above when the write permission is missing, after asking
     * for it; the tap that asked is not carried out, and a later tap finds the permission granted.
     */
    public Boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},storageRequestCode);
                return false;
            }
            // Below API 23 the permission is granted at install, so the method goes on as allowed.
            return true;
        } else {
            return true;
        }
    }

    /**
     * Builds the loader and database first, because loadGifDetails and the click handlers use
     * them; viewPager is assigned after loadGifDetails, which is fine because FetchStatsTask reads
     * it only in onPostExecute, after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_details);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        database = new WallpaperDatabase(this);
        // Maps the loader's item actions to GifDownloadTask, always for the page in view rather
        // than the position passed in.
        loader = new WallpaperLoader(this, new ItemClickListener() {
            @Override
            public void onItemClick(int position, String action) {
                switch (action) {
                    case "download":
                        new GifDownloadTask("save").execute(AppConfig.categories.get((viewPager.getCurrentItem())).getImage());
                        break;
                    case "share":
                        new GifDownloadTask("share").execute(AppConfig.categories.get((viewPager.getCurrentItem())).getImage());
                        break;
                    default:
                        break;
                }
            }
        });
        loader.styleNavigationBar(getWindow());
        toolbar = findViewById(R.id.toolbar_wall_details);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draws behind a transparent status bar, so the toolbar is pushed down by a fixed
            // 55-pixel top margin to clear it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.topMargin = 55;
            toolbar.setLayoutParams(param);
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Falls back to the first item when the caller passes no "pos" extra.
        position = getIntent().getIntExtra("pos", 0);
        LinearLayout ll = findViewById(R.id.ll_adView);
        reportButton = findViewById(R.id.fav_report);
        rootLayout = findViewById(R.id.rl);
        favButton = findViewById(R.id.button_gif_fav);
        downloadLayout = findViewById(R.id.ll_download);
        shareLayout = findViewById(R.id.ll_share);
        favLayout = findViewById(R.id.ll_fav);
        setAsLayout = findViewById(R.id.ll_setas);
        rateLayout = findViewById(R.id.ll_rate);
        ratingBar = findViewById(R.id.rating_gif);
        likesText = findViewById(R.id.tv_likes);
        downloadsText = findViewById(R.id.tv_downloads);
        resolutionText = findViewById(R.id.tv_resolution);
        sizeText = findViewById(R.id.tv_size);
        // Starts the stats request for the opening page, which also counts one view of it.
        loadGifDetails(position);
        loader.showBannerAd(ll);
        // The favourite control is shown and set-as is hidden on this screen, just as the
        // set-wallpaper menu item is hidden.
        favLayout.setVisibility(View.VISIBLE);
        setAsLayout.setVisibility(View.GONE);
        showLikes(AppConfig.categories.get(position).getTotalViews());
        // averageRate must parse as a float, e.g. "4.0", or onCreate throws.
        ratingBar.setRating(Float.parseFloat(AppConfig.categories.get(position).getAverageRate()));
        GifPagerAdapter adapter = new GifPagerAdapter();
        viewPager = findViewById(R.id.vp_wall_details);
        viewPager.setAdapter(adapter);
        // Set before the page-change listener is added, so the opening page gets its stats from
        // the calls above rather than from onPageSelected.
        viewPager.setCurrentItem(position);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The 0 passed to openItem is ignored by the listener above, which reads the current
            // page itself.
            if (hasStoragePermission()){
                loader.openItem(0,"download");
            }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasStoragePermission()){
                    loader.openItem(0,"share");
                }
            }
        });

        favButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // A like stores the whole item, while an unlike removes it by id only.
                database.addFavourite(AppConfig.categories.get(viewPager.getCurrentItem()));
             }

            @Override
            public void unLiked(LikeButton likeButton) {
                database.removeFavourite(AppConfig.categories.get(viewPager.getCurrentItem()).getId());
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRatingDialog();
            }
        });
        updateLikeState();
        // Each selection fills stats from the cache first, then refreshes them from the server,
        // adding one view per selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pageNumber) {
                int currentPosition = viewPager.getCurrentItem();
                updateLikeState();
                ratingBar.setRating(Float.parseFloat(AppConfig.categories.get(currentPosition).getAverageRate()));
                showLikes(AppConfig.categories.get(currentPosition).getTotalViews());
                resolutionText.setText(AppConfig.categories.get(currentPosition).getResolution());
                sizeText.setText(AppConfig.categories.get(currentPosition).getSize());
                loadGifDetails(currentPosition);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportSheet();
            }
        });
        updateReportVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        // Reuses the wallpaper menu but hides its set-wallpaper entry, since GIFs are not offered
        // as wallpapers here.
        menu.findItem(R.id.menu_setwall).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case storageRequestCode:
                if (grantResults.length > 0) {
                }
            break;
        }
    }

    /**
     * The report control is hidden whenever AppConfig.isOffline is set and shown again otherwise.
     */
    private void updateReportVisibility(){
        if (AppConfig.isOffline){
            reportButton.setVisibility(View.GONE);
        }else {
            reportButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Rechecks the offline flag each time the activity comes back to the foreground, guarded
        // in case the button was never bound.
        if (reportButton!=null){
            updateReportVisibility();
        }
        super.onResume();
    }
}
