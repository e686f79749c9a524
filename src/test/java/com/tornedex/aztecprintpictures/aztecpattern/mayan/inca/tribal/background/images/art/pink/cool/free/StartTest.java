package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartFetchesAppDetailsAndOpensMainScreen() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        MainActivity main = next(splash, MainActivity.class);
        assertEquals("get_app_details", server.methods.get(0));
        assertTrue(main.findViewById(R.id.frame_layout) != null);
    }
}
