package com.evrovel.scan.greenDao.db.manager;

import android.content.Context;

import com.evrovel.scan.greenDao.db.DaoMaster;
import com.evrovel.scan.greenDao.db.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * @desc 操作数据库类
 */
public class DbManager {

    /**
     * 数据库的名字
     */
    private static final String DB_NAME = "locationdb";

    private static DaoMaster.OpenHelper helper;
    private static DaoSession daoSession;
    private static DaoMaster daoMaster;
    private static DbManager manager;

    public static DbManager getInstance(Context con) {
        if (manager == null) {
            synchronized (DbManager.class) {
                if (manager == null) {
                    manager = new DbManager(con);
                }
            }
        }
        return manager;
    }

    /**
     * @desc 当使用 DbManager 的时候，就会调用得到数据库的操作对象的方法
     */
    public DbManager(Context context) {
        // The development helper is passed a null cursor factory and builds the database file from
        // DB_NAME.
        helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        getDaoMaster(context);
        getDaosession(context);
    }

    /**
     * @desc 判断数据库是否存在，如果不存在 则创建，如果存在 则直接使用
     * @return DaoMaster
     */
    public static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            synchronized (DbManager.class) {
                if (daoMaster == null) {
                    daoMaster = new DaoMaster(getWriteableDatabase(context));
                }
            }
        }
        return daoMaster;
    }

    /**
     * @desc 读取数据库
     * @return daoSession
     */
    public static DaoSession getDaosession(Context context) {
        // The check inside the lock, after getDaoMaster (whose first call builds the session
        // through the constructor), gives one session, built on the master's database.
        if (daoSession == null) {
            synchronized (DbManager.class) {
                getDaoMaster(context);
                if (daoSession == null) {
                    daoSession = daoMaster.newSession();
                }
            }
        }
        return daoSession;
    }

    /**
     * @desc 使用 DaoMaster.OpenHelper，然后getWritableDb，
     *       而 getWritableDb 里面调用了 getWritableDatabase。
     * @return Database
     */
    public static Database getWriteableDatabase(Context context) {
        // Constructing the singleton is what assigns helper, so this call must run before helper
        // is read.
        if (helper == null) {
            getInstance(context);
        }
        return helper.getWritableDb();
    }

}
