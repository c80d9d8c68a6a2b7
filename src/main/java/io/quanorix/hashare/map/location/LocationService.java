package io.quanorix.hashare.map.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import io.quanorix.hashare.R;

import java.io.ObjectStreamException;

import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.NetworkUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.dialog.AlertDialog2;

/**
 * Singleton wrapper around the AMap location client. Each request takes one fix, stores it in
 * LocationStore, posts a LocationPoint, and then destroys the client.
 */
public final class LocationService implements AMapLocationListener {
    private static final String TAG = "LocationClient";
    /**
     * 12 * 1000 = 12 000 ms, used as the HTTP timeout of each location request.
     */
    private static final long TIMEOUT_MS = 12 * 1000;

    private final Context context;

    private AMapLocationClient client;
    private LocationCallback callback;

    private LocationService() {
        context = AppContextHolder.getInstance().getContext();
    }

    private Object readResolve() throws ObjectStreamException {
        return LocationService.getInstance();
    }

    private static final class InstanceHolder {
        private static LocationService INSTANCE = new LocationService();
    }

    public static LocationService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Same as requestLocation without a callback. The result is still stored and posted.
     */
    public void locate() {
        requestLocation(null);
    }

    public void requestLocation(LocationCallback callback) {
        // Offline, this reports 4 and returns before the stored callback is replaced.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onLocationError(4);
            }
            return;
        }
        this.callback = callback;

        try {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            option.setWifiActiveScan(true);
            option.setMockEnable(false);
            // One fix per start, so onLocationChanged runs once per request.
            option.setOnceLocation(true);
            option.setHttpTimeOut(TIMEOUT_MS);

            client = new AMapLocationClient(context);
            client.setLocationListener(this);
            client.setLocationOption(option);
            client.startLocation();
        } catch (Exception e) {
            if (callback != null) {
                callback.onLocationError(8);
            }
        }
    }

    /**
     * Leaves the client untouched when none exists. The callback is always cleared.
     */
    private void stopLocation() {
        if (client != null) {
            client.onDestroy();
            client = null;
        }
        callback = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location.getErrorCode() != 0) {
            if (callback != null) {
                callback.onLocationError(location.getErrorCode());
            }
            stopLocation();
            return;
        }

        // On success the callback runs before stopLocation, which clears it.
        handleLocation(location);

        if (callback != null) {
            callback.onLocationSuccess();
        }
        stopLocation();
    }

    private void handleLocation(AMapLocation amapLocation) {
        Double geoLat = amapLocation.getLatitude();
        Double geoLng = amapLocation.getLongitude();

        // Posted before the store is written, so a subscriber that reads LocationStore during
        // delivery may still see the previous fix.
        EventBus.getDefault().post(new LocationPoint(geoLat, geoLng));

        LocationStore store = LocationStore.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("geoLat:").append(geoLat);
        sb.append(",geoLng:").append(geoLng);
        sb.append(",location method:").append(amapLocation.getProvider());

        store.setLongitude(String.valueOf(geoLng));
        store.setLatitude(String.valueOf(geoLat));

        // An empty address part leaves the previously stored value unchanged.
        if (!TextUtils.isEmpty(amapLocation.getProvince())) {
            String province = amapLocation.getProvince();
            store.setProvince(province);
            sb.append(",province:").append(province);
        }
        if (!TextUtils.isEmpty(amapLocation.getCity())) {
            String city = amapLocation.getCity();
            store.setCity(city);
            sb.append(",city:").append(city);

            // The selected city is filled in only while empty, so a city chosen earlier is never
            // overwritten here.
            if (TextUtils.isEmpty(store.getSelectCity())) {
                store.setSelectCity(city);
            }
        }
        if (!TextUtils.isEmpty(amapLocation.getDistrict())) {
            String district = amapLocation.getDistrict();
            store.setDistrict(district);
            sb.append(",district:").append(district);
        }
        LogUtils.logInfo(TAG, sb.toString());
    }

    /**
     * True when either the GPS or the network provider is on. False when there is no
     * LocationManager.
     */
    public static boolean isLocationEnabled() {
        Context context = AppContextHolder.getInstance().getContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        } else {
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    /**
     * Detaches the callback only. A running request still completes and stores its result.
     */
    public void clearCallback() {
        callback = null;
    }

    /**
     * The title is empty. Confirm calls ActivityUtils.openAppSettings(activity), and Cancel runs the
     * given listener.
     */
    public static AlertDialog2 showPermissionDialog(final Activity activity,
                                                    View.OnClickListener listener) {
        Context context = AppContextHolder.getInstance().getContext();
        return DialogFactory.createDialogWithTwoButtons(activity,
                "",
                ResourceUtils.getString(context, R.string.Please_Open_location_Permission_in_Settings),
                ResourceUtils.getString(context, R.string.Confirm),
                ResourceUtils.getString(context, R.string.Cancel), view -> ActivityUtils.openAppSettings(activity),
                listener);
    }
}
