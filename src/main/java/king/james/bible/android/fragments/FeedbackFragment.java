/*
 * Inflates a day or night feedback layout and wires each action's row and its button to one click
 * handler. The handler opens the app page, starts a share chooser with a link built from this
 * package, or composes a feedback email. The back button hides the keyboard and then goes back. On
 * attach, the host activity must implement ItemSelectionListener, or attaching fails with a
 * ClassCastException.
 */
package king.james.bible.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.DeviceSettings;
import king.james.bible.android.settings.EmailUtils;
import king.james.bible.android.settings.NetworkUtil;
import wiktoria.goroch.die_bibel.app.R;

/**
 * Feedback page with rate, share and feedback actions.
 */
public class FeedbackFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Host activity, cast to the callback interface in onAttach.
     */
    private ItemSelectionListener listener;
    private AppSettings appSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        appSettings = AppSettings.getInstance();
        // Settings are loaded before isNightMode is read, so the layout choice uses the freshly
        // loaded values.
        appSettings.load();
        View v = inflater.inflate(appSettings.isNightMode() ? R.layout.activity_feedback_new_n : R.layout.activity_feedback_new, null);

        v.findViewById(R.id.feedback_page_back_btn).setOnClickListener(this);

        v.findViewById(R.id.rate_us_button).setOnClickListener(this);
        v.findViewById(R.id.share_button).setOnClickListener(this);
        v.findViewById(R.id.feedback_button).setOnClickListener(this);

        TextView tv = (TextView) v.findViewById(R.id.feedback_text);
        tv.setText(Html.fromHtml(getResources().getString(R.string.feedback_text_html)));

        v.findViewById(R.id.rate_us_row).setOnClickListener(this);
        v.findViewById(R.id.share_row).setOnClickListener(this);
        v.findViewById(R.id.feedback_row).setOnClickListener(this);

        // Asks KeepAwakeManager to acquire keep-awake each time the view is created.
        KeepAwakeManager.getInstance().acquireIfEnabled();

        return v;
    }

    /**
     * Share Link to app.
     */
    private void shareApp() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Body is the app label, a separator, and then the KJB_app_url string with this package
        // name appended.
        String shareBody = getResources().getString(R.string.KJB_androidApp) + getString(R.string.space) + getString(R.string.KJB_app_url) + getActivity().getPackageName();

        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_text)));

    }

    private void sendFeedback() {

        // Recipient and subject come from resources; the body is just the separator string, and
        // the last two arguments are null.
        EmailUtils.sendEmail(getActivity(), new String[]{getResources().getString(R.string.feedback_email)},
                getResources().getString(R.string.feedback_subject), getString(R.string.space),
                null, null);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

            // Each row and its button share a case, so tapping anywhere on a row runs the same
            // action.
            case R.id.rate_us_row:
            case R.id.rate_us_button: {
                NetworkUtil.openAppPage(getActivity());
                break;
            }

            case R.id.share_row:
            case R.id.share_button: {
                shareApp();
                break;
            }

            case R.id.feedback_row:
            case R.id.feedback_button: {
                sendFeedback();
                break;
            }

            case R.id.feedback_page_back_btn: {
                // The keyboard is hidden before the activity goes back.
                DeviceSettings.getInstance().hideKeyboard(getActivity());
                getActivity().onBackPressed();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (ItemSelectionListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ItemSelectionListener");
        }
    }

}
