/*
 * Reuses the main layout to host a single WallCategoryFragment. The launch Intent's extras pass
 * through unchanged as the fragment's arguments, and the action bar is titled with cname.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.category.WallCategoryFragment;

/**
 * One category's wallpapers, opened with the extras cid and cname (e.g. from a notification).
 */
public class WallpaperByCatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(getIntent().getStringExtra("cname"));
        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // adding another would put a second one in the frame.
        if (savedInstanceState == null) {
            WallCategoryFragment fragment = new WallCategoryFragment();
            // getExtras() returns null when the intent carries no extras, and the fragment then
            // gets no arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
    }
}
