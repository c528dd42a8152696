/*
 * Activity for the demo step-program list screen. It shows itself under the step-programs tag.
 * Each time it resumes, it enables the add icon only while the session pivot holds fewer than
 * MAX_STEP_PROGRAMS programs. Tapping the icon opens the detail screen in add mode, unless
 * getIsDontAllow() reports a blocking state; in that case it stores the destination and asks for
 * confirmation first, and onConfirmOkClick continues through showSelectedView. onNewIntent
 * forwards to whatever OnBackGroundPgmListener was registered, which the programs fragment sets to
 * itself.
 */
package com.torvotor.mbsdemo.programs.step;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoTorvotorConstants;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

public class DemoStepProgramScreen extends DemoBaseController implements MBSConfirmPopup.MBSConfirmPopupListener {

	/**
	 * Stays null until setOnBackGrnPgmListener is called; onNewIntent checks for null before
	 * notifying.
	 */
	private OnBackGroundPgmListener mBackGrnPgmListener;

	public interface OnBackGroundPgmListener{
		void OnBackGroundPgmUpdate();
	}
	/**
	 * Starts false, so add clicks do nothing until onResume has checked the program count.
	 */
	private boolean isAllowToCreate = false;
	/**
	 * The add limit is a strict "less than" test: 19 programs allows one more, 20 disables adding.
	 */
	private final int MAX_STEP_PROGRAMS = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDemoFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS,
				DemoSessionHandler.INSTANCE.isNavStackClicked());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The demo gets no SignalR update, so adding is allowed here while the pivot has room for
		// another program.
		PivotInfo pivotInfo = getPivotDeviceFromSession();
		isAllowToCreate = pivotInfo != null && pivotInfo.getProgramsList() != null
				&& pivotInfo.getProgramsList().size() < MAX_STEP_PROGRAMS;
		mSearchIcon.setImageResource(isAllowToCreate ? R.drawable.add_symbol : R.drawable.disable_add_symbol);
	}

	@Override
	protected void doActionBarSetup() 
	{
		super.doActionBarSetup();
		mSortText.setVisibility(View.INVISIBLE);
		mSearchIcon.setVisibility(View.VISIBLE);
		// The disabled image is the default here; onResume replaces it with the image that matches
		// the current count.
		mSearchIcon.setImageResource(R.drawable.disable_add_symbol);
		mSearchIcon.setOnClickListener(this);
		setMBSConfirmationPopupListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(mBackGrnPgmListener != null){
			mBackGrnPgmListener.OnBackGroundPgmUpdate();
		}
	}

	@Override
	public void onClick(View view) 
	{
		if (view.getId() == R.id.search_icon) {
			if(isAllowToCreate){
				// The destination is stored before the popup so that showSelectedView, reached
				// from the OK button, knows to open the detail screen.
				if (getIsDontAllow()) {
					DemoTorvotorConstants.goToScreen = ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL;
					showCommandCancelConfirmationPopup();
				} else {
					updateCurentUserAction(UserActions.ADD_NEW_STEP_PROGRAM);
					goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
				}
			}
			
			// The stack list is closed on every icon tap, whether or not adding was allowed.
			if (IS_STACKLIST_OPEN) {
				toggleStackList();
			}
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onConfirmOkClick(String commandName) {
		// OK resumes the navigation recorded in DemoTorvotorConstants.goToScreen.
		showSelectedView();
	}

	@Override
	public void onConfirmCancelClick(String commandName) {
		
	}

	public void setOnBackGrnPgmListener(OnBackGroundPgmListener backGrnPgmListener){
		this.mBackGrnPgmListener = backGrnPgmListener;
	}
}
