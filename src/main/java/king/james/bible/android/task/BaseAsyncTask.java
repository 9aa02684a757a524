/*
 * Wraps AsyncTask so that subclasses write only runInBackground. doInBackground catches any
 * exception, keeps it in a field and returns null, and onPostExecute then calls onError or
 * onSuccess on the UI thread. start runs tasks on the shared thread pool, so several can run at
 * once rather than one after another, and each instance can be started only once, as AsyncTask
 * allows.
 */
package king.james.bible.android.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs runInBackground off the UI thread and hands its result, or the exception it threw, to the
 * callback on the UI thread.
 */
public abstract class BaseAsyncTask<P, G, R> extends AsyncTask<P, G, R> {

    public interface TaskCallback<T> {
        void onSuccess(T result);

        void onError(Exception e);
    }

    protected final Context context;
    private final TaskCallback<R> callback;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask makes fields set in
     * doInBackground visible there.
     */
    private Exception error;

    public BaseAsyncTask(Context context, TaskCallback<R> callback) {
        this.context = context;
        this.callback = callback;
    }

    protected abstract R runInBackground(P... params);

    @SafeVarargs
    public final void start(P... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected final R doInBackground(P... params) {
        try {
            return runInBackground(params);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(R result) {
        // With a null callback the task runs only for its side effects.
        if (callback == null) {
            return;
        }
        if (error != null) {
            callback.onError(error);
        } else {
            // A null result without an error still goes to onSuccess, so callers must accept null.
            callback.onSuccess(result);
        }
    }
}
