/*
 * Decides which plan reminders and daily verses are due, and posts them. findDue reads every plan
 * and verse. isDue makes each item due once per calendar day from its time of day on, by comparing
 * today with the day it was last posted, kept in SharedPreferences under a type_id key. show posts
 * each due item on its type's channel and records today, and clearShown removes that record so the
 * item can fire again. Nothing here runs on a timer: posting happens only when show is called.
 */
package king.james.bible.android.service.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.database.repository.ChapterRepository;
import king.james.bible.android.database.repository.DailyVerseStore;
import king.james.bible.android.model.Annotation;
import king.james.bible.android.model.Book;

import wiktoria.goroch.die_bibel.app.R;

/**
 * Posts the plan reminders and daily verses whose time of day has come and that were not posted
 * yet today.
 */
public class NotificationPresenter {

    private static final String PREFERENCES = "notifications";

    /** A reminder that has fallen due. */
    public static class Due {
        public final NotificationType type;
        public final long id;
        public final String title;
        public final String text;

        Due(NotificationType type, long id, String title, String text) {
            this.type = type;
            this.id = id;
            this.title = title;
            this.text = text;
        }
    }

    /** Run by NotificationJob. */
    public static void show(Context context) {
        long now = System.currentTimeMillis();
        for (Due due : findDue(context, now)) {
            NotificationChannels.createChannel(context, due.type);
            NotificationChannels.manager(context).notify(due.type.name(), (int) due.id, build(context, due));
            // Recording the day after posting is what stops a later run on the same day from
            // posting again. apply writes asynchronously.
            preferences(context).edit().putLong(key(due.type, due.id), dayOf(now)).apply();
        }
    }

    /** When the app comes back: posts what fell due while it was closed. */
    public static void update(Context context) {
        show(context);
    }

    public static List<Due> findDue(Context context, long now) {
        List<Due> due = new ArrayList<>();
        for (Book plan : new ChapterRepository().listBooks()) {
            // A plan must be both active and switched on, and its lastUpdated serves as the time
            // of day.
            if (plan.isActive() && plan.isFavorite() && isDue(context, NotificationType.PLAN, plan.getId(), plan.getLastUpdated(), now)) {
                due.add(new Due(NotificationType.PLAN, plan.getId(), context.getString(R.string.daily_reading_title), plan.getName()));
            }
        }
        for (Annotation verse : new DailyVerseStore().getAllVerses()) {
            if (verse.isSynced() && isDue(context, NotificationType.VERSE, verse.getId(), verse.getTimestamp(), now)) {
                // Verse text is stored as HTML, so the markup is stripped before it goes into the
                // plain notification text.
                String text = Html.fromHtml(verse.getText()).toString();
                // The verse's label becomes the title, and its reference followed by the plain
                // text becomes the body.
                due.add(new Due(NotificationType.VERSE, verse.getId(), verse.getLabel(), verse.getReference() + " " + text));
            }
        }
        return due;
    }

    /** The intent a tap on the notification starts. */
    public static Intent createIntent(Context context, NotificationType type, long id) {
        Intent intent = new Intent(context, MainFragmentActivity.class);
        intent.putExtra("mode", type.name());
        intent.putExtra("itemId", id);
        // NEW_TASK is required to start an activity from a non-activity context. SINGLE_TOP hands
        // the intent to an activity already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    static void clearShown(Context context, NotificationType type, long id) {
        // Removing the key makes isDue see the item as never posted today.
        preferences(context).edit().remove(key(type, id)).apply();
    }

    private static android.app.Notification build(Context context, Due due) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // UPDATE_CURRENT refreshes the extras when a request code is reused. From API 23,
            // FLAG_IMMUTABLE keeps the intent from being changed by whoever fires it.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // PLAN has ordinal 0 and VERSE ordinal 1, so id 7 gives 7 for a plan and 100007 for a
        // verse. The two types' pending intents stay apart while ids stay below 100000.
        int requestCode = due.type.ordinal() * 100000 + (int) due.id;
        PendingIntent tap = PendingIntent.getActivity(context, requestCode, createIntent(context, due.type, due.id), flags);
        return new NotificationCompat.Builder(context, due.type.name())
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(due.title)
                .setContentText(due.text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(due.text))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
    }

    /** Due once a day, from its time of day (milliseconds after midnight) on. */
    private static boolean isDue(Context context, NotificationType type, long id, long timeOfDay, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // At 07:30:15 this is ((7*60+30)*60+15)*1000 = 27,015,000 ms after midnight.
        long millisOfDay = ((calendar.get(Calendar.HOUR_OF_DAY) * 60L + calendar.get(Calendar.MINUTE)) * 60L
                + calendar.get(Calendar.SECOND)) * 1000L;
        // The -1 default never equals a day number, so an item never posted is due as soon as its
        // time passes. After midnight the day number changes and the item is due again.
        return millisOfDay >= timeOfDay && preferences(context).getLong(key(type, id), -1) != dayOf(now);
    }

    private static long dayOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Year*1000 plus the day of the year (1 to 366) gives each calendar day its own number;
        // the 45th day of year Y becomes Y*1000+45. Only equality is tested.
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private static String key(NotificationType type, long id) {
        // For example PLAN_12. show writes this key and clearShown removes it.
        return type.name() + "_" + id;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
