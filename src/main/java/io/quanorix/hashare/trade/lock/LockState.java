/*
 * Ties each lock-screen state to its own LockController, created once per enum constant and shared
 * by every use of that constant. setCurrency, getCurrency and setLockInfo forward only to the
 * controller types that accept them, and in any other state they do nothing or return a default.
 */
package io.quanorix.hashare.trade.lock;

import android.text.TextUtils;

/**
 * @Description 托管币锁定币的6个状态
 * <p>
 * 1.选择币种界面
 * 2.获取锁定币信息成功
 * 3.获取锁定币信息失败
 * 4.获取锁定币信息超时
 * 5.锁定币/解锁币超时
 * 6.获取锁定币信息中
 */
public enum LockState {

    STATE_SELECT_CURRENCY(new SelectCurrencyController()),
    STATE_GETTING_INFO(new GettingInfoController()),
    STATE_GETTING_INFO_SUCCESS(new GettingInfoSuccessController()),
    STATE_GETTIING_INFO_FAIL(new GettingInfoFailController()),
    STATE_GETTTING_INFO_TIMEOUT(new GettingInfoTimeoutController()),
    STATE_OPERATE_TIMEOUT(new OperateTimeoutController()),
    ;

    /**
     * Enum constants are singletons, so every caller of the same state reaches this one controller
     * instance.
     */
    private final LockController mLockController;

    LockState(LockController mLockController) {
        this.mLockController = mLockController;
    }

    public LockController getLockController() {
        return mLockController;
    }


    /**
     * Null or empty currencies are ignored, and only the STATE_SELECT_CURRENCY controller accepts
     * a currency.
     */
    public void setCurrency(String currency) {
        if (TextUtils.isEmpty(currency))
            return;
        if (mLockController instanceof SelectCurrencyController) {
            ((SelectCurrencyController) mLockController).setCurrency(currency);
        }
    }

    /**
     * Every state other than currency selection returns the empty string instead of null.
     */
    public String getCurrency() {
        if (mLockController instanceof SelectCurrencyController) {
            return ((SelectCurrencyController) mLockController).getCurrency();
        }
        return "";
    }


    /**
     * Null info is dropped, and only the STATE_GETTING_INFO_SUCCESS and STATE_OPERATE_TIMEOUT
     * controllers receive lock info; the other states ignore it.
     */
    public void setLockInfo(LockCoinEntity lockCoinEntity) {
        if (lockCoinEntity == null)
            return;
        if (mLockController instanceof GettingInfoSuccessController ||
                mLockController instanceof OperateTimeoutController) {
            mLockController.setLockInfo(lockCoinEntity);
        }
    }

}
