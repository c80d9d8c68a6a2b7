/*
 * Reads the transferList1 array of the sync JSON into hot wallet records, then saves them through
 * DBInterface on a background task and posts a completion tip. It writes no disk cache.
 */
package io.quanorix.hashare.sync;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.HotWalletRecord;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.CollectionUtils;

final class WalletRecordPersistent extends BasePersistent {

    /**
     * 转化出交易记录
     */
    @Override
    public void doParse(JSONObject jsonObject, SyncObject syncObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("transferList1");
        // A missing array leaves hotWalletRecords empty.
        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                HotWalletRecord record = new HotWalletRecord(jsonArray.optJSONObject(i));
                syncObject.hotWalletRecords.add(record);
            }
        }
    }

    @Override
    public void doPersist(final SyncObject syncObject) {
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                // An empty list skips the database write, but the tip is still posted, so the step
                // still counts as done.
                if (!CollectionUtils.isEmpty(syncObject.hotWalletRecords)) {
                    DBInterface.saveHotWalletRecords(syncObject.hotWalletRecords);
                }
                // The tip that SyncDataWorker counts is posted only while a session id is set.
                if (LoginManager.getInstance().getSessionId() != null) {
                    AppHelper.postEvent(new StringResHolder(R.string.Wallet_Records_Sync_Complete));
                }
            }
        });
    }
}
