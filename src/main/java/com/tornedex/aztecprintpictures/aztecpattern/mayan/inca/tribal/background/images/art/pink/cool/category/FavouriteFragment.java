/*
 * Shows the favourites screen as a ViewPager with a wallpaper page and a GIF page, switched by
 * swiping or by tapping one of two text tabs. onCreateView inflates the layout and picks the page
 * count from AppConfig.isFirstRun: one page and a hidden tab bar when it is false. It then
 * attaches the inner adapter and routes both tab taps and page changes to selectTab, which
 * recolours the tabs. pageCount is shared with the adapter's getCount, so it is settled before
 * setAdapter runs.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;

public class FavouriteFragment extends Fragment {

    /**
     * Starts at two pages, one wallpaper and one GIF; onCreateView may lower it to 1 before the
     * adapter reads it through getCount.
     */
    private int pageCount = 2;
    private TextView tabWall, tabGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourite, container, false);
        LinearLayout tabsLayout = rootView.findViewById(R.id.ll_fav);

        // single page and no tab bar when the flag is off
        if (!AppConfig.isFirstRun) {
            // With a count of 1 the pager only ever creates the WallpaperFragment at position 0.
            pageCount = 1;
            tabsLayout.setVisibility(View.GONE);
        }

        // view pager
        FavouritePagerAdapter adapter = new FavouritePagerAdapter(getChildFragmentManager());
        final ViewPager viewPager = rootView.findViewById(R.id.container_fav);
        viewPager.setAdapter(adapter);

        // A limit of 3 is above the page count, which is at most 2, so every created page is kept
        // alive rather than destroyed when off screen.
        viewPager.setOffscreenPageLimit(3);

        // tabs
        tabWall = rootView.findViewById(R.id.tv_tab_wall);
        tabGif = rootView.findViewById(R.id.tv_tabs_gif);

        // Only page selection matters here, so a swipe recolours the tabs just as a tap does.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        tabWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is recoloured directly as well as through onPageSelected once the pager
                // moves; running selectTab twice with the same value sets the same colours.
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        });

        tabGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });

        return rootView;
    }

    /**
     * A pos of 0 highlights the wallpaper tab and any other value highlights the GIF tab. Nothing
     * calls this on creation, so the first look of the tabs comes from the layout. It needs an
     * attached activity for the colour lookups.
     */
    private void selectTab(int pos) {
        if (pos == 0) {
            tabWall.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.colorAccent));
            tabGif.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            tabWall.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            tabGif.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        } else {
            tabGif.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            tabWall.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            tabGif.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            tabWall.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        }
    }

    /**
     * Being an inner class, it reads the outer fragment's pageCount in getCount.
     */
    public class FavouritePagerAdapter extends FragmentPagerAdapter {

        FavouritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each page receives its own index through newInstance. Positions past 1 fall back to
            // a wallpaper page, though getCount never goes above 2.
            switch (position) {
                case 0:
                    return WallpaperFragment.newInstance(position);

                case 1:
                    return GifFragment.newInstance(position);

                default:
                    return WallpaperFragment.newInstance(position);
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
