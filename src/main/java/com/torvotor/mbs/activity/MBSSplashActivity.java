package com.torvotor.mbs.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.pk.utils.LanguageSelection;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.preferences.UserPreference;

@SuppressWarnings("ALL")
public class MBSSplashActivity extends Activity {

    /**
     * Delay in milliseconds before moving on to LoginActivity.
     */
    private static int SPLASH_TIME_OUT = 1500;
    private MBSTextView mVersionName;
    private MBSTextView mCopyRightsLabel;
    /**
     * Created with the activity on the main thread, so the posted runnable runs on the UI thread.
     */
    private Handler mSpalshHandler = new Handler();
    /**
     * Kept in a field so onStop can remove exactly the instance that onStart posted.
     */
    private Runnable mSpalshRunnable;
    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts App Center analytics and crash reporting before anything else, so the launch
        // event below can be sent.
        AppCenter.start(getApplication(), "APP_CENTER_SECRET",
                Analytics.class, Crashes.class);
        Analytics.trackEvent("Application Launched");

        mLogger.e("Size " + dpToPx(250));
        setContentView(R.layout.splash_screen);
        Log.v("TAG", "Oncreate Spalsh");

        // Activity was only brought to front of an existing task; nothing to show
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        mVersionName = (MBSTextView) findViewById(R.id.versionName);
        mCopyRightsLabel = (MBSTextView) findViewById(R.id.copyrightsId);

        // The saved language index falls back to 0 when it was never stored, and it is applied
        // before the text labels are filled.
        int defLanguage = UserPreference.getIntData("DefaultLanguage", 0);
        LanguageSelection.selectedLanguageInPreferences(getBaseContext(), defLanguage);

        mCopyRightsLabel.setText(getResources().getString(R.string.copy_rights_label));
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).
                    versionName;
            // Appends to whatever text the view already holds; if the package lookup fails, the
            // version label is left unchanged.
            mVersionName.append(getResources().getString(R.string.version_label)
                    .concat(" ").concat(versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for write access to external storage with request code 1, only on API 23 and above,
     * where runtime permission requests exist.
     */
    private void ShowPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int REQUEST_EXTERNAL_STORAGE = 1;
            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("TAG", "onStart Spalsh");
        // A new runnable is built on each start and replaces the previous one in the field.
        mSpalshRunnable = new Runnable() {
            public void run() {
                Intent i = new Intent(MBSSplashActivity.this,
                        LoginActivity.class);
                startActivity(i);
                // Finishing removes the splash from the back stack, so pressing back on the login
                // screen does not return here.
                finish();
            }
        };

        mSpalshHandler.postDelayed(mSpalshRunnable, SPLASH_TIME_OUT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("TAG", "onResume Spalsh");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("TAG", "onStop Spalsh");
        // Cancels the pending navigation. For example, leaving after 1000 ms means LoginActivity
        // never opens, and returning posts a fresh 1500 ms delay.
        mSpalshHandler.removeCallbacks(mSpalshRunnable);
    }

    /**
     * Uses the system display metrics rather than this activity's resources.
     */
    public int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().densityDpi;
        // Scales by the screen's densityDpi over 160. With a densityDpi of 320, 250 dp gives
        // 250 * 2 = 500 px.
        return Math.round(dp * (density / 160f));
    }

}
