/*
 * Binds a list of Category objects to RecyclerView rows inflated from R.layout.layout_category.
 * Each bind copies the name and count text into the row and loads the thumbnail into a
 * SimpleDraweeView from a URL built by WallpaperLoader. getIdAt lets the owning screen turn a
 * tapped position back into the category id, the same id that is passed to buildImageUrl. The list
 * is held by reference, so the caller must call a RecyclerView notify method after changing it.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Category;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * One row per category: its thumbnail, name and wallpaper count.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryHolder> {
    /**
     * Assigned, not copied, in the constructor; RecyclerView positions index straight into this
     * list.
     */
    private ArrayList<Category> categories;
    private WallpaperLoader imageHelper;

    public CategoriesAdapter(Context context, ArrayList<Category> categories) {
        this.categories = categories;
        this.imageHelper = new WallpaperLoader(context);
    }

    /**
     * The position must be in range for the current list, or get throws IndexOutOfBoundsException.
     */
    public String getIdAt(int position) {
        return categories.get(position).getId();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        Category category = categories.get(position);
        holder.nameText.setText(category.getName());
        // getTotalWallpapers returns a String, so this is the setText(CharSequence) overload; an
        // int here would be read as a string resource id.
        holder.countText.setText(category.getTotalWallpapers());
        // The second buildImageUrl argument is the category id here, where the wallpaper grid
        // passes an orientation.
        holder.imageView.setImageURI(Uri.parse(imageHelper.buildImageUrl(category.getThumb(), category.getId())));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binding needs no findViewById
     * calls.
     */
    static class CategoryHolder extends RecyclerView.ViewHolder {
        private TextView nameText, countText;
        private SimpleDraweeView imageView;

        CategoryHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_cat_name);
            countText = itemView.findViewById(R.id.tv_cat_count);
            imageView = itemView.findViewById(R.id.iv_cat);
        }
    }
}
