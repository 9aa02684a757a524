package king.james.bible.android.event;

/** Posted on the event bus each time SoundService starts to speak. */
public class SpeechStartEvent {
}
