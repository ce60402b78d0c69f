/*
 * Shares one OrmLite SQLite helper for a database holding the ProfileData table, and counts its
 * users so the database closes only once every getHelper call has been matched by a close.
 * getHelper creates the instance lazily under the class lock and increments the counter. close
 * decrements the counter and, at zero, closes the database and drops the static reference. Tables
 * are created through createTables on first open and again on any upgrade.
 */
package com.quavodor.application.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Database helper to have access to {@link ProfileData} dao.
 * 
 */
public class FrameworkORMDatabaseHelper extends OrmLiteSqliteOpenHelper {


    private static final String DATABASE_NAME = "app-database";
    private static final int DATABASE_VERSION = 1;
    /**
     * Cleared by the final close, so a later getHelper builds a fresh helper from the context it
     * is given.
     */
    static FrameworkORMDatabaseHelper frameworkORMDatabaseHelper;
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    private Dao<ProfileData, Long> profileDataDao = null;

    private FrameworkORMDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
	 * Returns the shared helper instance and counts one more user of it.
	 */
    public static synchronized FrameworkORMDatabaseHelper getHelper(Context context)
    {
 
        if(frameworkORMDatabaseHelper == null){
        	frameworkORMDatabaseHelper = new FrameworkORMDatabaseHelper(context);
        }
        // Counted on every call, even when the instance already exists; e.g. two calls give 2, the
        // first close leaves 1 with the database open, and the second reaches 0 and closes it.
        usageCounter.incrementAndGet();
        return frameworkORMDatabaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {

            createTables(connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(FrameworkORMDatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    private void createTables(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, ProfileData.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Because tables are created only if absent, an upgrade adds missing tables and leaves
        // existing ones and their rows as they are.
        onCreate(sqLiteDatabase, connectionSource);
    }
  /**
     * Get instance for Profile table.
     * @throws SQLException
     */
    public Dao<ProfileData, Long> getProfileDataDao()
            throws SQLException {
        // Cached per helper instance, so a new DAO is built after the last close drops the
        // instance.
        if (profileDataDao == null) {
            profileDataDao = getDao(ProfileData.class);
        }
        return profileDataDao;
    }


    @Override
    public void close() {
        // Only the last matching close() closes the database; the next getHelper opens a new one.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();
            frameworkORMDatabaseHelper = null;
        }
    }
}
