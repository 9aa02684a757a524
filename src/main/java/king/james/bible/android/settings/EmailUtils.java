/*
 * Builds one ACTION_SEND intent for an e-mail and lets the user pick the app through a chooser
 * titled with the subject.
 */
package king.james.bible.android.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailUtils {

    /** Opens the user's choice of mail app with the message filled in; cc and attachment may be null. */
    public static void sendEmail(Context context, String[] to, String subject, String body,
                                 String[] cc, Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle mail, rather than every
        // app that accepts plain text.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Without cc or an attachment the extra is left out entirely rather than set to null.
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
        }
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
