/*
 * Adds columns to existing tables during an upgrade, with one ALTER TABLE statement per method.
 * Each method wraps its statement in its own transaction and builds the SQL through
 * buildAddColumnSql with no constraint. Every new column is therefore nullable, and existing rows
 * read NULL in it. DaoMaster.OpenHelper.onUpgrade picks which methods run at each version step.
 */
package io.quanorix.hashare.cache.db;

import org.greenrobot.greendao.database.Database;

final class DaoUpgrader {

	/**
	 * Throws on any call, so the class is used only through its static methods.
	 */
	public DaoUpgrader() {
		throw new RuntimeException("DaoUpgradeTools stub!");
	}

	/**
	 * 添加用户等级.
	 */
	static void addUserRank(Database db) {
		// The steps are begin, execute, mark successful, then end in finally. If execSQL throws,
		// the success mark is skipped, endTransaction rolls back and the exception leaves
		// onUpgrade. SQLite rejects adding a column that already exists, so each method can
		// succeed only once per table.
		db.beginTransaction();
		try {
			// Builds the statement ALTER TABLE User ADD RANK INTEGER.
			db.execSQL(buildAddColumnSql(DBConstant.USER_TABLE, "RANK", "INTEGER", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加消息对方名称显示字段.
	 */
	static void addMessagePeerName(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.MESSAGE_TABLE, "PEER_NAME", "TEXT", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加消息货币字段.
	 */
	static void addMessageCurrency(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.MESSAGE_TABLE, "CURRENCY", "TEXT", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 增加ownerId.
	 */
	static void addMessageOwnerId(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.MESSAGE_TABLE, "OWNER_ID", "INTEGER", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 增加会话货币字段.
	 */
	static void addSessionCurrency(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.SESSION_TABLE, "CURRENCY", "TEXT", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 增加ownerId.
	 */
	static void addSessionOwnerId(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.SESSION_TABLE, "OWNER_ID", "INTEGER", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加会话对方名称显示字段.
	 */
	static void addSessionPeerName(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.SESSION_TABLE, "peerName", "TEXT", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加test字段.
	 */
	static void addHotWalletRecordTest(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.HOT_WALLET_RECORD_TABLE, "test", "TEXT", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	static void addMessageAnonymous(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.MESSAGE_TABLE, "anonymous", "INTEGER", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	static void addSessionAnonymous(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.SESSION_TABLE, "anonymous", "INTEGER", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加匿名字段.
	 */
	static void addHotWalletRecordAnonymous(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.HOT_WALLET_RECORD_TABLE, "anonymous", "INTEGER", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加手续费字段.
	 */
	static void addHotWalletRecordFee(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.HOT_WALLET_RECORD_TABLE, "fee", "INTEGER", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加修改时间字段.
	 */
	static void addHotWalletRecordModifyTime(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.HOT_WALLET_RECORD_TABLE, "modifyTime", "INTEGER", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加币种字段.
	 */
	static void addHotWalletRecordCoin(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.HOT_WALLET_RECORD_TABLE, "COIN", "TEXT", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加流水Id.
	 */
	static void addHotWalletRecordId(Database db) {
		db.beginTransaction();
		try {
			// LONG contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so SQLite
			// gives this column NUMERIC affinity and whole numbers are still stored as integers.
			db.execSQL(buildAddColumnSql(DBConstant.HOT_WALLET_RECORD_TABLE, "id", "LONG", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加bonusKey.
	 */
	static void addHotWalletRecordBonusKey(Database db) {
		// Runs in the same upgrade step as addHotWalletRecordId and addHotWalletRecordBankName,
		// but each commits separately, so if a later one fails the columns added before it remain.
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.HOT_WALLET_RECORD_TABLE, "bonusKey", "TEXT", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加银行名.
	 */
	static void addHotWalletRecordBankName(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.HOT_WALLET_RECORD_TABLE, "bankName", "TEXT", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加会话币种字段.
	 */
	static void addSessionCoin(Database db) {
		db.beginTransaction();
		try {
			db.execSQL(buildAddColumnSql(DBConstant.SESSION_TABLE, "COIN", "TEXT", null));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Joins the parts with single spaces and no quoting, so names must be plain SQL identifiers.
	 * For example, the arguments Session, COIN, TEXT and null give ALTER TABLE Session ADD COIN
	 * TEXT.
	 */
	private static String buildAddColumnSql(
			String tableName, String columnName, String columnDataType, String typeConstraint) {
		StringBuilder builder = new StringBuilder();
		builder.append("ALTER TABLE ").append(tableName);
		builder.append(" ADD ").append(columnName);
		builder.append(" ").append(columnDataType);
		// A null constraint adds nothing, and every caller in this class passes null. A value such
		// as a DEFAULT clause would be appended after the type.
		if (typeConstraint != null) {
			builder.append(" ").append(typeConstraint);
		}
		return builder.toString();
	}

}
