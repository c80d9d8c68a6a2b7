/*
 * Generates DAO source code from a hand-written schema description when run as a standalone
 * program. main builds a greenDAO Schema at DBConstant.SCHEMA_VERSION, and each define method adds
 * one entity with its table name, DAO class name, package and typed properties. The output is then
 * written under SOURCE_PATH. Every entity is flagged to skip its own class, so the generator
 * writes no entity classes and those stay as written by hand.
 */
package io.quanorix.hashare.cache.db;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public final class DaoSchema {

	public static void main(String[] args) throws Exception{
		//创建一个Schema。参数 1：数据库版本，与DBConstant的版本保持一致。参数2：实体类的默认包名。
		Schema schema = new Schema(DBConstant.SCHEMA_VERSION, DBConstant.ENTITY_PACKAGE);
		// Keep sections let the generated code preserve hand-written blocks marked as keep
		// sections when the generator is run again.
		schema.enableKeepSectionsByDefault();

		defineSessionEntity(schema);
		defineUserEntity(schema);
		defineGroupEntity(schema);
		defineMessageEntity(schema);
		defineHotWalletRecordEntity(schema);

		// The output path is relative to the working directory, so the program must be started
		// from a folder where SOURCE_PATH resolves.
		new DaoGenerator().generateAll(schema, DBConstant.SOURCE_PATH);
	}

	private static void defineSessionEntity(Schema schema) {
		Entity entity = schema.addEntity("SessionEntity");	//创建一个实体，参数为实体名称。
		entity.setTableName(DBConstant.SESSION_TABLE); //定义表名
		entity.setClassNameDao("SessionDao");	//存放数据库类的名。
		entity.setJavaPackageDao(DBConstant.DAO_PACKAGE);
		// The session key string is the primary key, so session rows are identified by text rather
		// than by a numeric row id.
		entity.addStringProperty("sessionKey").primaryKey();
		entity.addLongProperty("peerId").notNull();
		entity.addIntProperty("peerType").notNull();
		entity.addIntProperty("unreadNum").notNull();
		entity.addIntProperty("latestMsgType").notNull();
		entity.addLongProperty("latestMsgId").notNull();
		entity.addStringProperty("latestMsgData").notNull();
		entity.addLongProperty("updateTime").notNull();
		entity.addLongProperty("talkId").notNull();
		entity.addLongProperty("tradeId").notNull();
		entity.addIntProperty("tradeState").notNull();
		entity.addIntProperty("role").notNull();
		entity.addIntProperty("anonymous").notNull();
		// peerName, currency and coin carry no notNull, unlike the fields above, and match the
		// session columns DaoUpgrader adds without constraints at versions 19, 22 and 25.
		entity.addStringProperty("peerName");
		entity.addStringProperty("currency");
		entity.addLongProperty("ownerId").notNull();
		entity.addStringProperty("coin");
		// Skipping generation keeps the hand-written entity class, while the DAO for this entity
		// is still produced.
		entity.setSkipGeneration(true);
	}

	private static void defineUserEntity(Schema schema) {
		Entity entity = schema.addEntity("UserEntity");
		entity.setTableName(DBConstant.USER_TABLE);
		entity.setClassNameDao("UserDao");
		entity.setJavaPackageDao(DBConstant.DAO_PACKAGE);
		entity.setSuperclass("PeerEntity");

		// peerId is both unique and the primary key, so each user id can appear in only one row.
		entity.addLongProperty("peerId").notNull().unique().primaryKey();
		entity.addStringProperty("mainName").notNull();
		entity.addStringProperty("avatar");
		entity.addIntProperty("created");
		entity.addIntProperty("updated");
		entity.addIntProperty("gender");
		entity.addStringProperty("realName");
		entity.addStringProperty("pinyinName");
		entity.addStringProperty("phone");
		entity.addStringProperty("email");
		entity.addBooleanProperty("isRealNameVerified");
		entity.addBooleanProperty("isEmailVerified");
		entity.addBooleanProperty("isPhoneVerified");
		entity.addStringProperty("avatarOrigin");
		entity.setSkipGeneration(true);

	}

	private static void defineGroupEntity(Schema schema) {
		Entity entity = schema.addEntity("GroupEntity");
		entity.setTableName(DBConstant.GROUP_TABLE);
		entity.setClassNameDao("GroupDao");
		entity.setJavaPackageDao(DBConstant.DAO_PACKAGE);
		// Groups repeat the user entity's peerId, mainName, avatar, created and updated fields,
		// and both name PeerEntity as superclass.
		entity.setSuperclass("PeerEntity");

		entity.addLongProperty("peerId").primaryKey();
		entity.addStringProperty("mainName").notNull();
		entity.addStringProperty("avatar");
		entity.addIntProperty("created");
		entity.addIntProperty("updated");
		entity.addLongProperty("createBy").notNull();
		entity.addIntProperty("userNum");
		entity.addStringProperty("userIdListStr");
		entity.addLongProperty("creatorId");

		entity.setSkipGeneration(true);
	}

	private static void defineMessageEntity(Schema schema) {
		Entity entity = schema.addEntity("MessageEntity");
		entity.setTableName(DBConstant.MESSAGE_TABLE);
		entity.setClassNameDao("MessageDao");
		entity.setJavaPackageDao(DBConstant.DAO_PACKAGE);

        entity.implementsInterface(new String[]{"Serializable"});
        // Messages alone use an autoincrement numeric id as key, so SQLite assigns the local row
        // id and msgId is a separate nullable column.
        entity.addIdProperty().autoincrement();

		entity.addLongProperty("msgId");
		entity.addLongProperty("fromId").notNull();
		entity.addLongProperty("toId").notNull();
		entity.addStringProperty("content");
		entity.addIntProperty("displayType").notNull();
		entity.addIntProperty("category").notNull();
		entity.addStringProperty("media");
		entity.addDoubleProperty("lg").notNull();
		entity.addDoubleProperty("lat").notNull();
		entity.addIntProperty("share").notNull();

		entity.addLongProperty("time").notNull();
		entity.addIntProperty("status").notNull();
		entity.addStringProperty("sessionKey");
		entity.addLongProperty("seq").notNull();
		entity.addLongProperty("tradeId").notNull();
		entity.addIntProperty("role").notNull();
		// anonymous, peerName, currency and ownerId match the message columns added at versions
		// 13, 20 and 23.
		entity.addIntProperty("anonymous").notNull();
		entity.addStringProperty("peerName");
		entity.addStringProperty("currency");
		entity.addLongProperty("ownerId");

        entity.setSkipGeneration(true);
	}

	private static void defineHotWalletRecordEntity(Schema schema) {
		Entity entity = schema.addEntity("HotWalletRecordEntity");
		entity.setTableName(DBConstant.HOT_WALLET_RECORD_TABLE);
		entity.setClassNameDao("HotWalletRecordDao");
		entity.setJavaPackageDao(DBConstant.DAO_PACKAGE);

		// Wallet records are keyed by the string recordKey, and the numeric id below is an
		// ordinary nullable column added at version 17.
		entity.addStringProperty("recordKey").notNull().primaryKey();
		entity.addLongProperty("id");
		entity.addStringProperty("txnId");
		entity.addStringProperty("bonusKey");
		entity.addIntProperty("category").notNull();
		entity.addStringProperty("fromNickName");
		entity.addStringProperty("fromAddress");
		entity.addLongProperty("fromBalance");
		entity.addLongProperty("fromUserId");
		entity.addStringProperty("toNickName");
		entity.addStringProperty("toAddress");
		entity.addLongProperty("toBalance");
		entity.addLongProperty("toUserId");
		entity.addLongProperty("amount");
		entity.addLongProperty("fee");
		entity.addStringProperty("remark");
		entity.addStringProperty("code");
		entity.addStringProperty("paymentDetail");
		entity.addDoubleProperty("price");
		entity.addStringProperty("currency");
		entity.addDoubleProperty("totalCost");
		entity.addStringProperty("bankName");
		entity.addStringProperty("method");
		entity.addIntProperty("anonymous");
		entity.addIntProperty("status");
		entity.addLongProperty("createTime");
		entity.addLongProperty("modifyTime");
		entity.addIntProperty("judgement");
		// Fifteen nullable double columns follow, one per three-letter name, stored side by side
		// rather than in one field.
		entity.addDoubleProperty("eur");
		entity.addDoubleProperty("usd");
		entity.addDoubleProperty("cny");
		entity.addDoubleProperty("jpy");
		entity.addDoubleProperty("gbp");
		entity.addDoubleProperty("brl");
		entity.addDoubleProperty("inr");
		entity.addDoubleProperty("rub");
		entity.addDoubleProperty("cad");
		entity.addDoubleProperty("aud");
		entity.addDoubleProperty("krw");
		entity.addDoubleProperty("mxn");
		entity.addDoubleProperty("hkd");
		entity.addDoubleProperty("sgd");
		entity.addDoubleProperty("twd");
		// test and coin match the columns DaoUpgrader adds at versions 18 and 24.
		entity.addStringProperty("test");
		entity.addStringProperty("coin");

        entity.setSkipGeneration(true);

	}

}
