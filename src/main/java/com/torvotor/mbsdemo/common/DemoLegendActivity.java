/*
 * Shows the legend screen: a list filled from the legend_item_list string array through
 * LegendItemAdapter, under an action bar trimmed to a title and a single done text button that
 * goes back.
 */
package com.torvotor.mbsdemo.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.LegendItemAdapter;

public class DemoLegendActivity extends DemoBaseController implements View.OnClickListener {

    private ListView mLVLegendItem;
    private LegendItemAdapter mLengendItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doActionBarSetupForLegend();
        initializeComponent();

    }

    /**
     * Signal updates are ignored on this screen.
     */
    @Override
    protected void onSignalRUpdate(Intent intent) {
        // not used

    }

    @Override
    protected void setUpActivityLayout() {
        // disabling spinner
        disableNavigationMode();
        // setting content view
        setMainContentView(R.layout.legend_view);
    }

    private void doActionBarSetupForLegend() {

        initializeActionBar(true, false, false, false);
        // The inherited action bar views are hidden except the title and mSortText, which is
        // reused as the done button.
        mSearchIcon.setVisibility(View.GONE);
        mActionBarLeftTitleView.setVisibility(View.GONE);
        // enabling action bar side button 2
        mSortText.setVisibility(View.VISIBLE);
        mMenuLayout.setVisibility(View.INVISIBLE);
        mMenuIcon.setVisibility(View.INVISIBLE);
        mSortText.setText(getResources().getString(R.string.done));
        // Resource id 0 clears the title's background.
        mActionBarTitleView.setBackgroundResource(0);
        mSortText.setOnClickListener(this);
        // Padding is in pixels: 7 on the left and 20 on the right.
        mSortText.setPadding(7, 0, 20, 0);
        mActionBarTitleView.setText(getResources().getString(R.string.menu_legend));

    }

    private void initializeComponent() {

        mLVLegendItem = (ListView) findViewById(R.id.legend_list_view);
        String[] mLegendItemList = getResources().getStringArray(R.array.legend_item_list);
        mLengendItemAdapter = new LegendItemAdapter(this, mLegendItemList);
        mLVLegendItem.setAdapter(mLengendItemAdapter);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sort:
                // Done takes the same path as the back key.
                onBackPressed();
                break;

            default:
                break;
        }

    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
