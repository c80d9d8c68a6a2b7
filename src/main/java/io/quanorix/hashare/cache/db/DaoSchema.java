package io.quanorix.hashare.cache.db;

import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * A development tool run as a plain JVM program, not inside the app. It writes the generated
 * entity and DAO sources.
 */
public final class DaoSchema {

	public static void main(String[] args) throws Exception{
		//创建一个Schema。参数 1：数据库版本，与DBConstant的版本保持一致。参数2：实体类的默认包名。
		Schema schema = new Schema(DBConstant.SCHEMA_VERSION, DBConstant.ENTITY_PACKAGE);
		schema.a();

		// Each define call adds one entity to the schema before generation. Only the entities
		// defined here are generated.
		defineSessionEntity(schema);
		defineUserEntity(schema);
		defineGroupEntity(schema);
		defineMessageEntity(schema);
		defineHotWalletRecordEntity(schema);

		// SOURCE_PATH is relative, so it resolves against the working directory main is launched
		// from.
		new DaoCodeGenerator().generate(schema, DBConstant.SOURCE_PATH);
	}

	/**
	 * Adding a property here changes only the generated table definition for new databases.
	 * Existing installs also need an ALTER step in DaoUpgrader, a case for the old version in
	 * DaoMaster.onUpgrade, and a higher SCHEMA_VERSION.
	 */
	private static void defineSessionEntity(Schema schema) {
		Entity entity = schema.a("SessionEntity");	//创建一个实体，参数为实体名称。
		entity.l(DBConstant.SESSION_TABLE); //定义表名
		entity.o("SessionDao");	//存放数据库类的名。
		entity.m(DBConstant.DAO_PACKAGE);
		entity.i("sessionKey").a();
		entity.e("peerId").f();
		entity.d("peerType").f();
		entity.d("unreadNum").f();
		entity.d("latestMsgType").f();
		entity.e("latestMsgId").f();
		entity.i("latestMsgData").f();
		entity.e("updateTime").f();
		entity.e("talkId").f();
		entity.e("tradeId").f();
		entity.d("tradeState").f();
		entity.d("role").f();
		entity.d("anonymous").f();
		entity.i("peerName");
		entity.i("currency");
		entity.e("ownerId").f();
		entity.i("coin");
		entity.b(true);
	}

	private static void defineUserEntity(Schema schema) {
		Entity entity = schema.a("UserEntity");
		entity.l(DBConstant.USER_TABLE);
		entity.o("UserDao");
		entity.m(DBConstant.DAO_PACKAGE);
		entity.r("PeerEntity");

		entity.e("peerId").f().e().a();
		entity.i("mainName").f();
		entity.i("avatar");
		entity.d("created");
		entity.d("updated");
		entity.d("gender");
		entity.i("realName");
		entity.i("pinyinName");
		entity.i("phone");
		entity.i("email");
		entity.a("isRealNameVerified");
		entity.a("isEmailVerified");
		entity.a("isPhoneVerified");
		entity.i("avatarOrigin");
		entity.b(true);

	}

	private static void defineGroupEntity(Schema schema) {
		Entity entity = schema.a("GroupEntity");
		entity.l(DBConstant.GROUP_TABLE);
		entity.o("GroupDao");
		entity.m(DBConstant.DAO_PACKAGE);
		entity.r("PeerEntity");

		entity.e("peerId").a();
		entity.i("mainName").f();
		entity.i("avatar");
		entity.d("created");
		entity.d("updated");
		entity.e("createBy").f();
		entity.d("userNum");
		entity.i("userIdListStr");
		entity.e("creatorId");

		entity.b(true);
	}

	private static void defineMessageEntity(Schema schema) {
		Entity entity = schema.a("MessageEntity");
		entity.l(DBConstant.MESSAGE_TABLE);
		entity.o("MessageDao");
		entity.m(DBConstant.DAO_PACKAGE);

        entity.a(new String[]{"Serializable"});
        entity.a().d();

		entity.e("msgId");
		entity.e("fromId").f();
		entity.e("toId").f();
		entity.i("content");
		entity.d("displayType").f();
		entity.d("category").f();
		entity.i("media");
		entity.g("lg").f();
		entity.g("lat").f();
		entity.d("share").f();

		entity.e("time").f();
		entity.d("status").f();
		entity.i("sessionKey");
		entity.e("seq").f();
		entity.e("tradeId").f();
		entity.d("role").f();
		entity.d("anonymous").f();
		entity.i("peerName");
		entity.i("currency");
		entity.e("ownerId");

        entity.b(true);
	}

	/**
	 * DaoUpgrader also adds anonymous, fee, modifyTime, id, bonusKey, bankName, test and coin to
	 * older databases. A renamed property must keep the column those steps add.
	 */
	private static void defineHotWalletRecordEntity(Schema schema) {
		Entity entity = schema.a("HotWalletRecordEntity");
		entity.l(DBConstant.HOT_WALLET_RECORD_TABLE);
		entity.o("HotWalletRecordDao");
		entity.m(DBConstant.DAO_PACKAGE);

		entity.i("recordKey").f().a();
		entity.e("id");
		entity.i("txnId");
		entity.i("bonusKey");
		entity.d("category").f();
		entity.i("fromNickName");
		entity.i("fromAddress");
		entity.e("fromBalance");
		entity.e("fromUserId");
		entity.i("toNickName");
		entity.i("toAddress");
		entity.e("toBalance");
		entity.e("toUserId");
		entity.e("amount");
		entity.e("fee");
		entity.i("remark");
		entity.i("code");
		entity.i("paymentDetail");
		entity.g("price");
		entity.i("currency");
		entity.g("totalCost");
		entity.i("bankName");
		entity.i("method");
		entity.d("anonymous");
		entity.d("status");
		entity.e("createTime");
		entity.e("modifyTime");
		entity.d("judgement");
		entity.g("eur");
		entity.g("usd");
		entity.g("cny");
		entity.g("jpy");
		entity.g("gbp");
		entity.g("brl");
		entity.g("inr");
		entity.g("rub");
		entity.g("cad");
		entity.g("aud");
		entity.g("krw");
		entity.g("mxn");
		entity.g("hkd");
		entity.g("sgd");
		entity.g("twd");
		entity.i("test");
		entity.i("coin");

        entity.b(true);

	}

}
