/*
 * Declares the low-level storage operations that DB_Inst implements by forwarding to FinalDb:
 * save, delete, find, update, count and transaction control. Positions and ranges are given as an
 * offset plus a length. Conditions and ordering are passed as strings, and dbGet exposes the
 * underlying SQLiteDatabase.
 */
package com.dalvetia.watercleaners.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 底层数据库处理方法
 * 
 */
public interface DB_Base {

	abstract public void dbSave(Object entity);

	abstract public void dbSaveAll(List<?> entities);

	abstract public void dbDelete(Object entity);

	abstract public void dbDelete(List<?> entities);

	abstract public void dbDeleteById(Class<?> clazz, Object id);

	/**
	 * Deleting a position is a range of length one starting at that index.
	 */
	abstract public void dbDeletePosition(Class<?> clazz, int position);

	abstract public void dbDeleteRanges(Class<?> clazz, int offset, int length);

	abstract public void dbDeleteAll(Class<?> clazz);

	abstract public void dbDeleteByWhere(Class<?> clazz, String strWhere);

	abstract public <T> T dbFindById(Object id, Class<T> clazz);

	abstract public <T> List<T> dbFindAll(Class<T> clazz);

	abstract public <T> List<T> dbFindAll(Class<T> clazz, String orderBy, boolean asc);

	abstract public <T> List<T> dbFindRanges(Class<T> clazz, int offset, int length);

	abstract public <T> T dbFindPosition(Class<T> clazz, int position);

	abstract public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere);

	abstract public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere, String orderBy, boolean asc);

	abstract public <T> List<T> dbFindAllBySql(Class<T> clazz, String strSQL);

	abstract public void dbUpdate(Object entity);

	abstract public void dbUpdate(List<?> entities);

	abstract public void dbUpdate(Object entity, String strWhere);

	abstract public <T> long dbCount(Class<T> clazz);

	/**
	 * Pair each call with dbEndTransaction; in DB_Inst, ending also marks the transaction
	 * successful.
	 */
	abstract public void dbBeginTransaction();

	abstract public void dbEndTransaction();

	abstract public SQLiteDatabase dbGet();
}
