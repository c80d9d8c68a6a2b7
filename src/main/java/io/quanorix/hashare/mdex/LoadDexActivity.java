/*
 * Screen shown while secondary dex files are installed in the background. Its task installs
 * MultiDex, then saves the apk's current digest through MultiDexUtils.saveDigest.
 * MultiDexUtils.launchAndWait polls for that saved digest to stop waiting. When the task ends, the
 * activity finishes and the process exits.
 */
package io.quanorix.hashare.mdex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import io.quanorix.hashare.R;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ScreenUtils;

public final class LoadDexActivity extends Activity {

    private static final String TAG = "LoadDexActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these calls come before the
        // layout is set.
        ScreenUtils.requestNoTitle(this);
        ScreenUtils.setFullScreen(this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        setContentView(R.layout.activity_load_dex);
        LoadDexTask task = new LoadDexTask();
        task.execute();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored, so the screen cannot be left before loading ends.
        LogUtils.logInfo(TAG, "forbid backpress");
    }

    private class LoadDexTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... v) {
            try {
                // The digest is saved only after install succeeds. If install throws, nothing is
                // saved, and the waiting caller keeps polling until its timeout.
                MultiDex.install(getApplication());
                MultiDexUtils.saveDigest(getApplication());
            } catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            exitApp(v);
        }

        protected void exitApp(Void v) {
            LoadDexActivity.this.finish();
            // Ends the whole process hosting this activity once loading is done, right after
            // finishing the screen.
            System.exit(0);
        }
    }
}
