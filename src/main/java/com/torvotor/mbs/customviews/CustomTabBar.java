/*
 * Adds tabs to a horizontal bar, each built as a vertical child that holds an icon over a one-line
 * label and takes an equal share of the width. Tabs are appended in call order, so a tab's child
 * index, not the position argument, is the index that setSelectedTab, retainTab,
 * setTabVisibilityAt and setTabEnabledAt use. The position argument is only captured for the click
 * handler, so the highlight lines up only when tabs are added in position order. Only admin tabs
 * respond to clicks: a click repaints every tab and then notifies the TabSelectionListener, while
 * retainTab repaints without notifying.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.RootActivity;

public class CustomTabBar extends LinearLayout {

    private Context context;
    private TabSelectionListener mTabSelectionListener;
    /**
     * Background of the highlighted tab; every other tab gets TAB_UNSELECT_COLOR, and both are
     * applied only by setSelectedTab and retainTab.
     */
    public static final int TAB_SELECT_COLOR = Color.rgb(2, 92, 145);
    public static final int TAB_UNSELECT_COLOR = Color.rgb(2, 104, 157);

    public CustomTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeObjects(context);
    }

    public CustomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeObjects(context);
    }

    public CustomTabBar(Context context) {
        super(context);
        initializeObjects(context);
    }

    private void initializeObjects(Context context) {

        this.context = context;
        setOrientation(HORIZONTAL);

        // Until a tab is selected or retained, the tabs have no background of their own and show
        // this bar colour behind them.
        setBackgroundColor(getResources().getColor(R.color.tabbar_select));
    }

    public void setTabSelectionListener(TabSelectionListener listener) {
        mTabSelectionListener = listener;

    }

    /**
     * Builds one tab and appends it as the last child; imageRes and stringRes must be valid
     * resource ids, because the string is looked up right away.
     */
    public void setTabAtPosition(final int position, final int imageRes, int stringRes,final boolean isAdmin) {

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so the 10 px top gap is not scaled by screen density.
        item.setPadding(0, 10, 0, 0);

        ImageView tabImage = new ImageView(context);
        tabImage.setImageResource(imageRes);

        MBSTextView tabName = new MBSTextView(context);
        tabName.setText(getResources().getString(stringRes));
        tabName.setSingleLine(true);
        tabName.setEllipsize(TextUtils.TruncateAt.END);

        tabName.setGravity(Gravity.CENTER_HORIZONTAL);
        tabName.setTextColor(getResources().getColor(R.color.white));

        item.addView(tabImage);
        item.addView(tabName);

        // Width MATCH_PARENT with weight 1.0 in a horizontal parent makes all tabs share the width
        // equally, for example four tabs each get a quarter.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        item.setLayoutParams(params);

        // Non-admin tabs get no click listener and are dimmed by passing 0.3 to
        // RootActivity.setAlphaToView for both icon and label.
        if (isAdmin) {


            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAdmin) {
                        setSelectedTab(position);
                    }

                }
            });
        } else{
            RootActivity.setAlphaToView(tabImage,0.3f,0.3f);
            RootActivity.setAlphaToView(tabName,0.3f,0.3f);

        }



        addView(item);
    }
    /**
     * Same as the overload above, except that the label is not forced to one line with an end
     * ellipsis and the tab starts with the given View visibility; a GONE tab gives its weight
     * share to the other tabs.
     */
    public void setTabAtPosition(final int position, final int imageRes, int stringRes,final boolean isAdmin,int visiblity) {

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(0, 10, 0, 0);

        ImageView tabImage = new ImageView(context);
        tabImage.setImageResource(imageRes);

        MBSTextView tabName = new MBSTextView(context);
        tabName.setText(getResources().getString(stringRes));


        tabName.setGravity(Gravity.CENTER_HORIZONTAL);
        tabName.setTextColor(getResources().getColor(R.color.white));

        item.addView(tabImage);
        item.addView(tabName);
        item.setVisibility(visiblity);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        item.setLayoutParams(params);

        if (isAdmin) {


            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAdmin) {
                        setSelectedTab(position);
                    }

                }
            });
        } else{
            RootActivity.setAlphaToView(tabImage, 0.3f, 0.3f);
            RootActivity.setAlphaToView(tabName,0.3f,0.3f);

        }



        addView(item);
    }

    /**
     * Paints the tab at child index selectedTab as selected and all others as unselected, then
     * reports the index; an out-of-range index leaves no tab highlighted but is still reported.
     */
    public void setSelectedTab(int selectedTab) {

        int tabsCount = getChildCount();

        for (int tabIndex = 0; tabIndex < tabsCount; tabIndex++) {

            // Every child is cast to LinearLayout, so a child added by any other means would throw
            // ClassCastException here.
            LinearLayout item = (LinearLayout) getChildAt(tabIndex);

            if (selectedTab == tabIndex) {
                item.setBackgroundColor(TAB_SELECT_COLOR);
            } else {
                item.setBackgroundColor(TAB_UNSELECT_COLOR);
            }


        }

        // The instanceof test is false for null, so no listener means no callback.
        if (mTabSelectionListener instanceof TabSelectionListener) {
            mTabSelectionListener.onTabItemSelected(selectedTab);

        }
    }

    /**
     * Paints the same highlight as setSelectedTab but never calls onTabItemSelected, so a
     * highlight can be restored without firing the listener.
     */
    public void retainTab(int selectedTab) {

        int tabsCount = getChildCount();

        for (int tabIndex = 0; tabIndex < tabsCount; tabIndex++) {

            LinearLayout item = (LinearLayout) getChildAt(tabIndex);

            if (selectedTab == tabIndex) {
                item.setBackgroundColor(TAB_SELECT_COLOR);
            } else {
                item.setBackgroundColor(TAB_UNSELECT_COLOR);
            }


        }
    }


    public interface TabSelectionListener {

        public void onTabItemSelected(int index);
    }

    public void setTabVisibilityAt(int i, int setVisibility) {

        // getChildAt returns null for an index outside the children, so a bad index is ignored.
        View view = getChildAt(i);
        if (view != null)
            view.setVisibility(setVisibility);

    }

    public void setTabEnabledAt(int i, boolean isEnabled) {

        View view = getChildAt(i);

        if (view != null) {
            // Both flags are changed together, so a disabled tab neither looks enabled nor takes
            // clicks.
            view.setEnabled(isEnabled);
            view.setClickable(isEnabled);
        }
    }

}
