/*
 * Singleton that sends registration-related requests over the shared SocketManager connection and
 * turns each reply into an event on the app's event bus. Each request method builds a packet with
 * RequestFactory, sends it with a listener, and posts a result object that screens such as
 * RegisterPhoneFragment subscribe to. The locationResolved flag is shared state: a successful
 * reply to updateCountryByLocation sets it, and from then on refreshCountryByLocation sends
 * nothing. Both country paths store the returned country code in AppPreferences and post an
 * AreaCodeEvent with code 1.
 */
package io.quanorix.hashare.register;

import android.text.TextUtils;

import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.area.AreaCodeEvent;
import io.quanorix.hashare.area.AreaCodeRepository;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;

import java.io.ObjectStreamException;
import java.util.concurrent.atomic.AtomicBoolean;

import lorraro.im.GdpPack;
import lorraro.im.IMConstants;
import lorraro.im.callback.EmptyListener;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.BaseManager;
import lorraro.im.manager.SocketManager;

public final class RegisterManager extends BaseManager {

    /**
     * Used both as the key read from the reply body and as the preference key the country code is
     * stored under.
     */
    public static final String COUNTRY_CODE_KEY = "countryCode";

    /**
     * Set to true by a successful reply in updateCountryByLocation; nothing in this class clears
     * it again.
     */
    private final AtomicBoolean locationResolved = new AtomicBoolean();

    private RegisterManager() {
    }

    /**
     * The nested holder class is initialised on the first call, and the JVM's class-initialisation
     * locking makes this lazy creation thread-safe.
     */
    public static RegisterManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * If an instance is deserialized, this hands back the existing singleton instead of the new
     * copy.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /*###### Account&Password CHECK ######*/

    public static boolean isValidAccount(String account) {
        // Accepts 4 to 18 characters that are not all digits: "abc1" passes, "12345" fails as
        // digits only, and "ab" fails on length. A null account throws on the length call.
        if (account.length() < 4 || account.length() > 18) {
            return false;
        }

        return !TextUtils.isDigitsOnly(account);
    }

    public static boolean isValidPassword(String password) {
        // Accepts 8 to 16 characters that are not all digits: "password1" passes, while "12345678"
        // fails.
        if (password.length() < 8 || password.length() > 16) {
            return false;
        }

        return !TextUtils.isDigitsOnly(password);
    }

    public boolean isLocationResolved() {
        return locationResolved.get();
    }

    /*####### REQUEST ########*/

    void register(String verifycode, String mobileCode, String mobileNumber,
                         String password, String referralCode) {

        // Arguments are passed to the packet factory in the order the method receives them.
        final GdpPack pack = RequestFactory.registerPack(
                verifycode, mobileCode, mobileNumber, password, referralCode
        );

        SocketManager.getInstance().send(pack, new TimeoutListener() {

            @Override
            public void onResponse(GdpPack response) {
                // The enum constant itself is reused, and its userId is overwritten from each
                // success reply before the constant is posted as a sticky event.
                RegisterState event = RegisterState.REGISTER_SUCCESS;
                event.userId = GdpPack.BodyReader.getLong("userId", response);
                AppHelper.postStickyEvent(event);
            }

            @Override
            public void onFailure(int code) {
                // The failure code is ignored; failure and timeout both post REGISTER_INNER_ERROR.
                AppHelper.postStickyEvent(RegisterState.REGISTER_INNER_ERROR);
            }

            @Override
            public void onTimeout() {
                AppHelper.postStickyEvent(RegisterState.REGISTER_INNER_ERROR);
            }
        });
    }

    public void updateCountryByLocation(double la, double lo) {

        final GdpPack pack = RequestFactory.reportLocation(la, lo);

        SocketManager.getInstance().send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                // Set before the body is read, so any reply counts as resolved, whatever country
                // it carries.
                RegisterManager.this.locationResolved.set(true);

                String countryCode = (String) GdpPack.BodyReader.getObject(COUNTRY_CODE_KEY, response);

                // Only a "CN" reply changes IMConstants.enabled, and this method only ever sets it
                // to false.
                if ("CN".equals(countryCode)) {
                    IMConstants.enabled = false;
                }

                AppPreferences.getInstance().putString(COUNTRY_CODE_KEY, countryCode);
                AppHelper.postStickyEvent(new AreaCodeEvent(1, countryCode));
            }

