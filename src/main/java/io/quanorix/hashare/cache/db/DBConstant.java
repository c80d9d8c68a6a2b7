/*
 * Gathers the names and numbers the database code shares. These are the parts of the database file
 * name, the schema version read by both the open helper and the code generator, the generator's
 * output folder and packages, and the table names that the DAOs and the column-adding SQL refer
 * to.
 */
package io.quanorix.hashare.cache.db;

public final class DBConstant {

    /**
     * 数据库文件名称前缀
     */
    public static final String DB_NAME_PREFIX = "suishitech_hashare_";

    /**
     * 数据库文件扩展名
     */
    public static final String DB_EXTENSION = ".db";

    /**
     * 数据库版本
     */
    public static final int SCHEMA_VERSION = 26;

    /**
     * 为了代码生成,程序开发辅助功能
     */
    static final String SOURCE_PATH = "../android/Lorraro/src/main/java";
    static final String DAO_PACKAGE = "io.quanorix.hashare.data.db.dao";
    static final String ENTITY_PACKAGE = "io.quanorix.hashare.data.db.entity";

    /**
     * ****************************************  表名 ************************************************
     */
    public static final String SESSION_TABLE = "Session";
    public static final String USER_TABLE = "User";
    static final String GROUP_TABLE = "Group";
    public static final String MESSAGE_TABLE = "Message";
    public static final String HOT_WALLET_RECORD_TABLE = "HotWalletRecord";
    public static final String OBSERVER_LINK_TABLE = "ObserverLink";
    public static final String MAINTENANCE_TABLE = "Maintenance";

    /**
     * Throws on every call, so the class is never instantiated and is used only through its static
     * fields.
     */
    public DBConstant() {
        throw new RuntimeException("DBConstant stub!");
    }
}
