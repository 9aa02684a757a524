/*
 * Entry points for the ad feature. loadAds fetches the server list and merges it into storage.
 * showFirstReadyAd shows the first stored ad that has come due. Both return early when no network
 * is available.
 */
package king.james.bible.android.ads2;

import android.content.Context;

import java.util.List;

import king.james.bible.android.task.BaseAsyncTask;
import king.james.bible.android.settings.NetworkUtil;
import king.james.bible.android.settings.ToastUtils;
import wiktoria.goroch.die_bibel.app.R;

public class AppAdLoader {

    public static void loadAds(final Context context) {
        if(!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        AppAdFetchTask task = new AppAdFetchTask(context, new BaseAsyncTask.TaskCallback<List<AppAd>>() {

            @Override
            public void onSuccess(List<AppAd> ads) {
                // The merge keeps stored counters for unchanged ads, so a refresh neither resets
                // the show schedule nor revives a disabled ad.
                AppAdStorage.getInstance().mergeAds(ads);
            }

            @Override
            public void onError(Exception e) {
                // A fetch failure only shows a toast, and the stored list is not touched.
                ToastUtils.showToast(context, R.string.error);
            }
        });
        task.start();
    }

    public static void showFirstReadyAd(final Context context) {
        if(context == null) {
            return;
        }
        if(!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        AppAd appAd = AppAdStorage.getInstance().getAdToShow();
        if(appAd != null) {
            AppAdDialog.showDialog(context, appAd);
        }
    }
}
