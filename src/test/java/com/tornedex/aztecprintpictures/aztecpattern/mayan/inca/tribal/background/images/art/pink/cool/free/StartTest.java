/*
 * Robolectric tests of app start: SplashActivity fetching app details, its error dialogs for a
 * refused request, a stopped server and no connection, remembered and manual login, and a start
 * intent that names a category. Tests close or replace the base class's stub ApiServer and switch
 * setOnline to reach each path, then use next to follow the activity the splash starts.
 * dialogTitled waits for a showing AlertDialog and checks its title, so each test knows which
 * error it reached before pressing retry.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.OrientationHelper;

import apistub.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    private static AlertDialog dialogTitled(int title) {
        // Waits until the newest dialog is an AlertDialog that is showing, since the dialog
        // appears only after the request has failed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context().getString(title), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void firstStartFetchesAppDetailsAndOpensMainScreen() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        MainActivity main = next(splash, MainActivity.class);
        // get_app_details is the first request the splash sends.
        assertEquals("get_app_details", server.methods.get(0));
        RecyclerView list = main.findViewById(R.id.rv_wall);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    @Test
    public void refusedRequestShowsUnauthorizedDialogWithoutRetry() throws Exception {
        server.close();
        // A server started with a secret other than ApiServer.SECRET refuses the app's requests;
        // the unauthorized dialog must then hide its positive button, leaving no retry.
        server = new ApiServer(80, "another secret");
        start(SplashActivity.class, new Intent());
        AlertDialog dialog = dialogTitled(R.string.error_unauth_access);
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void failedRequestOffersRetryThatWorksOnceTheServerAnswers() throws Exception {
        // With the server closed the splash shows a server error; a new server on port 80 with the
        // right secret is started before retry, so the second attempt reaches MainActivity.
        server.close();
        SplashActivity splash = start(SplashActivity.class, new Intent());
        AlertDialog dialog = dialogTitled(R.string.server_error);
        server = new ApiServer(80, ApiServer.SECRET);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(splash, MainActivity.class);
    }

    @Test
    public void noConnectionOffersRetry() {
        setOnline(false);
        SplashActivity splash = start(SplashActivity.class, new Intent());
        AlertDialog dialog = dialogTitled(R.string.internet_not_connected);
        // Going back online before pressing retry lets the second attempt succeed.
        setOnline(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(splash, MainActivity.class);
    }

    @Test
    public void rememberedLoginLogsInAtStart() {
        OrientationHelper prefs = new OrientationHelper(context());
        // First start marked done and a login stored, so the splash logs in by itself; the stub
        // account has id 7 and the login sets isRated.
        prefs.setFirstStart(false);
        prefs.rememberLogin("ana@example.com", "secret1");
        next(start(SplashActivity.class, new Intent()), MainActivity.class);
        assertEquals("7", AppConfig.currentUser.getId());
        assertTrue(AppConfig.isRated);
    }

    @Test
    public void notificationCategoryOpensThatCategory() {
        new OrientationHelper(context()).setFirstStart(false);
        // With first start done, the cid and cname extras make the splash open
        // WallpaperByCatActivity titled with cname, which loads through get_wallpaper.
        Intent intent = new Intent().putExtra("cid", "2").putExtra("cname", "Mayan");
        WallpaperByCatActivity category = next(start(SplashActivity.class, intent), WallpaperByCatActivity.class);
        assertEquals("Mayan", category.getSupportActionBar().getTitle());
        RecyclerView list = category.findViewById(R.id.rv_wall_by_cat);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(server.methods.contains("get_wallpaper"));
    }

    @Test
    public void loginScreenRefusesWrongPasswordThenLogsInAndRemembers() {
        AppConfig.isOffline = true;
        // With isOffline set, the splash opens LoginActivity instead of the main screen.
        LoginActivity login = next(start(SplashActivity.class, new Intent()), LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_email)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.button_login).performClick();
        // A wrong password only gets a toast and leaves the login screen open for another try.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.button_login).performClick();
        next(login, MainActivity.class);
        assertEquals("7", AppConfig.currentUser.getId());
        // A successful manual login is also remembered in the preferences for the next start.
        assertTrue(new OrientationHelper(context()).isLoginRemembered());
    }
}
