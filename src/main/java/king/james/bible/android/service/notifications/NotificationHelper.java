/*
 * Switches reminders for daily verses and plans on or off. Turning one off clears its posted-today
 * mark and cancels its showing notification. Turning one on clears the mark, so
 * NotificationPresenter may post it again the same day.
 */
package king.james.bible.android.service.notifications;

import android.content.Context;

import king.james.bible.android.model.Annotation;
import king.james.bible.android.model.Book;

/**
 * Turns reminders on and off. NotificationJob posts them when they fall due.
 */
public class NotificationHelper {

    private static NotificationHelper instance;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /** A saved daily verse set: due again at its time, or taken away when it no longer notifies. */
    public void scheduleNotification(Annotation verse, Context context) {
        // isSynced is the verse's on switch, the same test findDue uses when choosing verses to
        // post.
        if (!verse.isSynced()) {
            cancelNotification(verse.getId(), context);
            return;
        }
        // Clearing the mark lets a verse whose time was changed post again today even if it
        // already did. The channel is created ahead of the first post.
        NotificationPresenter.clearShown(context, NotificationType.VERSE, verse.getId());
        NotificationChannels.createChannel(context, NotificationType.VERSE);
    }

    public void cancelNotification(long id, Context context) {
        NotificationPresenter.clearShown(context, NotificationType.VERSE, id);
        // Cancels with the type name as tag and the id cut to int, the same pair show posts with,
        // so only this verse's notification goes.
        NotificationChannels.manager(context).cancel(NotificationType.VERSE.name(), (int) id);
    }

    /** A plan's reminder: on at its time (lastUpdated, the time of day), or off. */
    public void updateReminder(Book plan, Context context) {
        // isFavorite is the plan's reminder switch, matching the test in findDue.
        if (!plan.isFavorite()) {
            cancelReminder(plan.getId(), context);
            return;
        }
        NotificationPresenter.clearShown(context, NotificationType.PLAN, plan.getId());
    }

    public void cancelReminder(long id, Context context) {
        NotificationPresenter.clearShown(context, NotificationType.PLAN, id);
        NotificationChannels.manager(context).cancel(NotificationType.PLAN.name(), (int) id);
    }
}
