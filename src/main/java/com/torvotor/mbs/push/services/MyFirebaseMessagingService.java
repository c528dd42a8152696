/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens the
 * splash screen when tapped. onMessageReceived passes every message to sendNotification, which
 * builds the tap intent, a sound from the app's raw alert resource, and the title and body from
 * the message's notification payload. On Android O and later it also registers a high-importance
 * channel before posting. A helper can also schedule MyJobService through FirebaseJobDispatcher.
 */
package com.torvotor.mbs.push.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.MBSSplashActivity;

/****************************************************************************
 Class Name                     :   MyFirebaseMessagingService
 *
 * @Description This class is used to get messages from firebase
 ****************************************************************************/
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Same value as the channel id used in sendNotification.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages still post a notification, just with a null title and text.
        sendNotification(remoteMessage);
    }


    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // The job has no trigger or constraints set, only the target service and a tag.
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

  //****************************************************************************
   //Method Name                      : void handleNow()
   //@Description This method is used to handle job service now.
   //****************************************************************************
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }


   //****************************************************************************
  //Method Name                      : void sendNotification(RemoteMessage message)
  //@Description This method is used to show new notifications
  //@param message                   : to get firebase message.
  //****************************************************************************
    private void sendNotification(RemoteMessage message) {
        Intent intent = new Intent(this, MBSSplashActivity.class);
        // CLEAR_TASK together with NEW_TASK discards any existing task for the app, so tapping
        // always restarts from the splash screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = Uri.parse(
                "android.resource://" + getPackageName() + "/" + R.raw.alert);
        // getNotification returns null when the message carries only a data payload, hence the
        // null checks below.
        RemoteMessage.Notification notification = message.getNotification();
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher_updated)
                        .setContentTitle(notification != null ? notification.getTitle() : null)
                        .setContentText(notification != null ? notification.getBody() : null)
                        .setSound(soundUri)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O on, the channel's sound and importance apply instead of the builder's, so
        // the alert sound is set on the channel as well.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            //on Oreo or later a notification channel is required
            String CHANNEL_ID = "10001";
            String channelname = "NOTIFICATION_CHANNEL_NAME";
            int importance= NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel =new NotificationChannel(CHANNEL_ID,channelname,importance);
            Uri uri=Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.alert);
            // Passing null audio attributes leaves the platform defaults in place for this sound.
            notificationChannel.setSound(uri,null);
            notificationChannel.enableLights(true);
            notificationBuilder.setChannelId(CHANNEL_ID);
            // Once a channel with this id exists, recreating it does not change its sound or
            // importance.
            notificationManager.createNotificationChannel(notificationChannel);

        }

        // A fixed id of 0 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
