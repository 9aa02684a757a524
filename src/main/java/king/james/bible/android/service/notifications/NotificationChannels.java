/*
 * Creates notification channels and clears posted notifications. Both are keyed by the
 * NotificationType name, which serves as the channel id and as the notification tag.
 */
package king.james.bible.android.service.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import wiktoria.goroch.die_bibel.app.R;

/** One notification channel per NotificationType. */
public class NotificationChannels {

    public static void createChannel(Context context, NotificationType type) {
        // Channels exist only from Android O (API 26), so below that, or with no context, nothing
        // happens. Creating a channel that already exists is harmless, so callers may call this
        // before every post.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // PLAN channels are named with the daily reading title, and every other type with the
        // daily verses string.
        int name = type == NotificationType.PLAN ? R.string.daily_reading_title : R.string.daily_verses;
        NotificationChannel channel = new NotificationChannel(type.name(), context.getString(name),
                NotificationManager.IMPORTANCE_DEFAULT);
        manager(context).createNotificationChannel(channel);
    }

    /** Takes away every notification of the type that is showing. */
    public static void cancelAll(Context context, NotificationType type) {
        // Listing active notifications needs API 23 (M), so older devices keep whatever is
        // showing.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        NotificationManager manager = manager(context);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            // Matches by tag, so only notifications posted with the type name as their tag are
            // cancelled, as NotificationPresenter posts them.
            if (type.name().equals(shown.getTag())) {
                manager.cancel(shown.getTag(), shown.getId());
            }
        }
    }

    static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
