/*
 * Wraps greenDAO access to ColumnModel rows, and each call gets the DAO from DbManager's session
 * for the given context. Rows are split by the string IsLocal flag, with "1" meaning local and "0"
 * meaning non-local. markAsLocal moves a row from the second set to the first. Saving reuses the
 * stored row's I_d when the audio id already exists. Lookups by audio id expect at most one
 * matching row.
 */
package com.brinetor.column.download;

import android.content.Context;

import com.brinetor.column.greendao.DbManager;
import com.brinetor.column.greendao.DownLoadDaoOpe;
import com.brinetor.column.model.ColumnModel;

import daodb.ColumnModelDao;
import daodb.DaoSession;

import java.util.List;

public class DownloadStore {

    /**
     * Looks up the stored row with the same audio id first and copies its I_d onto the incoming
     * model, so the following insertOrReplace writes with the stored I_d rather than the caller's.
     * The caller's object is changed in place and then returned.
     */
    public ColumnModel saveModel(Context context, ColumnModel columnModel) {
        ColumnModel model = findByAudioId(context,columnModel.getAudioid());
        if (model != null) {
            columnModel.setI_d(model.getI_d());
        }

        DownLoadDaoOpe.saveData(context,columnModel);
        return columnModel;
    }

    public void insertModels(Context context, List<ColumnModel> list) {
        DownLoadDaoOpe.insertDataList(context,list);
    }

    public void clearLocalModels(Context context) {

        DaoSession daoSession = DbManager.getDaoSession(context);
        ColumnModelDao mDownLoadDao = daoSession.getColumnModelDao();
        // Deletes every row flagged "1" in one transaction and leaves the non-local rows alone.
        mDownLoadDao.deleteInTx(mDownLoadDao.queryBuilder().where(ColumnModelDao.Properties.IsLocal.eq("1")).list());
    }

    public boolean deleteModel(Context context,ColumnModel columnModel){
        DaoSession daoSession = DbManager.getDaoSession(context);
        ColumnModelDao mDownLoadDao = daoSession.getColumnModelDao();
        mDownLoadDao.delete(columnModel);

        // Returns true whenever delete finishes without throwing.
        return true;

    }


    /**
     * Rows whose IsLocal is neither "1" nor "0" show up in neither this list nor the non-local
     * one.
     */
    public List<ColumnModel> getLocalModels(Context context) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        ColumnModelDao mDownLoadDao = daoSession.getColumnModelDao();
        return mDownLoadDao.queryBuilder().where(ColumnModelDao.Properties.IsLocal.eq("1")).list();
    }

    public List<ColumnModel> getNonLocalModels(Context context) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        ColumnModelDao mDownLoadDao = daoSession.getColumnModelDao();
        return mDownLoadDao.queryBuilder().where(ColumnModelDao.Properties.IsLocal.eq("0")).list();
    }

    public ColumnModel getModelByAudioId(int audio,Context context){

        DaoSession daoSession = DbManager.getDaoSession(context);
        ColumnModelDao mDownLoadDao = daoSession.getColumnModelDao();
        // greenDAO's unique() returns null when nothing matches and throws DaoException when
        // several rows share the audio id.
        ColumnModel model = mDownLoadDao
                            .queryBuilder()
                            .where(ColumnModelDao.Properties.Audioid.eq(audio))
                            .unique();

        if (model == null)
            return null;
        return model;

    }

    public int getIdByAudioId(int audio,Context context) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        ColumnModelDao mDownLoadDao = daoSession.getColumnModelDao();
        ColumnModel model = mDownLoadDao
                .queryBuilder()
                .where(ColumnModelDao.Properties.Audioid.eq(audio))
                .unique();

        // Returns 0 when no row has this audio id.
        if (model != null)
            return model.getId();
        else return 0;
    }


    public ColumnModel findByAudioId(Context context,int audioid){
        DaoSession daoSession = DbManager.getDaoSession(context);
        ColumnModelDao mDownLoadDao = daoSession.getColumnModelDao();
        return mDownLoadDao.queryBuilder().where(ColumnModelDao.Properties.Audioid.eq(audioid))
                .orderAsc(ColumnModelDao.Properties.Audioid)
                .build().unique();
    }

    public boolean isNonLocalEmpty(Context context) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        ColumnModelDao mDownLoadDao = daoSession.getColumnModelDao();
        // Gives true only when no row has IsLocal set to "0".
        List<ColumnModel> localModelList = mDownLoadDao.queryBuilder().where(ColumnModelDao.Properties.IsLocal.eq("0")).list();
        if (localModelList.size() == 0)
            return true;
        else return false;
    }

    public boolean markAsLocal(Context context,ColumnModel columnModel) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        ColumnModelDao mDownLoadDao = daoSession.getColumnModelDao();
        // Sets the flag on the caller's own object, then insertOrReplace writes the whole model,
        // inserting it if its key is not stored yet.
        columnModel.setIsLocal("1");
        mDownLoadDao.insertOrReplace(columnModel);
        return true;
    }

}
