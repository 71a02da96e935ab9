/*
 * Opens the activity's sliding menu when run and holds only the activity reference.
 */
package com.ralsadex.PhonenScreen.Remote;

class MainRemoteActivity$39 implements Runnable {
    final MainRemoteActivity activity;

    MainRemoteActivity$39(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.menu.showMenu();
    }
}
