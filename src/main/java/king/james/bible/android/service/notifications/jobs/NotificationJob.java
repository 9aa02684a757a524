/*
 * Schedules a periodic background job through the android-job library at its minimum interval and
 * flex, and shows a notification each time the job runs.
 */
package king.james.bible.android.service.notifications.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import king.james.bible.android.service.notifications.NotificationPresenter;

public class NotificationJob extends Job {
    public static void schedule() {
        // This tag must equal the one NotificationJobCreator switches on. setUpdateCurrent
        // replaces any pending request that has this tag.
        new JobRequest.Builder("JOB_NOTIFICATION_TAG")
                .setPeriodic(JobRequest.MIN_INTERVAL, JobRequest.MIN_FLEX)
                .setUpdateCurrent(true)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    @Override
    protected Job.Result onRunJob(Job.Params params) {
        NotificationPresenter.show(getContext());
        return Job.Result.SUCCESS;
    }
}
