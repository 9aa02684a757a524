/*
 * Builds and shows, or removes, the single playback notification for SoundService under a fixed
 * id, so each show replaces the previous one. Every button is a PendingIntent that starts
 * SoundService with the ButtonAction's name as the intent action. show must be given the action
 * the main button should offer, and update cancels the notification entirely.
 */
package king.james.bible.android.sound;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import king.james.bible.android.sound.player.ButtonAction;

import wiktoria.goroch.die_bibel.app.R;

/**
 * The playback notification. Its buttons send their ButtonAction name back to SoundService.
 */
public class SoundNotifier {

    static final String CHANNEL = "SOUND";
    static final int NOTIFICATION_ID = 1001;

    /**
     * Shows the chapter being read; action is the main button: pause while speaking, play when
     * stopped in the middle of a chapter.
     */
    public static void show(Service service, boolean repeating, ButtonAction action, String title, int bookId, int chapterNumber) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0 on; creating the same channel id again does
        // not duplicate it, so this runs on every show, and IMPORTANCE_LOW keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    service.getString(R.string.sound_chapter), NotificationManager.IMPORTANCE_LOW));
        }
        // Only PAUSE_ACTION and PAUSE_REPEAT_ACTION count as speaking; playing makes the
        // notification ongoing, so it cannot be swiped away, and turns the main button into pause,
        // which sends plain PAUSE_ACTION even when PAUSE_REPEAT_ACTION was passed.
        boolean playing = action == ButtonAction.PAUSE_ACTION || action == ButtonAction.PAUSE_REPEAT_ACTION;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(title)
                .setOngoing(playing)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        service.getString(playing ? R.string.sound_pause : R.string.sound_play),
                        intent(service, playing ? ButtonAction.PAUSE_ACTION : ButtonAction.PLAY_ACTION))
                .addAction(android.R.drawable.ic_media_next, service.getString(R.string.sound_next),
                        intent(service, ButtonAction.NEXT_ACTION))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, service.getString(R.string.sound_stop),
                        intent(service, ButtonAction.STOP_ACTION));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Playback has stopped: the notification goes away. */
    public static void update(Service service) {
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    private static PendingIntent intent(Service service, ButtonAction action) {
        Intent intent = new Intent(service, SoundService.class).setAction(action.name());
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent instead of creating another; the
        // immutable flag, available from Android 6.0, is one of the two choices Android 12 and
        // later require.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The enum ordinal serves as the request code, so every action keeps its own
        // PendingIntent.
        return PendingIntent.getService(service, action.ordinal(), intent, flags);
    }
}
