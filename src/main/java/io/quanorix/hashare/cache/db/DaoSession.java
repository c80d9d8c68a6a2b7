/*
 * Gives one unit of work over the database, with its own DAO instances and per-DAO identity
 * caches. The constructor copies the master's config for each of the seven DAOs and sets up an
 * identity scope of the requested type on each copy. It then builds the DAOs from those copies and
 * registers each one under its entity class. clearIdentityScopes empties all seven caches, and the
 * package-private getters hand out the DAOs.
 */
package io.quanorix.hashare.cache.db;

import io.quanorix.hashare.cache.db.dao.GroupDao;
import io.quanorix.hashare.cache.db.dao.HotWalletRecordDao;
import io.quanorix.hashare.cache.db.dao.MaintenanceDao;
import io.quanorix.hashare.cache.db.dao.MessageDao;
import io.quanorix.hashare.cache.db.dao.ObserverLinkDao;
import io.quanorix.hashare.cache.db.dao.SessionDao;
import io.quanorix.hashare.cache.db.dao.UserDao;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.HotWalletRecord;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.contact.buddy.MaintenanceInfoEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

	/**
	 * One config per DAO, owned by this session, and these hold the identity scopes that
	 * clearIdentityScopes empties.
	 */
	private final DaoConfig sessionConfig;
	private final DaoConfig userConfig;
	private final DaoConfig groupConfig;
	private final DaoConfig messageConfig;
	private final DaoConfig hotWalletRecordConfig;
	private final DaoConfig observerLinkConfig;
	private final DaoConfig maintenanceConfig;

	private final SessionDao sessionDao;
	private final UserDao userDao;
	private final GroupDao groupDao;
	private final MessageDao messageDao;
	private final HotWalletRecordDao hotWalletRecordDao;
	private final ObserverLinkDao observerLinkDao;
	private final MaintenanceDao maintenanceDao;

	public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
			DaoConfig> daoConfigMap) {
		super(db);

		// Cloning gives this session its own config, so the scope made by initIdentityScope
		// belongs to this session alone. daoConfigMap must hold every DAO class, or get returns
		// null and the clone call throws.
		sessionConfig = daoConfigMap.get(SessionDao.class).clone();
		sessionConfig.initIdentityScope(type);

		userConfig = daoConfigMap.get(UserDao.class).clone();
		userConfig.initIdentityScope(type);

		groupConfig = daoConfigMap.get(GroupDao.class).clone();
		groupConfig.initIdentityScope(type);

		messageConfig = daoConfigMap.get(MessageDao.class).clone();
		messageConfig.initIdentityScope(type);

		hotWalletRecordConfig = daoConfigMap.get(HotWalletRecordDao.class).clone();
		hotWalletRecordConfig.initIdentityScope(type);

		observerLinkConfig = daoConfigMap.get(ObserverLinkDao.class).clone();
		observerLinkConfig.initIdentityScope(type);

		maintenanceConfig = daoConfigMap.get(MaintenanceDao.class).clone();
		maintenanceConfig.initIdentityScope(type);



		// DAOs are created only after every config has its scope, since each DAO takes the scope
		// from its config when built.
		sessionDao = new SessionDao(sessionConfig, this);
		userDao = new UserDao(userConfig, this);
		groupDao = new GroupDao(groupConfig, this);
		messageDao = new MessageDao(messageConfig, this);
		hotWalletRecordDao = new HotWalletRecordDao(hotWalletRecordConfig, this);
		observerLinkDao = new ObserverLinkDao(observerLinkConfig, this);
		maintenanceDao = new MaintenanceDao(maintenanceConfig, this);

		// Registering by entity class lets the base session's generic insert, update, delete and
		// load calls find the DAO for a given entity. Maintenance rows use MaintenanceInfoEntity
		// from another package.
		registerDao(SessionEntity.class, sessionDao);
		registerDao(UserEntity.class, userDao);
		registerDao(GroupEntity.class, groupDao);
		registerDao(MessageEntity.class, messageDao);
		registerDao(HotWalletRecord.class, hotWalletRecordDao);
		registerDao(ObserverLinkEntity.class, observerLinkDao);
		registerDao(MaintenanceInfoEntity.class, maintenanceDao);

	}

	/**
	 * Drops every cached entity so later loads read from the database again, and the DAOs
	 * themselves stay usable.
	 */
	public void clearIdentityScopes() {
		sessionConfig.getIdentityScope().clear();
		userConfig.getIdentityScope().clear();
		groupConfig.getIdentityScope().clear();
		messageConfig.getIdentityScope().clear();
		hotWalletRecordConfig.getIdentityScope().clear();
		observerLinkConfig.getIdentityScope().clear();
		maintenanceConfig.getIdentityScope().clear();
	}

	/**
	 * The getters are package-private, so only code in this package can reach the DAOs directly.
	 */
	SessionDao getSessionDao() {
		return sessionDao;
	}

	UserDao getUserDao() {
		return userDao;
	}

	GroupDao getGroupDao() {
		return groupDao;
	}

	MessageDao getMessageDao() {
		return messageDao;
	}

	HotWalletRecordDao getHotWalletRecordDao() {
		return hotWalletRecordDao;
	}

	ObserverLinkDao getObserverLinkDao() {
		return observerLinkDao;
	}

	MaintenanceDao getMaintenanceDao() {
		return maintenanceDao;
	}

}
