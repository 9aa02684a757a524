/*
 * Turns a job tag back into a job: the notification tag yields a fresh NotificationJob, and any
 * other tag yields null.
 */
package king.james.bible.android.service.notifications.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class NotificationJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        switch (tag) {
            case "JOB_NOTIFICATION_TAG":
                return new NotificationJob();
            default:
                return null;
        }
    }
}
