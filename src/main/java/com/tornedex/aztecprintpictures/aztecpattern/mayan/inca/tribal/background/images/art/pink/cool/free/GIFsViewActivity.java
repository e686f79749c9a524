/*
 * Opens one GIF full screen from the shared AppConfig.categories list, using the int extra
 * "position" (default 0) as the index. It plays the GIF through a Fresco controller with autoplay
 * on.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One GIF full screen, playing; the extra "position" indexes AppConfig.categories.
 */
public class GIFsViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vp_gif);
        SimpleDraweeView imageView = findViewById(R.id.imagegif);
        // Precondition: the position extra must be a valid index into AppConfig.categories, or get
        // throws.
        String image = AppConfig.categories.get(getIntent().getIntExtra("position", 0)).getImage();
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(image.replace(" ", "%20"))).setAutoPlayAnimations(true).build());
    }
}
