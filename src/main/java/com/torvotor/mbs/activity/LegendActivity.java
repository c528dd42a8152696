/*
 * Shows a read-only list of legend entries taken from the legend_item_list string array through
 * LegendItemAdapter. The action bar is cut down to a title and a "done" text that returns to the
 * previous screen. Live update broadcasts and UI modification requests are ignored on this screen.
 */
package com.torvotor.mbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.LegendItemAdapter;
import com.torvotor.mbs.common.ScreenTags;

public class LegendActivity extends BaseController implements View.OnClickListener {

    private ListView mLVLegendItem;

    private LegendItemAdapter mLengendItemAdapter;

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doActionBarSetupForLegend();
        initializeComponent();
    }

    /*
     * (non-Javadoc)
     * @see com.torvotor.mbs.activity.BaseController#setUpActivityLayout()
     */
    @Override
    protected void setUpActivityLayout() {
        disableNavigationMode();
        setMainContentView(R.layout.legend_view);
    }

    private void doActionBarSetupForLegend() {

        // The base action bar is built first, and then the sort text is repurposed as a "done"
        // button whose id, R.id.sort, onClick handles.
        initializeActionBar(true, false, false, false);

        mSearchIcon.setVisibility(View.GONE);
        mActionBarLeftTitleView.setVisibility(View.GONE);
        mSortText.setVisibility(View.VISIBLE);
        mMenuLayout.setVisibility(View.INVISIBLE);
        mMenuIcon.setVisibility(View.INVISIBLE);
        mSortText.setText(getResources().getString(R.string.done));
        mActionBarTitleView.setBackgroundResource(0);
        mSortText.setOnClickListener(this);
        // setPadding takes raw pixels.
        mSortText.setPadding(7, 0, 20, 0);
        mActionBarTitleView.setText(getResources().getString(R.string.menu_legend));

    }

    private void initializeComponent() {
        mLVLegendItem = (ListView) findViewById(R.id.legend_list_view);
        // The list shows entries in the string array's order, one row per entry.
        String legendItemList[] = getResources().getStringArray(R.array.legend_item_list);

        mLengendItemAdapter = new LegendItemAdapter(this, legendItemList);
        mLVLegendItem.setAdapter(mLengendItemAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the "done" text is handled, and it goes back; other ids do nothing.
        switch (v.getId()) {
            case R.id.sort:
                onBackPressed();
                break;

        }
    }

    @Override
    protected void doUIModification(ScreenTags screenTag, int flags) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSignalRUpdate(Intent updateObj) {
    }

}
