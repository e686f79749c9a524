/*
 * A blank view whose height is set to the top system window inset. On Lollipop and later it
 * requests full-screen layout so that insets are delivered, records the top inset, and consumes
 * the insets so they are not applied again. onMeasure takes the parent's width and the recorded
 * height, which is 0 until insets arrive and always 0 on older versions.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

public class StatusBarView extends View {
    private int statusBarHeight;

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = insets.getSystemWindowInsetTop(); // height of the status bar
            // Consuming returns insets with the system window values cleared, and those are what
            // get passed on.
            insets = insets.consumeSystemWindowInsets();
        }
        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height measure spec is ignored entirely.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = statusBarHeight;
        setMeasuredDimension(width, height);
    }
}
