package com.torvotor.mbsdemo.common;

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
import com.torvotor.mbs.activity.RootActivity;

/**
 * An activity with a DrawerLayout.
 * The drawer hosts a single side menu fragment.
 *
 */
public abstract class DemoSideMenuControllerActivity extends RootActivity
{
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    protected FrameLayout mMainContentView;
    private FrameLayout mDrawerView;

    private boolean mNavigaitonDrawerInTransitionFlag;
    private boolean mIsNavigationDrawerOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Builds the drawer layout during onCreate, so subclasses find the content frame ready
        // after calling super.
        setUpNavigationContentView();
    }

    protected void setUpNavigationContentView()
    {
        setContentView(R.layout.activity_main_controller);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mMainContentView = (FrameLayout) findViewById(R.id.content_frame);

        mDrawerView = (FrameLayout) findViewById(R.id.left_drawer);

        // Must run after the lookups above because the toggle is built around mDrawerLayout.
        setUpDrawerView();

    }

    /**
     * Initializes drawer view and its side menu fragment.
     */
    private void setUpDrawerView()
    {
        // The side menu fragment is added into the left_drawer container found above.
        if (getSupportFragmentManager().findFragmentById(R.id.left_drawer) == null)
        {
            DemoSideMenuFragment sideMenuFragment = new DemoSideMenuFragment(this);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.left_drawer, sideMenuFragment)
                    .commit();
        }

        mDrawerToggle = new ActionBarDrawerToggle(
                this,                /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.menu,  /* nav drawer icon to replace 'Up' caret */
                R.string.empty_string,  /* "open drawer" description */
                R.string.empty_string  /* "close drawer" description */
        ) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);

                // The open and transition flags change only when the drawer settles, so openDrawer
                // and closeDrawer act on the settled state.
                mNavigaitonDrawerInTransitionFlag = false;
                mIsNavigationDrawerOpen = false;
                drawerClosed();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                mNavigaitonDrawerInTransitionFlag = false;
                mIsNavigationDrawerOpen = true;
                drawerOpened();
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    protected void enableNavigationMode()
    {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    protected void disableNavigationMode()
    {
        // Locked closed, the drawer cannot be swiped open until enableNavigationMode is called.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's icon state in step with the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        // Handle your other action bar items...
        return super.onOptionsItemSelected(item);
    }


    /**
     * Replaces any existing child of the content frame. It returns the frame, or null if the frame
     * was never found.
     */
    protected FrameLayout setMainContentView(int contentViewResId)
    {
        if(mMainContentView != null)
        {
            clearMainContentView();
            // With a null parent, layout attributes on the inflated root are not applied.
            View mChildView = LayoutInflater.from(this).inflate(contentViewResId, null);
            mMainContentView.addView(mChildView);
        }

        return mMainContentView;
    }

    protected void clearMainContentView()
    {
        mMainContentView.removeAllViews();

    }

    /**
     *
     * Open drawer.
     *
     */
    public void openDrawer()
    {
        // Opens only when the drawer is settled and closed, so repeated calls do nothing.
        if(!mNavigaitonDrawerInTransitionFlag && !mIsNavigationDrawerOpen)
        {
            //Open slider
            mDrawerLayout.openDrawer(mDrawerView);
        }
    }

    /**
     *
     * Close drawer.
     *
     */
    public void closeDrawer()
    {
        // Closes only when the drawer is settled and open, so repeated calls do nothing.
        if(!mNavigaitonDrawerInTransitionFlag && mIsNavigationDrawerOpen)
        {
            //Close slider
            mDrawerLayout.closeDrawer(mDrawerView);
        }
    }

    /**
     *
     * Toggle the drawer,
     * if it is open these will close the drawer,
     * if it is closed, these will open the drawer.
     *
     */
    public void toggleNavigationDrawer()
    {
        // Requests made while the drawer is moving are ignored.
        if(!mNavigaitonDrawerInTransitionFlag)
        {
            if(mIsNavigationDrawerOpen)
            {
                closeDrawer();
            }
            else
            {
                openDrawer();
            }
        }
    }

    /**
     * check drawer open or not.
     * @return true if drawer open, otherwise false.
     */
    public boolean isNavigationDrawerOpen()
    {
        return mIsNavigationDrawerOpen;
    }

    /**
     * Update intents are ignored by this activity.
     */
    @Override
    protected void onSignalRUpdate(Intent intent)
    {
        // no-ops
    }

    protected abstract void drawerOpened();
    protected abstract void drawerClosed();

    /**
     * Position is the row index of the tapped side menu item.
     */
    protected abstract void handleSideMenuClickEvent(int position);

}
