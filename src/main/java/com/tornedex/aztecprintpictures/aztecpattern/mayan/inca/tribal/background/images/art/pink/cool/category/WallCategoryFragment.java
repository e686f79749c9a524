/*
 * Shows a paged grid of wallpapers for the category id passed in the "cid" argument.
 * loadWallpapers asks for the next page through WallpaperListTask when the loader reports it is
 * online. Each returned row is cached under "catlist", appended to the shared wallpapers list, and
 * page moves forward. Offline, the list is replaced by cached rows and paging stops. setupAdapter
 * either installs a new CategoryAdapter or only notifies the current one, depending on
 * loadingMore. An endless scroll listener keeps paging until endReached, and an optional color
 * strip resets page, flags and list and reloads with colorFilter.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter.CategoryAdapter;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter.ColorAdapter;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks.WallpaperListTask;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.CategoryListListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ItemClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.PositionListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.WallPaperDetailsActivity;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.EndlessScrollListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.OrientationHelper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.RecyclerClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class WallCategoryFragment extends androidx.fragment.app.Fragment {

    private Button colorsGoButton;
    /**
     * Stays empty until the Go button copies the selected color. It is passed both to the request
     * and to the offline cache query.
     */
    private String colorFilter = "";
    private TextView emptyText;
    private GridLayoutManager gridManager;
    private ColorAdapter colorAdapter;
    private FloatingActionButton fab;
    private RecyclerView wallRecycler;
    private ProgressBar progressBar;
    private String orientation;
    /**
     * Set when the object is created, so a grid click in the first second after construction is
     * ignored as well.
     */
    private long lastClickTime = System.currentTimeMillis();
    private CategoryAdapter adapter;
    /**
     * The same list object is handed to CategoryAdapter, so appending to it during paging is
     * enough before calling notifyDataSetChanged.
     */
    private ArrayList<Wallpaper> wallpapers;
    private String categoryId;
    private WallpaperDatabase cache;
    private WallpaperLoader loader;
    /**
     * Once true, onLoadMore removes the loading footer instead of fetching again.
     */
    private Boolean endReached = false;
    /**
     * Chooses between building a new adapter (false) and only notifying the current one (true) in
     * setupAdapter.
     */
    private Boolean loadingMore = false;
    /**
     * One-based number of the next page to request. It advances only after a non-empty page
     * arrives.
     */
    private int page = 1;

    private void loadWallpapers() {
        if (loader.isOnline()) {
            WallpaperListTask task = new WallpaperListTask(new CategoryListListener() {
                @Override
                public void onFinished() {
                    // An empty list means the first page or a color reset. Stale cached "catlist"
                    // rows for this category are cleared, and the spinner is shown while the fetch
                    // runs.
                    if (wallpapers.size() == 0) {
                        cache.clearWallpapers("catlist", categoryId);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String status, String errorCode, String message, ArrayList<Wallpaper> newWallpapers) {
                    // Results that arrive while getActivity() is null are dropped entirely, including the
                    // progress bar update.
                    if (getActivity() != null) {
                        // Status "1" is the only reply treated as valid. Within it, errorCode "-1"
                        // shows the unauthorized-access error and leaves the list unchanged.
                        if (status.equals("1")) {
                            if (errorCode.equals("-1")) {
                                loader.showError(getString(R.string.error_unauth_access), message);
                            } else if (newWallpapers.size() != 0) {
                                for (int i = 0; i < newWallpapers.size(); i++) {
                                    cache.addWallpaper(newWallpapers.get(i), "catlist");
                                }
                                // Because page moves only here, an error or a non-"1" status
                                // leaves page as it was, and the next load asks for the same page
                                // again.
                                page = page + 1;
                                wallpapers.addAll(newWallpapers);
                                // On the first page loadingMore is false, so this builds the
                                // adapter. Later pages come from onLoadMore with loadingMore true
                                // and only trigger a notify.
                                setupAdapter();
                            } else {
                                // An empty page marks the end. When the very first page is empty,
                                // no adapter exists yet, so removeLoadingItem throws and the catch
                                // only prints it.
                                endReached = true;
                                try {
                                    adapter.removeLoadingItem();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                updateEmptyView();
                            }
                        } else {
                            // Any status other than "1" just refreshes the empty or grid
                            // visibility from the current list.
                            updateEmptyView();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, loader.buildRequest("get_wallpaper", page, "", orientation, categoryId, "", "", "", "", "", "", "", colorFilter, ""));
            // The request was built into the task's constructor above, so execute is given an
            // empty argument array.
            task.execute(new String[0]);
        } else {
            // The list is replaced rather than appended, so earlier pages are not kept alongside
            // cached rows, and a new adapter is built on it.
            wallpapers = cache.getWallpapers(categoryId, orientation, colorFilter);
            // loadingMore must be false before setupAdapter so a new adapter is built on the
            // replaced list object. A notify on the old adapter would not reach the new list.
            loadingMore = false;
            setupAdapter();
            // Cached rows are served all at once, so endless scrolling stops here.
            endReached = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example: with 0 wallpapers the empty text is shown and the grid is removed from layout with
     * GONE. With 1 or more it is the reverse. In both cases the spinner is hidden.
     */
    private void updateEmptyView() {
        progressBar.setVisibility(View.INVISIBLE);
        if (wallpapers.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            wallRecycler.setVisibility(View.GONE);
        } else {
            wallRecycler.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wall_by_cat, container, false);
        orientation = new OrientationHelper(getActivity()).getOrientation();
        gridManager = new GridLayoutManager(getActivity(), 3);
        // The constructor value of 3 is overridden here: landscape uses 2 columns, every other
        // orientation uses 3.
        if (orientation.equals(getString(R.string.landscape))) {
            gridManager.setSpanCount(2);
        } else {
            gridManager.setSpanCount(3);
        }
        ItemClickListener listener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String idOrName) {
                // The position goes as the "pos" extra, and a snapshot of the current list is
                // copied into the static AppConfig.wallpapers before the details activity starts.
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", position);
                AppConfig.wallpapers.clear();
                AppConfig.wallpapers.addAll(wallpapers);
                startActivity(intent);
            }
        };
        // The cache is opened here before the first loadWallpapers call at the end of this method.
        // It is closed in onDestroyView.
        cache = new WallpaperDatabase(getActivity());
        loader = new WallpaperLoader(getActivity(), listener);
        loader.init();
        loader.start();
        cache.open();
        // getArguments() must be non-null and carry "cid", or this line throws before anything
        // loads.
        categoryId = getArguments().getString("cid");
        wallpapers = new ArrayList<>();
        RelativeLayout colorBlock = rootView.findViewById(R.id.layout_colors);
        // The color strip is shown only when AppConfig.isDebug is true and featuredItems has at
        // least one entry. Otherwise it is hidden.
        if (!AppConfig.isDebug || AppConfig.featuredItems.size() <= 0) {
            colorBlock.setVisibility(View.GONE);
        } else {
            RecyclerView colorRecycler = rootView.findViewById(R.id.rv_wall_colors);
            colorRecycler.setHasFixedSize(true);
            colorRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            colorRecycler.setNestedScrollingEnabled(false);
            colorAdapter = new ColorAdapter(getActivity(), AppConfig.featuredItems);
            colorRecycler.setAdapter(colorAdapter);
            colorsGoButton = rootView.findViewById(R.id.button_colors_go);
            colorsGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets list, page and both flags, so the reload follows the first-load path.
                    // onFinished sees an empty list and clears the cache, and setupAdapter builds
                    // a fresh adapter.
                    colorFilter = colorAdapter.getSelectedColor();
                    wallpapers.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    page = 1;
                    loadingMore = false;
                    endReached = false;
                    loadWallpapers();
                }
            });
            colorRecycler.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {
                    // Touching a color only marks it as selected. The filter takes effect when Go
                    // is pressed.
                    colorAdapter.selectColor(position);
                }
            }));
        }
        progressBar = rootView.findViewById(R.id.pb_wallcat);
        emptyText = rootView.findViewById(R.id.tv_empty_wallcat);
        fab = rootView.findViewById(R.id.fab);
        wallRecycler = rootView.findViewById(R.id.rv_wall_by_cat);
        wallRecycler.setHasFixedSize(true);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Footer positions get their width from gridManager.getSpanCount(), and every wallpaper takes
                // a single cell.
                return adapter.isLoadingItem(position) ? gridManager.getSpanCount() : 1;
            }
        });
        wallRecycler.setLayoutManager(gridManager);
        wallRecycler.addOnScrollListener(new EndlessScrollListener(gridManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                if (!endReached) {
                    // postDelayed with 0 ms queues the load on this thread's looper to run after
                    // the current scroll callback returns, rather than inside it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Setting loadingMore first makes the resulting setupAdapter call
                            // notify the existing adapter instead of replacing it.
                            loadingMore = true;
                            loadWallpapers();
                        }
                    }, 0L);
                } else {
                    adapter.removeLoadingItem();
                }
            }
        });
        wallRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button appears once the first visible position is 7 or more. In portrait
                // with 3 columns, that is when the third row reaches the top.
                if (gridManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallRecycler.smoothScrollToPosition(0);
            }
        });
        // Initial load: page is 1 and loadingMore is false, so the first result installs the
        // adapter.
        loadWallpapers();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Closes the database opened in onCreateView.
        cache.close();
        super.onDestroyView();
    }

    /**
     * Only the first load, an offline load or a color change installs a new adapter with the
     * animation wrapper. During paging, the existing adapter is kept and
     * adapter.notifyDataSetChanged() is called on it.
     */
    public void setupAdapter() {
        if (!loadingMore) {
            adapter = new CategoryAdapter(getActivity(), orientation, wallpapers, new PositionListener() {
                @Override
                public void onPositionClick(int position) {
                    // Ignore clicks arriving within one second of the previous one
                    long currentTime = System.currentTimeMillis();
                    // Example: a click at 5000 ms after a previous one at 4200 ms gives 800 and is
                    // ignored. A click at 5300 ms gives 1100, is accepted and becomes the new
                    // reference time.
                    if (currentTime - lastClickTime >= 1000L) {
                        lastClickTime = currentTime;
                        loader.openItem(position, "");
                    }
                }
            });
            AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
            // With setFirstOnly the fade runs only the first time each position is shown, not
            // again when it is scrolled back into view.
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
            wallRecycler.setAdapter(animationAdapter);
            // Runs after the new adapter is installed, so the visibility of the grid and the empty
            // text matches the list size at that moment.
            updateEmptyView();
        } else {
            // The adapter already holds the grown list, so a notify is enough to show the new
            // page.
            adapter.notifyDataSetChanged();
        }
    }
}
