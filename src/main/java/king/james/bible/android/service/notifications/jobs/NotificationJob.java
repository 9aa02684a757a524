package king.james.bible.android.service.notifications.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import king.james.bible.android.service.notifications.NotificationPresenter;

/**
 * The tag must match the one NotificationJobCreator switches on, or no job is created when the
 * request fires.
 */
public class NotificationJob extends Job {
    public static void schedule() {
        new JobRequest.Builder("JOB_NOTIFICATION_TAG")
                .b(JobRequest.d_3, JobRequest.e_3)
                .b(true)
                .a(true)
                .a()
                .C();
    }

    @Override
    protected Job.Result onRunJob(Job.Params params) {
        // Always reports SUCCESS, so the outcome of show() never changes how the job is handled.
        NotificationPresenter.show(i());
        return Job.Result.SUCCESS;
    }
}
