/*
 * Maps MaintenanceInfoEntity objects to rows of the SQLite table Maintenance through greenDAO's
 * AbstractDao, keyed by an AUTOINCREMENT ID column. Properties ordinals, the column order in
 * createTable, bind indexes (ordinal plus one) and cursor offsets must all agree. bindValues fills
 * insert and update statements, readKey and the two readEntity overloads turn a cursor row back
 * into an entity, and updateKeyAfterInsert stores the new row id in the entity.
 */
package io.quanorix.hashare.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import io.quanorix.hashare.cache.db.DaoSession;
import io.quanorix.hashare.contact.buddy.MaintenanceInfoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Maintenance".
 */
public class MaintenanceDao extends AbstractDao<MaintenanceInfoEntity, Long> {

    /**
     * The same name is written as a literal in createTable and dropTable, so changing it here
     * alone does not rename the table.
     */
    public static final String TABLENAME = "Maintenance";

    /**
     * Properties of entity MaintenanceInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property; ordinal 0 ties it to cursor offset 0 and bind index 1.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property mainName = new Property(1, String.class, "mainName", false, "MAIN_NAME");
        public final static Property avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property remark = new Property(4, String.class, "remark", false, "REMARK");
        public final static Property peerId = new Property(5, String.class, "peerId", false, "PEER_ID");
        public final static Property userId = new Property(6, String.class, "userId", false, "USER_ID");
    }


    public MaintenanceDao(DaoConfig config) {
        super(config);
    }

    public MaintenanceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite never reuse the ID of a deleted row; only ID carries a
        // constraint, so every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"Maintenance\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAIN_NAME\" TEXT," + // 1: mainName
                "\"AVATAR\" TEXT ," + // 2: avatar
                "\"PHONE\" TEXT ," + // 3: phone
                "\"REMARK\" TEXT," + // 4: remark
                "\"PEER_ID\" INTEGER," + // 5: peerId
                "\"USER_ID\" INTEGER);"); // 6: userId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is DROP TABLE "Maintenance", which raises an SQL error if the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Maintenance\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, MaintenanceInfoEntity entity) {
        // The statement is reused and null fields are skipped, so clearing first makes each
        // skipped parameter NULL instead of a stale value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite assigns the next ID on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mainName = entity.getMainName();
        if (mainName != null) {
            stmt.bindString(2, mainName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        // The entity's mobile value is stored in the PHONE column at index 4.
        String phone = entity.getMobile();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
        // peerId and userId are bound unconditionally, at indexes 6 and 7.
        stmt.bindLong(6, entity.getPeerId());
        stmt.bindLong(7, entity.getUserId());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MaintenanceInfoEntity entity) {
        // Same bindings as the DatabaseStatement overload, index for index; a change to one must
        // be made in the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mainName = entity.getMainName();
        if (mainName != null) {
            stmt.bindString(2, mainName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String phone = entity.getMobile();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
        stmt.bindLong(6, entity.getPeerId());
        stmt.bindLong(7, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity's part of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MaintenanceInfoEntity readEntity(Cursor cursor, int offset) {
        // Only id, mainName and remark are null-checked; avatar, phone, peerId and userId are read
        // directly from offsets 2, 3, 5 and 6.
        MaintenanceInfoEntity entity = new MaintenanceInfoEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mainName
                cursor.getString(offset + 2), // avatar
                cursor.getString(offset + 3), // phone
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remark
                cursor.getLong(offset + 5), // peerId
                cursor.getLong(offset + 6) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MaintenanceInfoEntity entity, int offset) {
        // Overwrites all seven fields of an existing instance from the same offsets that the other
        // readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMainName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.getString(offset + 2));
        entity.setMobile(cursor.getString(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPeerId(cursor.getLong(offset + 5));
        entity.setUserId(cursor.getLong(offset + 6));
     }

    @Override
    protected Long updateKeyAfterInsert(MaintenanceInfoEntity entity, long rowId) {
        // rowId is the ID that SQLite assigned, e.g. the first insert into an empty table gives 1,
        // and it is stored in the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MaintenanceInfoEntity entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(MaintenanceInfoEntity entity) {
        // False for a null entity or one whose id is still null.
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao run updates on existing rows of this table.
        return true;
    }
    
}
