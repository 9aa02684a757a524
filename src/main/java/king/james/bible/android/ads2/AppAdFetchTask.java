/*
 * Downloads this app's ad catalogue in the background and parses it into a list of AppAd objects.
 * The URL is built from AppAdStorage's package key, so the storage must have been initialised with
 * a context first. Gson then parses the HTTP body as a JSON array.
 */
package king.james.bible.android.ads2;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.task.BaseAsyncTask;
import king.james.bible.android.service.http.HttpUtils;

class AppAdFetchTask extends BaseAsyncTask<Void, Void, List<AppAd>> {

    AppAdFetchTask(Context context, TaskCallback<List<AppAd>> callback) {
        super(context, callback);
    }

    private static String buildUrl() {
        StringBuilder url = new StringBuilder();
        url.append("https://app-catalog.example/ad_app/");
        url.append(AppAdStorage.getInstance().getPackageKey());
        url.append(".json");
        return url.toString();
    }

    @Override
    protected List<AppAd> runInBackground(Void... params) {
        List<AppAd> result = new ArrayList<>();
        try {
            String url = buildUrl();
            String json = HttpUtils.get(url);
            // The anonymous TypeToken subclass keeps the generic List<AppAd> type at runtime, so
            // Gson builds AppAd elements instead of plain maps.
            result = new GsonBuilder().create().fromJson(json,
                    new TypeToken<List<AppAd>>() {
                    }.getType());
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
            // Network and parse errors reach the callback's onError, so the stored ads stay.
            throw new RuntimeException(e);
        }
        // A null parse result gives an empty list.
        return result == null ? new ArrayList<AppAd>() : result;
    }
}
