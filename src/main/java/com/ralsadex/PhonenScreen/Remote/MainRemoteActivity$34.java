/*
 * Scales the menu canvas up as the sliding menu opens.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.graphics.Canvas;

import com.slidingmenu.lib.SlidingMenu;

class MainRemoteActivity$34 implements SlidingMenu.CanvasTransformer {
    final MainRemoteActivity activity;

    MainRemoteActivity$34(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    public void transformCanvas(final Canvas canvas, final float n) {
        // The scale grows from 0.75 at n 0 to 1.0 at n 1, for example 0.875 at n 0.5, around a
        // pivot half a canvas width left of the canvas.
        canvas.scale((float) (n * 0.25 + 0.75), (float) (n * 0.25 + 0.75), -canvas.getWidth() / 2, canvas.getHeight() / 2);
    }
}
