/*
 * Opens the activity's sliding menu when run and holds only the activity reference.
 */
package com.ralsadex.PhonenScreen.Remote;

class MainRemoteActivity$40 implements Runnable {
    final MainRemoteActivity activity;

    MainRemoteActivity$40(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.menu.showMenu();
    }
}
