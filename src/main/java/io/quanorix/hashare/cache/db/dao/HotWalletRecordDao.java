/*
 * Maps HotWalletRecord objects to and from a 46-column SQLite table through greenDAO's
 * AbstractDao, with the string recordKey as the key. The static createTable and dropTable manage
 * the schema. The Properties ordinals, the CREATE TABLE column order, the 1-based bind indices in
 * both bindValues overloads and the cursor offsets in both readEntity methods all describe one
 * column sequence, so a column that is added or moved must change in each of those places
 * together. On write, greenDAO calls bindValues to fill an insert or update statement; on read, it
 * calls readEntity or readKey with the offset where this entity's columns begin in the cursor.
 * getKey, hasKey and updateKeyAfterInsert all use the stored recordKey rather than the SQLite row
 * id.
 */
package io.quanorix.hashare.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import io.quanorix.hashare.cache.db.DaoSession;
import io.quanorix.hashare.cache.db.entity.HotWalletRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The generic parameters tie the DAO to HotWalletRecord and fix the key type to String, which is
 * why readKey, getKey and updateKeyAfterInsert all produce the recordKey string rather than a long
 * row id.
 */
public class HotWalletRecordDao extends AbstractDao<HotWalletRecord, String> {

    /**
     * The table name appears here without quotes; createTable and dropTable repeat the same name
     * in double quotes inside their SQL, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "HotWalletRecord";

    /**
     * Properties of entity HotWalletRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a property name, a primary-key flag and a
         * column name. The ordinal equals the cursor offset used by readEntity and is one less
         * than the bind index, so RecordKey at ordinal 0 binds at index 1. RecordKey is the only
         * entry whose primary-key flag is true.
         */
        public final static Property RecordKey = new Property(0, String.class, "recordKey", true, "RECORD_KEY");
        /**
         * Id is an ordinary nullable column here, not the key; the table's key is RecordKey above.
         */
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property TxnId = new Property(2, String.class, "txnId", false, "TXN_ID");
        public final static Property BonusKey = new Property(3, String.class, "bonusKey", false, "BONUS_KEY");
        /**
         * Category is declared with the primitive int type, matching the NOT NULL CATEGORY column,
         * so bindValues binds it without a null check and readEntity reads it without isNull.
         */
        public final static Property category = new Property(4, int.class, "category", false, "CATEGORY");
        public final static Property FromNickName = new Property(5, String.class, "fromNickName", false, "FROM_NICK_NAME");
        public final static Property FromAddress = new Property(6, String.class, "fromAddress", false, "FROM_ADDRESS");
        /**
         * Long-typed properties map to INTEGER columns and are written with bindLong; for example,
         * FromBalance at ordinal 7 binds at index 8 and is read from offset + 7.
         */
        public final static Property FromBalance = new Property(7, Long.class, "fromBalance", false, "FROM_BALANCE");
        public final static Property FromUserId = new Property(8, Long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property ToNickName = new Property(9, String.class, "toNickName", false, "TO_NICK_NAME");
        public final static Property ToAddress = new Property(10, String.class, "toAddress", false, "TO_ADDRESS");
        public final static Property ToBalance = new Property(11, Long.class, "toBalance", false, "TO_BALANCE");
        public final static Property ToUserId = new Property(12, Long.class, "toUserId", false, "TO_USER_ID");
        public final static Property Amount = new Property(13, Long.class, "amount", false, "AMOUNT");
        public final static Property Fee = new Property(14, Long.class, "fee", false, "FEE");
        public final static Property Remark = new Property(15, String.class, "remark", false, "REMARK");
        public final static Property Code = new Property(16, String.class, "code", false, "CODE");
        public final static Property PaymentDetail = new Property(17, String.class, "paymentDetail", false, "PAYMENT_DETAIL");
        /**
         * Double-typed properties map to REAL columns and go through bindDouble on write and
         * getDouble on read.
         */
        public final static Property Price = new Property(18, Double.class, "price", false, "PRICE");
        public final static Property Currency = new Property(19, String.class, "currency", false, "CURRENCY");
        public final static Property TotalCost = new Property(20, Double.class, "totalCost", false, "TOTAL_COST");
        public final static Property BankName = new Property(21, String.class, "bankName", false, "BANK_NAME");
        public final static Property Method = new Property(22, String.class, "method", false, "METHOD");
        /**
         * Integer-typed properties such as this one are stored in INTEGER columns and still
         * written with bindLong, which widens the int value; readEntity brings them back with
         * getInt.
         */
        public final static Property Anonymous = new Property(23, Integer.class, "anonymous", false, "ANONYMOUS");
        public final static Property Status = new Property(24, Integer.class, "status", false, "STATUS");
        public final static Property CreateTime = new Property(25, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifyTime = new Property(26, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property Judgement = new Property(27, Integer.class, "judgement", false, "JUDGEMENT");
        /**
         * Ordinals 28 to 42 form a run of fifteen Double columns, one per currency code, each
         * bound at its ordinal plus one, so EUR binds at 29 and TWD at 43.
         */
        public final static Property EUR = new Property(28, Double.class, "eur", false, "EUR");
        public final static Property USD = new Property(29, Double.class, "usd", false, "USD");
        public final static Property CNY = new Property(30, Double.class, "cny", false, "CNY");
        public final static Property JPY = new Property(31, Double.class, "jpy", false, "JPY");
        public final static Property GBP = new Property(32, Double.class, "gbp", false, "GBP");
        public final static Property BRL = new Property(33, Double.class, "brl", false, "BRL");
        public final static Property INR = new Property(34, Double.class, "inr", false, "INR");
        public final static Property RUB = new Property(35, Double.class, "rub", false, "RUB");
        public final static Property CAD = new Property(36, Double.class, "cad", false, "CAD");
        public final static Property AUD = new Property(37, Double.class, "aud", false, "AUD");
        public final static Property KRW = new Property(38, Double.class, "krw", false, "KRW");
        public final static Property MXN = new Property(39, Double.class, "mxn", false, "MXN");
        public final static Property HKD = new Property(40, Double.class, "hkd", false, "HKD");
        public final static Property SGD = new Property(41, Double.class, "sgd", false, "SGD");
        public final static Property TWD = new Property(42, Double.class, "twd", false, "TWD");
        public final static Property Test = new Property(43, String.class, "test", false, "TEST");
        public final static Property coin = new Property(44, String.class, "coin", false, "COIN");
        /**
         * This is the last ordinal, 45, which gives 46 columns in all and makes 46 the highest
         * bind index.
         */
        public final static Property userId = new Property(45, String.class, "userId", false, "USER_ID");
    };


    /**
     * Builds the DAO from its configuration alone, with no DaoSession.
     */
    public HotWalletRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also passes the owning DaoSession to AbstractDao.
     */
    public HotWalletRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the prefix becomes IF NOT EXISTS plus a trailing space, so running
        // this on a database that already has the table does nothing instead of raising an SQL
        // error; with false, the statement fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order in this statement must follow the Properties ordinals, because
        // bindValues and readEntity address columns by position. Only RECORD_KEY and CATEGORY are
        // declared NOT NULL, and every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HotWalletRecord\" (" + //
                "\"RECORD_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: recordKey
                "\"ID\" INTEGER," + // 1: id
                "\"TXN_ID\" TEXT," + // 2: txnId
                "\"BONUS_KEY\" TEXT," + // 3: bonusKey
                "\"CATEGORY\" INTEGER NOT NULL ," + // 4: category
                "\"FROM_NICK_NAME\" TEXT," + // 5: fromNickName
                "\"FROM_ADDRESS\" TEXT," + // 6: fromAddress
                "\"FROM_BALANCE\" INTEGER," + // 7: fromBalance
                "\"FROM_USER_ID\" INTEGER," + // 8: fromUserId
                "\"TO_NICK_NAME\" TEXT," + // 9: toNickName
                "\"TO_ADDRESS\" TEXT," + // 10: toAddress
                "\"TO_BALANCE\" INTEGER," + // 11: toBalance
                "\"TO_USER_ID\" INTEGER," + // 12: toUserId
                "\"AMOUNT\" INTEGER," + // 13: amount
                "\"FEE\" INTEGER," + // 14: fee
                "\"REMARK\" TEXT," + // 15: remark
                "\"CODE\" TEXT," + // 16: code
                "\"PAYMENT_DETAIL\" TEXT," + // 17: paymentDetail
                "\"PRICE\" REAL," + // 18: price
                "\"CURRENCY\" TEXT," + // 19: currency
                "\"TOTAL_COST\" REAL," + // 20: totalCost
                "\"BANK_NAME\" TEXT," + // 21: bankName
                "\"METHOD\" TEXT," + // 22: method
                "\"ANONYMOUS\" INTEGER," + // 23: anonymous
                "\"STATUS\" INTEGER," + // 24: status
                "\"CREATE_TIME\" INTEGER," + // 25: createTime
                "\"MODIFY_TIME\" INTEGER," + // 26: modifyTime
                "\"JUDGEMENT\" INTEGER," + // 27: judgement
                "\"EUR\" REAL," + // 28: eur
                "\"USD\" REAL," + // 29: usd
                "\"CNY\" REAL," + // 30: cny
                "\"JPY\" REAL," + // 31: jpy
                "\"GBP\" REAL," + // 32: gbp
                "\"BRL\" REAL," + // 33: brl
                "\"INR\" REAL," + // 34: inr
                "\"RUB\" REAL," + // 35: rub
                "\"CAD\" REAL," + // 36: cad
                "\"AUD\" REAL," + // 37: aud
                "\"KRW\" REAL," + // 38: krw
                "\"MXN\" REAL," + // 39: mxn
                "\"HKD\" REAL," + // 40: hkd
                "\"SGD\" REAL," + // 41: sgd
                "\"TWD\" REAL," + // 42: twd
                "\"TEST\" TEXT," + // 43: test
                "\"COIN\" TEXT," + // 44: coin
                "\"USER_ID\" INTEGER);"); // 45: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does nothing rather than
        // failing; otherwise the whole table and its rows are removed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HotWalletRecord\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, HotWalletRecord entity) {
        // Resets every parameter to NULL first. The nullable fields below are bound only when they
        // are non-null, so without this reset a skipped index would keep whatever value an earlier
        // use of the same statement left there.
        stmt.clearBindings();
 
        // Bound without a null check because RECORD_KEY is the NOT NULL primary key; bind indices
        // are 1-based, so ordinal 0 goes to index 1.
        stmt.bindString(1, entity.getRecordKey());
 
        // Each nullable field follows the same pattern: read the getter once, bind the value only
        // when it is present, and otherwise leave the NULL set by clearBindings.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String txnId = entity.getTxnId();
        if (txnId != null) {
            stmt.bindString(3, txnId);
        }
 
        String bonusKey = entity.getBonusKey();
        if (bonusKey != null) {
            stmt.bindString(4, bonusKey);
        }
        // Category comes back as a primitive, so it is always bound at index 5, matching its NOT
        // NULL column.
        stmt.bindLong(5, entity.getCategory());
 
        String fromNickName = entity.getFromNickName();
        if (fromNickName != null) {
            stmt.bindString(6, fromNickName);
        }
 
        String fromAddress = entity.getFromAddress();
        if (fromAddress != null) {
            stmt.bindString(7, fromAddress);
        }
 
        Long fromBalance = entity.getFromBalance();
        if (fromBalance != null) {
            stmt.bindLong(8, fromBalance);
        }
 
        Long fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindLong(9, fromUserId);
        }
 
