/*
 * Shows the list of wallpaper categories and opens a chosen one as a WallCategoryFragment on top
 * of the current screen. onCreateView sets up the helpers and the list, then either runs a
 * CategoryTask when loader.isOnline() is true or reads the categories from WallpaperDatabase.
 * Results that arrive go through setupAdapter, which wraps CategoriesAdapter in a fade-in adapter
 * and toggles the empty view. Row taps go through RecyclerClickListener to loader.openItem. The
 * ItemClickListener handed to the loader maps the tapped row back to an entry in categories, so
 * the list is shared by the task callback, the listener and setupAdapter.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter.CategoriesAdapter;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.MainActivity;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.ItemClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.WallpaperListListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Category;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.tasks.CategoryTask;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.OrientationHelper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.RecyclerClickListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment {

    private OrientationHelper preferences;
    private WallpaperDatabase dbHelper;
    private WallpaperLoader loader;
    private CategoriesAdapter adapter;
    /**
     * Filled by appending the online result, or replaced by the list the database returns; the
     * click listener and findCategoryIndex both index into it.
     */
    private ArrayList<Category> categories;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private CircularProgressBar progressBar;


    /**
     * Chooses between emptyView and recyclerView only from the size of categories, so categories
     * must be non-null when this runs.
     */
    private void updateEmptyState() {
        if (categories.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan for the entry whose id equals cid; when nothing matches it returns 0, so the
     * first category is opened. cid is the receiver of equals and must be non-null.
     */
    private int findCategoryIndex(String cid) {
        for (int i = 0; i < categories.size(); i++) {
            if (cid.equals(categories.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_categories, container, false);

        // Init listener
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int pos, String url) {
                // The position becomes an id through the adapter and then an index into
                // categories, so the id and name put in extras come from this fragment's list.
                int index = findCategoryIndex(adapter.getIdAt(pos));
                WallCategoryFragment fragInfo = new WallCategoryFragment();
                Bundle extras = new Bundle();
                extras.putString("cid", categories.get(index).getId());
                extras.putString("cname", categories.get(index).getName());
                extras.putString("from", "");
                fragInfo.setArguments(extras);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Takes the fragment at the list position equal to the back stack entry count and
                // hides it when it is non-null. With an empty back stack that is position 0, the
                // fragment already in the container.
                if (getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()) != null)
                    transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                // The new fragment is added over frame_layout instead of replacing it, with the
                // category name as tag and back stack name, so back pops this transaction and the
                // hidden fragment shows again.
                transaction.add(R.id.frame_layout, fragInfo, categories.get(index).getName());
                transaction.addToBackStack(categories.get(index).getName());
                transaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(categories.get(index).getName());
            }
        };

        // Set Helper classes
        preferences = new OrientationHelper(getActivity());
        dbHelper = new WallpaperDatabase(getActivity());
        // The loader keeps itemClickListener. init and start run right after construction, before
        // anything else calls into the loader.
        loader = new WallpaperLoader(getActivity(), itemClickListener);
        loader.init();
        loader.start();

        // Init ArrayList and Layout and UI
        categories = new ArrayList<>();
        progressBar = v.findViewById(R.id.pb_cat);
        emptyView = v.findViewById(R.id.tv_empty_cat);
        recyclerView = v.findViewById(R.id.rv_cat);

        // Construct new Linear Layout Manager
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        // Run categories task
        if (loader.isOnline()) {
            final CategoryTask task = new CategoryTask(getActivity(), new WallpaperListListener() {
                @Override
                public void onFinished() {
                    // onFinished sets the spinner visible. onResult below sets it gone on every
                    // path that gets past the getActivity() check.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String success, String verifyStatus, String message, ArrayList<Category> result) {
                    // Returns before touching any view or list when getActivity() is null.
                    if (getActivity() == null) return;
                    // success "1" with verifyStatus "-1" goes to showError with the message. Any other
                    // success value only refreshes the empty state, and no adapter is set.
                    if (success.equals("1")) {
                        if (!verifyStatus.equals("-1")) {
                            // The results are appended, then setupAdapter builds a new adapter
                            // over the same list.
                            categories.addAll(result);
                            setupAdapter();
                        } else {
                            loader.

                                    showError(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        updateEmptyState();
                    }
                    // Hide progress bar
                    progressBar.setVisibility(View.GONE);
                }
            }, loader.buildRequest("get_category", 0, "", preferences.getOrientation(), "", "", "", "", "", "", "", "", "", ""));
            task.execute();
        } else {
            // Load items from Database
            categories = dbHelper.getCategories();
            if (categories != null)
                setupAdapter();

            // Update UI
            progressBar.setVisibility(View.GONE);
        }

        // Add items click listeners
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View v, int pos) {
                loader.openItem(pos, "");
            }
        }));

        setHasOptionsMenu(true);
        return v;
    }

    public void setupAdapter() {
        // The adapter holds the categories list itself, so later changes to that list need a
        // notify call or a new adapter.
        adapter = new CategoriesAdapter(getActivity(), categories);

        AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        // With setFirstOnly(true) each row fades in only the first time it is bound, over 500 ms,
        // with a 0.9 overshoot tension. Scrolling back does not replay the animation.
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter
                .setInterpolator(new OvershootInterpolator(.9f));

        recyclerView.setAdapter(animationAdapter);
        updateEmptyState();
    }
}
