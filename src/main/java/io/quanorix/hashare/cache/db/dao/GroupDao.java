/*
 * Maps GroupEntity objects to rows of the SQLite table GroupList through greenDAO's AbstractDao,
 * keyed by the PEER_ID column. Each Properties ordinal must match the column's position in
 * createTable, its bind index (ordinal plus one) and its cursor offset in the read methods. On
 * writes a bindValues overload fills the insert or update statement, and on reads readKey and
 * readEntity delegate to readPeerId, readGroupEntity and readEntityInto. After an insert,
 * updateKeyAfterInsert writes the new row id back into the entity as its peer id.
 */
package io.quanorix.hashare.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import io.quanorix.hashare.cache.db.DaoSession;
import io.quanorix.hashare.cache.db.entity.GroupEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GroupDao extends AbstractDao<GroupEntity, Long> {

    /**
     * The same name is written as a literal in createTable and dropTable, so changing it here
     * alone does not rename the table.
     */
    public static final String TABLENAME = "GroupList";

    /**
     * Properties of entity GroupEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; ordinal 0 ties it to cursor offset 0 and bind
         * index 1.
         */
        public final static Property peerId = new Property(0, Long.class, "peerId", true, "PEER_ID");
        public final static Property mainName = new Property(1, String.class, "mainName", false, "MAIN_NAME");
        public final static Property avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property created = new Property(3, Integer.class, "created", false, "CREATED");
        public final static Property updated = new Property(4, Integer.class, "updated", false, "UPDATED");
        /**
         * Primitive long, in step with the NOT NULL CREATE_BY column, so it is bound and read
         * without a null check.
         */
        public final static Property createBy = new Property(5, long.class, "createBy", false, "CREATE_BY");
        public final static Property userNum = new Property(6, Integer.class, "userNum", false, "USER_NUM");
        public final static Property userIdListStr = new Property(7, String.class, "userIdListStr", false, "USER_ID_LIST_STR");
        public final static Property creatorId = new Property(8, Long.class, "creatorId", false, "CREATOR_ID");
        public final static Property userId = new Property(9, String.class, "userId", false, "USER_ID");
    }


    public GroupDao(DaoConfig config) {
        super(config);
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "GroupList"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must stay in step with the Properties ordinals, the bind indexes and
        // the read offsets; MAIN_NAME and CREATE_BY are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GroupList\" (" +
                "\"PEER_ID\" INTEGER PRIMARY KEY ," + // 0: peerId
                "\"MAIN_NAME\" TEXT NOT NULL ," + // 1: mainName
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"CREATED\" INTEGER," + // 3: created
                "\"UPDATED\" INTEGER," + // 4: updated
                "\"CREATE_BY\" INTEGER NOT NULL ," + // 5: createBy
                "\"USER_NUM\" INTEGER," + // 6: userNum
                "\"USER_ID_LIST_STR\" TEXT," + // 7: userIdListStr
                "\"CREATOR_ID\" INTEGER," + // 8: creatorId
                "\"USER_ID\" INTEGER);"); // 9: userId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is DROP TABLE "GroupList", which raises an SQL error if the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GroupList\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, GroupEntity entity) {
        // The statement is reused across entities and null fields are skipped rather than bound,
        // so clearing first makes each skipped parameter NULL instead of the previous entity's
        // value.
        stmt.clearBindings();

        // A null peerId leaves parameter 1 NULL, and SQLite then picks a fresh rowid for the
        // INTEGER PRIMARY KEY column on insert.
        Long peerId = entity.getPeerId();
        if (peerId != null) {
            stmt.bindLong(1, peerId);
        }
        // Bound with no null check, in line with the NOT NULL MAIN_NAME column.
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
        // createBy is primitive and is always bound.
        stmt.bindLong(6, entity.getCreateBy());

        Integer userNum = entity.getUserNum();
        if (userNum != null) {
            stmt.bindLong(7, userNum);
        }

        String userIdListStr = entity.getUserIdListStr();
        if (userIdListStr != null) {
            stmt.bindString(8, userIdListStr);
        }
 
        Long creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindLong(9, creatorId);
        }
        // userId is bound at index 10 with no null check, unlike the other optional fields.
        stmt.bindLong(10, entity.getUserId());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GroupEntity entity) {
        // Same bindings as the DatabaseStatement overload, index for index; a change to one must
        // be made in the other.
        stmt.clearBindings();

        Long peerId = entity.getPeerId();
        if (peerId != null) {
            stmt.bindLong(1, peerId);
        }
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
        stmt.bindLong(6, entity.getCreateBy());

        Integer userNum = entity.getUserNum();
        if (userNum != null) {
            stmt.bindLong(7, userNum);
        }

        String userIdListStr = entity.getUserIdListStr();
        if (userIdListStr != null) {
            stmt.bindString(8, userIdListStr);
        }

        Long creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindLong(9, creatorId);
        }
        stmt.bindLong(10, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the column at offset, so the key column must come first in this entity's
        // columns of the row.
        return readPeerId(cursor, offset);
    }

    @Override
    public GroupEntity readEntity(Cursor cursor, int offset) {
        return readGroupEntity(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, GroupEntity entity, int offset) {
        readEntityInto(cursor, entity, offset);
    }

    /**
     * offset is the cursor index of this entity's first column (0 for a plain query on this
     * table), and the later columns follow in Properties order.
     */
    public Long readPeerId(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public GroupEntity readGroupEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first so that a NULL stays null instead of being
        // read as a number; MAIN_NAME and CREATE_BY are read directly.
        GroupEntity entity = new GroupEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // peerId
                cursor.getString(offset + 1), // mainName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // created
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // updated
                cursor.getLong(offset + 5), // createBy
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // userNum
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userIdListStr
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // creatorId
                (cursor.isNull(offset + 9) ? null : Long.valueOf(cursor.getLong(offset + 9))).longValue()// userId
        );
        return entity;
    }

    public void readEntityInto(Cursor cursor, GroupEntity entity, int offset) {
        // Overwrites every field of an existing instance from the same offsets that
        // readGroupEntity uses, so a cached entity can be refreshed in place.
        entity.setPeerId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMainName(cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreated(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUpdated(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCreateBy(cursor.getLong(offset + 5));
        entity.setUserNum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUserIdListStr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatorId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setUserId(cursor.getLong(offset + 9));
     }

    @Override
    protected Long updateKeyAfterInsert(GroupEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the rowid is the key itself: inserting with a null
        // peerId that receives rowid 5 leaves the entity with peerId 5.
        entity.setPeerId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupEntity entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getPeerId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(GroupEntity entity) {
        // False for a null entity or an entity whose peerId is null.
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao run updates on existing rows of this table.
        return true;
    }
}
