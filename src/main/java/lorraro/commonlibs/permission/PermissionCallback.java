package lorraro.commonlibs.permission;

/**
 * Runs once a permission is held. Callers invoke call() or onGranted(); an implementation
 * overrides whichever of call, onGranted, onPermissionGranted or onPermitted it likes, and a call
 * of either entry point reaches it.
 */
public abstract class PermissionCallback {

    private boolean dispatching;

    public void call() {
        dispatch();
    }

    public void onGranted() {
        dispatch();
    }

    public void onPermissionGranted() {
        dispatch();
    }

    public void onPermitted() {
    }

    /**
     * Runs every method once; the ones left as they are return at once while dispatching is set.
     */
    private void dispatch() {
        if (dispatching) return;
        dispatching = true;
        try {
            call();
            onGranted();
            onPermissionGranted();
            onPermitted();
        } finally {
            dispatching = false;
        }
    }
}
