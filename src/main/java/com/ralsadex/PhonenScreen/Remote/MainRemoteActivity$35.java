/*
 * Shrinks the canvas as the sliding menu opens.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.graphics.Canvas;

import com.slidingmenu.lib.SlidingMenu;

class MainRemoteActivity$35 implements SlidingMenu.CanvasTransformer {
    final MainRemoteActivity activity;

    MainRemoteActivity$35(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    public void transformCanvas(final Canvas canvas, final float n) {
        // The scale falls from 1.0 at n 0 to 0.75 at n 1, around the middle of the left edge.
        canvas.scale((float) (1.0 - n * 0.25), (float) (1.0 - n * 0.25), 0.0f, canvas.getHeight() / 2);
    }
}
