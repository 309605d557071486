/*
 * Turns a received Firebase Cloud Messaging message into a local notification with a custom
 * layout. onMessageReceived takes the title and body from the message's notification payload and
 * hands them to showNotification. showNotification fills the app_notification layout and posts it
 * on the channel id that StickerStoreActivity creates.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CalrorenAppNotifications extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String notificationTitle = "";
        String notificationText = "";

        // A missing notification payload or a null title falls back to the app name, and the body
        // on the next line does the same, so the layout never gets a null text.
        notificationTitle = (remoteMessage.getNotification() != null && remoteMessage.getNotification().getTitle() != null) ? remoteMessage.getNotification().getTitle() : getResources().getString(R.string.app_name);
        notificationText = (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) ? remoteMessage.getNotification().getBody() : getResources().getString(R.string.app_name);

        showNotification(notificationTitle, notificationText);
    }

    public void showNotification(String title, String message) {

        RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.app_notification);

        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(this, "CalrorenAppNotifications");

        builder.setContent(collapsedView);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setContentText(message);

        collapsedView.setTextViewText(R.id.txtTitle, title);
        collapsedView.setTextViewText(R.id.txtBody, message);

        // Notification id 0 is reused, so a new message replaces the one already shown rather than
        // stacking.
        NotificationManagerCompat.from(this).notify(0, builder.build());
    }
}
