/*
 * Opens the app's xUtils database once and hands out its DbManager. The private constructor builds
 * the config for vxread_core.db at version 1, turns on write-ahead logging when the database opens
 * and logs each table it creates. getInstance creates the single instance on its first call, and
 * DbManager in this package takes the handle from it.
 */
package com.garnonex.vxread.db;

import android.util.Log;

import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbConfig {
    private static DbConfig instance;
    private org.xutils.DbManager database;
    private DbConfig(){

        org.xutils.DbManager.DaoConfig config = new org.xutils.DbManager.DaoConfig()
                .setDbName("vxread_core.db")
                .setDbVersion(1)
                .setDbOpenListener(new org.xutils.DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(org.xutils.DbManager db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new org.xutils.DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(org.xutils.DbManager db, int oldVersion, int newVersion) {
                    }
                })
                .setTableCreateListener(new org.xutils.DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(org.xutils.DbManager db, TableEntity<?> table) {
                        Log.i("JkdDBConfig","onTableCreated："+table.getName());
                    }
                });
        try {
            // On a DbException the error is only printed and database stays null, so getDatabase
            // then returns null.
            database = x.getDb(config);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static DbConfig getInstance() {
        if (instance == null) {
            instance = new DbConfig();
        }
        return instance;
    }

    public org.xutils.DbManager getDatabase(){
        return database;
    }


}
