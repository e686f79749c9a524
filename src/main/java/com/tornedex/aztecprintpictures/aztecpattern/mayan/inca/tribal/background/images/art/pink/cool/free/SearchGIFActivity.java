/*
 * Shows a three-column grid of GIF items found for the category name held in
 * AppConfig.selectedCategory. onCreate sets up the views, a WallpaperLoader helper and the items
 * list, then calls startSearch. When the helper reports the device online, startSearch runs a
 * GifListTask; otherwise it shows the empty state at once. The task's callbacks refill items and
 * rebuild the adapter through setupAdapter, which uses updateEmptyView to choose between the grid
 * and the empty text. Tapping an item copies items into AppConfig.categories and opens
 * GIFsDetailsActivity at the tapped position.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter.GifsAdapter;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ColorListListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ItemClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.PositionListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.GifItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks.GifListTask;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class SearchGIFActivity extends AppCompatActivity {
    Toolbar toolbar;
    RelativeLayout colorsLayout;
    RecyclerView recyclerView;
    TextView emptyView;
    ProgressBar progressBar;
    /**
     * Reassigned on each call to startSearch, so it refers to the most recently started task.
     */
    GifListTask searchTask;
    GridLayoutManager gridLayoutManager;
    /**
     * Backing list for the grid. It is created in onCreate before startSearch runs, cleared and
     * filled by the task callbacks, and copied out when an item is tapped.
     */
    ArrayList<GifItem> items;
    GifsAdapter adapter;
    WallpaperLoader networkHelper;
    ItemClickListener itemClickListener;

    /**
     * Reads items, the views and networkHelper, so onCreate must set all of them up before calling
     * this.
     */
    private void startSearch() {
        // check if we can perform a search first
        if (networkHelper.isOnline()) {
            // search
            searchTask = new GifListTask(new ColorListListener() {
                @Override
                public void onFinished() {
                    // Drops earlier results and shows only the spinner. If a later result adds
                    // nothing, the empty text appears instead of stale items.
                    items.clear();
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String responseCode, String errorCode,
                                     String errorMessage, ArrayList<GifItem> result) {
                    // Only response code "1" can add results. Any other code just shows the empty
                    // view or the grid, depending on what items already holds. With code "1", an
                    // error code of "-1" is reported as unauthorized access and leaves the list
                    // unchanged.
                    if (responseCode.equals("1")) {
                        // Check error code
                        if (!errorCode.equals("-1")) {
                            items.addAll(result);
                            // Rebuilds the adapter on the grown list. setupAdapter then shows the
                            // grid, or the empty text if result was empty.
                            setupAdapter();
                        } else {
                            networkHelper.showError(getString(R.string.error_unauth_access),
                                    errorMessage);
                            updateEmptyView();
                        }
                    } else {
                        updateEmptyView();
                    }
                    // Runs for every response and error code, so the spinner shown in onFinished
                    // is hidden here whatever the outcome.
                    progressBar.setVisibility(View.GONE);
                }
            }, networkHelper.buildRequest("search_gif", 0,
                    "", "", "", AppConfig.selectedCategory.replace(" ", "%20"),
                    "", "", "", "", "", "",
                    "", ""));
            // Only spaces in the category are encoded for the request: "Aztec Art" becomes
            // "Aztec%20Art", and other characters pass through unchanged.
            searchTask.execute();
        } else {
            // Offline, items is still empty from onCreate, so setupAdapter ends by showing the
            // empty text. INVISIBLE hides the spinner but keeps its layout space.
            setupAdapter();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    // Update empty view based on arraylist size
    private void updateEmptyView() {
        // After this call exactly one of the grid and the empty text is visible.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any view is inflated, lets ViewPump's
        // interceptors act on every view this activity creates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // Setup adapter
    public void setupAdapter() {
        // Builds a new adapter and animation wrapper on every call. Tapping a cell passes its
        // position to networkHelper.openItem with an empty second argument.
        adapter = new GifsAdapter(this,
                items, new PositionListener() {
            @Override
            public void onPositionClick(int position) {
                networkHelper.openItem(position, "");
            }
        });

        jp.wasabeef.recyclerview.adapters.AnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        // Each cell fades in only the first time it appears, over 500 ms, so scrolling back does
        // not replay the animation.
        alphaAdapter.setFirstOnly(true);
        alphaAdapter.setDuration(500);

        // Set Interpolator
        alphaAdapter.setInterpolator(new OvershootInterpolator(.9f));
        // Set the adapter
        recyclerView.setAdapter(alphaAdapter);
        // Update empty view
        updateEmptyView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_by_cat);

        // Set listener for item click
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String categoryName) {
                // Start GIF details activity
                Intent intent = new Intent(SearchGIFActivity.this, GIFsDetailsActivity.class);
                // The position travels as the "pos" extra, while the list goes through the static
                // AppConfig.categories. That list is replaced wholesale so it matches what the
                // grid showed.
                intent.putExtra("pos", position);
                AppConfig.categories.clear();
                AppConfig.categories.addAll(items);
                startActivity(intent);
            }
        };

        // Init object
        networkHelper = new WallpaperLoader(this, itemClickListener);

        // Style status bar
        networkHelper.styleStatusBar(getWindow());

        // Style navigation bar
        networkHelper.styleNavigationBar(getWindow());

        // Init toolbar
        toolbar = findViewById(R.id.toolbar_wall_by_cat);

        // Set toolbar title
        toolbar.setTitle(AppConfig.selectedCategory);

        // Set toolbar as action bar
        setSupportActionBar(toolbar);

        // Set back arrow to home
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Init ad view
        LinearLayout layout = findViewById(R.id.ll_ad_search);
        // Uses networkHelper, so this call must stay after the helper is created.
        networkHelper.showBannerAd(layout);

        // Init arraylist
        items = new ArrayList<>();

        // Init progress bar
        progressBar = findViewById(R.id.pb_wallcat);

        // Init empty view
        emptyView = findViewById(R.id.tv_empty_wallcat);

        // Init layout
        colorsLayout = findViewById(R.id.layout_colors);
        // Hide colors layout
        colorsLayout.setVisibility(View.GONE);

        // Init recyclerview object
        recyclerView = findViewById(R.id.rv_wall_by_cat);
        recyclerView.setHasFixedSize(true);

        // Set grid layout manager with 3 columns
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Run search
        startSearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button.
        // Other items fall through to the default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
