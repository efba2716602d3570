/*
 * Static helpers over the greenDAO ColumnModel DAO. Each one fetches a fresh DAO from DbManager
 * for the given context and runs a single insert, update, delete or query.
 */
package com.brinetor.column.greendao;

import android.content.Context;
import android.util.Log;

import com.brinetor.column.model.ColumnModel;

import daodb.ColumnModelDao;
import daodb.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class DownLoadDaoOpe {
    //******************新增数据*********************
    public static void insertData(Context context, ColumnModel columnModel){
        DaoSession daoSession= DbManager.getDaoSession(context);
        ColumnModelDao dao= daoSession.getColumnModelDao();
        dao.insert(columnModel);
    }

    //******************保存并添加或者更新（id一致）*******************
    public static void saveData(Context context, ColumnModel columnModel){
        DaoSession daoSession= DbManager.getDaoSession(context);
        ColumnModelDao dao= daoSession.getColumnModelDao();
        // insertOrReplace works by the entity's primary key, inserting a new row or overwriting
        // the stored one.
        dao.insertOrReplace(columnModel);
    }

    //******************新增批量数据*******************
    public static void insertDataList(Context context, List<ColumnModel> list){

        // A null or empty list is skipped without touching the database. Otherwise all rows are
        // inserted in one transaction.
        if(list!=null && list.size()>0){
            DaoSession daoSession= DbManager.getDaoSession(context);
            ColumnModelDao dao= daoSession.getColumnModelDao();
            dao.insertInTx(list);
            Log.e("insertDataList","success");
        }
    }
    //******************更新数据*******************
    public static void updateData(Context context, ColumnModel columnModel){
        DaoSession daoSession= DbManager.getDaoSession(context);
        ColumnModelDao dao= daoSession.getColumnModelDao();
        // update writes by the entity's key, so that key must already be set.
        dao.update(columnModel);
    }
    //********************删除数据*******************
    public static void deleteData(Context context, ColumnModel columnModel){
        DaoSession daoSession= DbManager.getDaoSession(context);
        ColumnModelDao dao=daoSession.getColumnModelDao();
        dao.delete(columnModel);
    }



    //********************查询所有数据*******************
    public static List<ColumnModel> queryAll(Context context) {
        DaoSession daoSession= DbManager.getDaoSession(context);
        ColumnModelDao dao=daoSession.getColumnModelDao();
        // Returns every ColumnModel row, with no filter and no ordering.
        return dao.queryBuilder().build().list();
    }

    //********************根据Id查询数据*******************
    public static ColumnModel queryById(Context context, String id) {
        DaoSession daoSession= DbManager.getDaoSession(context);
        ColumnModelDao dao=daoSession.getColumnModelDao();
        // Matches the Id column against the string argument. unique() gives null when nothing
        // matches and throws DaoException when several rows match.
        ColumnModel column = dao.queryBuilder()
                .where(ColumnModelDao.Properties.Id.eq(id))
                .unique();
        if(column == null){
            return null;
        }else{
            return column;
        }
    }

    //************************根据用户电话查询************************
    public static List<ColumnModel> queryByPhoneNumber(Context context, String phoneNumber){
        List<ColumnModel> list=new ArrayList<>();
        DaoSession daoSession= DbManager.getDaoSession(context);
        ColumnModelDao dao=daoSession.getColumnModelDao();
        // queryRaw takes "userphone" as raw WHERE text and phoneNumber as its selection argument,
        // and its result replaces the empty list made above.
        list = dao.queryRaw("userphone", phoneNumber);
        return list;
    }

}
