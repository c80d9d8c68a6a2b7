package io.quanorix.hashare;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.corepack.PacketDispatchHandler;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.login.LoginSP;

/**
 * Bound service that holds the saved login. Screens bind it through HeadServiceConnector and read
 * the stored login from getLoginSp().
 */
public class HeadManagerService extends Service {

    private final LocalBinder binder = new LocalBinder();
    private LoginSP loginSp;

    public class LocalBinder extends Binder {
        public HeadManagerService getService() {
            return HeadManagerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loginSp = LoginSP.getInstance();
        loginSp.init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public LoginSP getLoginSp() {
        return loginSp;
    }

    /**
     * A login restored from LoginSP opens the user's local database and starts taking the server's
     * pushes, as a server login does.
     */
    public void onLocalLogin() {
        DBInterface.initDatabase(LoginManager.getInstance().getUserId());
        PacketDispatchHandler.startSyncTasks();
    }
}
