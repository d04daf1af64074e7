/*
 * Holds a coupon parsed from server JSON and caches coupons in a fixed coupons_table.
 * createTableSql defines the table, insert writes one coupon and deleteAll clears it; no query is
 * done here.
 */
package cn.welleren.customer.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Coupon implements Serializable {
	public String couponId, name;// id，名称
	public int money, status;// 金额，状态
	/**
	 * validate is stored in a column; useTime has none, so it lives only in memory.
	 */
	public long validate, useTime;// 有效时间,使用时间

	/**
	 * Every key is optional; missing ones leave null or 0.
	 */
	public static Coupon fromJson(JSONObject res) throws JSONException {
		Coupon coupon = new Coupon();
		if(res.has("id")){
			coupon.couponId = res.getString("id");
		}
		if(res.has("name")){
			coupon.name = res.getString("name");
		}
		if(res.has("money")){
			coupon.money = res.getInt("money");
		}
		if(res.has("status")){
			coupon.status = res.getInt("status");
		}
		if(res.has("validate")){
			coupon.validate = res.getLong("validate");
		}
		if(res.has("useTime")){
			coupon.useTime = res.getLong("useTime");
		}
		return coupon;
	}

	public static String createTableSql() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ");
		builder.append("coupons_table");
		// The declared type long matches none of SQLite's affinity keywords, so the column gets
		// numeric affinity.
		builder.append(" ").append(
				"(id INTEGER PRIMARY KEY AUTOINCREMENT,couponId varchar,name varchar,money int,status int,validate long);");
		return builder.toString();
	}

	public static void deleteAll(SQLiteDatabase db) {
		db.execSQL("delete from coupons_table");
	}

	/**
	 * The row id comes from AUTOINCREMENT; the coupon's own id goes in couponId.
	 */
	public static void insert(Coupon coupon, SQLiteDatabase db) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("couponId", coupon.couponId);
		contentValues.put("name",coupon.name);
		contentValues.put("money", coupon.money);
		contentValues.put("status", coupon.status);
		contentValues.put("validate", coupon.validate);
		db.insert("coupons_table", null, contentValues);
	}
}
