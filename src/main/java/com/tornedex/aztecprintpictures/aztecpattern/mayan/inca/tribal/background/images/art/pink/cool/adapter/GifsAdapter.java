/*
 * Shows GifItem images in a grid whose cells all share one square size, computed once from
 * WallpaperLoader.getSize(3, 3). Each bind gives the SimpleDraweeView a Fresco controller with
 * autoplay on, so each animation starts as soon as it has loaded. Taps report the holder's current
 * adapter position to the PositionListener, and getIdAt turns a position into the GIF's id for the
 * caller. The list is kept by reference, so the caller must notify the adapter after changing it.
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
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.GifItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * A grid of playing GIFs, three square cells across.
 */
public class GifsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GifItem> gifs;
    private PositionListener clickListener;
    private int size;

    public GifsAdapter(Context context, ArrayList<GifItem> gifs, PositionListener clickListener) {
        this.gifs = gifs;
        this.clickListener = clickListener;
        this.size = new WallpaperLoader(context).getSize(3, 3);
    }

    public String getIdAt(int position) {
        return gifs.get(position).getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the wallpaper cell layout; ViewHolder is abstract, hence the empty anonymous
        // subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wall_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        SimpleDraweeView imageView = (SimpleDraweeView) holder.itemView;
        // Width and height both take size, which forces square cells whatever the layout declares.
        imageView.getLayoutParams().width = size;
        imageView.getLayoutParams().height = size;
        // A new controller on every bind replaces the one the recycled cell carried, so the
        // previous GIF does not keep showing in a reused view.
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(gifs.get(position).getImage())).setAutoPlayAnimations(true).build());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time; it can be NO_POSITION (-1) while the
                // item is being removed.
                clickListener.onPositionClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }
}
