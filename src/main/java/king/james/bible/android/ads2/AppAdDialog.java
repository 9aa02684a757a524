/*
 * Shows one promotional app ad in a dialog and records the user's answer in AppAdStorage, which
 * decides whether the ad is offered again. showDialog inflates a day or night layout, renders the
 * title and text as HTML, and wires four buttons plus cancel. Close, later and cancel reset the
 * ad's counter so it can come back. Never-remind and download disable the ad, and download also
 * hands the ad's URL to whatever app can view it. Any failure while building the dialog is logged,
 * and no dialog appears.
 */
package king.james.bible.android.ads2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import king.james.bible.android.settings.AppSettings;
import wiktoria.goroch.die_bibel.app.R;

public class AppAdDialog {

    public static void showDialog(final Context context, final AppAd ad) {
        if (context == null) {
            return;
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Night mode in AppSettings selects the dark layout. Both layouts need the same view
            // ids looked up below, or a lookup returns null and the catch swallows the failure.
            View content = inflater.inflate(AppSettings.getInstance().isNightMode() ?
                    R.layout.fragment_app_ad_dialog_n :
                    R.layout.fragment_app_ad_dialog, null, false);
            // The dialog is created before the listeners so each click handler can capture it and
            // dismiss it.
            final AlertDialog dialog = new AlertDialog.Builder(context,
                    R.style.Theme_AppCompat_Light_Dialog_Alert).setView(content).setCancelable(true).create();
            final TextView titleTextView = (TextView) content.findViewById(R.id.titleTextView);
            final TextView textTextView = (TextView) content.findViewById(R.id.textTextView);
            // Html.fromHtml renders tags in the server-supplied strings, so markup shows as
            // formatting rather than as literal tags.
            titleTextView.setText(Html.fromHtml(ad.getTitle()));
            textTextView.setText(Html.fromHtml(ad.getText()));
            content.findViewById(R.id.closeImageButton).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // enableAd sets the counter to 0, so the ad is offered again only after
                    // impressions climb back up to its showAfter value.
                    AppAdStorage.getInstance().enableAd(ad.getId());
                    dialog.dismiss();
                }
            });

            content.findViewById(R.id.neverRemindButton).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // disableAd sets the counter to -1, and a negative counter is never
                    // incremented or chosen for display again.
                    AppAdStorage.getInstance().disableAd(ad.getId());
                    dialog.dismiss();
                }
            });
            content.findViewById(R.id.laterButton).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppAdStorage.getInstance().enableAd(ad.getId());
                    dialog.dismiss();
                }
            });
            content.findViewById(R.id.downloadButton).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The ad is disabled before the URL is opened, so it stays disabled even if
                    // launching the viewer fails.
                    AppAdStorage.getInstance().disableAd(ad.getId());
                    dialog.dismiss();
                    openUrl(context, ad.getUrl());
                }
            });
            // The dialog is cancelable, so a back press or an outside touch ends here and counts
            // like "later": the counter goes back to 0.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    AppAdStorage.getInstance().enableAd(ad.getId());
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    private static void openUrl(final Context context, String url) {
        if (context == null) {
            return;
        }
        try {
            // ACTION_VIEW with the parsed URI lets the system pick an app. If none can handle it,
            // startActivity throws and the catch only logs.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }
}
