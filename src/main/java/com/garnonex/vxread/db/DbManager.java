/*
 * Runs message queries against tab_msg_list through the database handle from DbConfig, taken once
 * when the singleton is built. Queries are raw SQL strings with each string value passed through
 * escapeSql and wrapped in quotes. Each method catches DbException, prints it and returns a
 * fallback (false, null, 0 or "-1"), so callers cannot tell an error from an empty result.
 */
package com.garnonex.vxread.db;

import java.util.List;

import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

import com.garnonex.vxread.msglist.MessageEntity;

public class DbManager {

    private final String TAG = "JkdDBManager";

    private static DbManager instance;
    /**
     * Static and set only by the private constructor; the static findAll reads it, so getInstance
     * must have been called before any query.
     */
    private static org.xutils.DbManager database;



    private DbManager(){
    database=DbConfig.getInstance().getDatabase();
    }

    public static DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }


    //判断是否已有表
    public  Boolean hasTable(Class clazz) {
        try {
            return database.getTable(clazz).tableIsExists();
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 插入消息
     * @param messageEntity
     */
    public void saveMessage(MessageEntity messageEntity){
        try {
            database.save(messageEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 未读数
     */
    public int countUnread(String uid){
        // Counts rows where neither readStatus nor top is '1'. For example, rows with readStatus
        // 0, 1, 0 and top 0 give 2. Under SQL's <> a NULL column value excludes the row.
        String sql = "select count(*) from tab_msg_list where readStatus <> '1' and top <> '1' and uid = '"+escapeSql(uid)+"'";
        SqlInfo sql_0 = new SqlInfo(sql);
        List<DbModel> datasList = findAll(sql_0);
        if(datasList != null && datasList.size()>0){
            // The column is named after the literal expression count(*); getInt returns 0 if it is
            // absent.
            return datasList.get(0).getInt("count(*)", 0);
        }
        return 0;
    }

    public String getReadStatus(String pid,String uid){
        String sql = "select readStatus from tab_msg_list where uid = '"+escapeSql(uid)+"' and pid = '"+escapeSql(pid)+"' and top <> '1';";
        SqlInfo sql_0 = new SqlInfo(sql);
        List<DbModel> datasList = findAll(sql_0);
        if(datasList != null && datasList.size()>0){
            // Only the first matching row is read when several match.
            return datasList.get(0).getString("readStatus");
        }
        // "-1" is returned when no row matches or the query failed.
        return "-1";
    }

    public int markAsRead(String pid,String uid){
        // Unlike the two read queries, this update has no condition on top.
        String sql = "update tab_msg_list set readStatus = '1' where pid = '"+escapeSql(pid)+"' and uid = '"+escapeSql(uid)+"'";
        SqlInfo sql_0 = new SqlInfo(sql);
        try {
            // Returns the number of rows changed: 0 when nothing matched or on error.
            return database.executeUpdateDelete(sql_0);
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static List<DbModel> findAll(SqlInfo sql) {
        try {
            return database.findDbModelAll(sql);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the value inside the quoted literal: it's becomes
        // it''s. A null value stays null and is concatenated as the text null.
        return value == null ? null : value.replace("'", "''");
    }




}
