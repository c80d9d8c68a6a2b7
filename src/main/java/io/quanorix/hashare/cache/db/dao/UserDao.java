/*
 * Maps UserEntity objects to rows of the "User" SQLite table for greenDAO's AbstractDao, keyed by
 * the numeric peerId. The Properties ordinals, the column order in createTable, the 1-based
 * indexes in both bindValues overloads and the cursor positions in both readEntity overloads share
 * one order: column n is bound at n + 1 and read at offset + n. Nullable wrapper fields (Integer,
 * Long, Boolean) are stored as NULL when absent and read back as null. Booleans travel as 1 or 0.
 * Because PEER_ID is an INTEGER PRIMARY KEY, SQLite uses it as the row id, which
 * updateKeyAfterInsert relies on. hasKey makes the base class's save() decision depend on a
 * database lookup rather than on the key alone.
 */
package io.quanorix.hashare.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import io.quanorix.hashare.cache.db.DaoSession;
import io.quanorix.hashare.cache.db.entity.UserEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "User".
*/
public class UserDao extends AbstractDao<UserEntity, Long> {

    /**
     * Table name as written in the SQL; createTable and dropTable repeat the same quoted literal
     * instead of reading this constant.
     */
    public static final String TABLENAME = "User";

    /**
     * Properties of entity UserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag true: peerId is the key column. Its long.class type
         * is why readKey needs no null check.
         */
        public final static Property peerId = new Property(0, long.class, "peerId", true, "PEER_ID");
        public final static Property mainName = new Property(1, String.class, "mainName", false, "MAIN_NAME");
        public final static Property avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        /**
         * Integer rather than int, so created may be absent; bindValues then leaves the column
         * NULL and the readers return null.
         */
        public final static Property created = new Property(3, Integer.class, "created", false, "CREATED");
        public final static Property updated = new Property(4, Integer.class, "updated", false, "UPDATED");
        public final static Property gender = new Property(5, Integer.class, "gender", false, "GENDER");
        public final static Property realName = new Property(6, String.class, "realName", false, "REAL_NAME");
        public final static Property pinyinName = new Property(7, String.class, "pinyinName", false, "PINYIN_NAME");
        public final static Property phone = new Property(8, String.class, "phone", false, "PHONE");
        public final static Property email = new Property(9, String.class, "email", false, "EMAIL");
        /**
         * Boolean.class fields are kept in INTEGER columns as 1 for true and 0 for false, with
         * NULL for an absent value.
         */
        public final static Property isRealNameVerified = new Property(10, Boolean.class, "isRealNameVerified", false, "IS_REAL_NAME_VERIFIED");
        public final static Property isEmailVerified = new Property(11, Boolean.class, "isEmailVerified", false, "IS_EMAIL_VERIFIED");
        public final static Property isPhoneVerified = new Property(12, Boolean.class, "isPhoneVerified", false, "IS_PHONE_VERIFIED");
        public final static Property avatarOrigin = new Property(13, String.class, "avatarOrigin", false, "AVATAR_ORIGIN");
        public final static Property rank = new Property(14, Long.class, "rank", false, "RANK");
        public final static Property userId = new Property(15, String.class, "userId", false, "USER_ID");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, a column declared exactly INTEGER PRIMARY KEY is the rowid itself, so
        // inserting a peerId of 42 stores the row with rowid 42.
        db.execSQL("CREATE TABLE " + constraint + "\"User\" (" + //
                "\"PEER_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: peerId
                "\"MAIN_NAME\" TEXT NOT NULL ," + // 1: mainName
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"CREATED\" INTEGER," + // 3: created
                "\"UPDATED\" INTEGER," + // 4: updated
                "\"GENDER\" INTEGER," + // 5: gender
                "\"REAL_NAME\" TEXT," + // 6: realName
                "\"PINYIN_NAME\" TEXT," + // 7: pinyinName
                "\"PHONE\" TEXT," + // 8: phone
                "\"EMAIL\" TEXT," + // 9: email
                "\"IS_REAL_NAME_VERIFIED\" INTEGER," + // 10: isRealNameVerified
                "\"IS_EMAIL_VERIFIED\" INTEGER," + // 11: isEmailVerified
                "\"IS_PHONE_VERIFIED\" INTEGER," + // 12: isPhoneVerified
                "\"AVATAR_ORIGIN\" TEXT," + // 13: avatarOrigin
                "\"RANK\" INTEGER," + // 14: rank
                "\"USER_ID\" INTEGER);"); // 15: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"User\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // The statement is reused between entities. Clearing it makes each skipped nullable field
        // bind NULL instead of keeping the previous entity's value at that index.
        stmt.clearBindings();
        // peerId and mainName are bound without null checks. MAIN_NAME is NOT NULL, so a null
        // mainName cannot be stored.
        stmt.bindLong(1, entity.getPeerId());
        stmt.bindString(2, entity.getMainName());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        // The Integer is unboxed to long only after the null check. A missing value leaves index 4
        // unbound, which writes NULL.
        Integer created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(4, created);
        }
 
        Integer updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(5, updated);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(6, gender);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(7, realName);
        }
 
        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(8, pinyinName);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
 
        // Maps true to 1 and false to 0, matching readEntity's "!= 0" test. A null Boolean leaves
        // the column NULL, keeping three states.
        Boolean isRealNameVerified = entity.getIsRealNameVerified();
        if (isRealNameVerified != null) {
            stmt.bindLong(11, isRealNameVerified ? 1L: 0L);
        }
 
        Boolean isEmailVerified = entity.getIsEmailVerified();
        if (isEmailVerified != null) {
            stmt.bindLong(12, isEmailVerified ? 1L: 0L);
        }
 
        Boolean isPhoneVerified = entity.getIsPhoneVerified();
        if (isPhoneVerified != null) {
            stmt.bindLong(13, isPhoneVerified ? 1L: 0L);
        }
 
        String avatarOrigin = entity.getAvatarOrigin();
        if (avatarOrigin != null) {
            stmt.bindString(14, avatarOrigin);
        }
 
        Long rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(15, rank);
        }
        stmt.bindLong(16, entity.getUserId());
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement;
        // indexes, null checks and the 1/0 Boolean mapping must stay identical in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPeerId());
        stmt.bindString(2, entity.getMainName());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        Integer created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(4, created);
        }
 
        Integer updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(5, updated);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(6, gender);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(7, realName);
        }
 
        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(8, pinyinName);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
 
        Boolean isRealNameVerified = entity.getIsRealNameVerified();
        if (isRealNameVerified != null) {
            stmt.bindLong(11, isRealNameVerified ? 1L: 0L);
        }
 
        Boolean isEmailVerified = entity.getIsEmailVerified();
        if (isEmailVerified != null) {
            stmt.bindLong(12, isEmailVerified ? 1L: 0L);
        }
 
        Boolean isPhoneVerified = entity.getIsPhoneVerified();
        if (isPhoneVerified != null) {
            stmt.bindLong(13, isPhoneVerified ? 1L: 0L);
        }
 
        String avatarOrigin = entity.getAvatarOrigin();
        if (avatarOrigin != null) {
            stmt.bindString(14, avatarOrigin);
        }
 
        Long rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(15, rank);
        }
        stmt.bindLong(16, entity.getUserId());
    }

    /**
     * Returning true tells the base class that UserEntity objects may be modified, such as having
     * peerId set after insert.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read directly and boxed into a Long.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Each value comes from offset plus its column ordinal. Nullable columns are checked with
        // isNull first, because getInt and getLong return 0 for NULL and would hide an absent
        // value.
        UserEntity entity = new UserEntity( //
            cursor.getLong(offset + 0), // peerId
            cursor.getString(offset + 1), // mainName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // created
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // updated
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // realName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pinyinName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phone
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // email
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isRealNameVerified
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isEmailVerified
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isPhoneVerified
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // avatarOrigin
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // rank
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Refills an existing object in place, using the same positions and null handling as the
        // constructor form.
        entity.setPeerId(cursor.getLong(offset + 0));
        entity.setMainName(cursor.getString(offset + 1));
        // Reads null when no avatar is stored
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreated(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUpdated(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRealName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPinyinName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsRealNameVerified(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsEmailVerified(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsPhoneVerified(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setAvatarOrigin(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRank(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setUserId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // Because PEER_ID aliases the rowid, the rowId SQLite returns is the stored peer id. For
        // an insert with peerId 42, rowId is 42 and the entity is left unchanged.
        entity.setPeerId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserEntity entity) {
        // A null entity gives a null key. Any other entity yields its peerId boxed as a Long.
        if(entity != null) {
            return entity.getPeerId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean hasKey(UserEntity entity) {
        // greenDAO's save() uses this to choose between update (true) and insert (false). peerId
        // is a primitive set from the server before storing, so it asks whether its row is stored.
        return load(getKey(entity)) != null;
    }

}
