/*
 * Feeds a paged wallpaper grid. The caller appends to the shared wallpapers list as pages arrive,
 * and one extra position at index wallpapers.size() renders layout_loading as a footer. Cell width
 * and height are fixed once in the constructor from the orientation string, then applied to every
 * SimpleDraweeView on bind. Taps go to PositionListener with the holder's current adapter
 * position, so the receiver indexes the same list. Once removeLoadingItem has run, the footer
 * never returns for this adapter instance, because nothing sets showLoading back to true.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.PositionListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * A paged grid of wallpaper thumbnails. A loading row follows the wallpapers until
 * removeLoadingItem says no more pages come. Cells are sized for the orientation, as in
 * ImageWallAdapter.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types are wallpaper cells and the single trailing loading row.
     */
    private static final int TYPE_WALLPAPER = 0, TYPE_LOADING = 1;

    private Context context;
    private WallpaperLoader imageHelper;
    private ArrayList<Wallpaper> wallpapers;
    private PositionListener clickListener;
    private String orientation;
    /**
     * Starts true so that a non-empty first page already shows the footer; removeLoadingItem
     * clears it for good.
     */
    private boolean showLoading = true;
    private int wallWidth, wallHeight;

    public CategoryAdapter(Context context, String orientation, ArrayList<Wallpaper> wallpapers, PositionListener clickListener) {
        this.context = context;
        this.orientation = orientation;
        this.wallpapers = wallpapers;
        this.clickListener = clickListener;
        this.imageHelper = new WallpaperLoader(context);
        // The check compares against the localized string resource, so orientation must carry
        // exactly that text; any other value takes the portrait branch.
        if (orientation.equals(context.getString(R.string.landscape))) {
            wallWidth = imageHelper.getSize(2, 3);
            // Height is derived from width and truncated: a width of 300 gives (int) (300 * 0.54)
            // = 162 px.
            wallHeight = (int) (wallWidth * 0.54);
        } else {
            wallWidth = imageHelper.getSize(3, 3);
            // For example, a width of 200 gives (int) (200 * 1.55) = 310 px.
            wallHeight = (int) (wallWidth * 1.55);
        }
    }

    /**
     * True only for the index one past the last wallpaper, which is the footer slot when
     * getItemCount includes it.
     */
    public boolean isLoadingItem(int position) {
        return position == wallpapers.size();
    }

    public void removeLoadingItem() {
        if (showLoading) {
            showLoading = false;
            // The footer sits at index wallpapers.size(), so that is the position announced as
            // removed. The guard stops a second call from announcing a removal that has already
            // happened.
            notifyItemRemoved(wallpapers.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadingItem(position) ? TYPE_LOADING : TYPE_WALLPAPER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_LOADING ? R.layout.layout_loading : R.layout.layout_wall_item;
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; no holder
        // fields are kept, since the item view itself is the cell.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The loading row has nothing to bind.
        if (isLoadingItem(position)) {
            return;
        }
        // The root view of layout_wall_item must be a SimpleDraweeView, or this cast throws
        // ClassCastException.
        SimpleDraweeView imageView = (SimpleDraweeView) holder.itemView;
        // Replaces whatever size the layout XML declares with the cell size computed in the
        // constructor.
        imageView.getLayoutParams().width = wallWidth;
        imageView.getLayoutParams().height = wallHeight;
        imageView.setImageURI(Uri.parse(imageHelper.buildImageUrl(wallpapers.get(position).getThumbUrl(), orientation)));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time instead of capturing the bind-time position, so
                // the index stays correct after insertions or removals above this cell. It is
                // RecyclerView.NO_POSITION (-1) while the holder is being removed.
                clickListener.onPositionClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds the footer only when there is at least one wallpaper and loading is still on. For
        // example, 20 wallpapers with showLoading gives 21 rows, and an empty list gives 0, so an
        // empty screen never shows a lone spinner.
        return wallpapers.isEmpty() || !showLoading ? wallpapers.size() : wallpapers.size() + 1;
    }
}
