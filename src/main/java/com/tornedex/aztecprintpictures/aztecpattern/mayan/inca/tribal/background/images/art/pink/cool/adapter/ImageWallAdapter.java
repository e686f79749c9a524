/*
 * Fills a RecyclerView grid with wallpaper cells, each a fixed-size thumbnail, a title over a
 * bottom band, and a like toggle that adds the item to WallpaperDatabase or removes it. The
 * constructor sizes the cells through applyOrientation before any binding, since onBindViewHolder
 * only copies wallWidth and wallHeight into layout params. Likes and image taps look up the item
 * by the holder's position at tap time. Taps go on to the PositionListener, and like changes show
 * a message through WallpaperLoader.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.PositionListener;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;

/**
 * Shows a grid of wallpaper thumbnails with a favourite toggle. Every cell has the same size,
 * worked out from the orientation when the adapter is built.
 */
public class ImageWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private WallpaperLoader imageHelper;
    private WallpaperDatabase favorites;
    private ArrayList<Wallpaper> items, allItems;
    private PositionListener clickListener;
    private String orientation;
    /**
     * wallWidth and wallHeight stay 0 until applyOrientation runs in the constructor. Bound cells
     * use them as pixel sizes for the image, and the band uses the width and 40% of the height.
     */
    private int wallWidth = 0, wallHeight = 0, spanCount = 1;

    /**
     * items and allItems both hold the caller's own list, so changes made to it show here.
     * orientation must not be null, because applyOrientation calls equals on it.
     */
    public ImageWallAdapter(Context context, String orientation, ArrayList<Wallpaper> wallpapers, PositionListener clickListener) {
        this.items = wallpapers;
        this.allItems = wallpapers;
        this.context = context;
        this.orientation = orientation;
        this.favorites = new WallpaperDatabase(context);
        this.imageHelper = new WallpaperLoader(context);
        // applyOrientation reads context for the orientation strings and also reads imageHelper,
        // so it has to stay after both are assigned; moved above them, it would throw a
        // NullPointerException.
        applyOrientation(orientation);
        this.clickListener = clickListener;
    }

    /**
     * An empty or portrait orientation gives tall cells: width 300 gives height 465. Landscape gives
     * wide cells: width 500 gives height 270. The third test rules out both earlier ones, so every
     * other orientation gets square cells.
     */
    private void applyOrientation(String orientation) {
        if (orientation.equals("") || orientation.equals(context.getString(R.string.portrait))) {
            wallWidth = imageHelper.getSize(3, 3);
            // The cast truncates: a width of 301 gives 466.55, which is stored as 466.
            wallHeight = (int) (wallWidth * 1.55);
        }
        if (orientation.equals(context.getString(R.string.landscape))) {
            wallWidth = imageHelper.getSize(2, 3);
            wallHeight = (int) (wallWidth * 0.54);
        }
        if (!orientation.equals(context.getString(R.string.landscape)) && !orientation.equals("") && !orientation.equals(context.getString(R.string.portrait))) {
            wallWidth = imageHelper.getSize(3, 3);
            wallHeight = wallWidth;
        }
    }

    /**
     * Every position reports view type 1, so onCreateViewHolder can ignore its type argument and
     * the cast to ImageWallHolder in onBindViewHolder always holds.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it changes when items shift and does not follow a wallpaper
        // across inserts or removals.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
        return new ImageWallHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        final ImageWallHolder imageHolder = (ImageWallHolder) holder;
        // The like state is read from the database on every bind, so a recycled holder shows the
        // new item's state rather than the last one's.
        imageHolder.likeButton.setLiked(favorites.isFavorite(items.get(i).getId()));
        imageHolder.categoryText.setText(items.get(i).getTitle());

        // The band spans the cell width and 40% of its height, pinned to the bottom: a height of
        // 465 gives a 186-pixel band.
        RelativeLayout.LayoutParams labelParam = new RelativeLayout.LayoutParams(wallWidth, (int) ((double) wallHeight * 0.4));
        labelParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageHolder.divider.setLayoutParams(labelParam);

        imageHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(wallWidth, wallHeight));
        // buildImageUrl gets the orientation along with the thumbnail path, and builds the address from the path.
        imageHolder.imageView.setImageURI(Uri.parse(imageHelper.buildImageUrl(items.get(i).getThumbUrl(), orientation)));
        // A new listener replaces the old one on each bind, so a recycled holder never acts for
        // its previous item. Both callbacks read getAdapterPosition when tapped instead of using
        // i, which can be stale after the list changes.
        imageHolder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                favorites.addFavorite(items.get(holder.getAdapterPosition()));
                imageHelper.showMessage(imageHolder.rootLayout, context.getString(R.string.added_to_fav));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                favorites.removeFavorite(items.get(holder.getAdapterPosition()).getId());
                imageHelper.showMessage(imageHolder.rootLayout, context.getString(R.string.removed_from_fav));
            }
        });
        imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPositionClick(holder.getAdapterPosition());
            }
        });
    }

    public String getImageId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getItemCount() {
        // Since items is the caller's list, the caller has to tell RecyclerView through the notify
        // methods after changing it, or the count and the shown cells drift apart.
        return items.size();
    }

    /**
     * Looks up the cell's views once per inflated layout, so each bind reuses them without calling
     * findViewById.
     */
    private class ImageWallHolder extends RecyclerView.ViewHolder {
        private TextView categoryText;
        private LikeButton likeButton;
        private View divider;
        private RelativeLayout rootLayout;
        private SimpleDraweeView imageView;

        private ImageWallHolder(View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.tv_wall_cat);
            divider = itemView.findViewById(R.id.view_wall);
            rootLayout = itemView.findViewById(R.id.rootlayout);
            likeButton = itemView.findViewById(R.id.button_wall_fav);
            imageView = itemView.findViewById(R.id.my_image_view);
        }

    }
}
