/*
 * Shows the language names from a string array resource as a list. Tapping one passes its row
 * index to changeLanguageInPreference, sets the "SelectLanguageStatus" flag and opens
 * ServerListActivity, finishing this screen. Back leaves normally until that flag has been set;
 * after that it goes to the server list instead.
 */
package com.torvotor.mbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.preferences.UserPreference;

/**
 * Select the language to display the info in.
 */

public class SelectLanguageActivity extends RootActivity implements ListView.OnItemClickListener{
    @Override
    protected void onSignalRUpdate(Intent intent) {

    }
    private ArrayAdapter<String> mLanguageListAdapter;
    private ListView mLanguageListView;
    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        hideActionBar();
        setContentView(R.layout.select_language_view);
        initializeViewObjects();
    }
    private void initializeViewObjects(){
        //Initializing Views
        mLanguageListView = (ListView)findViewById(R.id.language_list);
        // Row positions follow the order of this array, and that position is what onItemClick
        // passes on.
        String[] languages = getResources().getStringArray(R.array.list_of_lang);
        mLanguageListAdapter = new ArrayAdapter<String>(SelectLanguageActivity.this, R.layout.language_row, languages);
        mLanguageListView.setAdapter(mLanguageListAdapter);
        mLanguageListView.setOnItemClickListener(SelectLanguageActivity.this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Runs before goToServerListScreen, which finishes this activity.
        changeLanguageInPreference(position);
        goToServerListScreen();
    }
    private void goToServerListScreen(){
        // Setting this flag is what lets ServerListActivity.onCreate show its list instead of
        // redirecting back here.
        UserPreference.setBooleanData("SelectLanguageStatus",true);
        Intent svrListIntent = new Intent();
        svrListIntent.setClass(SelectLanguageActivity.this, ServerListActivity.class);
        startActivity(svrListIntent);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Until a language has been picked once, back behaves normally; after that it acts like
        // choosing the current language again.
        if (!UserPreference.getBooleanData("SelectLanguageStatus",false)){
            super.onBackPressed();
        }else {
            goToServerListScreen();
        }
    }
}
