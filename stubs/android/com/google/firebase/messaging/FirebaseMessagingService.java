/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Google push, a cloud service
 * that needs issued credentials). Nothing arrives from the cloud; a message can be handed to
 * onMessageReceived directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each push message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
