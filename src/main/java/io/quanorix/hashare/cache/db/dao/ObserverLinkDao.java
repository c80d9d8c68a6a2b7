/*
 * Maps ObserverLinkEntity objects to the "ObserverLink" SQLite table through greenDAO's
 * AbstractDao, keyed by the ID column. Schema creation and removal, binding the 15 entity fields
 * into statement parameters 1 to 15, and reading them back from 15 cursor columns all follow the
 * order given by the Property ordinals. ID and LINK_NAME are always bound and read directly. Every
 * other field is written only when the entity holds a non-null value. isCurrent is a Boolean kept
 * as an INTEGER 1 or 0.
 */
package io.quanorix.hashare.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import io.quanorix.hashare.cache.db.DaoSession;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ObserverLink".
 */
public class ObserverLinkDao extends AbstractDao<ObserverLinkEntity, Long> {

    /**
     * Table name shared by the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "ObserverLink";

    /**
     * Properties of entity ObserverLinkEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ID is the primary key, declared here as a primitive long, and is the only property
         * flagged as key.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property linkName = new Property(1, String.class, "linkName", false, "LINK_NAME");
        public final static Property RealTime = new Property(2, String.class, "realTime", false, "REAL_TIME");
        /**
         * OnLine and OffLine are boxed Longs, so either may be null and is bound only when set.
         */
        public final static Property OnLine = new Property(3, Long.class, "onLine", false, "ONLINE");
        public final static Property OffLine = new Property(4, Long.class, "offLine", false, "OFFLINE");
        /**
         * SQLite has no boolean type, so IS_CURRENT stores 1 for true and 0 for false, or NULL
         * when the entity's value is null.
         */
        public final static Property IsCurrent = new Property(5, Boolean.class, "isCurrent", false, "IS_CURRENT");
        public final static Property Reminder = new Property(6, String.class, "reminder", false, "REMINDER");
        public final static Property Account = new Property(7, String.class, "account", false, "ACCOUNT");
        public final static Property coinType = new Property(8, String.class, "coinType", false, "COIN_TYPE");
        public final static Property TimeStamp = new Property(9, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property loginId = new Property(10, long.class, "loginId", false, "LOGIN_ID");
        /**
         * The entity field name is the lower-case observerlinkid, matching the getObserverlinkid
         * and setObserverlinkid accessors used below.
         */
        public final static Property ObserverLinkId = new Property(11, long.class, "observerlinkid", false, "OBSERVERLINK_ID");
        public final static Property NickName = new Property(12, String.class, "nickName", false, "NICKNAME");
        public final static Property contractTime = new Property(13, long.class, "contractTime", false, "CONTRACT_TIME");
        public final static Property PowerTime = new Property(14, long.class, "powerTime", false, "POWER_TIME");

    }


    public ObserverLinkDao(DaoConfig config) {
        super(config);
    }

