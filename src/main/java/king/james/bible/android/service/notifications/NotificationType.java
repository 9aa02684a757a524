/*
 * The two kinds of reminder; the ordinal also offsets the tap PendingIntent's request code.
 */
package king.james.bible.android.service.notifications;

/** What a notification reminds of; its name is the channel id and the intent's "mode". */
public enum NotificationType {
    PLAN,
    VERSE
}
