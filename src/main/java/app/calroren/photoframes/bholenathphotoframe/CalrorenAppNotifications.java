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

        // Title and body come from the message's notification payload. Either one falls back to
        // the app name when it is null.
        notificationTitle = (remoteMessage.g().c() != null) ? remoteMessage.g().c() : getResources().getString(R.string.app_name);
        notificationText = (remoteMessage.g().a() != null) ? remoteMessage.g().a() : getResources().getString(R.string.app_name);

        showNotification(notificationTitle, notificationText);
    }

    /**
     * Every notification uses id 0, so a new one replaces the previous one instead of stacking.
     * The channel id must match the one created in StickerStoreActivity.
     */
    public void showNotification(String title, String message) {

        RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.app_notification);

        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(this, "CalrorenAppNotifications");

        builder.i(collapsedView);
        builder.l(title);
        builder.v(R.mipmap.ic_launcher);
        builder.f(true);
        builder.t(0);
        builder.k(message);

        collapsedView.setTextViewText(R.id.txtTitle, title);
        collapsedView.setTextViewText(R.id.txtBody, message);

        NotificationManagerCompat.a(this).notify(0, builder.b());
    }
}
