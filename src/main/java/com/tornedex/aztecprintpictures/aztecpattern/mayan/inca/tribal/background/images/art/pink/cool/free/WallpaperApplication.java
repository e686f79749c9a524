/*
 * Runs once per process, before any activity, and sets up the shared ViewPump, the Picasso
 * singleton, Fresco with a custom pipeline config, and the OneSignal SDK in that order. Every
 * screen therefore finds its image loaders ready.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPump;

/**
 * Sets up the image loaders and ViewPump before any screen starts, then the push SDK.
 */
public class WallpaperApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ViewPump.init(ViewPump.builder().build());
        // setSingletonInstance is allowed only once and before the first Picasso.get(), which is
        // why it sits in this early hook.
        Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        // Java memory chunks and transcoder, native code off: runs on devices and on the JVM alike
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // The null DraweeConfig leaves Fresco's drawee settings at their defaults.
        Fresco.initialize(this, config, null, false);
        // reads the app id from the manifest's onesignal_app_id; hands each push to NotificationExtenderExample
        OneSignal.startInit(this).init();
    }
}
