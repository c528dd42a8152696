/*
 * Wraps Android's CountDownTimer and reports the remaining time to an ICountDownTimer callback, as
 * an "HHH:MM:SS" string on each tick and as "000:00:00" at finish.
 */
package com.torvotor.mbs.common;

import android.os.CountDownTimer;

import com.torvotor.mbs.devices.pivot.RestrictedEntry.ICountDownTimer;

public class CountDownTimerClass extends CountDownTimer {
    private ICountDownTimer iCountDownTimer;
    String formattedTime;


    public CountDownTimerClass(long millisInFuture, long countDownInterval,ICountDownTimer iCountDownTimer) {
        super(millisInFuture, countDownInterval);
        this.iCountDownTimer = iCountDownTimer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //to calculate the hours remaining
        long hours = millisUntilFinished / (1000 * 60 * 60);
        // Hours take three digits and are not capped, so 3,723,000 ms gives "001:02:03"; seconds
        // are truncated, not rounded.
        long minutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((millisUntilFinished % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
        formattedTime = String.format("%03d:%02d:%02d", hours, minutes, seconds);
        iCountDownTimer.getRemainingTime(formattedTime);
    }


    @Override
    public void onFinish() {
        //report zero remaining time
        iCountDownTimer.getRemainingTime("000:00:00");
    }
}
