/*
 * Lists the servers stored through DBHelper, and sends the user to SelectLanguageActivity when
 * "SelectLanguageStatus" is unset. Tapping a server name stores its id, sets "ServerListStatus"
 * and opens LoginActivity. The edit icon opens ConfigureServerActivity with that server's id, and
 * the add icon opens it with -1. The language row returns to language selection. The demo button
 * starts an asynchronous demo-data parse and opens DemoHomeActivity once onDemoDataLoad fires.
 * Each screen change started here also finishes this activity, so the next screen replaces it on
 * the back stack.
 */
package com.torvotor.mbs.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.ServerListAdapter;
import com.torvotor.mbs.common.DBHelper;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.ServerItem;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbsdemo.common.listeners.DemoDataOnLoadListener;
import com.torvotor.mbsdemo.common.parsing.DemoDataAsyncParser;
import com.torvotor.mbsdemo.pivot.DemoHomeActivity;

import java.util.ArrayList;

public class ServerListActivity extends RootActivity implements View.OnClickListener, ServerListAdapter.OnServerItemClickListener, DemoDataOnLoadListener {
	@Override
	protected void onSignalRUpdate(Intent intent) {
		
	}
    /**
     * Starts empty and is replaced by the database result only when at least one server exists.
     */
    private ArrayList<ServerItem> listOfServer = new ArrayList<ServerItem>();
    private ListView mServerItemList;
    private ServerListAdapter mServerListAdapter;
    private DBHelper mSQLiteHelper;
    private ImageView mImgAddIcon, mImgLangIcon;
    private RelativeLayout mLangView;
    private MBSTextView mServerInfoText, mDemoButtonView, mVersionName;
    /**
     * Log tag is the runtime simple class name.
     */
    private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        hideActionBar();
        // Without a stored language choice, no layout is set and no views are initialized.
        // finish() runs right away so that back from the language screen does not land on an empty
        // screen.
        if (!UserPreference.getBooleanData("SelectLanguageStatus", false)) {
            Intent intent = new Intent(this, SelectLanguageActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.server_list_view);
            initializeViewObjects();
            setValueToViews();
        }
    }

    /**
     * Method to initalize view objects
     */
    private void initializeViewObjects() {
        mSQLiteHelper = new DBHelper(getApplicationContext());
        mLogger.e("No of Server" + " : " + mSQLiteHelper.getServerItemCount());
        mImgAddIcon = (ImageView) findViewById(R.id.add_server_icon);
        mImgAddIcon.setOnClickListener(this);
        mServerItemList = (ListView) findViewById(R.id.server_listview);
        mServerInfoText = (MBSTextView) findViewById(R.id.server_info);
        mImgLangIcon = (ImageView) findViewById(R.id.language_icon);
        mDemoButtonView = findViewById(R.id.demo_btn);
        mLangView = findViewById(R.id.language_view);
        mVersionName = findViewById(R.id.versionName);
        mLangView.setOnClickListener(this);
        mDemoButtonView.setOnClickListener(this);
        // View.setRotation is unavailable below Honeycomb, so a zero-duration RotateAnimation with
        // fillAfter keeps the icon turned 90 degrees there. Its pivot is half the pixel value
        // dpToPx gives for 20dp.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            int pivotValue=MBSGenericMethods.dpToPx(20);
            RotateAnimation mRotateAnimation = new RotateAnimation(0f, 90f, pivotValue/2, pivotValue/2);
            mRotateAnimation.setDuration(0);
            mRotateAnimation.setFillAfter(true);
            mImgLangIcon.startAnimation(mRotateAnimation);

        } else
            mImgLangIcon.setRotation(90f);

        // When a version is available, the label, a space and the version text are appended to
        // whatever the view already holds.
        if(getAppVersion() != null) {
            mVersionName.append(getResources().getString(R.string.version_label).concat(" ").concat(getAppVersion()));
        }
    }

    /**
     * Method to set adapter to server content to listview
     */
    private void setValueToViews() {
        // With no stored servers, no adapter is set and the info text reports that.
        // ServerListStatus is reset to false, so back then exits instead of going to login.
        if (mSQLiteHelper.getServerItemCount() > 0) {
            listOfServer = mSQLiteHelper.getAllServerItem();
            mServerListAdapter = new ServerListAdapter(ServerListActivity.this,
                    listOfServer, ServerListActivity.this);
            mServerItemList.setAdapter(mServerListAdapter);
            mServerInfoText.setText(getResources().getString(
                    R.string.select_server));
        } else {
            mServerInfoText.setText(getResources().getString(
                    R.string.no_server_info));
            UserPreference.setBooleanData("ServerListStatus", false);
        }
    }

    @Override
    public void onBackPressed() {
        // ServerListStatus is set true here when a server name is tapped, and cleared when the
        // list is empty or demo data loads. While it is true, back goes to login rather than
        // leaving.
        if (!UserPreference.getBooleanData("ServerListStatus", false)) {
            super.onBackPressed();
        } else {
            goToLoginScreen();
        }
    }

    private void goToLoginScreen() {
        Intent svrListIntent = new Intent();
        svrListIntent.setClass(ServerListActivity.this, LoginActivity.class);
        startActivity(svrListIntent);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
        finish();
    }

    @Override
    public void onClick(View view) {
        // The add icon, language row and demo button all route here by view id; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.demo_btn:
                loadDemoData();
                break;
            case R.id.language_view:
                Intent languageIntent = new Intent();
                languageIntent.setClass(ServerListActivity.this, SelectLanguageActivity.class);
                startActivity(languageIntent);
                overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
                finish();
                break;
            case R.id.add_server_icon:
                mLogger.e("Count" + " : " + mSQLiteHelper.getServerItemCount());
                // -1 goes in place of a real server id, which separates adding a server from
                // editing one through the edit icon in onServerItemClicked.
                launchConfigServerScreen(-1);
                break;
        }
    }

    private void loadDemoData(){
        // The dialog stays up until gotoDemoMode closes it. That happens after the parser, which
        // gets this activity as its listener, reports through onDemoDataLoad.
        showProgressDialog(R.string.pls_wait,false);
        DemoDataAsyncParser demoDataAsyncParser=new DemoDataAsyncParser(this);
        demoDataAsyncParser.execute(this);
    }

    private void gotoDemoMode(){
        closeProgressDialog();
        Intent intent=new Intent(this, DemoHomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
        finish();
    }

    @Override
    public void onServerItemClicked(int serverId, int viewId) {
        // Row clicks arrive with the server id plus the id of the tapped child view. Only the edit
        // icon and the server name act; other views are ignored.
        switch (viewId) {
            case R.id.edit_server_icon:
                mLogger.e("Edit Icon Clicked" + " : " + serverId);
                launchConfigServerScreen(serverId);
                break;
            case R.id.server_name:
                mLogger.e("Server Name Clicked" + " : " + serverId);
                // The chosen id is stored under the key "SererId", and any reader must use that
                // exact spelling.
                UserPreference.setIntData("SererId", serverId);
                UserPreference.setBooleanData("ServerListStatus", true);
                goToLoginScreen();
                break;
        }
    }

    /**
     * The id goes into the intent extras under "Server_Id_Key" before the activity starts, and
     * this screen is finished afterwards.
     */
    public void launchConfigServerScreen(int serverId) {
        Intent configSvrIntent = new Intent();
        configSvrIntent.putExtra("Server_Id_Key", serverId);
        configSvrIntent.setClass(ServerListActivity.this,ConfigureServerActivity.class);
        startActivity(configSvrIntent);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
        finish();
    }

    @Override
    public void onDemoDataLoad() {
        // Clears the flag so that later back presses on the server list exit instead of going to
        // login, then leaves for demo mode.
        UserPreference.setBooleanData("ServerListStatus", false);
        gotoDemoMode();
    }
}
