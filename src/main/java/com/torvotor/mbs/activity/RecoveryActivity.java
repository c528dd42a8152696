/*
 * Hosts UpdateRecoveryFragment in a full-screen container on top of RootActivity. The back key
 * closes the screen with a slide animation instead of the default behaviour. The container
 * swallows every touch, and signal updates passed to onSignalRUpdate are ignored here.
 */
package com.torvotor.mbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.fragment.UpdateRecoveryFragment;
import com.torvotor.mbs.pk.utils.LogUtil;

@SuppressWarnings("unused")
public class RecoveryActivity extends RootActivity implements View.OnTouchListener {

    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery);
        RelativeLayout recCon = (RelativeLayout) findViewById(R.id.recovery_container);
        recCon.setOnTouchListener(this);
        updateView();
    }

    private void HideActionBar() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    private void updateView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so only one fragment sits in the container. Allowing state loss
        // lets the commit go through even after state has been saved, and recreation builds a new
        // fragment anyway.
        ft.replace(R.id.recovery_container, new UpdateRecoveryFragment(),
                "tag_username_recovery").commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mLogger.i("ON Back Button Pressed");
            returnToLogin();
            // Returning true stops the default back handling, so returnToLogin alone decides how
            // the screen closes.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void returnToLogin() {
        finish();
        // Called right after finish so the slide animation applies to this closing transition.
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
    }

    @Override
    protected void onSignalRUpdate(Intent mIntent) {

    }


    // Consume all touches so they don't reach views beneath the container
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
