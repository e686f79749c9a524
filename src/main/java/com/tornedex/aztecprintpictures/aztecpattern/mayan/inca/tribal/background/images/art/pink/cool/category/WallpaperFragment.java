/*
 * Shows the favourite wallpapers from WallpaperDatabase in a grid whose column count follows the
 * saved orientation: 2 for landscape, 3 otherwise. loadFavorites queries with the current
 * orientation and selectedColor and either builds the adapter or refreshes it. When
 * AppConfig.isDebug is true and AppConfig.featuredItems is non-empty, a horizontal color row lets
 * the user pick a color and press a button to rerun the query. Tile taps pass a one-second click
 * guard, then go to loader.openItem. The ItemClickListener handed to the loader copies the list
 * into AppConfig.wallpapers and opens WallPaperDetailsActivity at the matching index.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter.ColorAdapter;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter.ImageWallAdapter;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.WallPaperDetailsActivity;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ItemClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.PositionListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.OrientationHelper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.RecyclerClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class WallpaperFragment extends Fragment {

    private WallpaperDatabase dbHelper;
    private WallpaperLoader loader;
    private ImageWallAdapter adapter;
    private ArrayList<Wallpaper> wallpapers;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private FloatingActionButton fab;
    private String orientation;
    /**
     * Set when the fragment is constructed, so a tile tap within the first second after
     * construction is ignored as well.
     */
    private long lastClickTime = System.currentTimeMillis();

    private RecyclerView colorsRecyclerView;
    private RelativeLayout colorsLayout;
    private Button colorsGoButton;
    private ColorAdapter colorsAdapter;
    /**
     * Passed to queryWallpapers on every load. It changes only when the color Go button is
     * pressed.
     */
    private String selectedColor = "";

    /**
     * Chooses between emptyView and recyclerView from the size of wallpapers. It runs at the end
     * of every loadFavorites call, so the view matches each reload.
     */
    private void updateEmptyState() {
        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends query results to wallpapers, so callers that replace the results clear the list
     * first. The adapter is built when the RecyclerView has none, as after each onCreateView, and
     * is bound to that wallpapers instance; later calls call adapter.notifyDataSetChanged() on it.
     */
    private void loadFavorites() {
        wallpapers.addAll(dbHelper.queryWallpapers("fav", "", orientation, selectedColor));
        if (recyclerView.getAdapter() == null) {
            adapter = new ImageWallAdapter(getActivity(), orientation, wallpapers, new PositionListener() {
                @Override
                public void onPositionClick(int pos) {
                    // Ignore clicks within one second of the previous one
                    long currentTime = System.currentTimeMillis();
                    // lastClickTime changes only on accepted clicks. With the last accepted click
                    // at 10,000 ms, a tap at 10,600 gives 600, below 1000, and is dropped. A tap
                    // at 11,200 gives 1,200, which opens the item and sets lastClickTime to
                    // 11,200.
                    if (currentTime - lastClickTime < 1000) return;
                    lastClickTime = currentTime;
                    loader.openItem(pos, "");
                }
            });
            AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter
                    .setInterpolator(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animationAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    /**
     * Linear scan for the entry whose id equals wid. When none matches it returns 0, so the
     * details screen opens at the first wallpaper.
     */
    private int findWallpaperIndex(String wid) {
        for (int i = 0; i < wallpapers.size(); i++) {
            if (wid.equals(wallpapers.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Creates the fragment with the given position stored under the key "pos" in its arguments.
     */
    static WallpaperFragment newInstance(int position) {
        WallpaperFragment f = new WallpaperFragment();

        // Supply position as an argument.
        Bundle args = new Bundle();
        args.putInt("pos", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        OrientationHelper preferences = new OrientationHelper(getActivity());
        orientation = preferences.getOrientation();

        // Construct new Grid Layout Manager with initial span count
        layoutManager = new GridLayoutManager(getActivity(), 3);
        // The span count of 3 passed to the constructor is replaced here. The saved orientation is
        // compared with the landscape string resource, and 2 columns are used on a match, 3
        // otherwise.
        if (orientation.equals(getString(R.string.landscape))) {
            layoutManager.setSpanCount(2);
        } else {
            layoutManager.setSpanCount(3);
        }


        // Init ArrayList and Layout and UI
        wallpapers = new ArrayList<>();
        colorsLayout = v.findViewById(R.id.layout_colors);
        // The color row is built only when both conditions hold. Otherwise its layout is hidden,
        // and colorsAdapter and colorsGoButton stay null.
        if (AppConfig.isDebug && AppConfig.featuredItems.size() > 0) {
            colorsRecyclerView = v.findViewById(R.id.rv_wall_colors);
            colorsRecyclerView.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            colorsRecyclerView.setLayoutManager(manager);
            colorsRecyclerView.setNestedScrollingEnabled(false);
            colorsGoButton=v.findViewById(R.id.button_colors_go);
            colorsGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the chip chosen in colorsAdapter, then empties the shared list before
                    // reloading, because loadFavorites appends.
                    selectedColor = colorsAdapter.getSelectedColor();
                    wallpapers.clear();
                    // The adapter is bound to the same list, so it is told right after clear that
                    // the items are gone. It can be null when no load has built it yet.
                    if (adapter != null) adapter.notifyDataSetChanged();
                    loadFavorites();
                }
            });
            colorsRecyclerView.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View v, int pos) {
                    // A tap only marks the chip as selected. The grid is reloaded only when the Go
                    // button is pressed.
                    colorsAdapter.selectColor(pos);
                }
            }));
            colorsAdapter = new ColorAdapter(getActivity(), AppConfig.featuredItems);
            colorsRecyclerView.setAdapter(colorsAdapter);
        } else {
            colorsLayout.setVisibility(View.GONE);
        }
        // Init listener
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int pos, String url) {
                // The position is mapped through adapter.getImageId to an id and then to an index
                // of wallpapers, and that index is the "pos" extra.
                int index = findWallpaperIndex(adapter.getImageId(pos));
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", index);
                // The static AppConfig.wallpapers is cleared and refilled with the current list
                // before starting the activity, so "pos" indexes into this copy.
                AppConfig.wallpapers.clear();
                AppConfig.wallpapers.addAll(wallpapers);
                startActivity(intent);
            }
        };

        // Set Helper classes
        dbHelper = new WallpaperDatabase(getActivity());
        loader = new WallpaperLoader(getActivity(), itemClickListener);
        // The loader keeps itemClickListener. init and start run right after construction, before
        // any tap can reach openItem.
        loader.init();
        loader.start();

        // Init ArrayList and Layout and UI
        wallpapers = new ArrayList<>();
        ProgressBar progressBar = v.findViewById(R.id.pb_wall);
        progressBar.setVisibility(View.GONE);
        emptyView = v.findViewById(R.id.tv_empty_wall);

        fab = v.findViewById(R.id.fab);
        recyclerView = v.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // On a freshly inflated view the RecyclerView has no adapter yet, so this first call
        // builds the ImageWallAdapter and the fade-in wrapper.
        loadFavorites();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The threshold is fixed at 6 for both spans: 3 rows in the 2-column layout and
                // about 2 rows in the 3-column layout.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Once the first visible position passes 6, fab.show() runs; at positions 0 to 6,
                // fab.hide() runs.
                if (firstVisibleItemPosition > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to position 0 with animation. The scroll listener then hides the
                // button once the first visible position is 6 or less.
                recyclerView.smoothScrollToPosition(0);
            }
        });

        setHasOptionsMenu(true);
        return v;
    }
}
