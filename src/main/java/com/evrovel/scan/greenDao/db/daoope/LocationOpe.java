/*
 * Wraps create, read and delete on the LocationInfo table behind a lazily created singleton,
 * fetching the DAO from the shared DbManager session on every call. Write and delete methods
 * return an int status: 0 when work was done, 1 when the input or match set was null or empty, and
 * -1 when greenDAO threw. Queries return lists, with null meaning failure and, in the date query,
 * also no rows.
 */
package com.evrovel.scan.greenDao.db.daoope;

import android.content.Context;

import com.evrovel.scan.dbentity.LocationInfo;
import com.evrovel.scan.greenDao.db.LocationInfoDao;
import com.evrovel.scan.greenDao.db.manager.DbManager;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * @desc 数据库表操作类
 */
public class LocationOpe {

    /**
     * Set once under the class lock; the inner null check stops two threads that both saw null
     * from creating separate instances.
     */
    private static LocationOpe locationOpe;

    public static LocationOpe getInstance() {
        if (locationOpe == null) {
            synchronized (LocationOpe.class) {
                if (locationOpe == null) {
                    locationOpe = new LocationOpe();
                }
            }
        }
        return locationOpe;
    }

    public LocationInfoDao getLocationDao(Context context) {
        return DbManager.getDaosession(context).getLocationInfoDao();
    }

    /**
     * @desc 删除表的所有数据
     * @return int
     */
    public int deleteALL(Context context) {
        int flag;
        try {
            LocationInfoDao locationInfoDao = getLocationDao(context);
            // Returns 0 even when the table was already empty.
            locationInfoDao.deleteAll();
            flag = 0;
        } catch (Exception e) {
            e.printStackTrace();
            flag = -1;
        }
        return flag;
    }

    /**
     * @desc 查询所有数据
     * @return List<LocationInfo>
     */
    public List<LocationInfo> queryAll(Context context) {
        // Stays null if loading throws; the exception is dropped silently, so null is the only
        // sign of failure.
        List<LocationInfo> list = null;
        try {
            LocationInfoDao locationInfoDao = getLocationDao(context);
            list = locationInfoDao.loadAll();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * @desc 查询制定时间段内的数据
     * @return List<LocationInfo>
     */
    public List<LocationInfo> queryDataBetweenDate(Context context,
                                                   String beginDate, String endDate) {
        try {
            LocationInfoDao locationInfoDao = getLocationDao(context);
            QueryBuilder<LocationInfo> qb = locationInfoDao.queryBuilder();
            // Both bounds are strict, so rows whose CurrentTime equals beginDate or endDate are
            // excluded.
            WhereCondition condition = qb.and(
                    LocationInfoDao.Properties.CurrentTime.gt(beginDate),
                    LocationInfoDao.Properties.CurrentTime.lt(endDate));
            qb.where(condition);
            List<LocationInfo> list = qb.build().list();
            // An empty result is reported as null, the same as a failure; a failure is also printed.
            if (list != null && list.size() > 0) {
                return list;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @desc 删除小于制定时间的数据
     * @return int
     */
    public int deleteDataBeforeTime(Context context, String beginDate) {
        int flag;
        try {
            LocationInfoDao locationInfoDao = getLocationDao(context);
            QueryBuilder<LocationInfo> qb = locationInfoDao.queryBuilder();
            qb.where(LocationInfoDao.Properties.CurrentTime.lt(beginDate));
            // The matching rows are loaded only to choose between status 0 and 1; the delete runs
            // as a separate statement built from the same condition.
            List<LocationInfo> list = qb.build().list();
            DeleteQuery<LocationInfo> locationInfoDeleteQuery = qb.buildDelete();
            if (list != null && list.size() > 0) {
                // Rows leave the table, but copies already cached in the session's identity scope
                // are left in place.
                locationInfoDeleteQuery.executeDeleteWithoutDetachingEntities();
                flag = 0;
            } else {
                flag = 1;
            }
        } catch (Exception e) {
            flag = -1;
        }
        return flag;
    }

    /**
     * @desc 删除批量数据
     * @return int
     */
    public int deleteBatchData(Context context, List<LocationInfo> list) {
        int flag;
        try {
            LocationInfoDao locationInfoDao = getLocationDao(context);
            if (list != null && list.size() > 0) {
                // All given entities are deleted in one transaction, so a failure part-way yields
                // -1.
                locationInfoDao.deleteInTx(list);
                flag = 0;
            } else {
                flag = 1;
            }
        } catch (Exception e) {
            flag = -1;
        }
        return flag;
    }

    /**
     * @desc 插入单条数据
     * @return int
     */
    public int insertData(Context context, LocationInfo locationInfo) {
        int flag;
        if (locationInfo != null) {
            try {
                LocationInfoDao locationInfoDao = getLocationDao(context);
                // An entity whose key matches an existing row replaces that row instead of
                // failing.
                locationInfoDao.insertOrReplace(locationInfo);
                flag = 0;
            } catch (Exception e) {
                flag = -1;
            }
        } else {
            flag = 1;
        }
        return flag;
    }

    /**
     * @desc 插入批量数据
     * @return int
     */
    public int insertBatchData(Context context, List<LocationInfo> locationInfos) {
        int flag;
        try {
            LocationInfoDao locationInfoDao = getLocationDao(context);
            if (locationInfos != null && locationInfos.size() > 0) {
                // A plain insert, so a key that already exists throws and gives -1, unlike
                // insertData.
                locationInfoDao.insertInTx(locationInfos);
                flag = 0;
            } else {
                flag = 1;
            }
        } catch (Exception e) {
            flag = -1;
        }
        return flag;
    }

    /**
     * @desc 删除单条数据
     * @return int
     */
    public int deleteData(Context context, LocationInfo locationInfo) {
        // Starts at -1 because the catch leaves it untouched, so any exception reports failure.
        int flag = -1;
        try {
            LocationInfoDao locationInfoDao = getLocationDao(context);
            if (locationInfo != null) {
                locationInfoDao.delete(locationInfo);
                flag = 0;
            } else {
                flag = 1;
            }
        } catch (Exception e) {
        }
        return flag;
    }

}
