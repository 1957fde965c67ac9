/*
 * Builds the greenDAO session for the location table: it clones the generated config for
 * LocationInfoDao, gives the clone an identity scope of the requested type, creates the DAO on it
 * and registers it under LocationInfo so generic session calls reach it.
 */
package com.evrovel.scan.greenDao.db;

import com.evrovel.scan.dbentity.LocationInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @desc GreenDao session
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig locationInfoDaoConfig;
    private final LocationInfoDao locationInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the config held in the map passed
        // in.
        locationInfoDaoConfig = daoConfigMap.get(LocationInfoDao.class).clone();
        locationInfoDaoConfig.initIdentityScope(type);

        locationInfoDao = new LocationInfoDao(locationInfoDaoConfig, this);

        registerDao(LocationInfo.class, locationInfoDao);
    }

    public void clear() {
        // Empties only the cached entity scope; rows in the database stay.
        locationInfoDaoConfig.clearIdentityScope();
    }

    public LocationInfoDao getLocationInfoDao() {
        return locationInfoDao;
    }

}
