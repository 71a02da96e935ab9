/*
 * Toggles the mode selection panel on each click. A shown panel gets the closing animation and is
 * hidden, a hidden one gets the opening animation and is shown, and the arrow image is flipped to
 * match. Every click ends with myVibrator(1).
 */
package com.ralsadex.PhonenScreen.Remote;

import com.ralsadex.tclmobile.R;

import android.view.View;

class MainRemoteActivity$9 implements View.OnClickListener {
    final MainRemoteActivity mainActivity;

    MainRemoteActivity$9(MainRemoteActivity activity) {
        this.mainActivity = activity;
    }

    public void onClick(View v) {
        // isShown() is also false when an ancestor is hidden, and then the click takes the opening
        // branch.
        if (this.mainActivity.remoute_selectmodeRelativeLayout.isShown()) {
            this.mainActivity.remoute_selectmodeRelativeLayout.setAnimation(this.mainActivity.closeremoteselect);
            this.mainActivity.closeremoteselect.start();
            this.mainActivity.remoute_selectmodeRelativeLayout.setVisibility(View.GONE);
            this.mainActivity.remoteselectImageView.setImageResource(R.drawable.remote_selectmodedown);
        } else {
            this.mainActivity.remoute_selectmodeRelativeLayout.setAnimation(this.mainActivity.openremoteselect);
            this.mainActivity.openremoteselect.start();
            this.mainActivity.remoute_selectmodeRelativeLayout.setVisibility(View.VISIBLE);
            this.mainActivity.remoteselectImageView.setImageResource(R.drawable.remote_selectmodeup);
        }
        this.mainActivity.myVibrator(1);
    }
}
