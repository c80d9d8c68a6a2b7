/*
 * Maps SessionEntity objects to rows of the "Session" SQLite table for greenDAO's AbstractDao,
 * keyed by the String session key rather than by the SQLite row id. The Properties ordinals, the
 * column order in createTable, the 1-based bind indexes in both bindValues overloads and the
 * cursor positions in both readEntity overloads follow one shared order: column n is bound at
 * index n + 1 and read at offset + n. The base class calls bindValues to fill its insert and
 * update statements and readKey or readEntity to turn query rows back into objects. It uses
 * getKey, hasKey and updateKeyAfterInsert to track which row an object belongs to. Adding or
 * moving a column means changing every one of these places together.
 */
package io.quanorix.hashare.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import io.quanorix.hashare.cache.db.DaoSession;
import io.quanorix.hashare.cache.db.entity.SessionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Session".
*/
public class SessionDao extends AbstractDao<SessionEntity, String> {

    /**
     * Table name as written in the SQL; createTable and dropTable repeat the same quoted literal
     * instead of reading this constant.
     */
    public static final String TABLENAME = "Session";

    /**
     * Properties of entity SessionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal and must match its position in createTable.
         * The fourth argument, true only here, marks sessionKey as the primary key.
         */
        public final static Property sessionKey = new Property(0, String.class, "sessionKey", true, "SESSION_KEY");
        public final static Property peerId = new Property(1, long.class, "peerId", false, "PEER_ID");
        public final static Property peerType = new Property(2, int.class, "peerType", false, "PEER_TYPE");
        public final static Property unreadNum = new Property(3, int.class, "unreadNum", false, "UNREAD_NUM");
        public final static Property latestMsgType = new Property(4, int.class, "latestMsgType", false, "LATEST_MSG_TYPE");
        public final static Property latestMsgId = new Property(5, long.class, "latestMsgId", false, "LATEST_MSG_ID");
        public final static Property latestMsgData = new Property(6, String.class, "latestMsgData", false, "LATEST_MSG_DATA");
        public final static Property updateTime = new Property(7, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property talkId = new Property(8, long.class, "talkId", false, "TALK_ID");
        public final static Property tradeId = new Property(9, long.class, "tradeId", false, "TRADE_ID");
        public final static Property tradeState = new Property(10, int.class, "tradeState", false, "TRADE_STATE");
        public final static Property role = new Property(11, int.class, "role", false, "ROLE");
        public final static Property anonymous = new Property(12, int.class, "anonymous", false, "ANONYMOUS");
        public final static Property peerName = new Property(13, String.class, "peerName", false, "PEER_NAME");
        public final static Property currency = new Property(14, String.class, "currency", false, "CURRENCY");
        public final static Property ownerId = new Property(15, long.class, "ownerId", false, "OWNER_ID");
        public final static Property coin = new Property(16, String.class, "coin", false, "COIN");
        public final static Property userId = new Property(17, String.class, "userId", false, "USER_ID");
    }


