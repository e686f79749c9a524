/*
 * Renders colour swatches as plain Views built in code. Each is a square whose edge is the value
 * WallpaperLoader.getSize(8, 3) returns, with an eighth of that edge as margin on every side.
 * Selection is a single index held here: selectColor toggles it and redraws every row, and
 * getSelectedColor maps it back to the colour value for the caller's filter.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.FeaturedItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;

import java.util.ArrayList;

/**
 * The colour filter row: one round swatch per colour. A tap selects a colour, a second tap on it
 * clears the selection; the selected swatch is ringed.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<FeaturedItem> colors;
    private WallpaperLoader helper;
    /**
     * selected is -1 when nothing is chosen, otherwise an index into colors; size is the swatch
     * edge in pixels.
     */
    private int selected = -1, size;

    public ColorAdapter(Context context, ArrayList<FeaturedItem> colors) {
        this.colors = colors;
        this.helper = new WallpaperLoader(context);
        this.size = helper.getSize(8, 3);
    }

    public void selectColor(int position) {
        // Tapping position 3 twice: the first call sets selected to 3, and the second finds 3 ==
        // selected and resets it to -1.
        selected = position == selected ? -1 : position;
        // A full refresh is used because both the previously selected swatch and the new one need
        // redrawing.
        notifyDataSetChanged();
    }

    /**
     * The selected colour's value, or "" for none.
     */
    public String getSelectedColor() {
        return selected < 0 ? "" : colors.get(selected).getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // With size 96 the margin is 12 px per side, so each swatch takes 120 px of the row.
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        swatch.setLayoutParams(params);
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // value must be a colour string it accepts.
        GradientDrawable swatch = helper.getRoundedBackground(Color.parseColor(colors.get(position).getValue()));
        if (position == selected) {
            // The ring width is a tenth of the edge: size 96 gives 9 px, by integer division.
            swatch.setStroke(size / 10, Color.WHITE);
        }
        holder.itemView.setBackground(swatch);
        // The colour name becomes the accessibility label, since the swatch shows no text.
        holder.itemView.setContentDescription(colors.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
