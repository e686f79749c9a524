/*
 * Searches wallpapers for AppConfig.selectedCategory, optionally narrowed by a color query, and
 * shows them in a grid: two columns in landscape, three otherwise. onCreate reads the orientation
 * and sets up the grid and a WallpaperLoader helper. It adds a horizontal color picker only when
 * AppConfig.isDebug is set and AppConfig.featuredItems is non-empty, then calls runSearch. The
 * search task's callbacks refill the wallpapers list and call setupAdapter, which builds the
 * adapter once and only notifies it afterwards. The color button stores the chosen color in
 * searchQuery and searches again. Tapping a wallpaper copies the list into AppConfig.wallpapers
 * and opens WallPaperDetailsActivity.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter.ColorAdapter;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter.ImageWallAdapter;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.CategoryListListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ItemClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.PositionListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.FeaturedItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks.WallpaperListTask;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.OrientationHelper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.RecyclerClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class SearchWallActivity extends AppCompatActivity {
    RelativeLayout colorsLayout;
    OrientationHelper displayHelper;
    /**
     * Orientation string from OrientationHelper. It sets the column count, is passed to the
     * adapter and is sent with every search request.
     */
    String orientation;
    RecyclerView recyclerView, colorsRecyclerView;
    TextView emptyView;
    ProgressBar progressBar;
    /**
     * Null until the first setupAdapter call. Whether it is null decides if setupAdapter builds a
     * new adapter or just notifies the existing one.
     */
    ImageWallAdapter wallpaperAdapter;
    GridLayoutManager gridLayoutManager;
    ArrayList<Wallpaper> wallpapers;
    ArrayList<FeaturedItem> colors;
    WallpaperLoader networkHelper;
    ItemClickListener itemClickListener;
    Button colorsButton;
    ColorAdapter colorsAdapter;
    Toolbar toolbar;
    /**
     * Color query sent with each request. It stays empty until the color button is pressed and
     * then persists for later searches.
     */
    String searchQuery = "";

    /**
     * Reads orientation, searchQuery, wallpapers and the views, so onCreate must assign them
     * first; the color button calls this again. The request encodes only the spaces in the
     * category, sends searchQuery as its thirteenth argument, and the task starts with an empty
     * argument array.
     */
    private void runSearch() {
        // check if we can perform a search first
        if (networkHelper.isOnline()) {
            // search
            new WallpaperListTask(new CategoryListListener() {
                @Override
                public void onFinished() {
                    // Clears old results and shows only the spinner. If a later failure adds
                    // nothing, the empty text appears rather than stale wallpapers.
                    wallpapers.clear();
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String responseCode, String errorCode,
                                     String errorMessage, ArrayList<Wallpaper> result) {
                    // Only response code "1" can add results. Any other code just updates the
                    // empty view from what wallpapers already holds. With code "1", an error code
                    // of "-1" is reported as unauthorized access and leaves the list unchanged.
                    if (responseCode.equals("1")) {
                        // Check error code
                        if (!errorCode.equals("-1")) {
                            wallpapers.addAll(result);
                            // Once the adapter is bound, this only notifies it of the new rows.
                            // The grid keeps its adapter and animation wrapper.
                            setupAdapter();
                        } else {
                            networkHelper.showError(getString(R.string.error_unauth_access),
                                    errorMessage);
                            updateEmptyView();
                        }
                    } else {
                        updateEmptyView();
                    }
                    // Hidden on every outcome of onResult.
                    progressBar.setVisibility(View.GONE);
                }
            }, networkHelper.buildRequest("search_wallpaper", 0,
                    "", orientation, "", AppConfig.selectedCategory.replace(" ", "%20"),
                    "", "", "", "", "", "",
                    searchQuery, "")).execute(new String[0]);
        } else {
            // Offline, no request is made. setupAdapter shows whatever the list holds; on first
            // launch or after a color press the list is empty, so the empty text appears.
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }

    // Update empty view based on arraylist size
    private void updateEmptyView() {
        // Leaves exactly one of the grid and the empty text visible.
        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before any inflation lets ViewPump's interceptors act on this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // Setup adapter, or refresh it if it already exists
    public void setupAdapter() {
        // Building the adapter only once keeps a single animation wrapper bound to the grid. Later
        // calls just report that the wallpapers list changed.
        if (wallpaperAdapter == null) {
            wallpaperAdapter = new ImageWallAdapter(this,
                    orientation, wallpapers, new PositionListener() {
                @Override
                public void onPositionClick(int position) {
                    networkHelper.openItem(position, "");
                }
            });

            jp.wasabeef.recyclerview.adapters.AnimationAdapter alphaAdapter = new jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter(wallpaperAdapter);
            // Each cell fades in only on its first appearance, over 500 ms, with a slight
            // overshoot.
            alphaAdapter.setFirstOnly(true);
            alphaAdapter.setDuration(500);

            // Set Interpolator
            alphaAdapter.setInterpolator(new OvershootInterpolator(.9f));
            // Set the adapter
            recyclerView.setAdapter(alphaAdapter);
        } else {
            wallpaperAdapter.notifyDataSetChanged();
        }
        // Update empty view
        updateEmptyView();
    }

    /**
     * The orientation is read before the grid manager is configured because the span count depends
     * on it. For example, a value equal to the landscape string gives 2 columns, and anything else
     * gives 3.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_by_cat);

        // Init display helper
        displayHelper = new OrientationHelper(this);

        // Get orientation
        orientation = displayHelper.getOrientation();

        // Init grid layout manager
        gridLayoutManager = new GridLayoutManager(this, 3);
        // Update span count based on orientation
        gridLayoutManager.setSpanCount(orientation.equals(getString(R.string.landscape)) ? 2 : 3);

        // Set listener for item click
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String categoryName) {
                // Start wallpaper details activity
                Intent intent = new Intent(SearchWallActivity.this, WallPaperDetailsActivity.class);
                // The position goes as the "pos" extra, while the list goes through the static
                // AppConfig.wallpapers. That list is refilled on every tap so it matches the
                // current results.
                intent.putExtra("pos", position);
                AppConfig.wallpapers.clear();
                AppConfig.wallpapers.addAll(wallpapers);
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
        wallpapers = new ArrayList<>();

        // Init layout
        colorsLayout = findViewById(R.id.layout_colors);

        // The color picker is built only when debug mode is on and featured items exist. In every
        // other case the colors layout is hidden and searchQuery stays empty.
        if (AppConfig.isDebug) {
            if (AppConfig.featuredItems.size() > 0) {
                colors = new ArrayList<>();

                // Init recyclerview object
                colorsRecyclerView = findViewById(R.id.rv_wall_colors);
                colorsRecyclerView.setHasFixedSize(true);

                // Set linear layout manager
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(this,
                        LinearLayoutManager.HORIZONTAL, false);
                colorsRecyclerView.setLayoutManager(layoutManager);
                colorsRecyclerView.setNestedScrollingEnabled(false);

                // Init adapter
                colorsAdapter = new ColorAdapter(this,
                        AppConfig.featuredItems);
                // The adapter reads AppConfig.featuredItems directly, the same list whose size was
                // checked above.
                colorsRecyclerView.setAdapter(colorsAdapter);

                // Init search button
                colorsButton = findViewById(R.id.button_colors_go);
                colorsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Get selected search query
                        searchQuery = colorsAdapter.getSelectedColor();

                        // Clear list and update
                        wallpapers.clear();
                        // Update adapter items
                        if (wallpaperAdapter != null) {
                            wallpaperAdapter.notifyDataSetChanged();
                        }

                        // Re-run search
                        runSearch();
                    }
                });

                // Add click listener to list items
                colorsRecyclerView.addOnItemTouchListener(new RecyclerClickListener(this,
                        new RecyclerClickListener.ItemClickCallback() {
                    // A tap only marks the color in the adapter; no search runs until the button
                    // is pressed.
                    @Override
                    public void onItemClick(View view, int position) {
                        // Select the tapped color
                        colorsAdapter.selectColor(position);
                    }
                }));
            } else {
                colorsLayout.setVisibility(View.GONE);
            }
        } else {
            // Hide layout
            colorsLayout.setVisibility(View.GONE);
        }

        // Init progress bar
        progressBar = findViewById(R.id.pb_wallcat);

        // Init empty view
        emptyView = findViewById(R.id.tv_empty_wallcat);

        // Init recyclerview object
        recyclerView = findViewById(R.id.rv_wall_by_cat);
        recyclerView.setHasFixedSize(true);

        // Finally set the layout manager
        recyclerView.setLayoutManager(gridLayoutManager);

        // Run search
        runSearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and acts like the back button. Other
        // items fall through to the default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
