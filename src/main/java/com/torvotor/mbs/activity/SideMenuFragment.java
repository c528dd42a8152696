package com.torvotor.mbs.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.MenuListAdapter;
import com.torvotor.mbs.customviews.MBSTextView;

/**
 * SideMenuFragment class extended to Fragment
 * SideMenuFragment is a fragment layout implemented to display in Sider menu for native apps
 * This fragment will be inflated on the place of container-layout in Root-activity in-order to manipulate
 * the view(s).
 */
public class SideMenuFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mMenuListview;
    /**
     * Separates the label's layout text from the version name.
     */
    private final String EMPTY_SPACE = " ";
    private SideMenuControllerActivity mRootActivity;

    /**
     * When the system recreates the fragment it uses this constructor; mRootActivity is then
     * taken from the host activity in onCreateView.
     */
    public SideMenuFragment() {

    }

    public SideMenuFragment(SideMenuControllerActivity mRootActivity){
        this.mRootActivity=mRootActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.slider_menu, container, false);
        if (mRootActivity == null && getActivity() instanceof SideMenuControllerActivity) {
            mRootActivity = (SideMenuControllerActivity) getActivity();
        }
        mMenuListview = (ListView) layoutView.findViewById(R.id.option_listView1);
        MenuListAdapter adapter = new MenuListAdapter(getActivity());
        mMenuListview.setAdapter(adapter);
        mMenuListview.setOnItemClickListener(this);
        // Setting a listener makes the root clickable, so taps on empty drawer space are consumed
        // here and do not reach views beneath. onClick does nothing.
        layoutView.setOnClickListener(this);

        MBSTextView appVersionView = (MBSTextView)layoutView.findViewById(R.id.app_version);
        // If the package lookup fails, only the separator is appended.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // append keeps the text already set in the layout, giving the label, a space, then
        // versionName.
        appVersionView.append(EMPTY_SPACE + version);

        return layoutView;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The drawer close is requested before the activity handles the selection.
        if(mRootActivity!=null) {
            mRootActivity.closeDrawer();
            mRootActivity.handleSideMenuClickEvent(position);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
