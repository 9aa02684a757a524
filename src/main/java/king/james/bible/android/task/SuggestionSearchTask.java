/*
 * Runs the search history lookup off the UI thread and hands the suggestion list, or the error, to
 * a SearchCallback that takes a plain Object.
 */
package king.james.bible.android.task;

import android.content.Context;

import java.util.List;

import king.james.bible.android.model.Suggestion;
import king.james.bible.android.service.SearchHistory;

/**
 * Looks up earlier queries that contain the typed text.
 */
public class SuggestionSearchTask extends BaseAsyncTask<String, Void, List<Suggestion>> {

    public interface SearchCallback {
        void onResult(Object result);

        void onError(Exception ex);
    }

    public SuggestionSearchTask(Context context, final SearchCallback callback) {
        // The adapter turns the typed TaskCallback into the untyped SearchCallback, so the caller
        // has to cast the result back to a list.
        super(context, new TaskCallback<List<Suggestion>>() {
            @Override
            public void onSuccess(List<Suggestion> result) {
                callback.onResult(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void startSearch(String[] terms) {
        start(terms);
    }

    @Override
    protected List<Suggestion> runInBackground(String... terms) {
        // Only the first term is searched; an empty array throws here, and BaseAsyncTask passes
        // that exception to onError.
        return SearchHistory.getInstance().search(terms[0]);
    }
}