    public ObserverLinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table when it already exists does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY NOT NULL UNIQUE, so it is the SQLite row id and a plain insert
        // with an ID already in the table is rejected. LINK_NAME is NOT NULL, and all other
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ObserverLink\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"LINK_NAME\" TEXT NOT NULL" + // 1: linkName
                "," + "\"REAL_TIME\" TEXT ," + // 2: realTime
                "\"ONLINE\" INTEGER" +  //3: onLine
                "," + "\"OFFLINE\" INTEGER" +  // 4 offLine
                ",\"IS_CURRENT\" INTEGER," + // 5: isCurrent
                "\"REMINDER\" TEXT," + // 6: reminder
                "\"ACCOUNT\" TEXT," + // 7: account
                "\"COIN_TYPE\" TEXT," + // 8: coinType
                "\"TIME_STAMP\" INTEGER," + // 9: timeStamp
                "\"LOGIN_ID\" INTEGER," + // 10: loginId
                "\"OBSERVERLINK_ID\" INTEGER," + // 11: observerlinkid
                "\"NICKNAME\" TEXT," + // 12: nickName
                "\"CONTRACT_TIME\" INTEGER," + // 13: contract_time
                "\"POWER_TIME\" INTEGER);"); // 14: power_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ObserverLink\"";
        db.execSQL(sql);
    }

    /**
     * greenDAO calls this to fill its prepared statements; parameter i takes the column whose
     * Property ordinal is i-1, so ONLINE with ordinal 3 binds at 4.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, ObserverLinkEntity entity) {
        // Clearing first makes every optional field skipped below end up NULL instead of keeping
        // the previous entity's value in the reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // linkName is bound without a null check, so callers are expected to set it before saving.
        stmt.bindString(2, entity.getLinkName());
 
        String realTime = entity.getRealTime();
        if (realTime != null) {
            stmt.bindString(3, realTime);
        }
 
        Long onLine = entity.getOnLine();
        if (onLine != null) {
            stmt.bindLong(4, onLine);
        }

        Long offLine = entity.getOffLine();
        if (offLine != null) {
            stmt.bindLong(5, offLine);
        }
 
        // true binds 1 and false binds 0; a null value is left unbound and is stored as NULL.
        Boolean isCurrent = entity.getCurrent();
        if (isCurrent != null) {
            stmt.bindLong(6, isCurrent ? 1L : 0L);
        }
 
        String reminder = entity.getReminder();
        if (reminder != null) {
            stmt.bindString(7, reminder);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(8, account);
        }
 
        String coinType = entity.getCoinType();
        if (coinType != null) {
            stmt.bindString(9, coinType);
        }
 
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(10, timeStamp);
        }
 
        Long loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindLong(11, loginId);
        }
 
        // Boxing the value lets a missing observer link id stay NULL in the column rather than
        // being written as 0.
        Long observerLinkId = entity.getObserverlinkid();
        if (observerLinkId != null) {
            stmt.bindLong(12, observerLinkId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(13, nickName);
        }

        Long contractTime = entity.getContractTime();
        if (contractTime != null) {
            stmt.bindLong(14, contractTime);
        }

        Long powerTime = entity.getPowerTime();
        if (powerTime != null) {
            stmt.bindLong(15, powerTime);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, for the raw Android SQLiteStatement; both
     * overloads must change together.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ObserverLinkEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getLinkName());
 
        String realTime = entity.getRealTime();
        if (realTime != null) {
            stmt.bindString(3, realTime);
        }
 
        Long onLine = entity.getOnLine();
        if (onLine != null) {
            stmt.bindLong(4, onLine);
        }

        Long offLine = entity.getOffLine();
        if (offLine != null) {
            stmt.bindLong(5, offLine);
        }

        Boolean isCurrent = entity.getCurrent();
        if (isCurrent != null) {
            stmt.bindLong(6, isCurrent ? 1L : 0L);
        }
 
        String reminder = entity.getReminder();
        if (reminder != null) {
            stmt.bindString(7, reminder);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(8, account);
        }
 
        String coinType = entity.getCoinType();
        if (coinType != null) {
            stmt.bindString(9, coinType);
        }
 
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(10, timeStamp);
        }
 
        Long loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindLong(11, loginId);
        }
 
        Long observerLinkId = entity.getObserverlinkid();
        if (observerLinkId != null) {
            stmt.bindLong(12, observerLinkId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(13, nickName);
        }

        Long contractTime = entity.getContractTime();
        if (contractTime != null) {
            stmt.bindLong(14, contractTime);
        }

        Long powerTime = entity.getPowerTime();
        if (powerTime != null) {
            stmt.bindLong(15, powerTime);
        }

    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table, not only insert them.
        return true;
    }
    
    @Override
    protected boolean hasKey(ObserverLinkEntity entity) {
        // Keyed means getKey returned a non-null value.
        return getKey(entity) != null;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ObserverLinkEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public Long readLongKey(final Cursor cursor, final int offset) {
        // offset is the index of this table's first column in the cursor. ID is read without an
        // isNull check, matching its NOT NULL column.
        return cursor.getLong(offset + 0);
    }

    public ObserverLinkEntity readObserverLinkEntity(final Cursor cursor, final int offset) {
        // Builds a new entity from cursor columns offset to offset+14. isCurrent is read as
        // getShort != 0, so 1 gives true, 0 gives false and NULL gives null. The remaining
        // optional columns are checked with isNull so they become null instead of a primitive
        // default.
        ObserverLinkEntity entity = new ObserverLinkEntity(
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // linkName
            cursor.getString(offset + 2), // realTime
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // Online
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // OffLine
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isCurrent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // reminders
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // account
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // coinType
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // timeStamp
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // loginId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // observerLinkId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nickName
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // contractTime
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // powerTime
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place with the same column mapping as readObserverLinkEntity;
     * keep the two in step.
     */
    public void readEntity(Cursor cursor, ObserverLinkEntity entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setLinkName(cursor.getString(offset + 1));
        entity.setRealTime(cursor.getString(offset + 2));
        entity.setOnLine(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOffLine(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCurrent(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setReminder(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCoinType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTimeStamp(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLoginId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setObserverlinkid(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setNickName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setContractTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setPowerTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
    }
    
    @Override
    protected Long updateKeyAfterInsert(ObserverLinkEntity entity, long rowId) {
        // Because ID is INTEGER PRIMARY KEY, the row id returned by the insert is the stored ID
        // value, and writing it back keeps the entity's key in line with its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // readKey and readEntity are the greenDAO entry points and only delegate to the typed
        // helpers above.
        return readLongKey(cursor, offset);
    }    
    
    @Override
    public ObserverLinkEntity readEntity(Cursor cursor, int offset) {
        return readObserverLinkEntity(cursor, offset);
    }
}