    public SessionDao(DaoConfig config) {
        super(config);
    }
    
    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SESSION_KEY is a TEXT primary key, so SQLite still keeps a separate rowid and the key
        // never equals it. Columns marked NOT NULL reject a row whose value was left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"Session\" (" + //
                "\"SESSION_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: sessionKey
                "\"PEER_ID\" INTEGER NOT NULL ," + // 1: peerId
                "\"PEER_TYPE\" INTEGER NOT NULL ," + // 2: peerType
                "\"UNREAD_NUM\" INTEGER NOT NULL ," + // 3: unreadNum
                "\"LATEST_MSG_TYPE\" INTEGER NOT NULL ," + // 4: latestMsgType
                "\"LATEST_MSG_ID\" INTEGER NOT NULL ," + // 5: latestMsgId
                "\"LATEST_MSG_DATA\" TEXT NOT NULL ," + // 6: latestMsgData
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 7: updateTime
                "\"TALK_ID\" INTEGER NOT NULL ," + // 8: talkId
                "\"TRADE_ID\" INTEGER NOT NULL ," + // 9: tradeId
                "\"TRADE_STATE\" INTEGER NOT NULL ," + // 10: tradeState
                "\"ROLE\" INTEGER NOT NULL ," + // 11: role
                "\"ANONYMOUS\" INTEGER NOT NULL ," + // 12: anonymous
                "\"PEER_NAME\" TEXT," + // 13: peerName
                "\"CURRENCY\" TEXT, " + // 14: currency
                "\"OWNER_ID\" INTEGER NOT NULL, \"COIN\" TEXT," + // 15: ownerId, 16: coin
                "\"USER_ID\" INTEGER NOT NULL);"); // 17: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Session\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, SessionEntity entity) {
        // The base class reuses compiled statements, so clearing first matters: a skipped bind
        // must yield NULL, not the previous entity's value. For example, binding a session with
        // peerName "a", then one with peerName null, would otherwise store "a" twice.
        stmt.clearBindings();
 
        // A null key is left unbound and becomes NULL, which the NOT NULL primary key rejects on
        // insert.
        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(1, sessionKey);
        }
        // Primitive fields are bound with no null check. Int fields such as peerType are widened
        // to long for bindLong.
        stmt.bindLong(2, entity.getPeerId());
        stmt.bindLong(3, entity.getPeerType());
        stmt.bindLong(4, entity.getUnreadNum());
        stmt.bindLong(5, entity.getLatestMsgType());
        stmt.bindLong(6, entity.getLatestMsgId());
 
        // If latestMsgData is null, index 7 stays NULL after clearBindings, and the NOT NULL
        // LATEST_MSG_DATA column then makes the write fail.
        String latestMsgData = entity.getLatestMsgData();
        if (latestMsgData != null) {
            stmt.bindString(7, latestMsgData);
        }
        stmt.bindLong(8, entity.getUpdateTime());
        stmt.bindLong(9, entity.getTalkId());
        stmt.bindLong(10, entity.getTradeId());
        stmt.bindLong(11, entity.getTradeState());
        stmt.bindLong(12, entity.getRole());
        stmt.bindLong(13, entity.getAnonymous());
 
        String peerName = entity.getPeerName();
        if (peerName != null) {
            stmt.bindString(14, peerName);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(15, currency);
        }
        stmt.bindLong(16, entity.getOwnerId());
 
        String coin = entity.getCoin();
        if (coin != null) {
            stmt.bindString(17, coin);
        }
        stmt.bindLong(18, entity.getUserId());
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SessionEntity entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement;
        // indexes and null handling must be kept identical in both.
        stmt.clearBindings();
 
        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(1, sessionKey);
        }
        stmt.bindLong(2, entity.getPeerId());
        stmt.bindLong(3, entity.getPeerType());
        stmt.bindLong(4, entity.getUnreadNum());
        stmt.bindLong(5, entity.getLatestMsgType());
        stmt.bindLong(6, entity.getLatestMsgId());
 
        String latestMsgData = entity.getLatestMsgData();
        if (latestMsgData != null) {
            stmt.bindString(7, latestMsgData);
        }
        stmt.bindLong(8, entity.getUpdateTime());
        stmt.bindLong(9, entity.getTalkId());
        stmt.bindLong(10, entity.getTradeId());
        stmt.bindLong(11, entity.getTradeState());
        stmt.bindLong(12, entity.getRole());
        stmt.bindLong(13, entity.getAnonymous());
 
        String peerName = entity.getPeerName();
        if (peerName != null) {
            stmt.bindString(14, peerName);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(15, currency);
        }
        stmt.bindLong(16, entity.getOwnerId());
 
        String coin = entity.getCoin();
        if (coin != null) {
            stmt.bindString(17, coin);
        }
        stmt.bindLong(18, entity.getUserId());
    }

    /**
     * Returning true tells the base class that SessionEntity objects may be modified through their
     * setters.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so offset + 0 is SESSION_KEY. A
        // NULL cell gives a null key instead of an empty string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SessionEntity readEntity(Cursor cursor, int offset) {
        // Each argument is read at offset plus its column ordinal, in constructor order. For
        // example, with offset 0, cursor column 7 supplies updateTime.
        SessionEntity entity = new SessionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sessionKey
            cursor.getLong(offset + 1), // peerId
            cursor.getInt(offset + 2), // peerType
            cursor.getInt(offset + 3), // unreadNum
            cursor.getInt(offset + 4), // latestMsgType
            cursor.getLong(offset + 5), // latestMsgId
            cursor.getString(offset + 6), // latestMsgData
            cursor.getLong(offset + 7), // updateTime
            cursor.getLong(offset + 8), // talkId
            cursor.getLong(offset + 9), // tradeId
            cursor.getInt(offset + 10), // tradeState
            cursor.getInt(offset + 11), // role
            cursor.getInt(offset + 12), // anonymous
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // peerName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // currency
            cursor.getLong(offset + 15), // ownerId
            cursor.getString(offset + 16), // coin
            cursor.getLong(offset + 17) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SessionEntity entity, int offset) {
        // Refills an existing object in place from the same column positions as the constructor
        // form, so the cached instance the caller holds reflects the stored row.
        entity.setSessionKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPeerId(cursor.getLong(offset + 1));
        entity.setPeerType(cursor.getInt(offset + 2));
        entity.setUnreadNum(cursor.getInt(offset + 3));
        entity.setLatestMsgType(cursor.getInt(offset + 4));
        entity.setLatestMsgId(cursor.getLong(offset + 5));
        entity.setLatestMsgData(cursor.getString(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
        entity.setTalkId(cursor.getLong(offset + 8));
        entity.setTradeId(cursor.getLong(offset + 9));
        entity.setTradeState(cursor.getInt(offset + 10));
        entity.setRole(cursor.getInt(offset + 11));
        entity.setAnonymous(cursor.getInt(offset + 12));
        entity.setPeerName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCurrency(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOwnerId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setCoin(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUserId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SessionEntity entity, long rowId) {
        // The row id SQLite reports for the insert is ignored because the text key, not the row
        // id, identifies the row. The entity keeps the key it was inserted with.
        return entity.getSessionKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SessionEntity entity) {
        // A null entity gives a null key, so hasKey reports false for it.
        if(entity != null) {
            return entity.getSessionKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean hasKey(SessionEntity entity) {
        // True whenever the entity carries a session key, whether or not a row with that key is
        // stored yet.
        return getKey(entity) != null;
    }
}
