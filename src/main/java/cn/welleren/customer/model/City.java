/*
 * Holds a city with full and initial-letter pinyin forms of its name and stores them in a citys
 * table. The two-argument constructor derives the pinyin through PinyinUtil, insert saves all four
 * fields, queryAll reads every row back, and deleteAll empties the table.
 */
package cn.welleren.customer.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.welleren.customer.util.PinyinUtil;

public final class City implements Serializable {

	/**
	 * The pinyin fields start as "" so the constructor can append to them.
	 */
	public String cityCode, cityName, pinyinAll = "", pinyinShort = "";

	public City() {
	}

	public City(String cityCode, String cityName) {
		this.cityCode = cityCode;
		this.cityName = cityName;
		char[] chars = cityName.toCharArray();
		// Each character adds its full pinyin to pinyinAll and that result's first character to
		// pinyinShort: results "ab" and "cd" give "abcd" and "ac".
		for (int i = 0; i < chars.length; ++i) {
			pinyinAll += PinyinUtil.toPinyin(chars[i]);
			pinyinShort += PinyinUtil.toPinyin(chars[i]).charAt(0);
		}
	}

	public static String createTableSql() {
		String sql = "CREATE TABLE citys "
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,cityCode varchar,pinyinAll varchar,pinyinShort varchar,cityName varchar);";
		return sql;
	}

	public static List queryAll(SQLiteDatabase db) {
		List<City> citys = new ArrayList<City>();
		String sql = "select * from citys";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// Rows are rebuilt with the no-argument constructor, so the stored pinyin is used
			// rather than recomputed.
			City city = new City();
			city.cityCode = cursor.getString(cursor
					.getColumnIndex("cityCode"));
			city.cityName = cursor.getString(cursor
					.getColumnIndex("cityName"));
			city.pinyinAll = cursor.getString(cursor
					.getColumnIndex("pinyinAll"));
			city.pinyinShort = cursor.getString(cursor
					.getColumnIndex("pinyinShort"));
			citys.add(city);
		}
		cursor.close();
		return citys;
	}

	public static void insert(City city, SQLiteDatabase db) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("cityCode", city.cityCode);
		contentValues.put("cityName", city.cityName);
		contentValues.put("pinyinAll", city.pinyinAll);
		contentValues.put("pinyinShort", city.pinyinShort);
		db.insert("citys", null, contentValues);
	}

	public static void deleteAll(SQLiteDatabase db) {
		String sql = "delete from citys";
		db.execSQL(sql);
	}
}