            @Override
            public void onFailure(int code) {
                // Failure and timeout also post code 1, but without a country argument. The
                // fragment's case-1 handler passes the event's countryCode on to setDefaultArea,
                // which falls back to the device locale when that value is empty.
                AppHelper.postStickyEvent(new AreaCodeEvent(1));
            }

            @Override
            public void onTimeout() {
                AppHelper.postStickyEvent(new AreaCodeEvent(1));
            }
        });
    }

    /**
     * Sends the phone number and calling code and posts a non-sticky RegisterResultEvent: 1 on a
     * reply, 2 on failure, 3 on timeout. RegisterPhoneFragment requests the SMS only after
     * receiving status 1.
     */
    void loginWithPhone(String mobileNumber, String mobileCode) {

        final GdpPack pack = RequestFactory.submitMobileCode(
                mobileNumber, mobileCode
        );

        SocketManager.getInstance().send(pack, new TimeoutListener() {

            @Override
            public void onResponse(GdpPack response) {
                AppHelper.postEvent(new RegisterResultEvent(1));
            }

            @Override
            public void onFailure(int code) {
                AppHelper.postEvent(new RegisterResultEvent(2));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new RegisterResultEvent(3));
            }
        });
    }

    void checkPhoneRegistered(String nickname) {

        // An empty nickname returns before anything is sent.
        if (TextUtils.isEmpty(nickname)) return;

        final GdpPack pack = RequestFactory.updateNickName(nickname);

        // The listener overrides only onFailure, so only a failure whose code equals 11 posts
        // ResultCode.CODE_18 here.
        SocketManager.getInstance().send(pack, new EmptyListener() {
            @Override
            public void onFailure(int code) {
                if (code == 11) {
                    AppHelper.postEvent(ResultCode.CODE_18);
                }
            }
        });
    }

    void submitProfile(long birthday, String sex) {

        final GdpPack pack = RequestFactory.bindInviter(birthday, sex);

        // Posts a non-sticky RegisterStepEvent: 1 on a reply, 2 on failure, 3 on timeout.
        SocketManager.getInstance().send(pack, new TimeoutListener() {

            @Override
            public void onResponse(GdpPack response) {
                AppHelper.postEvent(new RegisterStepEvent(1));
            }

            @Override
            public void onFailure(int code) {
                AppHelper.postEvent(new RegisterStepEvent(2));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new RegisterStepEvent(3));
            }
        });
    }

    /**
     * Ask for server to refresh country & currency info
     */
    public void refreshCountryByLocation(double la, double lo) {
        // Sends nothing once a location has been resolved or while the socket is disconnected, and
        // nothing is queued for later. This reply path does not set locationResolved, so repeated
        // calls keep sending until updateCountryByLocation succeeds.
        if (!isLocationResolved()) {
            if (SocketManager.getInstance().isConnected()) {
                final GdpPack pack = RequestFactory.reportLocation(la, lo);

                SocketManager.getInstance().send(pack, new EmptyListener() {
                    @Override
                    public void onResponse(GdpPack response) {
                        String countryCode = (String) GdpPack.BodyReader.getObject(COUNTRY_CODE_KEY, response);

                        if ("CN".equals(countryCode)) {
                            IMConstants.enabled = false;
                        }

                        AppPreferences.getInstance().putString(COUNTRY_CODE_KEY, countryCode);
                        // Currency and country name are looked up from the returned code through
                        // the area repository.
                        String currencyCode = AreaCodeRepository.getInstance().getCurrencyCode(countryCode);
                        String countryName = AreaCodeRepository.getInstance().getCountryName(countryCode);

                        // Region and currency are updated only when both the country code and its
                        // currency are non-empty; the country name itself is not checked.
                        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(currencyCode)) {
                            LoginManager.getInstance().setRegion(countryName);
                            LoginManager.getInstance().setCurrency(currencyCode);
                        }
                        // The sticky event is posted even when the lookups above were empty.
                        AppHelper.postStickyEvent(new AreaCodeEvent(1, countryCode));
                    }
                });
            }
        }
    }

    private static class SingletonHolder {
        public static RegisterManager INSTANCE = new RegisterManager();
    }

}
