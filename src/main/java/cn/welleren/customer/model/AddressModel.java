/*
 * Maps a saved address between server JSON, Android ContentValues and SQLite rows, with static
 * helpers that take the table name as a parameter so one schema can serve more than one table.
 * createTableSql builds the schema, insert and update write rows, queryAll and fromCursor read
 * them back, and insertIfAbsent adds an address only when no row holds the same address text,
 * trimming the table first. Only id, addressId, address, longtitude, latitude and remark reach the
 * database; tag, city and district are never stored or read here.
 */
package cn.welleren.customer.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleren.customer.util.StringUtils;

public final class AddressModel implements Serializable {
	public static String modelName = "AddressModel";
	public static String tableName = "address_model_table";
	public static String usedTableName = "used_address_model_table";
	/**
	 * Database row id; -1 marks a model not read from a table, and since AUTOINCREMENT ids start
	 * at 1, update with it matches no row.
	 */
	public int id = -1;
	public String remark, address, tag, city, addressId;// 地址别名,地址
	public double longtitude, latitude = 0;// 经度，纬度
	public String district;

	/**
	 * Returns an empty model when the object has no "id", and null when a present key cannot be
	 * read as the expected type.
	 */
	public static AddressModel fromJson(JSONObject res) {

		AddressModel addressModel = new AddressModel();
		try {
			if (res.has("id")) {
				// The server id goes to addressId, not to id, which stays -1 for a model built
				// here.
				addressModel.addressId = res.getString("id");
				if (res.has("address")) {
					addressModel.address = res.getString("address");
				}
				if (res.has("longtitude")) {
					addressModel.longtitude = res.getDouble("longtitude");
				}
				if (res.has("latitude")) {
					addressModel.latitude = res.getDouble("latitude");
				}
				if (res.has("remark")) {
					addressModel.remark = res.getString("remark");
				}
			}
		} catch (JSONException e) {
			return null;
		}
		return addressModel;
	}

	public static List queryAll(String table, SQLiteDatabase db) {
		List<AddressModel> addressModels = new ArrayList<AddressModel>();
		// Rows come back in SQLite's scan order, as no ORDER BY is given.
		Cursor cursor = db.rawQuery("select * from " + table, null);
		while (cursor.moveToNext()) {
			addressModels.add(AddressModel.fromCursor(cursor));
		}
		cursor.close();
		return addressModels;
	}

	@SuppressWarnings("rawtypes")
	public static void insert(String table, AddressModel addressModel, SQLiteDatabase db) {
		db.insert(table,null,addressModel.toContentValues());
	}

	public static void insertIfAbsent(String table, AddressModel addressModel,
			SQLiteDatabase db) {
		List<AddressModel> addressModels = new ArrayList<AddressModel>();
		// String.valueOf turns a null address into the text "null", so a null address matches only
		// rows holding that text.
		Cursor cursor = db.rawQuery("select * from " + table + " where address = ?",
				new String[] { String.valueOf(addressModel.address) });
		while (cursor.moveToNext()) {
			addressModels.add(AddressModel.fromCursor(cursor));
		}
		cursor.close();
		// Nothing matched, so the address is new; an existing match leaves the table unchanged.
		if (addressModels.size() == 0) {
			// keep at most 10: drop the oldest row before adding one
			addressModels = queryAll(table, db);
			if (addressModels.size() >= 10) {
				db.execSQL("delete from " + usedTableName + " where id = ?",
						new Object[] { addressModels.get(0).id });
			}
			insert(table, addressModel, db);
		}
	}

	private static AddressModel fromCursor(Cursor cursor) {
		AddressModel addressModel = new AddressModel();
		addressModel.id = cursor.getInt(cursor.getColumnIndex("id"));
		addressModel.addressId = cursor.getString(cursor.getColumnIndex("addressId"));
		addressModel.address = cursor.getString(cursor.getColumnIndex("address"));
		addressModel.longtitude = cursor.getDouble(cursor.getColumnIndex("longtitude"));
		addressModel.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
		addressModel.remark = cursor.getString(cursor.getColumnIndex("remark"));
		return addressModel;
	}

	public static String createTableSql(String table) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("CREATE TABLE ");
		stringBuilder.append(table);
		stringBuilder
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT,address varchar,addressId varchar,longtitude double,latitude double,remark varchar);");
		return stringBuilder.toString();
	}

	public static void update(String table, AddressModel address,
			SQLiteDatabase db) {
		// Coordinates and id are spliced into the SQL text, while address and remark are bound; a
		// null address or remark is bound as the text "null".
		String sql = "update " + table + " set address = ? , remark = ? , longtitude = "
				+ address.longtitude + " , latitude = "
				+ address.latitude + " where id = " + address.id;
		db.execSQL(sql, new Object[] { String.valueOf(address.address),
				String.valueOf(address.remark) });
	}
	
	private ContentValues toContentValues(){
		ContentValues contentValues = new ContentValues();
		// The addressId column is left out when StringUtils.isNotEmpty is false, so the row keeps
		// NULL there.
		if(StringUtils.isNotEmpty(addressId)){
			contentValues.put("addressId", addressId);
		}
		contentValues.put("address", address);
		contentValues.put("longtitude", longtitude);
		contentValues.put("latitude", latitude);
		contentValues.put("remark", remark);
		return contentValues;
	}
}
