/*
 * Shows the shared AppConfig.wallpapers list in a ViewPager. Its adapter inflates layout_vp_gif
 * for each page and loads the image from WallpaperLoader.buildImageUrl with an empty second
 * argument. The list must already be filled by the opening screen, and the pos extra must index
 * into it. The set-wallpaper action downloads the current page's image with Picasso off the main
 * thread, hands the bitmap to WallpaperManager, and reports the outcome through showMessage.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

/**
 * Pages through AppConfig.wallpapers from the extra "pos"; each wallpaper shown is saved as
 * recent, and the menu sets the shown one as the device wallpaper.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private WallpaperLoader loader;
    private WallpaperDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);
        loader = new WallpaperLoader(this);
        database = new WallpaperDatabase(this);
        viewPager = findViewById(R.id.vp_wall_details);
        // Pages are bare Views, so this adapter only inflates, adds and removes them, and each
        // view serves as its own key object.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = getLayoutInflater().inflate(R.layout.layout_vp_gif, container, false);
                SimpleDraweeView imageView = view.findViewById(R.id.imagegif);
                imageView.setImageURI(Uri.parse(loader.buildImageUrl(AppConfig.wallpapers.get(position).getImage(), "")));
                // instantiateItem must add the page to the container itself; the pager does not do
                // it.
                container.addView(view);
                return view;
            }

            @Override
            public int getCount() {
                return AppConfig.wallpapers.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key returned by instantiateItem is the view itself, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages beyond the pager's offscreen limit are dropped here and rebuilt by
                // instantiateItem when the user pages back to them.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs each time a page becomes current, including returns to pages already seen.
                database.addWallpaper(AppConfig.wallpapers.get(position), "recent");
            }
        });
        int position = getIntent().getIntExtra("pos", 0);
        // For pos 0 no page change happens, so onPageSelected does not fire; the next line records
        // the opening wallpaper directly.
        viewPager.setCurrentItem(position);
        database.addWallpaper(AppConfig.wallpapers.get(position), "recent");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, such as Up, keeps the default handling.
        if (item.getItemId() != R.id.menu_setwall) {
            return super.onOptionsItemSelected(item);
        }
        // The URL is read on the main thread before the task starts, so the page shown at tap time
        // is the one applied, even if the user swipes during the download.
        final String url = loader.buildImageUrl(AppConfig.wallpapers.get(viewPager.getCurrentItem()).getImage(), "");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Picasso's get() loads synchronously and must not run on the main thread,
                    // which is why it runs in doInBackground.
                    Bitmap bitmap = Picasso.get().load(url).get();
                    WallpaperManager.getInstance(WallPaperDetailsActivity.this).setBitmap(bitmap);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                // onPostExecute runs on the main thread, so it may touch views.
                loader.showMessage(viewPager, getString(done ? R.string.wallpaper_set : R.string.please_try_again));
            }
        }.execute();
        return true;
    }
}
