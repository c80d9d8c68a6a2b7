/*
 * Maps MessageEntity objects to rows of the "Message" SQLite table through greenDAO's AbstractDao,
 * keyed by the nullable Long in the autoincrement "_id" column. createTable and dropTable manage
 * the schema. bindValues copies an entity's 22 fields into statement parameters 1 to 22. The read
 * methods build or refill an entity from 22 consecutive cursor columns starting at an offset. All
 * of them rely on one column order: the Property ordinal, the position in the CREATE statement,
 * the bind index minus one and the cursor offset must stay aligned, so a new column has to go in
 * at the same position in every method.
 */
package io.quanorix.hashare.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import io.quanorix.hashare.cache.db.DaoSession;
import io.quanorix.hashare.cache.db.entity.MessageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Message".
 */
public class MessageDao extends AbstractDao<MessageEntity, Long> {

    /**
     * Table name shared by the CREATE and DROP statements below, and open to callers that build
     * raw SQL against this table.
     */
    public static final String TABLENAME = "Message";

    /**
     * Properties of entity MessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal (the cursor offset and the bind index minus one), its
         * Java type, the entity field name, whether it is the primary key, and the column name;
         * only id is flagged as the key, and it maps to "_id".
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * msgId is a boxed Long and may be null, unlike fromId and toId, which are primitive and
         * stored in NOT NULL columns.
         */
        public final static Property msgId = new Property(1, Long.class, "msgId", false, "MSG_ID");
        public final static Property fromId = new Property(2, long.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(3, long.class, "toId", false, "TO_ID");
        public final static Property content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property DisplayType = new Property(5, int.class, "displayType", false, "DISPLAY_TYPE");
        public final static Property category = new Property(6, int.class, "category", false, "CATEGORY");
        public final static Property Media = new Property(7, String.class, "media", false, "MEDIA");
        /**
         * Lg and Lat are the only double properties; they live in REAL columns and are written
         * with bindDouble.
         */
        public final static Property Lg = new Property(8, double.class, "lg", false, "LG");
        public final static Property Lat = new Property(9, double.class, "lat", false, "LAT");
        public final static Property Share = new Property(10, int.class, "share", false, "SHARE");
        public final static Property time = new Property(11, long.class, "time", false, "TIME");
        public final static Property status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property sessionKey = new Property(13, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property seq = new Property(14, long.class, "seq", false, "SEQ");
        public final static Property tradeId = new Property(15, long.class, "tradeId", false, "TRADE_ID");
        public final static Property Role = new Property(16, int.class, "role", false, "ROLE");
        public final static Property Anonymous = new Property(17, int.class, "anonymous", false, "ANONYMOUS");
        public final static Property PeerName = new Property(18, String.class, "peerName", false, "PEER_NAME");
        public final static Property Currency = new Property(19, String.class, "currency", false, "CURRENCY");
        public final static Property OwnerId = new Property(20, long.class, "ownerId", false, "OWNER_ID");
        public final static Property userId = new Property(21, String.class, "userId", false, "USER_ID");
    }


    public MessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Both constructors only forward to AbstractDao; this one also hands over the DaoSession.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "Message", so
        // running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when the bound id is
        // left NULL. Columns backed by primitive fields are NOT NULL, while MSG_ID, CONTENT,
        // MEDIA, SESSION_KEY, PEER_NAME, CURRENCY and USER_ID accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"Message\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER," + // 1: msgId
                "\"FROM_ID\" INTEGER NOT NULL ," + // 2: fromId
                "\"TO_ID\" INTEGER NOT NULL ," + // 3: toId
                "\"CONTENT\" TEXT," + // 4: content
                "\"DISPLAY_TYPE\" INTEGER NOT NULL ," + // 5: displayType
                "\"CATEGORY\" INTEGER NOT NULL ," + // 6: category
                "\"MEDIA\" TEXT," + // 7: media
                "\"LG\" REAL NOT NULL ," + // 8: lg
                "\"LAT\" REAL NOT NULL ," + // 9: lat
                "\"SHARE\" INTEGER NOT NULL ," + // 10: share
                "\"TIME\" INTEGER NOT NULL ," + // 11: time
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"SESSION_KEY\" TEXT," + // 13: sessionKey
                "\"SEQ\" INTEGER NOT NULL ," + // 14: seq
                "\"TRADE_ID\" INTEGER NOT NULL ," + // 15: tradeId
                "\"ROLE\" INTEGER NOT NULL ," + // 16: role
                "\"ANONYMOUS\" INTEGER NOT NULL ," + // 17: anonymous
                "\"PEER_NAME\" TEXT, " + // 18: peer name
                "\"CURRENCY\" TEXT , " + // 19: currency
                "\"OWNER_ID\" INTEGER NOT NULL," + // 20: ownerId
                "\"USER_ID\" INTEGER);"); // 21: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op rather than an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Message\"";
        db.execSQL(sql);
    }

    /**
     * greenDAO calls this to fill the statements it prepares for this table; parameter i receives
     * the column whose Property ordinal is i-1, for example fromId with ordinal 2 binds at 3.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, MessageEntity entity) {
        // The statement is reused across entities, so clearing first makes a skipped nullable
        // field end up NULL instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so an insert lets AUTOINCREMENT choose the next row
        // id, which updateKeyAfterInsert then writes back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }
        // Primitive fields are bound unconditionally, which matches their NOT NULL columns.
        stmt.bindLong(3, entity.getFromId());
        stmt.bindLong(4, entity.getToId());
 
        String content = entity.getContent();
        // A null string is simply not bound, so after clearBindings the column receives NULL.
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getDisplayType());
        stmt.bindLong(7, entity.getCategory());
 
        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(8, media);
        }
        stmt.bindDouble(9, entity.getLg());
        stmt.bindDouble(10, entity.getLat());
        stmt.bindLong(11, entity.getShare());
        stmt.bindLong(12, entity.getTime());
        stmt.bindLong(13, entity.getStatus());
 
        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(14, sessionKey);
        }
        stmt.bindLong(15, entity.getSeq());
        stmt.bindLong(16, entity.getTradeId());
        stmt.bindLong(17, entity.getRole());
        stmt.bindLong(18, entity.getAnonymous());
 
        String peerName = entity.getPeerName();
        if (peerName != null) {
            stmt.bindString(19, peerName);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(20, currency);
        }
        stmt.bindLong(21, entity.getOwnerId());
        stmt.bindLong(22, entity.getUserId());
    }

    /**
     * Same mapping as the DatabaseStatement overload, for the raw Android SQLiteStatement; both
     * overloads must change together whenever a column is added or moved.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }
        stmt.bindLong(3, entity.getFromId());
        stmt.bindLong(4, entity.getToId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getDisplayType());
        stmt.bindLong(7, entity.getCategory());
 
        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(8, media);
        }
        stmt.bindDouble(9, entity.getLg());
        stmt.bindDouble(10, entity.getLat());
        stmt.bindLong(11, entity.getShare());
        stmt.bindLong(12, entity.getTime());
        stmt.bindLong(13, entity.getStatus());
 
        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(14, sessionKey);
        }
        stmt.bindLong(15, entity.getSeq());
        stmt.bindLong(16, entity.getTradeId());
        stmt.bindLong(17, entity.getRole());
        stmt.bindLong(18, entity.getAnonymous());
 
        String peerName = entity.getPeerName();
        if (peerName != null) {
            stmt.bindString(19, peerName);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(20, currency);
        }
        stmt.bindLong(21, entity.getOwnerId());
        stmt.bindLong(22, entity.getUserId());
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that entities of this type may be written with update
        // statements, not only inserted.
        return true;
    }
    
    @Override
    protected boolean hasKey(MessageEntity entity) {
        // An entity counts as keyed only when its id is non-null, so a new entity with a null id
        // has no key until it has been inserted.
        return getKey(entity) != null;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MessageEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * offset is the cursor index where this table's columns begin, 0 for a plain query on this
     * table; a NULL "_id" yields a null key.
     */
    public Long readLongKey(final Cursor cursor, final int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from cursor columns offset to offset+21 in Property order. Nullable
     * columns are checked with isNull so they come back as null rather than a primitive default,
     * while NOT NULL columns are read directly. With offset 3, for example, content is read from
     * column 7 and userId from column 24.
     */
    public MessageEntity readMessageEntity(final Cursor cursor, final int offset) {
        MessageEntity entity = new MessageEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // msgId
            cursor.getLong(offset + 2), // fromId
            cursor.getLong(offset + 3), // toId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5), // displayType
            cursor.getInt(offset + 6), // category
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // media
            cursor.getDouble(offset + 8), // lg
            cursor.getDouble(offset + 9), // lat
            cursor.getInt(offset + 10), // share
            cursor.getLong(offset + 11), // time
            cursor.getInt(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sessionKey
            cursor.getLong(offset + 14), // seq
            cursor.getLong(offset + 15), // tradeId
            cursor.getInt(offset + 16), // role
            cursor.getInt(offset + 17), // anonymous
            cursor.getString(offset + 18), // peerName
            cursor.getString(offset + 19), // currency
                cursor.getLong(offset + 20), // ownerId
                cursor.getLong(offset + 21)  // user_id
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place, using the same column mapping as readMessageEntity; the
     * two readers must be kept in step.
     */
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFromId(cursor.getLong(offset + 2));
        entity.setToId(cursor.getLong(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayType(cursor.getInt(offset + 5));
        entity.setCategory(cursor.getInt(offset + 6));
        entity.setMedia(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLg(cursor.getDouble(offset + 8));
        entity.setLat(cursor.getDouble(offset + 9));
        entity.setShare(cursor.getInt(offset + 10));
        entity.setTime(cursor.getLong(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setSessionKey(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSeq(cursor.getLong(offset + 14));
        entity.setTradeId(cursor.getLong(offset + 15));
        entity.setRole(cursor.getInt(offset + 16));
        entity.setAnonymous(cursor.getInt(offset + 17));
        entity.setPeerName(cursor.getString(offset + 18));
        entity.setCurrency(cursor.getString(offset + 19));
        entity.setOwnerId(cursor.getLong(offset + 20));
        entity.setUserId(cursor.getLong(offset + 21));
     }
    
    @Override
    protected Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        // After an insert, the row id SQLite assigned becomes the entity's id, so the same object
        // can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // readKey and readEntity are the greenDAO entry points; they only delegate to the typed
        // helpers above.
        return readLongKey(cursor, offset);
    }    
    
    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        return readMessageEntity(cursor, offset);
    }
}
