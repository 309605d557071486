/*
 * Runs the app's messaging service directly on a RemoteMessage built from a Bundle, then reads
 * what the NotificationManager received. posted returns the notification's title and text extras
 * together with the texts its custom content view shows once applied to a new FrameLayout, so the
 * test checks that the extras and the layout agree. A new service instance is built for each
 * message.
 */
package app.calroren.photoframes.bholenathphotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: a message posts a notification with its title and body, the app name standing in for a missing one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** Title and body of the notification a message with these values posts: as set, and as its own layout shows them. */
    private static List<String> posted(String title, String body) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("body", body);
        CalrorenAppNotifications service = Robolectric.buildService(CalrorenAppNotifications.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification is read at id 0, so a later message in the same test replaces the
        // earlier one there and the latest is read.
        Notification n = shadowOf(manager).getNotification(0);
        View shown = n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        return List.of(n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT),
                ((TextView) shown.findViewById(R.id.txtTitle)).getText().toString(),
                ((TextView) shown.findViewById(R.id.txtBody)).getText().toString());
    }

    @Test
    public void messageShowsItsTitleAndBodyOrTheAppName() {
        assertEquals(List.of("Shivratri", "New frames", "Shivratri", "New frames"), posted("Shivratri", "New frames"));
        String app = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        // A missing body alone falls back to the app name, and the title is kept.
        assertEquals(List.of("Shivratri", app, "Shivratri", app), posted("Shivratri", null));
        assertEquals(List.of(app, app, app, app), posted(null, null));
    }
}
