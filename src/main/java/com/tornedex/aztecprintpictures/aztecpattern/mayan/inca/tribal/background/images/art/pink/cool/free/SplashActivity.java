/*
 * Decides which screen follows the splash screen and sets the grid item size. onCreate builds the
 * loader, preferences helper and database, reads an optional category from the launch intent, and
 * posts a routing step 500 ms later. On a first start that step requests app details, and success
 * opens the database and goes to login or main. Otherwise a remembered login is tried, or the app
 * goes straight to the main or category screen. Request failures show a blocking dialog whose
 * buttons exit or retry.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks.ApiStatusTask;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks.UserTask;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.FilterListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.TaskListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.UserProfile;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.OrientationHelper;

public class SplashActivity extends AppCompatActivity {

    OrientationHelper userPrefs;
    WallpaperLoader loader;
    WallpaperDatabase database;

    /**
     * "0" means no category was passed; openMainOrCategory opens the category screen only when the
     * value differs from "0".
     */
    String categoryId = "0", categoryName = "";

    private void showErrorDialog(String title, String msg) {
        // Showing a dialog needs a live window, so nothing is shown once the activity is
        // finishing.
        if (isFinishing())
            return;
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(SplashActivity.this, R.style.ThemeDialog);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Not cancellable, so the user must pick retry or exit; for titles without a retry, exit
        // is the only way out.
        builder.setCancelable(false);
        // only connection problems offer a retry
        if (title.equals(getString(R.string.internet_not_connected)) || title.equals(getString(R.string.server_error)))
            builder.setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry runs the whole details request again, which may end back in this
                    // dialog.
                    fetchAppDetails();
                }
            });
        builder.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    private void authenticateUser() {

        if (loader.isOnline()) {
            UserTask task = new UserTask(new FilterListener() {
                @Override
                public void onResult(String success, String wrong_pass, String verified, String message, String user_id) {
                    // A login counts only when both flags are "1". The profile is built from the
                    // server message, the returned id and the stored email. Either way the flow
                    // goes on to openMainOrCategory, so a failed login still opens the app without
                    // a user.
                    if (success.equals("1") && wrong_pass.equals("1")) {
                        AppConfig.currentUser = new UserProfile(message, user_id,
                                userPrefs.getEmail(), "");
                        AppConfig.isRated = true;
                    }
                    openMainOrCategory();
                }

                @Override
                public void onFinished() {
                }
            }, loader.buildRequest("user_login", 0, "", "",
                    "", "", "", "",
                    "", userPrefs.getEmail(), userPrefs.getPassword(), "", "", ""));
            task.execute();
        } else {
            // This branch shows only a toast and opens no screen.
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    private void openLoginOrMain() {
        Intent intent;
        // The login screen appears only when AppConfig.isOffline is set on a first start. Clearing
        // the first-start flag here means later launches skip the details request and this screen.
        if (AppConfig.isOffline && userPrefs.isFirstStart()) {
            userPrefs.setFirstStart(false);
            intent = new Intent(SplashActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "");
        } else
            intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void openMainOrCategory() {
        Intent intent;
        String from = "";
        // A category id from the intent opens that category directly and tags the launch with
        // "noti"; otherwise MainActivity gets an empty "from".
        if (!categoryId.equals("0")) {
            intent = new Intent(SplashActivity.this, WallpaperByCatActivity.class);
            intent.putExtra("cid", categoryId);
            intent.putExtra("cname", categoryName);
            from = "noti";
        } else
            intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void fetchAppDetails() {
        if (loader.isOnline()) {
            ApiStatusTask task = new ApiStatusTask(new TaskListener() {
                @Override
                public void onResult(String success, String verifyStatus, String message) {
                    // Success with any verify status other than "-1" opens the database and
                    // continues. "-1" shows the unauthorized dialog, whose title offers no retry.
                    // Any other success value shows the server error dialog, which does offer
                    // retry.
                    if (success.equals("1")) {
                        if (!verifyStatus.equals("-1")) {
                            database.open();
                            openLoginOrMain();
                        } else
                            showErrorDialog(getString(R.string.error_unauth_access), message);
                    } else {
                        showErrorDialog(getString(R.string.server_error), getString(R.string.server_no_conn));
                    }
                }

                @Override
                public void onFinished() {
                }
            }, loader.buildRequest("get_app_details", 0, "", "", "",
                    "", "", "", "", "", "", "", "", ""));

            task.execute(new String[0]);

        } else
            showErrorDialog(getString(R.string.internet_not_connected),
                    getString(R.string.error_connect_net_tryagain));

    }

    // set full screen.
    void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher starts this activity but it is not the root of its task, the app is
        // already running, so the activity finishes at once instead of stacking a second splash
        // over it.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        hideSystemUi();
        loader = new WallpaperLoader(this);
        userPrefs = new OrientationHelper(SplashActivity.this);
        database = new WallpaperDatabase(this);
        // Both extras are read together; only the presence of "cid" is checked.
        if (getIntent().hasExtra("cid")) {
            categoryId = getIntent().getStringExtra("cid");
            categoryName = getIntent().getStringExtra("cname");
        }

        // The Handler is created on the main thread, so the routing and the dialogs it may show
        // run on the UI thread.
        final Handler routeHandler = new Handler();
        Runnable routeRunnable = new Runnable() {
            @Override
            public void run() {
                // The order of checks matters. userPrefs.isFirstStart() forces the details request first,
                // then userPrefs.isLoginRemembered() chooses between a login attempt and going straight on.
                if (userPrefs.isFirstStart())
                    fetchAppDetails();
                else {
                    // Without a remembered login, a further 2000 ms delay keeps the splash visible
                    // about 2.5 s in total.
                    if (!userPrefs.isLoginRemembered())
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openMainOrCategory();
                            }
                        }, 2000);
                    else {
                        // A remembered login while offline skips authentication and opens the app
                        // with no user set.
                        if (loader.isOnline())
                            authenticateUser();
                        else
                            openMainOrCategory();
                    }
                }
            }
        };
        routeHandler.postDelayed(routeRunnable, 500);


        // item width from the screen width, item height 1.44 times the width
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F,
                getResources().getDisplayMetrics());
        // Halves what loader.getScreenWidth() returns after taking off three 3dp gaps, truncating to int.
        // For example, 1080 at density 3 (3dp = 9px) gives (1080 - 27) / 2 = 526.
        AppConfig.itemWidth = (int) ((loader.getScreenWidth() - spacing * 3.0F) / 2.0F);

        // Continuing the example, 526 × 1.44 = 757.44, which truncates to an item height of 757.
        double height = AppConfig.itemWidth * 1.44;
        AppConfig.itemHeight = (int) height;
    }
}
