/*
 * Static helpers over ORMLite DAOs, all taken from one DatabaseHelper fetched when the class
 * loads. saveListToDB and clearDao each run inside dao.callBatchTasks and return false on any
 * exception. Callers such as NativeDateService clear a table first and then save a fresh list. The
 * two getListFromDB overloads read rows back, either by column equality or in full, and log what
 * they found.
 */
package com.dalvetia.watercleaners.db;

import com.dalvetia.watercleaners.base.JApplication;
import com.dalvetia.watercleaners.bean.BaseBean;
import com.dalvetia.watercleaners.helper.DatabaseHelper;
import com.dalvetia.watercleaners.utils.LogTool;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBUtils {
	private static final String TAG = DBUtils.class.getSimpleName();
	/**
	 * Filled once by the static block from the application context. Every DAO comes from this
	 * helper.
	 */
	private static DatabaseHelper dbHelper = null;

	static {
		dbHelper = DatabaseHelper.getInstance(JApplication.getContext());
	}

	/**
	 * 获取一个Dao
	 *
	 * @param clazz
	 * 		实体类
	 * @return Dao
	 */
	public static <T> Dao<T, Integer> getDao(Class<T> clazz) {
		// On SQLException the trace is printed and null is returned instead of a DAO.
		Dao<T, Integer> dao = null;
		try {
			dao = dbHelper.getDao(clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}

	/**
	 * 存数据列表到数据库
	 *
	 * @param tag
	 * 		调用者的TAG，用于输出debug信息到控制台
	 * @param list
	 * 		要被存入的集合
	 * @param clazz
	 * 		要被存入的集合的实体类，用于获取Dao对象
	 * @return 布尔值，是否成功
	 */
	public static <T extends BaseBean> boolean saveListToDB(String tag, final List<T> list, Class<T> clazz) {
		boolean flag = true;
		// A null or empty list returns false without touching the table.
		if (list != null && !list.isEmpty()) {

			final Dao<T, Integer> dao = getDao(clazz);
			try {
				// All creates run as one ORMLite batch. Any exception thrown inside it is caught
				// below and turned into false.
				dao.callBatchTasks(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						int len = list.size();
						for (int i = 0; i < len; i++) {
							// Each id is overwritten with its list position, so a list of three
							// beans gets ids 0, 1 and 2, whatever ids the parsed beans held.
							list.get(i).setId(i);
							dao.create(list.get(i));
						}
						return null;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			LogTool.d(tag, "saveListToDB", "className", clazz.getSimpleName(), "flag", flag + "", "list", list + "");
		} else flag = false;
		return flag;
	}

	/**
	 * 清空一个表
	 *
	 * @param tag
	 * 		调用者tag，用于输出日志到控制台
	 * @param clazz
	 * 		要被清空的表的实体集类，用于获取Dao对象
	 * @return 布尔值，是否成功
	 */
	public static <T> boolean clearDao(String tag, final Class<T> clazz) {
		boolean flag = true;
		final Dao<T, Integer> dao = getDao(clazz);
		try {
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// Rows are loaded in full and then deleted one at a time inside the batch.
					List<T> data = dao.queryForAll();
					for (int i = 0; i < data.size(); i++) {
						dao.delete(data.get(i));
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		LogTool.d(tag, "clearDao", "className", clazz.getSimpleName());
		return flag;
	}

	/**
	 * 根据参数查询数据表
	 *
	 * @param tag
	 * @param clazz
	 * 		类
	 * @param column
	 * @param values
	 * @return
	 */
	public static <T> List<T> getListFromDB(String tag, Class<T> clazz, String column, Object... values) {
		Dao<T, Integer> dao = getDao(clazz);
		List<T> list;
		list = new ArrayList<>();
		try {
			// Runs one equality query per value and appends the results in argument order. A
			// repeated value adds its rows twice, and no values gives an empty list.
			for (int i = 0; i < values.length; i++)
				list.addAll(dao.queryForEq(column, values[i]));

		} catch (SQLException e) {
			e.printStackTrace();
		}
		LogTool.d(tag, "getListFromDB", "className", clazz.getSimpleName(), "column", column, "values:"
				, values + "", "list", list + "");
		return list;
	}

	/**
	 * 获取全部表数据
	 *
	 * @param tag
	 * @param clazz
	 * @return
	 */
	public static <T> List<T> getListFromDB(String tag, Class<T> clazz) {
		Dao<T, Integer> dao = getDao(clazz);
		// Returns null on SQLException, whereas the filtered overload returns the rows gathered so
		// far.
		List<T> list = null;
		try {
			list = dao.queryForAll();
			LogTool.d(tag, "getListFromDB", "className", clazz.getSimpleName(), "list", list + "");
		} catch (SQLException e) {
			e.printStackTrace();
			LogTool.d(tag, "getListFromDB", "className", clazz.getSimpleName(), "list", "null");
		}
		return list;
	}
}
