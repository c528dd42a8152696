package com.torvotor.mbsdemo.pivot;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.ServerListActivity;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoTorvotorConstants;
import com.torvotor.mbsdemo.common.handlers.DemoDataUpdateServiceHandler;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

/**
 * Home screen of the demo application. Sets up the action bar and the
 * navigation drawables and shows the device list.
 *
 */
public class DemoHomeActivity extends DemoBaseController implements  View.OnClickListener {

	public RelativeLayout mActionBarLayout;
	private Drawable[] drawableArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The update service starts before the EXIT check, so even the logout path starts it;
		// appLogout then stops it again.
		startDemoUpdateService();

		/*
		 * Checks if the activity is called to logout the application by checking the intent extras.
		 */
		if (getIntent().getBooleanExtra("EXIT", false)) {
			// appLogout finishes this activity, so the return skips the action bar setup, the
			// drawables and the device list for this instance.
			appLogout();
			return;
		}
		// Resets the shared static counter each time the home screen is built normally, but not on
		// the EXIT path.
		DemoTorvotorConstants.ACTIVITY_COUNT = 0;
		doActionBarSetupForHomeScreen();

		/*
		 * Sets the navigation bar drawables.
		 */
		drawableArray = new Drawable[]{getResources().getDrawable(R.drawable.menu_listview_icon),
				getResources().getDrawable(R.drawable.menu_setting_icon),
				getResources().getDrawable(R.drawable.menu_logout_icon)};

		goToScreen(ScreenTags.FRAG_TAG_DEVICE_LIST);

		mDemoFragmentController.showThisScreen(ScreenTags.FRAG_TAG_DEVICE_LIST, DemoSessionHandler.INSTANCE.isNavStackClicked());
	}

	/**
	 * Starts the demo update service.
	 */
	private void startDemoUpdateService() {
		DemoDataUpdateServiceHandler.INSTANCE.startUpdateService(DemoHomeActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		// Back on the home screen logs out and opens the server list instead of only closing this
		// activity.
		appLogout();
	}

	@Override
	protected void onDestroy() {
		// On the logout path the session was already cleared in appLogout, so this clear runs a
		// second time.
		mSessionInstance.clearSession();
		super.onDestroy();
	}

	/**
	 * Sets up the action bar for home screen.
	 */
	private void doActionBarSetupForHomeScreen() {

		initializeActionBar(true, false, false, false);
		mActionBarLayout = (RelativeLayout) findViewById(R.id.rl_actionbar);
		mMenuLayout.setOnClickListener(this);
		mSortText.setPadding(7, 0, 15, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// && binds tighter than ||, so results are forwarded only for the device list's two clear
		// alarm pairs.
		if (requestCode == DemoDeviceListFragment.CLEAR_ALARM_REQ_CODE && resultCode == DemoDeviceListFragment.CLEAR_ALARM_RESP_CODE ||
				requestCode == DemoDeviceListFragment.CLEAR_ALARMS_REQ_CODE && resultCode == DemoDeviceListFragment.CLEAR_ALARMS_RESP_CODE) {
			Fragment listFragment = getSupportFragmentManager().findFragmentByTag(ScreenTags.FRAG_TAG_DEVICE_LIST.getScreenName());
			// If the list fragment is missing or hidden, the result is dropped.
			if (listFragment != null && listFragment.isVisible()) {
				listFragment.onActivityResult(requestCode, resultCode, data); //Passing the extras to the fragment.
			}
		}
	}

	/**
	 * Action select at the navigation bar.
	 */
	public void onListItemSelected(int position) {
		// Position 1 does nothing, and any position outside 0 to 3 is ignored.
		switch (position) {
			case 0:
				goToScreen(ScreenTags.FRAG_TAG_DEVICE_LIST);
				break;
			case 1:
				break;
			case 2:
				// Posts the switch to the legend screen.
				final Handler handler = new Handler();
				// new Handler() binds to the calling thread's looper, so the legend switch runs
				// after the current selection callback returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						goToScreen(ScreenTags.ACTIVITY_TAG_LEGEND);
					}
				});

				break;
			case 3:
				appLogout();
				break;
			default:
				break;
		}
	}

	/**
	 * Called to modify the action bar texts and icons.
	 *
	 * @param text     The display text on the ActionBar
	 * @param leftText The left text on the ActionBar.
	 * @param imgId    The resource reference to the background of the menu icon.
	 * @param isShow   Will be true if the text need to be displayed else will be false.
	 */
	public void modifyActionBar(String text, String leftText, int imgId, boolean isShow) {
		mActionBarTitleView.setText(text);
		mActionBarLeftTitleView.setText(leftText);
		mMenuIcon.setBackgroundResource(imgId);

		if (isShow) {
			mSortText.setText(getResources().getString(R.string.show));
			mSortText.setVisibility(View.VISIBLE);
			mSearchIcon.setVisibility(View.VISIBLE);
		} else {
			mSortText.setText("");
			// INVISIBLE rather than GONE keeps the space of the sort text and search icon, so the
			// layout does not shift.
			mSortText.setVisibility(View.INVISIBLE);
			mSearchIcon.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Attaches the device list as TouchListener and this activity as ClickListener
	 * for the ActionBar text.
	 */
	public void toggleToDeviceList(DemoDeviceListFragment deviceAlbumsView) {
		// The fragment handles touches while this activity handles clicks on the same title view.
		mActionBarTitleView.setOnTouchListener(deviceAlbumsView);
		mActionBarTitleView.setOnClickListener(this);
	}

	/**
	 * TouchListener is removed and EventListener for the ActionBar
	 * text is attached.
	 */
	public void toggleToSettings() {
		// Passing null removes the fragment's touch listener, so only the click listener stays.
		mActionBarTitleView.setOnTouchListener(null);
		mActionBarTitleView.setOnClickListener(this);
	}

	/**
	 * Logouts from the application.
	 */
	private void appLogout() {
		/*
		 * Clears the current session, stops the update service and sends the application to
		 * the server list screen.
		 */
		mSessionInstance.clearSession();
		stopDemoUpdateService();
		Intent i = new Intent();
		i.setClass(DemoHomeActivity.this, ServerListActivity.class);
		startActivity(i);

		// This must follow startActivity, and it must come before finish, to apply to this
		// transition.
		overridePendingTransition(R.anim.slide_right_out,R.anim.slide_right_in);
		finish();
	}

	/**
	 * De-Registers the receiver and stops the service.
	 */
	private void stopDemoUpdateService() {
		DemoDataUpdateServiceHandler.INSTANCE.stopServiceAndDeregisterReceiver(DemoHomeActivity.this);
	}
	
		@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs only when focus is gained and only if the device list is visible.
		if(hasFocus) {
			invalidateTopMenu();
		}
	}

	private void invalidateTopMenu() {
		DemoDeviceListFragment fragment = (DemoDeviceListFragment) getSupportFragmentManager().findFragmentByTag(ScreenTags.FRAG_TAG_DEVICE_LIST.getScreenName());
		if(fragment != null && fragment.isVisible()) {
			fragment.initDropDownMenuHeight();
		}
	}
}
