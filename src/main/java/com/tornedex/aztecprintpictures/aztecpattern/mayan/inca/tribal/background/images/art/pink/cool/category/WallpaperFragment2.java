/*
 * Shows one wallpaper category as a paged grid: latest, most viewed, most rated, or recents,
 * chosen by the "pos" argument. Results come from the remote API when online and are cached in the
 * local database, which is read instead when offline or for recents. onCreateView builds the grid,
 * an optional colour-filter row, and the endless-scroll and back-to-top handlers, then calls
 * loadWallpapers. loadWallpapers appends to the shared wallpapers list and calls setupAdapter,
 * which builds a new animated adapter or only refreshes the current one depending on fromScroll.
 * page, endReached and fromScroll together control paging, and a tap copies the list into
 * AppConfig.wallpapers before opening the details screen.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter.CategoryAdapter;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter.ColorAdapter;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.CategoryListListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ItemClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.PositionListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks.WallpaperListTask;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.WallPaperDetailsActivity;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.EndlessScrollListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.OrientationHelper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.RecyclerClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class WallpaperFragment2 extends Fragment {

    private CategoryAdapter wallpaperAdapter;
    private RecyclerView wallpaperRecycler, colorsRecycler;
    private ArrayList<Wallpaper> wallpapers;
    /**
     * Once true, onLoadMore removes the loading item instead of fetching. It is set by an empty
     * API page or by any database load, and cleared by the colours button except for recents.
     */
    private Boolean endReached = false;
    /**
     * The next API page to request. It starts at 1 and grows only after a non-empty result, so a
     * failed or empty request repeats the same page.
     */
    private int page = 1;
    private CircularProgressBar progressBar;
    private WallpaperLoader wallpaperApi;
    private WallpaperDatabase wallpaperDb;
    private GridLayoutManager gridLayoutManager;
    private FloatingActionButton fab;
    private TextView emptyText;
    private String orientation;
    private OrientationHelper prefs;
    /**
     * True after the first scroll load. setupAdapter then keeps the existing adapter instead of
     * building a new one. The colours button resets it, except for recents, and so does an offline
     * load.
     */
    private Boolean fromScroll = false;
    /**
     * The category index from the "pos" argument: 0 latest, 1 most viewed, 2 most rated, 3
     * recents. Recents is served only from the database.
     */
    private int position;
    private ColorAdapter colorAdapter;
    private RelativeLayout colorsLayout;
    private Button colorsGoButton;
    /**
     * Stays empty until the colours button copies the adapter's selection. It is passed to every
     * API request and database query.
     */
    private String colorFilter = "";
    /**
     * Set when the fragment is constructed, so a tap within the first second after construction is
     * also ignored by the 1000 ms check in setupAdapter.
     */
    private long lastClickTime = System.currentTimeMillis();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_wallpaper, container, false);

        prefs = new OrientationHelper(getActivity());
        orientation = prefs.getOrientation();

        // columns span
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // Landscape gives 2 columns and any other orientation gives 3, replacing the 3 passed to
        // the constructor.
        if (orientation.equals(getString(R.string.landscape))) {
            gridLayoutManager.setSpanCount(2);
        } else {
            gridLayoutManager.setSpanCount(3);
        }

        // Without arguments, position keeps its default of 0, the latest category.
        if (getArguments() != null) {
            // get category position of wallpaper (arg). 0: latest, 1: most viewed...
            position = getArguments().getInt("pos");
        }

        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int pos, String url) {
                // when wallpaper is opened
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                // pos indexes into the wallpapers list, which is copied into AppConfig.wallpapers
                // just below so the details screen reads the same items in the same order.
                intent.putExtra("pos", pos);

                // put wallpapers list in global variable
                AppConfig.wallpapers.clear();
                AppConfig.wallpapers.addAll(wallpapers);

                // start WallPaperDetailsActivity after item click
                startActivity(intent);
            }
        };

        // init api and item notifier
        wallpaperDb = new WallpaperDatabase(getActivity());
        wallpaperApi = new WallpaperLoader(getActivity(), itemClickListener);
        // The loader is set up and started here, before loadWallpapers first calls its isOnline
        // and buildRequest.
        wallpaperApi.init();
        wallpaperApi.start();

        wallpapers = new ArrayList<>();

        // scroll top button
        fab = rootView
                .findViewById(R.id.fab);

        // progress bar and txt empty
        progressBar = rootView
                .findViewById(R.id.pb_wall);
        emptyText = rootView
                .findViewById(R.id.tv_empty_wall);

        // colors layout
        colorsLayout = rootView.findViewById(R.id.layout_colors);
        // The colour row appears only when AppConfig.isDebug is set and there is at least one
        // featured item. Otherwise colorAdapter and colorsGoButton stay null and colorFilter stays
        // empty for every load.
        if (AppConfig.isDebug && AppConfig.featuredItems.size() > 0) {
            colorsGoButton = rootView.findViewById(R.id.button_colors_go);
            colorsRecycler = rootView
                    .findViewById(R.id.rv_wall_colors);
            colorsRecycler.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.HORIZONTAL, false);
            colorsRecycler.setLayoutManager(linearLayoutManager);
            colorsRecycler.setNestedScrollingEnabled(false);


            colorAdapter = new ColorAdapter(getActivity(), AppConfig.featuredItems);
            colorsRecycler.setAdapter(colorAdapter);

            colorsGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go restarts the list with the new filter: it empties wallpapers, refreshes
                    // the adapter so the grid clears, then reloads.
                    colorFilter = colorAdapter.getSelectedColor();
                    wallpapers.clear();
                    if (wallpaperAdapter != null) {
                        wallpaperAdapter.notifyDataSetChanged();
                    }

                    // For categories 0–2, resetting page, fromScroll and endReached makes the next
                    // load fetch page 1 and build a new adapter. Recents keeps its flags and gets
                    // a fresh database query appended to the emptied list.
                    if (position != 3) { // no pagination for recents
                        page = 1;
                        fromScroll = false;
                        endReached = false;
                    }
                    loadWallpapers();
                }
            });

            // Tapping a colour only marks it as selected; nothing reloads until Go is pressed.
            colorsRecycler.addOnItemTouchListener(new RecyclerClickListener(getActivity(),
                    new RecyclerClickListener.ItemClickCallback() {
                        @Override
                        public void onItemClick(View view, int position) {
                            colorAdapter.selectColor(position);
                        }
                    }));

        } else {
            colorsLayout.setVisibility(View.GONE);
        }

        // recycler view and back to top button
        wallpaperRecycler = rootView
                .findViewById(R.id.rv_wall);
        wallpaperRecycler.setHasFixedSize(true);

        // loading items take the full row
        gridLayoutManager
                .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The loading placeholder fills a whole row, 3 or 2 columns, and each
                        // wallpaper takes one cell. The recycler has no adapter until setupAdapter
                        // assigns one, so wallpaperAdapter is set before the grid asks for span
                        // sizes.
                        return wallpaperAdapter
                                .isLoadingItem(position)
                                ? gridLayoutManager.getSpanCount() : 1;
                    }
                });

        wallpaperRecycler
                .setLayoutManager(gridLayoutManager);

        wallpaperRecycler.setNestedScrollingEnabled(false);

        wallpaperRecycler.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // The page number passed in is ignored; the page field decides what is requested.
                // Posting with no delay runs the load on a later pass of the main thread instead
                // of inside the scroll callback. Setting fromScroll makes setupAdapter only notify
                // the existing adapter.
                if (!endReached) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fromScroll = true;
                            loadWallpapers();
                        }
                    }, 0);
                } else {
                    // remove loading item
                    wallpaperAdapter.removeLoadingItem();
                }
            }
        });

        wallpaperRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The back-to-top button shows once the first visible item's index is above 6, and
                // hides again near the top.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallpaperRecycler.smoothScrollToPosition(0);
            }
        });

        // Recents and offline loads finish here synchronously. Online loads complete later in the
        // task callback.
        loadWallpapers();

        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Fills wallpapers for the current category, page and colour filter. The online branch runs
     * asynchronously and returns early. Recents and offline loads fall through to the shared tail,
     * which builds the adapter and sets endReached, so database results are never paged.
     */
    private void loadWallpapers() {

        // Recents uses the orientation read freshly from prefs instead of the orientation field,
        // and appends to the current list.
        if (position == 3) { // recents
            wallpapers.addAll(wallpaperDb.queryRecentWallpapers(
                    prefs.getOrientation(),
                    colorFilter, "30"));
        } else {
            if (wallpaperApi.isOnline()) {
                // The three categories differ only in the action name; each request carries page,
                // orientation and colorFilter.
                RequestBody request = null;

                switch (position) {
                    case 0:
                        request = wallpaperApi.buildRequest("get_latest", page, "",
                                orientation, "", "", "", "", "", "", "",
                                "", colorFilter, "");
                        break;
                    case 1:
                        request = wallpaperApi.buildRequest("get_wallpaper_most_viewed", page, "",
                                orientation, "", "", "", "", "", "", "",
                                "", colorFilter, "");
                        break;
                    case 2:
                        request = wallpaperApi.buildRequest("get_wallpaper_most_rated", page, "",
                                orientation, "", "", "", "", "", "", "",
                                "", colorFilter, "");
                        break;
                }

                // load & display wallpapers from api
                new WallpaperListTask(new CategoryListListener() {
                    @Override
                    public void onFinished() {
                        // When nothing is loaded yet, as on the first page or after a colour
                        // reset, the spinner is shown. For latest, the cached "latest" rows are
                        // also cleared so the incoming page replaces them.
                        if (wallpapers.size() == 0) {
                            if (position == 0) { // clear cache only when latest category is loaded
                                wallpaperDb.clearWallpapers("latest", "");
                            }
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResult(String success, String error, String errorMsg,
                            ArrayList<Wallpaper> result) {

                        // verify fragment attached to an activity
                        if (getActivity() != null) {
                            if (success.equals("1")) {

                                // A success of "1" with an error of "-1" is reported through the
                                // loader as unauthorized access, and the list is left unchanged.
                                if (error.equals("-1")) { // unauthorized access
                                    wallpaperApi.showError(getString(R.string.error_unauth_access),
                                            errorMsg);
                                } else {
                                    if (result.size() != 0) { // count > 0
                                        // save to cache or db
                                        for (int i = 0; i < result.size(); i++) {
                                            // Every result is stored under "latest" whatever the
                                            // category. This is why the offline queries below all
                                            // read "latest" and differ only in the sort key: "",
                                            // "views" or "rate".
                                            wallpaperDb.addWallpaper(result.get(i), "latest");
                                        }

                                        // set current page
                                        page += 1;

                                        // assign data
                                        wallpapers.addAll(result);

                                        // setup adapter
                                        setupAdapter();

                                    } else { // end reached or no results found
                                        // An empty page stops further paging. The try block covers
                                        // the case where even the first page is empty, so
                                        // setupAdapter never ran and wallpaperAdapter is still
                                        // null.
                                        endReached = true;

                                        // remove progress item
                                        try {
                                            wallpaperAdapter.removeLoadingItem();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // show empty state text if necessary
                                        updateEmptyState();
                                    }
                                }
                            } else {
                                // show empty state text if necessary (net error)
                                updateEmptyState();
                            }

                            // The spinner is hidden after any result handled while attached,
                            // including errors and unauthorized responses.
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, request).execute(new String[0]);

                return;

            } else { // load from cache or db (offline)
                fromScroll = false; // the list is replaced, so a new adapter is built on it
                // select wallpapers from db
                if (position == 0) { // latest
                    // The list object is replaced, not appended to, so any earlier items for this
                    // fragment are dropped.
                    wallpapers = wallpaperDb.queryWallpapers("latest", "",
                            orientation, colorFilter);
                } else if (position == 1) { // most viewed
                    wallpapers = wallpaperDb.queryWallpapers("latest", "views",
                            orientation, colorFilter);
                } else if (position == 2) { // most rated
                    wallpapers = wallpaperDb.queryWallpapers("latest", "rate",
                            orientation, colorFilter);
                }
            }
        }

        // Shared tail for recents and offline loads. The online path has already returned above.
        setupAdapter();

        // set to true so pagination is not available anymore (as data comes from sqlite)
        endReached = true;

        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the spinner, then shows either the empty text or the grid depending on whether
     * wallpapers has any items.
     */
    private void updateEmptyState() {

        progressBar.setVisibility(View.INVISIBLE);

        if (wallpapers.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            wallpaperRecycler.setVisibility(View.GONE);
        } else {
            wallpaperRecycler.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    public void setupAdapter() {
        // Runs on the first load, an offline load and after a colour reset. It builds a fresh
        // adapter with animation; scroll loads only refresh the existing one.
        if (!fromScroll) {
            wallpaperAdapter = new CategoryAdapter(getActivity(), orientation,
                    wallpapers,
                    new PositionListener() {
                        @Override
                        public void onPositionClick(int position) {

                            // mis-clicking prevention, using threshold of 1000 ms
                            long currentTimeMillis = System.currentTimeMillis();
                            // The gap is measured from the last accepted tap. For example, with an
                            // accepted tap at 5000 ms, a tap at 5600 ms is ignored (600 < 1000)
                            // and one at 6100 ms opens (1100 ≥ 1000).
                            if (currentTimeMillis
                                    - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = currentTimeMillis;

                            // notify the item click
                            wallpaperApi.openItem(position, "");
                        }
                    });

            AnimationAdapter animationAdapter
                    = new AlphaInAnimationAdapter(wallpaperAdapter);

            // Items fade in only the first time they appear, over 500 ms with a slight overshoot,
            // so scrolling back up does not replay the animation.
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));

            // The recycler gets the animation wrapper, while wallpaperAdapter itself is kept for
            // the notify, isLoadingItem and removeLoadingItem calls.
            wallpaperRecycler.setAdapter(animationAdapter);

            // set visibility of empty text
            updateEmptyState();

        } else {
            // Scroll loads refresh in place and keep the scroll position; the empty-state check is
            // not run on this path.
            wallpaperAdapter.notifyDataSetChanged();
        }
    }
}
