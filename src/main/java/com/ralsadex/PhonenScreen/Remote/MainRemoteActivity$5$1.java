/*
 * Opens the sliding menu of the activity held by its enclosing $5 instance when run.
 */
package com.ralsadex.PhonenScreen.Remote;

class MainRemoteActivity$5$1 implements Runnable {
    final MainRemoteActivity$5 outer;

    MainRemoteActivity$5$1(final MainRemoteActivity$5 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.mainActivity.menu.showMenu();
    }
}
