/*
 * Stand-in for the app's bundled tab library listener tablayout.listener.OnTabSelectListener (a local
 * copy of FlycoTabLayout's listener; its source is not in the first commit and no registry serves
 * it): told by MySlidingTabLayout when the user taps a tab.
 */
package tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
