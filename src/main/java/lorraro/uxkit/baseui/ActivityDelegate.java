/*
 * Base delegate holding an activity and an intent for subclasses. After detachActivity the
 * activity field is null, so subclass code must allow for that. The result and resume hooks are
 * empty, to be overridden.
 */
package lorraro.uxkit.baseui;

import android.app.Activity;
import android.content.Intent;

public class ActivityDelegate {

    protected Activity activity;
    private Intent intent;

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void detachActivity() {
        this.activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }
}
