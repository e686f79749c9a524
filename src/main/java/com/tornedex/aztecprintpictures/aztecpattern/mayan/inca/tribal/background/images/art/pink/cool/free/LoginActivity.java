/*
 * Collects email and password, checks connectivity through WallpaperLoader, and sends a user_login
 * request with UserTask. The FilterListener callback sorts the reply in two steps. First, result
 * must be "1" for any usable server answer; then success must be "1" for accepted credentials,
 * otherwise the server's message is shown. On success it fills the shared AppConfig.currentUser,
 * stores the credentials through OrientationHelper, and replaces itself with MainActivity.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.FilterListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.UserProfile;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks.UserTask;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.OrientationHelper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;

/**
 * Logs the user in with email and password, remembers them for the next start, then opens the
 * main screen.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText emailInput, passwordInput;
    private WallpaperLoader loader;
    private OrientationHelper userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loader = new WallpaperLoader(this);
        userPrefs = new OrientationHelper(this);
        emailInput = findViewById(R.id.et_email);
        passwordInput = findViewById(R.id.et_password);
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed, but the password is sent exactly as typed, so leading or
                // trailing spaces stay part of it.
                login(emailInput.getText().toString().trim(), passwordInput.getText().toString());
            }
        });
    }

    private void login(final String email, final String password) {
        // Offline input never reaches UserTask; the user only sees a toast.
        if (!loader.isOnline()) {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        new UserTask(new FilterListener() {
            // Nothing runs when the task ends; every outcome is handled in onResult.
            @Override
            public void onFinished() {
            }

            @Override
            public void onResult(String result, String success, String message, String userId, String userName) {
                // A result other than "1" means there is no usable reply, so a fixed string is
                // shown instead of message.
                if (!result.equals("1")) {
                    Toast.makeText(LoginActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                } else if (!success.equals("1")) {
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    // The phone number is unknown at login, so it is stored as an empty string.
                    AppConfig.currentUser = new UserProfile(userId, userName, email, "");
                    AppConfig.isRated = true;
                    userPrefs.rememberLogin(email, password);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // finish removes the login screen from the task, so Back from MainActivity
                    // does not return here.
                    finish();
                }
            }
        }, loader.buildRequest("user_login", 0, "", "", "", "", "", "", "", email, password, "", "", "")).execute();
    }
}
