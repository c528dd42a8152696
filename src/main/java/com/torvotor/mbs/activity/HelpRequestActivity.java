/*
 * Shows a help screen whose four tappable entries place a phone call, open an email draft, open a
 * video search page and open an online manual, each through an Android intent. Only the call is
 * gated by a runtime permission. onClick builds the call intent into the shared numberIntent
 * field. ShowPermissions then either starts it or asks for CALL_PHONE, and
 * onRequestPermissionsResult starts it once the user grants it. The action bar is cut down to a
 * title and a "done" text that closes the screen.
 */
package com.torvotor.mbs.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.listeners.AlertDialogListener;

public class HelpRequestActivity extends BaseController implements View.OnClickListener, AlertDialogListener {

    private MBSTextView mContactNumber;
    private MBSTextView mEmail;
    private MBSTextView mQuickTipLink;
    private MBSTextView mUserGuideLink;
    /**
     * Holds the call intent between the tap and the permission result; it is null until the number
     * is first tapped.
     */
    Intent numberIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeComponents();
        doActionBarSetupForHelpRequest();
        Log.d("Tester", "OC in HR -->");
    }

    private void doActionBarSetupForHelpRequest() {

        // The base action bar is built first, and then its shared views are hidden or repurposed,
        // so the sort text becomes the "done" button.
        initializeActionBar(true, false, false, false);

        mSearchIcon.setVisibility(View.GONE);
        mActionBarLeftTitleView.setVisibility(View.GONE);
        mSortText.setVisibility(View.VISIBLE);
        mMenuLayout.setVisibility(View.INVISIBLE);
        mMenuIcon.setVisibility(View.INVISIBLE);
        mSortText.setText(getResources().getString(R.string.done));
        // A resource id of 0 removes any background from the title view.
        mActionBarTitleView.setBackgroundResource(0);
        mSortText.setOnClickListener(this);
        // setPadding takes raw pixels, not density-independent units.
        mSortText.setPadding(7, 0, 20, 0);
        mActionBarTitleView.setText(getResources().getString(R.string.menu_help_request));
    }

    private void initializeComponents() {
        mContactNumber = (MBSTextView) findViewById(R.id.contact_number_id);
        mContactNumber.setOnClickListener(this);
        mEmail = (MBSTextView) findViewById(R.id.contact_email_id);
        mEmail.setOnClickListener(this);
        mQuickTipLink = (MBSTextView) findViewById(R.id.quick_tip_link);
        mQuickTipLink.setOnClickListener(this);
        mUserGuideLink = (MBSTextView) findViewById(R.id.user_guide_link);
        mUserGuideLink.setOnClickListener(this);
    }

    @Override
    protected void setUpActivityLayout() {
        disableNavigationMode();
        setMainContentView(R.layout.help_request_view);
    }

    @Override
    public void onClick(View v) {
        // Views whose ids are not listed here fall through and nothing happens.
        switch (v.getId()) {
            case R.id.contact_number_id:
                 // The intent is kept in the field rather than started here, because the
                 // permission callback may have to start it later.
                 numberIntent = new Intent(Intent.ACTION_CALL);
                numberIntent.setData(Uri.parse("tel:1-555-010-0199"));
                ShowPermissions();
                 break;
            case R.id.contact_email_id:
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                // The mailto URI carries an empty subject, and ACTION_VIEW lets the user choose
                // the mail app that opens it.
                emailIntent.setData(Uri.parse("mailto:" + "support@vendor.example" + "?subject="));
                startActivity(emailIntent);
                break;
            // R.id.sort is the action bar's "done" text wired in doActionBarSetupForHelpRequest.
            case R.id.sort:
                onBackPressed();
                break;
            case R.id.quick_tip_link:
                Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/ExampleVendor/search?query=basestation3"));
                startActivity(videoIntent);
                break;
            case R.id.user_guide_link:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/manuals"));
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void doUIModification(ScreenTags screenTag, int flags) {
    }

    /**
     * Invoked from the rationale dialog shown after a denial; pressing OK does nothing further.
     */
    @Override
    public void onOkButtonClicked(int requesCode) {
    }


    /**
     * Request code that onRequestPermissionsResult matches before acting.
     */
    private static final int pCode=1;
    private void ShowPermissions() {

        // ACTION_CALL needs CALL_PHONE at runtime. If it is missing, the request runs
        // asynchronously and the dial resumes in onRequestPermissionsResult; otherwise the call
        // starts at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, pCode);
        } else {
            startActivity(numberIntent);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == pCode) {

            // grantResults can be empty when the request is cancelled, so its length is checked
            // before the first entry is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (numberIntent == null) {
                    // The activity may have been recreated while the permission dialog was shown.
                    numberIntent = new Intent(Intent.ACTION_CALL);
                    numberIntent.setData(Uri.parse("tel:1-555-010-0199"));
                }
                startActivity(numberIntent);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                // True after an ordinary denial, so a dialog explains the need. It is false when
                // the user has asked not to be asked again, so the toast points to system settings
                // instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    showDialogWithMessage(R.string.alert, "Phone access is required to make a call", false, this);
                } else {
                    Toast.makeText(this, "Go to settings and enable Phone permissions", Toast.LENGTH_LONG).show();

                }
            }
        }
    }

}
