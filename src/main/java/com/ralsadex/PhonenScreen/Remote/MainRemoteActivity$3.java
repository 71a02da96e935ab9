/*
 * Connects to the device at the tapped list position and passes true as connectToDevice's second
 * argument; the clicked view and the row id are ignored.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.view.View;
import android.widget.AdapterView;

class MainRemoteActivity$3 implements AdapterView.OnItemClickListener {
    final MainRemoteActivity activity;

    MainRemoteActivity$3(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position,
                            final long id) {
        activity.connectToDevice(position, true);
    }
}
