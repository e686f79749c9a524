/*
 * Shows the GIFs stored in WallpaperDatabase as a three-column grid, with no network request. The
 * colors row and spinner of the shared fragment_wallpaper layout are hidden. Tile taps go from
 * GifsAdapter's PositionListener to loader.openItem. The ItemClickListener handed to the loader
 * maps the position to an id and then to an index in gifs, copies gifs into AppConfig.categories
 * and opens GIFsDetailsActivity at that index. A scroll listener shows a floating button once the
 * grid has moved past its first rows, and that button scrolls back to the top.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter.GifsAdapter;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.GIFsDetailsActivity;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ItemClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.PositionListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.GifItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class GifFragment extends Fragment {

    private WallpaperDatabase dbHelper;
    private WallpaperLoader loader;
    private GifsAdapter adapter;
    private ArrayList<GifItem> gifs;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private FloatingActionButton fab;

    /**
     * Chooses between emptyView and recyclerView from the size of gifs. It runs once, after the
     * adapter is set, because the list is not reloaded later.
     */
    private void updateEmptyState() {
        if (gifs.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan for the entry whose id equals nid. When none matches it returns 0, so the
     * details screen opens at the first GIF.
     */
    private int findGifIndex(String nid) {
        for (int i = 0; i < gifs.size(); i++) {
            if (nid.equals(gifs.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Creates the fragment with the given position stored under the key "pos" in its arguments.
     */
    static GifFragment newInstance(int position) {
        GifFragment f = new GifFragment();

        // Supply position as an argument.
        Bundle args = new Bundle();
        args.putInt("pos", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // Init listener
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int pos, String url) {
                // The adapter position is turned into an id and then into an index of gifs, and
                // that index is the "pos" passed to the details activity.
                int index = findGifIndex(adapter.getIdAt(pos));

                Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
                intent.putExtra("pos", index);
                // The static AppConfig.categories list is cleared and refilled with the current
                // gifs before starting the activity, so the "pos" extra indexes into this copy.
                AppConfig.categories.clear();
                AppConfig.categories.addAll(gifs);
                startActivity(intent);
            }
        };

        // Set Helper classes
        dbHelper = new WallpaperDatabase(getActivity());
        // Unlike the other fragments, this loader gets no init or start call here.
        loader = new WallpaperLoader(getActivity(), itemClickListener);

        // Init ArrayList and Layout and UI
        gifs = new ArrayList<>();
        // Filled only from the database, so an empty table leaves the empty view showing.
        gifs.addAll(dbHelper.getGifs());
        RelativeLayout layoutColors = v.findViewById(R.id.layout_colors);
        layoutColors.setVisibility(View.GONE);
        ProgressBar progressBar = v.findViewById(R.id.pb_wall);
        progressBar.setVisibility(View.GONE);
        emptyView = v.findViewById(R.id.tv_empty_wall);


        fab = v.findViewById(R.id.fab);
        recyclerView = v.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        // Fixed at three columns for every orientation.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GifsAdapter(getActivity(), gifs, new PositionListener() {
            @Override
            public void onPositionClick(int pos) {
                // A tile tap passes the adapter position to loader.openItem.
                loader.openItem(pos, "");
            }
        });

        // Each tile fades in only the first time it is bound, over 500 ms, with a 0.9 overshoot
        // tension.
        AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter
                .setInterpolator(new OvershootInterpolator(.9f));
        recyclerView.setAdapter(animationAdapter);

        updateEmptyState();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 3 columns, a first visible position of 7 means the third row is at the top,
                // which is when the button appears.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Once the first visible position passes 6 (position 7 onward), fab.show() runs; at
                // positions 0 to 6, fab.hide() runs.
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
                // Scrolls the grid back to position 0 with animation. The scroll listener then
                // hides the button once the first visible position is 6 or less.
                recyclerView.smoothScrollToPosition(0);
            }
        });

        setHasOptionsMenu(true);
        return v;
    }

}
