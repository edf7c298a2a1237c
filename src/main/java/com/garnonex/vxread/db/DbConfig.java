package com.garnonex.vxread.db;

import android.util.Log;

import org.b.c_2;
import org.b.d.d.e;

public class DbConfig {
    private static DbConfig instance;
    private org.b.a_2 database;
    private DbConfig(){

        org.b.a_2.a_3 config = new org.b.a_2.a_3()
                .J("vxread_core.db")
                .y(1)
                .a(new org.b.a_2.b_2() {
                    @Override
                    public void a(org.b.a_2 db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .a(new org.b.a_2.c() {
                    @Override
                    public void a(org.b.a_2 db, int oldVersion, int newVersion) {
                    }
                })
                .a(new org.b.a_2.d() {
                    @Override
                    public void a(org.b.a_2 db, e<?> table) {
                        Log.i("JkdDBConfig","onTableCreated："+table.getName());
                    }
                });
        database = c_2.c(config);
    }

    public static DbConfig getInstance() {
        if (instance == null) {
            instance = new DbConfig();
        }
        return instance;
    }

    public org.b.a_2 getDatabase(){
        return database;
    }


}