        String toNickName = entity.getToNickName();
        if (toNickName != null) {
            stmt.bindString(10, toNickName);
        }
 
        String toAddress = entity.getToAddress();
        if (toAddress != null) {
            stmt.bindString(11, toAddress);
        }
 
        Long toBalance = entity.getToBalance();
        if (toBalance != null) {
            stmt.bindLong(12, toBalance);
        }
 
        Long toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindLong(13, toUserId);
        }
 
        // amount at ordinal 13 binds at index 14 and fee at ordinal 14 binds at index 15; both are
        // Long values stored as INTEGER.
        Long amount = entity.getAmount();
        if (amount != null) {
            stmt.bindLong(14, amount);
        }
 
        Long fee = entity.getFee();
        if (fee != null) {
            stmt.bindLong(15, fee);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(16, remark);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(17, code);
        }
 
        String paymentDetail = entity.getPaymentDetail();
        if (paymentDetail != null) {
            stmt.bindString(18, paymentDetail);
        }
 
        // Double fields use bindDouble so the REAL columns keep fractional values; price at
        // ordinal 18 lands at index 19.
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(19, price);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(20, currency);
        }
 
        Double totalCost = entity.getTotalCost();
        if (totalCost != null) {
            stmt.bindDouble(21, totalCost);
        }
 
        String bankName = entity.getBankName();
        if (bankName != null) {
            stmt.bindString(22, bankName);
        }
 
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(23, method);
        }
 
        // Integer fields are bound through bindLong, which takes the int after unboxing and
        // widening.
        Integer anonymous = entity.getAnonymous();
        if (anonymous != null) {
            stmt.bindLong(24, anonymous);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(25, status);
        }
 
        // createTime and modifyTime are bound as long integers at indices 26 and 27, and the code
        // applies no conversion to them.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(26, createTime);
        }
 
        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(27, modifyTime);
        }
 
        Integer judgement = entity.getJudgement();
        if (judgement != null) {
            stmt.bindLong(28, judgement);
        }
 
        // The currency-code columns begin here at index 29 and run in the same order as the
        // Properties list up to index 43.
        Double eur = entity.getEur();
        if (eur != null) {
            stmt.bindDouble(29, eur);
        }
 
        Double usd = entity.getUsd();
        if (usd != null) {
            stmt.bindDouble(30, usd);
        }
 
        Double cny = entity.getCny();
        if (cny != null) {
            stmt.bindDouble(31, cny);
        }
 
        Double jpy = entity.getJpy();
        if (jpy != null) {
            stmt.bindDouble(32, jpy);
        }
 
        Double gbp = entity.getGbp();
        if (gbp != null) {
            stmt.bindDouble(33, gbp);
        }
 
        Double brl = entity.getBrl();
        if (brl != null) {
            stmt.bindDouble(34, brl);
        }
 
        Double inr = entity.getInr();
        if (inr != null) {
            stmt.bindDouble(35, inr);
        }
 
        Double rub = entity.getRub();
        if (rub != null) {
            stmt.bindDouble(36, rub);
        }
 
        Double cad = entity.getCad();
        if (cad != null) {
            stmt.bindDouble(37, cad);
        }
 
        Double aud = entity.getAud();
        if (aud != null) {
            stmt.bindDouble(38, aud);
        }
 
        Double krw = entity.getKrw();
        if (krw != null) {
            stmt.bindDouble(39, krw);
        }
 
        Double mxn = entity.getMxn();
        if (mxn != null) {
            stmt.bindDouble(40, mxn);
        }
 
        Double hkd = entity.getHkd();
        if (hkd != null) {
            stmt.bindDouble(41, hkd);
        }
 
        Double sgd = entity.getSgd();
        if (sgd != null) {
            stmt.bindDouble(42, sgd);
        }
 
        Double twd = entity.getTwd();
        if (twd != null) {
            stmt.bindDouble(43, twd);
        }
 
        // The last two text fields bind at 44 and 45, one past their ordinals 43 and 44.
        String test = entity.getTest();
        if (test != null) {
            stmt.bindString(44, test);
        }
 
        String coin = entity.getCoin();
        if (coin != null) {
            stmt.bindString(45, coin);
        }
 
        // This final parameter, index 46, matches ordinal 45 and the USER_ID column that ends the
        // table definition.
        stmt.bindLong(46, entity.getUserId());
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HotWalletRecord entity) {
        // Same binding sequence as the DatabaseStatement overload above, but against Android's
        // SQLiteStatement directly. The two must stay identical index for index, or rows written
        // through one path would not line up with the positions readEntity reads. The reset here
        // serves the same purpose as before.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getRecordKey());
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String txnId = entity.getTxnId();
        if (txnId != null) {
            stmt.bindString(3, txnId);
        }
 
        String bonusKey = entity.getBonusKey();
        if (bonusKey != null) {
            stmt.bindString(4, bonusKey);
        }
        // As in the other overload, category is always bound at index 5 with no null check.
        stmt.bindLong(5, entity.getCategory());
 
        String fromNickName = entity.getFromNickName();
        if (fromNickName != null) {
            stmt.bindString(6, fromNickName);
        }
 
        String fromAddress = entity.getFromAddress();
        if (fromAddress != null) {
            stmt.bindString(7, fromAddress);
        }
 
        Long fromBalance = entity.getFromBalance();
        if (fromBalance != null) {
            stmt.bindLong(8, fromBalance);
        }
 
        Long fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindLong(9, fromUserId);
        }
 
        String toNickName = entity.getToNickName();
        if (toNickName != null) {
            stmt.bindString(10, toNickName);
        }
 
        String toAddress = entity.getToAddress();
        if (toAddress != null) {
            stmt.bindString(11, toAddress);
        }
 
        Long toBalance = entity.getToBalance();
        if (toBalance != null) {
            stmt.bindLong(12, toBalance);
        }
 
        Long toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindLong(13, toUserId);
        }
 
        Long amount = entity.getAmount();
        if (amount != null) {
            stmt.bindLong(14, amount);
        }
 
        Long fee = entity.getFee();
        if (fee != null) {
            stmt.bindLong(15, fee);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(16, remark);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(17, code);
        }
 
        String paymentDetail = entity.getPaymentDetail();
        if (paymentDetail != null) {
            stmt.bindString(18, paymentDetail);
        }
 
        // The ordinal-plus-one rule holds in this overload too: price goes from ordinal 18 to
        // index 19 and totalCost from ordinal 20 to index 21, with currency's string at index 20
        // between them.
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(19, price);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(20, currency);
        }
 
        Double totalCost = entity.getTotalCost();
        if (totalCost != null) {
            stmt.bindDouble(21, totalCost);
        }
 
        String bankName = entity.getBankName();
        if (bankName != null) {
            stmt.bindString(22, bankName);
        }
 
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(23, method);
        }
 
        Integer anonymous = entity.getAnonymous();
        if (anonymous != null) {
            stmt.bindLong(24, anonymous);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(25, status);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(26, createTime);
        }
 
        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(27, modifyTime);
        }
 
        Integer judgement = entity.getJudgement();
        if (judgement != null) {
            stmt.bindLong(28, judgement);
        }
 
        // The currency block again starts at index 29 with eur and must keep the same order as the
        // DatabaseStatement overload.
        Double eur = entity.getEur();
        if (eur != null) {
            stmt.bindDouble(29, eur);
        }
 
        Double usd = entity.getUsd();
        if (usd != null) {
            stmt.bindDouble(30, usd);
        }
 
        Double cny = entity.getCny();
        if (cny != null) {
            stmt.bindDouble(31, cny);
        }
 
        Double jpy = entity.getJpy();
        if (jpy != null) {
            stmt.bindDouble(32, jpy);
        }
 
        Double gbp = entity.getGbp();
        if (gbp != null) {
            stmt.bindDouble(33, gbp);
        }
 
        Double brl = entity.getBrl();
        if (brl != null) {
            stmt.bindDouble(34, brl);
        }
 
        Double inr = entity.getInr();
        if (inr != null) {
            stmt.bindDouble(35, inr);
        }
 
        Double rub = entity.getRub();
        if (rub != null) {
            stmt.bindDouble(36, rub);
        }
 
        Double cad = entity.getCad();
        if (cad != null) {
            stmt.bindDouble(37, cad);
        }
 
        Double aud = entity.getAud();
        if (aud != null) {
            stmt.bindDouble(38, aud);
        }
 
        Double krw = entity.getKrw();
        if (krw != null) {
            stmt.bindDouble(39, krw);
        }
 
        Double mxn = entity.getMxn();
        if (mxn != null) {
            stmt.bindDouble(40, mxn);
        }
 
        Double hkd = entity.getHkd();
        if (hkd != null) {
            stmt.bindDouble(41, hkd);
        }
 
        Double sgd = entity.getSgd();
        if (sgd != null) {
            stmt.bindDouble(42, sgd);
        }
 
        Double twd = entity.getTwd();
        if (twd != null) {
            stmt.bindDouble(43, twd);
        }
 
        String test = entity.getTest();
        if (test != null) {
            stmt.bindString(44, test);
        }
 
        String coin = entity.getCoin();
        if (coin != null) {
            stmt.bindString(45, coin);
        }
 
        // Index 46 ends the sequence here as well, matching the other overload.
        stmt.bindLong(46, entity.getUserId());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
            // Returns the primary key without building the entity. The key is the first column of
            // this entity's block, so with offset 0 it is column 0, and in a joined cursor where
            // this entity starts at column 12 it is column 12. getString is used because the key
            // column is TEXT.
            return cursor.getString(offset + 0);
    }    

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    protected boolean hasKey(HotWalletRecord entity) {
        // An entity counts as having a key exactly when its recordKey is non-null, since getKey
        // returns that field; a null entity also gives false through getKey's null branch.
        return getKey(entity) != null;
    }

    /** @inheritdoc */
    @Override
    public HotWalletRecord readEntity(Cursor cursor, int offset) {
        // Builds a new instance through the all-arguments constructor, passing the columns in
        // ordinal order. offset is where this entity's columns begin: a plain query uses 0, while
        // a join that places another entity's columns first passes that entity's column count.
        // With offset 10, for example, recordKey is read from column 10 and fee from column 24.
        HotWalletRecord entity = new HotWalletRecord( //
            cursor.getString(offset + 0), // recordKey
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // txnId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bonusKey
            cursor.getInt(offset + 4), // category
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromNickName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromAddress
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // fromBalance
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // fromUserId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // toNickName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // toAddress
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // toBalance
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // toUserId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // amount
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // fee
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // remark
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // code
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // paymentDetail
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // price
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // currency
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // totalCost
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // bankName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // method
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // anonymous
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // status
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // createTime
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // modifyTime
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // judgement
            cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28), // eur
            cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29), // usd
            cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30), // cny
            cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31), // jpy
            cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32), // gbp
            cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33), // brl
            cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34), // inr
            cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35), // rub
            cursor.isNull(offset + 36) ? null : cursor.getDouble(offset + 36), // cad
            cursor.isNull(offset + 37) ? null : cursor.getDouble(offset + 37), // aud
            cursor.isNull(offset + 38) ? null : cursor.getDouble(offset + 38), // krw
            cursor.isNull(offset + 39) ? null : cursor.getDouble(offset + 39), // mxn
            cursor.isNull(offset + 40) ? null : cursor.getDouble(offset + 40), // hkd
            cursor.isNull(offset + 41) ? null : cursor.getDouble(offset + 41), // sgd
            cursor.isNull(offset + 42) ? null : cursor.getDouble(offset + 42), // twd
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // test
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // coin
            cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HotWalletRecord entity, int offset) {
        // Refreshes an existing instance in place rather than creating a new one, overwriting
        // every field from the same positions the other readEntity uses. A NULL column sets the
        // field to null instead of leaving the old value.
        entity.setRecordKey(cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTxnId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBonusKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Category and recordKey are read without isNull and rely on their NOT NULL columns; the
        // other columns check isNull first because the primitive getters cannot return null.
        entity.setCategory(cursor.getInt(offset + 4));
        entity.setFromNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromBalance(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setFromUserId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setToNickName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setToAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setToBalance(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setToUserId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setAmount(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setFee(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setRemark(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCode(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPaymentDetail(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Double columns are restored with getDouble after the isNull check, so price and
        // totalCost stay null when nothing was stored.
        entity.setPrice(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setCurrency(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTotalCost(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setBankName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMethod(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Integer fields come back through getInt, and the conditional expression yields a boxed
        // Integer, so a NULL column gives null rather than a number.
        entity.setAnonymous(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setStatus(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setCreateTime(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setModifyTime(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setJudgement(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setEur(cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28));
        entity.setUsd(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
        entity.setCny(cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30));
        entity.setJpy(cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31));
        entity.setGbp(cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32));
        entity.setBrl(cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33));
        entity.setInr(cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34));
        entity.setRub(cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35));
        entity.setCad(cursor.isNull(offset + 36) ? null : cursor.getDouble(offset + 36));
        entity.setAud(cursor.isNull(offset + 37) ? null : cursor.getDouble(offset + 37));
        entity.setKrw(cursor.isNull(offset + 38) ? null : cursor.getDouble(offset + 38));
        entity.setMxn(cursor.isNull(offset + 39) ? null : cursor.getDouble(offset + 39));
        entity.setHkd(cursor.isNull(offset + 40) ? null : cursor.getDouble(offset + 40));
        entity.setSgd(cursor.isNull(offset + 41) ? null : cursor.getDouble(offset + 41));
        entity.setTwd(cursor.isNull(offset + 42) ? null : cursor.getDouble(offset + 42));
        entity.setTest(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setCoin(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        // The last column sits at offset + 45 and is read as a long when it is present.
        entity.setUserId(cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(HotWalletRecord entity, long rowId) {
        // The key is the recordKey already on the entity, so the SQLite rowId produced by the
        // insert is ignored and the existing key is returned unchanged.
        return entity.getRecordKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(HotWalletRecord entity) {
        // A null entity yields a null key instead of throwing, and hasKey relies on this to report
        // false.
        if(entity != null) {
            return entity.getRecordKey();
        } else {
            return null;
        }
    }

}
