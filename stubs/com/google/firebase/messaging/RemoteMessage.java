// Stand-in for Firebase's RemoteMessage: a message whose notification title and body come from a Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {

    private final Bundle data;

    /** The bundle may carry the notification's title and body under "title" and "body". */
    public RemoteMessage(Bundle data) {
        this.data = data != null ? data : new Bundle();
    }

    /** Null when the message carries neither a title nor a body. */
    public RemoteMessage.Notification getNotification() {
        String title = data.getString("title");
        String body = data.getString("body");
        if (title == null && body == null) {
            return null;
        }
        return new Notification(title, body);
    }

    public static class Notification {

        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
