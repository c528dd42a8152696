package com.torvotor.mbs.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.torvotor.basestation.R;

/**
 * SideMenuControllerActivity class extended to RootActivity
 * All the activity subclass to this {@code SideMenuControllerActivity} to implement 
 * sideMenu functionality.
 * 
 */
public abstract class SideMenuControllerActivity extends RootActivity {

    /**
     * The drawer frame that openDrawer and closeDrawer pass to the DrawerLayout.
     */
    private FrameLayout mDrawerView;
    private DrawerLayout mDrawerLayout;
    protected FrameLayout mMainContentView;

    /**
     * Both flags are written only from the toggle's settle callbacks, so they hold the last
     * settled state, not a drag in progress.
     */
    private boolean mIsNavigationDrawerOpen;
    private boolean mNavigaitonDrawerInTransitionFlag;

    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout is built right after super, so subclasses can fill mMainContentView in their own
        // onCreate after calling super.
        setUpNavigationContentView();
    }

    /**
     * This method is used to populate left drawer and content view.
     */
    protected void setUpNavigationContentView() {
        // This replaces the whole window content. Subclasses should add views to mMainContentView
        // rather than call setContentView again, which would drop the drawer.
        setContentView(R.layout.activity_main_controller);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMainContentView = (FrameLayout) findViewById(R.id.content_frame);
        mDrawerView = (FrameLayout) findViewById(R.id.left_drawer);

        // Must run after the lookups above, because the toggle is bound to mDrawerLayout.
        setUpDrawerView();

    }

    /**
     * This method is used to populate actual SlideMenuFragment in Navigation drawer.
     */
    private void setUpDrawerView() {
        // The fragment keeps this activity so it can forward item clicks to
        // handleSideMenuClickEvent.
        SideMenuFragment fragment = new SideMenuFragment(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.left_drawer, fragment)
                .commit();

        // The same empty string is used for both the open and the close descriptions.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.menu, R.string.empty_string, R.string.empty_string) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // State is updated before the subclass hook, so drawerOpened() already sees
                // isNavigationDrawerOpen() as true.
                mNavigaitonDrawerInTransitionFlag = false;
                mIsNavigationDrawerOpen = true;
                drawerOpened();
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                mNavigaitonDrawerInTransitionFlag = false;
                mIsNavigationDrawerOpen = false;
                drawerClosed();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Signal updates are ignored here. Subclasses override this to react.
     */
    @Override
    protected void onSignalRUpdate(Intent intent) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * This method is used to enable Navigation drawer
     */
    protected void enableNavigationMode() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * This method is used to disable Navigation drawer
     */
    protected void disableNavigationMode() {
        // Locked closed stops the user from swiping the drawer open.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Override this method to set proper text when drawer state changes.
     */
    protected abstract void drawerOpened();

    protected abstract void drawerClosed();

    /**
     * Receives the row position from SideMenuFragment after closeDrawer() has been requested.
     */
    protected abstract void handleSideMenuClickEvent(int position);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is alternate way to populate view in content frame.
     * You can pass our layout ID and view can be populate in content frame view.
     */
    protected FrameLayout setMainContentView(int viewId) {
        // Before setUpNavigationContentView runs, this adds nothing and returns null.
        if (mMainContentView != null) {
            clearMainContentView();
            // Inflated without a parent, so the layout root's layout_* attributes are ignored and
            // the frame's defaults apply.
            mMainContentView.addView(LayoutInflater.from(this)
                    .inflate(viewId, null));
        }
        return mMainContentView;
    }

    /**
     * This method is used to clear all the view from Main content view.
     */
    protected void clearMainContentView() {
        // Requires setUpNavigationContentView to have run. Unlike setMainContentView, this has no
        // null check.
        mMainContentView.removeAllViews();
    }

    /**
     * This method is used to open navigation drawer.
     */
    public void openDrawer() {
        // Acts only from the settled closed state, so repeated calls while open do nothing.
        if (!mNavigaitonDrawerInTransitionFlag && !mIsNavigationDrawerOpen)
            mDrawerLayout.openDrawer(mDrawerView);
    }

    /**
     * This method is used to close navigation drawer.
     */
    public void closeDrawer() {
        if (!mNavigaitonDrawerInTransitionFlag && mIsNavigationDrawerOpen)
            mDrawerLayout.closeDrawer(mDrawerView);

    }

    /**
     * This method is used to toggle navigation drawer.
     * If Navigation drawer is open then it will close and vice-versa
     */
    public void toggleNavigationDrawer() {
        // Each branch checks the state again inside openDrawer or closeDrawer.
        if (!mNavigaitonDrawerInTransitionFlag) {
            if (mIsNavigationDrawerOpen) {
                closeDrawer();
            } else {
                openDrawer();
            }
        }
    }

    /**
     * This method will provide whether open or closed.
     *
     * @return mIsNavigationDrawerOpen is true, if open else false.
     */
    public boolean isNavigationDrawerOpen() {
        return mIsNavigationDrawerOpen;
    }

}
