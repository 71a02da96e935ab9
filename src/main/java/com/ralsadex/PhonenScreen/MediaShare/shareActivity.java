package com.ralsadex.PhonenScreen.MediaShare;

import android.app.Activity;

/**
 * Holds the screen that shared media into the player ("share" type); the playback-control screen
 * finishes it when playback ends.
 */
public class shareActivity {
    /**
     * Null until a screen stores itself here, so readers must check before calling finish().
     */
    public static Activity share;
}
