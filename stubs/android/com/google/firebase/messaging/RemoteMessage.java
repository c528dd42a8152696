/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message with a notification
 * title and body.
 */
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification mNotification;

    public RemoteMessage(String title, String body) {
        mNotification = new Notification(title, body);
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
