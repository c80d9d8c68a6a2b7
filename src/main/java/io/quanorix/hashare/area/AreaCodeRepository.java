/*
 * Supplies country data parsed with Gson from JSON assets: the full country list, a hot-country
 * list and a hot-region list, each kept in a field of one shared instance after its first load.
 * The full list is also saved to a file in the app's files directory, and later loads read that
 * file before the asset. Lookups by country code scan the full list in order. Static helpers
 * format the dial code shown in a TextView and build region icon asset paths.
 */
package io.quanorix.hashare.area;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.quanorix.hashare.Lorraro;

import java.io.File;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.AssetUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.IoUtils;
import lorraro.commonlibs.utils.ObjectConverter;
import lorraro.commonlibs.utils.StringUtils;

/**
 * 区号
 */

public final class AreaCodeRepository {
    private static final String COUNTRY_FILE = "country.json";
    private static final String HOT_COUNTRY_FILE = "hot_country.json";
    private static final String HOT_REGION_FILE = "hot_region.json";
    static final String REGION_ICONS_DIR = "region_icons";
    final static String REGION_CIRCLE_ICONS_DIR = "region_circle_icons";
    private final Context mContext;
    private List<AreaCodeEntity> mCountries;
    private List<AreaCodeEntity> mHotCountries;
    private List<HotCountryEntity> mHotRegions;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialisation makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static AreaCodeRepository INSTANCE = new AreaCodeRepository();
    }

    private AreaCodeRepository() {
        mContext = Lorraro.getAppContext();
    }

    public static AreaCodeRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    /**
     * Tries three sources in order: the list in memory, the serialized file named country in the
     * files directory, then the country.json asset. An empty list in memory counts as not loaded.
     * Callers receive the output of ObjectConverter.deepCopy rather than the stored list.
     */
    public List<AreaCodeEntity> getCountries() {
        if (!CollectionUtils.isEmpty(mCountries)) return (List<AreaCodeEntity>) ObjectConverter.deepCopy(mCountries);

        // Load from cache file
        final String path = mContext.getFilesDir() + "/country";
        Object cache = IoUtils.readObject(path);
        if (cache != null) {
            mCountries = (List<AreaCodeEntity>) cache;
            return (List<AreaCodeEntity>) ObjectConverter.deepCopy(mCountries);
        }

        // 加载所有国家
        String json = AssetUtils.readText(mContext, COUNTRY_FILE);
        mCountries = new Gson().fromJson(json, new TypeToken<ArrayList<AreaCodeEntity>>() {
        }.getType());
        // When called on the main thread, the file write is moved to a background task; on any
        // other thread the file is written before returning.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            AsyncUtils.executeBackground(new Runnable() {
                public void run() {
                    IoUtils.writeObject(path, mCountries);
                }
            });
        else IoUtils.writeObject(path, mCountries);

        // When parsing gives null, null is returned.
        return mCountries == null ? null : (List<AreaCodeEntity>) ObjectConverter.deepCopy(mCountries);
    }

    /**
     * 根据国家代码获取对应的国际货币代码
     *
     * @param defaultValue 默认值
     */
    public String getCurrencyCode(String regionName, String defaultValue) {
        // regionName is compared with each entry's countryCode, for example "CN", and the currency
        // code of the first match is returned. An empty code or a null default returns the default
        // passed through StringUtils.nullToEmpty, without loading anything.
        if (TextUtils.isEmpty(regionName) || defaultValue == null) return StringUtils.nullToEmpty(defaultValue);

        // Fills mCountries from the asset when it is empty.
        ensureCountriesLoaded();

        int L = mCountries.size();
        for (int i = 0; i < L; i++) {
            AreaCodeEntity countryEntity = mCountries.get(i);
            if (countryEntity != null && countryEntity.countryCode.equals(regionName))
                return countryEntity.currencyCode;
        }

        return defaultValue;
    }

    public String getCurrencyCode(String regionName) {
        return getCurrencyCode(regionName, "");
    }

    public String getCountryName(String regionName, String defaultValue) {
        // Same lookup as getCurrencyCode, returning the matched entry's countryName.
        if (TextUtils.isEmpty(regionName) || defaultValue == null) return StringUtils.nullToEmpty(defaultValue);

        ensureCountriesLoaded();

        int L = mCountries.size();
        for (int i = 0; i < L; i++) {
            AreaCodeEntity countryEntity = mCountries.get(i);
            if (countryEntity != null && countryEntity.countryCode.equals(regionName))
                return countryEntity.countryName;
        }

        return defaultValue;
    }

    public String getCountryName(String regionName) {
        return getCountryName(regionName, "");
    }


    /**
     * Parses country.json only when the list is empty; unlike getCountries, it neither reads nor
     * writes the cache file.
     */
    private void ensureCountriesLoaded() {
        if (CollectionUtils.isEmpty(mCountries)) {
            String json = AssetUtils.readText(mContext, COUNTRY_FILE);
            mCountries = new Gson().fromJson(json, new TypeToken<ArrayList<AreaCodeEntity>>() {
            }.getType());
        }
    }

    public List<AreaCodeEntity> getHotCountries() {
        // Kept in mHotCountries; an empty result is parsed again on the next call.
        if (!CollectionUtils.isEmpty(mHotCountries)) return (List<AreaCodeEntity>) ObjectConverter.deepCopy(mHotCountries);

        // 加载热门国家
        String json = AssetUtils.readText(mContext, HOT_COUNTRY_FILE);
        mHotCountries = new Gson().fromJson(json, new TypeToken<ArrayList<AreaCodeEntity>>() {
        }.getType());

        return mHotCountries == null ? null : (List<AreaCodeEntity>) ObjectConverter.deepCopy(mHotCountries);
    }

    public List<HotCountryEntity> getHotRegions() {
        // Same pattern as getHotCountries, reading hot_region.json into HotCountryEntity items.
        if (!CollectionUtils.isEmpty(mHotRegions)) return (List<HotCountryEntity>) ObjectConverter.deepCopy(mHotRegions);

        // 加载热门地区
        String json = AssetUtils.readText(mContext, HOT_REGION_FILE);
        mHotRegions = new Gson().fromJson(json, new TypeToken<ArrayList<HotCountryEntity>>() {
        }.getType());

        return mHotRegions == null ? null : (List<HotCountryEntity>) ObjectConverter.deepCopy(mHotRegions);
    }

    public static void setMobileCodeText(TextView telCode, @NonNull String mobileCode) {
        if (telCode == null || TextUtils.isEmpty(mobileCode)) return;
        // Shows the code with a leading plus, so "86" becomes "+86"; a null view or an empty code
        // leaves the view as it was.
        telCode.setText(String.format(Locale.getDefault(), "+%s", mobileCode));
    }

    public static String getMobileCodeText(TextView telCode) {
        if (telCode == null) return "";
        String txt = telCode.getText().toString();
        // Reverses setMobileCodeText: "+86" gives "86", while text without a leading plus gives an
        // empty string.
        if (!TextUtils.isEmpty(txt) && txt.startsWith("+")) return txt.substring(1, txt.length()).trim();
        return "";
    }

    public static String regionIconPath(String fileName) {
        // Builds an asset path such as region_icons/China.png on Android, where the separator is a
        // slash; AreaCodeAdapter passes a country name here.
        return REGION_ICONS_DIR + File.separator + fileName + ".png";
    }

    public static String regionCirclePath(String fileName) {
        // Same shape, under region_circle_icons.
        return REGION_CIRCLE_ICONS_DIR + File.separator + fileName + ".png";
    }
}
