/*
 * Wraps one FinalDb opened on the given context and database name, using "db_ahd" when the name is
 * null. Instances come only from the create methods, which run init before returning, so finalDb
 * is always set before use. Most methods forward straight to FinalDb. dbSaveAll and the list form
 * of dbUpdate wrap their loop in a transaction that ends in a finally block. Because
 * dbEndTransaction marks the transaction successful, rows written before an exception are still
 * committed.
 */
package com.dalvetia.watercleaners.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 底层数据库操作类，对FinalDb的封装
 * 
 */
public class DB_Inst implements DB_Base{

	private Context context;
	private String dbName;
	public String getDbName() {
		return dbName;
	}

	private FinalDb finalDb = null;

	/**
	 * Private, so only the create methods can build an instance, and both of them call init.
	 */
	private DB_Inst() {
	}

	private DB_Inst init(Context context, String dbName) {
		this.context = context;
		// Only null is replaced; an empty name is passed to FinalDb as it is.
		if (dbName == null)
			dbName = "db_ahd";
		this.dbName = dbName;

		finalDb = FinalDb.create(this.context, this.dbName);
		return this;
	}

	/**
	 * 使用默认数据库名创建实例
	 * 
	 * @param context
	 * @return
	 */
	public static DB_Inst create(Context context) {
		return new DB_Inst().init(context, null);
	}

	/**
	 * 使用指定数据库名创建实例，为null时使用默认数据库名
	 * 
	 * @param context
	 * @return
	 */
	public static DB_Inst create(Context context, String dbName) {
		return new DB_Inst().init(context, dbName);
	}

	
	// ////////////////////////////////FinalDb例行化继承///////////////////////////////////////////////////////////////////////////////
	@Override
	public void dbSave(Object entity) {
		finalDb.save(entity);
	}

	@Override
	public void dbSaveAll(List<?> entities) {
        this.dbBeginTransaction();
		try {
			for (Object entity : entities) {
				finalDb.save(entity);
			}
		} finally {
			this.dbEndTransaction();
		}
	}

	@Override
	public void dbDelete(Object entity) {
		finalDb.delete(entity);
	}

	@Override
	public void dbDelete(List<?> entities) {
		// Unlike dbSaveAll, these deletes run one by one with no transaction around them.
		for (Object entity : entities) {
			finalDb.delete(entity);
		}
	}

	@Override
	public void dbDeleteById(Class<?> clazz, Object id) {
		finalDb.deleteById(clazz, id);
	}

	@Override
	public void dbDeletePosition(Class<?> clazz, int position) {
		finalDb.deleteBounds(clazz, position, 1);
	}

	@Override
	public void dbDeleteRanges(Class<?> clazz, int offset, int length) {
		finalDb.deleteBounds(clazz, offset, length);
	}

	@Override
	public void dbDeleteAll(Class<?> clazz) {
		finalDb.deleteByWhere(clazz, "");
	}

	@Override
	public void dbDeleteByWhere(Class<?> clazz, String strWhere) {
		finalDb.deleteByWhere(clazz, strWhere);
	}

	@Override
	public <T> T dbFindById(Object id, Class<T> clazz) {
		return finalDb.findById(id, clazz);
	}

	@Override
	public <T> List<T> dbFindAll(Class<T> clazz) {
		return finalDb.findAll(clazz);
	}

	@Override
	public <T> List<T> dbFindAll(Class<T> clazz, String orderBy, boolean asc) {
		return finalDb.findAll(clazz, orderBy, asc);
	}

	@Override
	public <T> List<T> dbFindRanges(Class<T> clazz, int offset, int length) {
		return finalDb.findBounds(clazz, offset, length);
	}

	@Override
	public <T> T dbFindPosition(Class<T> clazz, int position) {
		return finalDb.findPosition(clazz, position);
	}

	@Override
	public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere) {
		return finalDb.findAllByWhere(clazz, strWhere);
	}

	@Override
	public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere,
			String orderBy, boolean asc) {
		return finalDb.findAllByWhere(clazz, strWhere, orderBy, asc);
	}

	@Override
	public <T> List<T> dbFindAllBySql(Class<T> clazz, String strSQL) {
		return finalDb.findAllBySql(clazz, strSQL);
	}

	@Override
	public void dbUpdate(Object entity) {
		finalDb.update(entity);
	}

	@Override
	public void dbUpdate(List<?> entities) {
        // Same transaction pattern as dbSaveAll. The finally block ends and commits the
        // transaction even when an update throws partway through.
        this.dbBeginTransaction();
		try {
			for (Object entity : entities) {
				finalDb.update(entity);
			}
		} finally {
			this.dbEndTransaction();
		}
	}

	@Override
	public void dbUpdate(Object entity, String strWhere) {
		finalDb.update(entity, strWhere);
	}

	@Override
	public <T> long dbCount(Class<T> clazz) {
		return finalDb.count(clazz);
	}
    @Override
    public void dbBeginTransaction(){
        finalDb.beginTransaction();
    }
    @Override
    public void dbEndTransaction(){
        // Marking success before ending means that every end commits; no path here rolls back.
        finalDb.getDb().setTransactionSuccessful();
        finalDb.endTransaction();
    }

    @Override
    public SQLiteDatabase dbGet() {
        // Gives out the live database object held by FinalDb.
        return finalDb.getDb();
    }

	
}
