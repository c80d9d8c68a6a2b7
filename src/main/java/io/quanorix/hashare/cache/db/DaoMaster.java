/*
 * Creates and upgrades a database of seven entity tables and hands out DAO sessions over it.
 * OpenHelper creates every table on a fresh file. On upgrade it walks the version numbers one at a
 * time and adds columns through DaoUpgrader. The constructor registers the seven DAO classes,
 * which fills the inherited config map, and each new session receives that map and copies from it.
 * The helper and the master both use DBConstant.SCHEMA_VERSION, so a new column needs that number
 * raised and a case for the previous number.
 */
package io.quanorix.hashare.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import io.quanorix.hashare.cache.db.dao.GroupDao;
import io.quanorix.hashare.cache.db.dao.HotWalletRecordDao;
import io.quanorix.hashare.cache.db.dao.MaintenanceDao;
import io.quanorix.hashare.cache.db.dao.MessageDao;
import io.quanorix.hashare.cache.db.dao.ObserverLinkDao;
import io.quanorix.hashare.cache.db.dao.SessionDao;
import io.quanorix.hashare.cache.db.dao.UserDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

class DaoMaster extends AbstractDaoMaster {

    @Override
    public AbstractDaoSession newSession() {
        return newDaoSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return newDaoSession(type);
    }

	/**
	 * Opened with SCHEMA_VERSION, so the platform calls onCreate for a new file and onUpgrade when
	 * the stored version is lower.
	 */
	static class OpenHelper extends DatabaseOpenHelper {

        OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, DBConstant.SCHEMA_VERSION);
        }

        @Override
		public void onCreate(Database db) {
			// Passes false, so the CREATE statements carry no IF NOT EXISTS and fail if a table is
			// already present.
			createAllTables(db, false);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			// 按旧版本号逐级添加新增的列
			for (int from = oldVersion; from < newVersion; ++from) {
				// Each pass applies only the changes for the version being left. An upgrade from
				// 22 to 26 runs cases 22, 23, 24 and 25, adding session currency and owner id,
				// then message currency and owner id, then the wallet record coin, then the
				// session coin. The position of case 13 in the switch does not change the order,
				// and a starting version below 13 matches no case until the loop reaches 13.
				switch (from) {
					case 14:
						DaoUpgrader.addHotWalletRecordAnonymous(db);
						break;
					case 15:
						DaoUpgrader.addHotWalletRecordFee(db);
						break;
					case 16:
						DaoUpgrader.addHotWalletRecordModifyTime(db);
						break;
					case 17:
						DaoUpgrader.addHotWalletRecordId(db);
						DaoUpgrader.addHotWalletRecordBonusKey(db);
						DaoUpgrader.addHotWalletRecordBankName(db);
						break;
					case 18:
						DaoUpgrader.addHotWalletRecordTest(db);
						break;
					case 19:
						DaoUpgrader.addSessionPeerName(db);
						break;
					case 20:
						DaoUpgrader.addMessagePeerName(db);
						break;
					case 21:
						DaoUpgrader.addUserRank(db);
						break;
					case 22:
						DaoUpgrader.addSessionCurrency(db);
						DaoUpgrader.addSessionOwnerId(db);
						break;
					case 23:
						DaoUpgrader.addMessageCurrency(db);
						DaoUpgrader.addMessageOwnerId(db);
						break;
					case 24:
						DaoUpgrader.addHotWalletRecordCoin(db);
						break;
					case 25:
						DaoUpgrader.addSessionCoin(db);
						break;
					case 13:
						DaoUpgrader.addSessionAnonymous(db);
						DaoUpgrader.addMessageAnonymous(db);
						break;
				}
			}
		}

    }

	/**
	 * Creates the seven tables in a fixed order and is called from onCreate with ifNotExists
	 * false.
	 */
	private static void createAllTables(Database db, boolean ifNotExists) {
		SessionDao.createTable(db, ifNotExists);
		UserDao.createTable(db, ifNotExists);
		GroupDao.createTable(db, ifNotExists);
		MessageDao.createTable(db, ifNotExists);
		HotWalletRecordDao.createTable(db, ifNotExists);
		ObserverLinkDao.createTable(db, ifNotExists);
		MaintenanceDao.createTable(db, ifNotExists);
	}

    /**
	 * Drops all tables.
	 */
	public static void dropAllTables(Database db, boolean ifExists) {
		SessionDao.dropTable(db, ifExists);
		UserDao.dropTable(db, ifExists);
		GroupDao.dropTable(db, ifExists);
		MessageDao.dropTable(db, ifExists);
		HotWalletRecordDao.dropTable(db, ifExists);
		ObserverLinkDao.dropTable(db, ifExists);
		MaintenanceDao.dropTable(db, ifExists);
	}

	/**
	 * Each registration makes the base class build a DaoConfig for that DAO and store it in
	 * daoConfigMap, which DaoSession later looks up by class.
	 */
	DaoMaster(Database db) {
        super(db, DBConstant.SCHEMA_VERSION);
        registerDaoClass(SessionDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(HotWalletRecordDao.class);
        registerDaoClass(ObserverLinkDao.class);
		registerDaoClass(MaintenanceDao.class);
    }

    /**
     * Uses the Session identity scope, so within one session loading the same key again returns
     * the cached object.
     */
    public DaoSession newDaoSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newDaoSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
