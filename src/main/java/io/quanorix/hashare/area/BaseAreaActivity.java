/*
 * Gives region-aware screens a persisted region name and mobile dial code. On creation, the stored
 * pair is shown through the subclass's setRegionName and setMobileCode. If either value is
 * missing, the network country is looked up in the country list, and both values are shown and
 * saved to AppPreferences.
 */
package io.quanorix.hashare.area;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;

import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;

import java.util.List;
import java.util.Locale;

import lorraro.commonlibs.utils.CollectionUtils;

public abstract class BaseAreaActivity extends BaseActivity {

    public static boolean sAutoSelectRegion = true;
    public static final String DEFAULT_COUNTRY_CODE = "CN";

    public static final String KEY_REGION = "region";
    public static final String KEY_SELECT_REGION = "selectRegion";
    public static final String KEY_MOBILE_CODE = "mobileCode";

    protected LatLng mLatLng;
    protected boolean mLocated;

    private List<AreaCodeEntity> mAreaCodes;
    private final AppPreferences mPreferences = AppPreferences.getInstance();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restoreRegion calls the abstract setters from inside this method, so a subclass's
        // implementations run before any code it places after super.onCreate.
        restoreRegion();
    }

    /**
	 * 根据国家代码设置地区和对应的手机区号
	 */
    protected void applyCountryCode(String countryCode) {
        // Falls back to the default locale's country. The first entry with a matching countryCode
        // supplies both values, and no match changes nothing.
        if (TextUtils.isEmpty(countryCode)) countryCode = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(countryCode)) return;
        // The country list is fetched once per activity and reused.
        if (mAreaCodes == null) mAreaCodes = AreaCodeRepository.getInstance().getCountries();
        if (CollectionUtils.isEmpty(mAreaCodes)) return;
        for (AreaCodeEntity areaCodeEntity : mAreaCodes) {
            if (countryCode.equals(areaCodeEntity.countryCode)) {
                final String ccode = areaCodeEntity.mobileCode;
                setMobileCode(ccode);
                mPreferences.putString(KEY_MOBILE_CODE, ccode);
                final String region = areaCodeEntity.countryName;
                setRegionName(region);
                mPreferences.putString(KEY_REGION, region);
                break;
            }
        }
    }

    protected abstract void setRegionName(String region);

    protected abstract void setMobileCode(String code);

    /**
	 * 还原地区和对应的手机区号显示
	 */
    protected void restoreRegion() {
        String ccode = mPreferences.getString(KEY_MOBILE_CODE, "");
        if (!TextUtils.isEmpty(ccode)) setMobileCode(ccode);
        String region = mPreferences.getString(KEY_REGION, "");
        if (!TextUtils.isEmpty(region)) setRegionName(region);
        // Either value missing triggers a lookup by network country ISO, upper-cased so "cn"
        // matches "CN"; a match overwrites both values, including one already restored.
        if (TextUtils.isEmpty(ccode) || TextUtils.isEmpty(region)) {
            final String countryCode = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();
            applyCountryCode(countryCode);
        }
    }
}
