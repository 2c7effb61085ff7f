/*
 * Keeps one process-wide ORMLite helper for the local database. On first creation it adds every
 * bean table that does not yet exist, and it hands out DAOs for the filter and device type tables,
 * creating each on first request and caching it. DeviceSettingHelper and FilterHelper obtain it
 * through getInstance, so they share the same DAOs and connection.
 */
package com.dalvetia.watercleaners.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalvetia.watercleaners.bean.CityBean;
import com.dalvetia.watercleaners.bean.DeviceStatesBean;
import com.dalvetia.watercleaners.bean.DeviceTypeBean;
import com.dalvetia.watercleaners.bean.DeviceTypes;
import com.dalvetia.watercleaners.bean.FilterTypes;
import com.dalvetia.watercleaners.bean.FilterTypesBean;
import com.dalvetia.watercleaners.bean.ProvinceBean;
import com.dalvetia.watercleaners.bean.RepairStatesBean;
import com.dalvetia.watercleaners.bean.RepairTypeBean;
import com.dalvetia.watercleaners.bean.TownBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper for the "orm" SQLite database, which holds the FilterTypes and DeviceTypes
 * tables, and the place and config tables that DBUtils reads and writes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "orm";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper mDbHelper;

    /**
     * Cached DAOs, created lazily by the getters below, and kept as null until then.
     */
    Dao<FilterTypes, Integer> mFilterTypeDao;
    Dao<DeviceTypes, Integer> mDeviceTypeDao;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * The lock is taken on every call. Only the first caller's context is used, and later contexts
     * are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {

        synchronized (DatabaseHelper.class) {
            if (mDbHelper == null)
                mDbHelper = new DatabaseHelper(context);
        }

        return mDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // The inner catch handles ORMLite's java.sql.SQLException, and the outer one handles
        // Android's unchecked SQLException. Either way, a failure stops the tables after it from
        // being created, and the error is only printed.
        try {
            try {
                TableUtils.createTableIfNotExists(connectionSource, FilterTypes.class);
                TableUtils.createTableIfNotExists(connectionSource, DeviceTypes.class);
                TableUtils.createTableIfNotExists(connectionSource, ProvinceBean.class);
                TableUtils.createTableIfNotExists(connectionSource, CityBean.class);
                TableUtils.createTableIfNotExists(connectionSource, TownBean.class);
                TableUtils.createTableIfNotExists(connectionSource, DeviceTypeBean.class);
                TableUtils.createTableIfNotExists(connectionSource, FilterTypesBean.class);
                TableUtils.createTableIfNotExists(connectionSource, RepairTypeBean.class);
                TableUtils.createTableIfNotExists(connectionSource, RepairStatesBean.class);
                TableUtils.createTableIfNotExists(connectionSource, DeviceStatesBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty, so raising DATABASE_VERSION would change no table. The tables are only ever made in
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * On a failed lookup the error is printed and null is returned. The next call retries, since
     * the field stays null.
     */
    public Dao<FilterTypes, Integer> getFilterTypesDao() throws android.database.SQLException {
        if (mFilterTypeDao == null) {
            try {
                mFilterTypeDao = getDao(FilterTypes.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mFilterTypeDao;
    }

    public Dao<DeviceTypes, Integer> getDeviceTypesDao() throws android.database.SQLException {
        if (mDeviceTypeDao == null) {
            try {
                mDeviceTypeDao = getDao(DeviceTypes.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDeviceTypeDao;
    }
}
