/*
 * Hosts one fragment at a time in R.id.frame_layout and maps options-menu ids to what goes there.
 * Every wallpaper list is a WallpaperFragment2, told which list by an int pos argument: 0 latest,
 * 1 most viewed, 2 most rated, 3 recent. Categories and favourites have their own fragments. Each
 * switch clears the back stack first, and the two search entries hand their text to the next
 * activity through the shared AppConfig.selectedCategory rather than an Intent extra.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.category.CategoriesFragment;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.category.FavouriteFragment;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.category.WallpaperFragment2;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;

/**
 * The main screen: one list at a time in R.id.frame_layout, chosen from the options menu, starting
 * with the latest wallpapers. The menu also opens the wallpaper and GIF searches.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the current fragment itself; calling
        // showWallpapers again would replace the restored list with the latest one.
        if (savedInstanceState == null) {
            showWallpapers(0, R.string.latest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_latest) {
            showWallpapers(0, R.string.latest);
        } else if (id == R.id.menu_most_viewed) {
            showWallpapers(1, R.string.most_viewed);
        } else if (id == R.id.menu_most_rated) {
            showWallpapers(2, R.string.most_rated);
        } else if (id == R.id.menu_recent) {
            showWallpapers(3, R.string.recent);
        } else if (id == R.id.menu_categories) {
            showFragment(new CategoriesFragment(), R.string.categories);
        } else if (id == R.id.menu_favourites) {
            showFragment(new FavouriteFragment(), R.string.favourites);
        } else if (id == R.id.menu_search_wall) {
            askSearchText(SearchWallActivity.class);
        } else if (id == R.id.menu_search_gif) {
            askSearchText(SearchGIFActivity.class);
        } else {
            // Unknown ids fall through to the superclass, which reports whether anything handled
            // them; every id handled here returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showWallpapers(int pos, int title) {
        WallpaperFragment2 fragment = new WallpaperFragment2();
        Bundle args = new Bundle();
        // The key "pos" is the argument WallpaperFragment2 receives; the values 0 to 3 are the
        // only ones sent from this class.
        args.putInt("pos", pos);
        fragment.setArguments(args);
        showFragment(fragment, title);
    }

    private void showFragment(Fragment fragment, int title) {
        FragmentManager manager = getSupportFragmentManager();
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every back-stack entry synchronously
        // before the replace, so Back leaves the activity instead of walking through earlier
        // lists.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The replace is committed without addToBackStack, so Back cannot undo this change either.
        manager.beginTransaction().replace(R.id.frame_layout, fragment).commit();
        // getSupportActionBar() returns null when the theme has no action bar, so the activity's
        // theme must supply one.
        getSupportActionBar().setTitle(title);
    }

    /**
     * The search screens read the text from AppConfig.selectedCategory.
     */
    private void askSearchText(final Class<?> searchActivity) {
        // A bare EditText built in code is the dialog's whole content.
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this, R.style.ThemeDialog)
                .setTitle(R.string.search)
                .setView(input)
                .setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed text, possibly empty, is written before the activity starts
                        // so the search screen finds it already set; it overwrites any value
                        // stored there earlier.
                        AppConfig.selectedCategory = input.getText().toString().trim();
                        startActivity(new Intent(MainActivity.this, searchActivity));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
