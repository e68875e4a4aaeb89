/*
 * Posted by FragmentDrawer.setUp so that the toggle's syncState runs later, from the
 * DrawerLayout's message queue.
 */
package vn.prirovia.apps.protector.applock.fragment;

class DrawerSyncRunnable
        implements Runnable {

    final FragmentDrawer drawer;

    DrawerSyncRunnable(FragmentDrawer drawer) {
        this.drawer = drawer;
    }

    public void run() {
        drawer.drawerToggle.syncState();
    }
}
