/*
 * Builds the side menu shown in the drawer of a DemoSideMenuControllerActivity. It fills a list
 * from DemoMenuListAdapter and appends the app's version name to a label. A tapped row first
 * closes the drawer, then passes the row position to the activity's handleSideMenuClickEvent. The
 * host activity comes from the constructor or, when the no-argument constructor was used, from
 * getActivity() in onCreateView.
 */
package com.torvotor.mbsdemo.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;

public class DemoSideMenuFragment extends Fragment
	implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private final String EMPTY_SPACE = " ";

	private DemoSideMenuControllerActivity mRootActivity;
	private ListView mMenuListview;


	/**
	 * With this constructor mRootActivity stays null until onCreateView looks up the host.
	 */
	public DemoSideMenuFragment()
	{
		super();
	}

	public DemoSideMenuFragment(DemoSideMenuControllerActivity activity)
	{
		super();
		mRootActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cast requires the fragment to be attached to a DemoSideMenuControllerActivity.
		if (mRootActivity == null)
		{
			mRootActivity = (DemoSideMenuControllerActivity) getActivity();
		}
		View rootView = inflater.inflate(R.layout.slider_menu, container, false);
		mMenuListview = (ListView)rootView.findViewById(R.id.option_listView1);

		DemoMenuListAdapter adapter= new DemoMenuListAdapter(mRootActivity);
		mMenuListview.setAdapter(adapter);
		mMenuListview.setOnItemClickListener(this);

		rootView.setOnClickListener(this);

		//get package version info
		MBSTextView textViewAppVersionLabel = (MBSTextView) rootView.findViewById(R.id.app_version);
		// If the package lookup throws, versionName stays empty, so the label only gains a
		// trailing space.
		String versionName = "";
		try
		{
			PackageInfo packageInfo = mRootActivity.getPackageManager().getPackageInfo(mRootActivity.getPackageName(), 0);
			versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// append keeps the label's existing text, so it reads as that text, a space, then the
		// version name.
		textViewAppVersionLabel.append(EMPTY_SPACE + versionName);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// closeDrawer acts only when the drawer is fully open and not in transition; the position
		// is the row's index in the adapter.
		mRootActivity.closeDrawer();
		mRootActivity.handleSideMenuClickEvent(position);
	}

	/**
	 * Clicks on the root view arrive here and are ignored.
	 */
	@Override
	public void onClick(View v)
	{
	}
}
