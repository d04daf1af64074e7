/*
 * Holds one airport and moves it between server JSON and a fixed airports table in SQLite.
 * fromJson reads six required keys, insert writes those same six columns, and queryByCityCode
 * reads them back for one city; deleteAll empties the table, so a caller can replace the whole
 * list by deleting before inserting. cityName, terminal and createTime are kept only in memory, as
 * no column holds them.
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

public final class Airport implements Serializable {

	public String airportName, airportCode, cityCode, cityName, terminal;// 机场名,代码，城市代码
	public double longtitude, latitude;// 经纬度
	public int type;
	public long createTime;
	
	public Airport(){
		
	}

	public Airport(String airportName, String airportCode, String cityCode,
			double longtitude, double latitude, String cityName, String terminal,
			long createTime) {
		this.airportName = airportName;
		this.airportCode = airportCode;
		this.cityCode = cityCode;
		this.longtitude = longtitude;
		this.latitude = latitude;
		this.cityName = cityName;
		this.terminal = terminal;
		// This constructor takes no type argument and always sets 1.
		this.type = 1;
		this.createTime = createTime;
	}

	public static Airport fromJson(JSONObject res) throws JSONException {
		Airport airport = new Airport();
		// The JSON keys name and code map to airportName and airportCode; any of the six keys
		// missing throws JSONException.
		airport.airportName = res.getString("name");
		airport.airportCode = res.getString("code");
		airport.cityCode = res.getString("cityCode");
		airport.longtitude = res.getDouble("longtitude");
		airport.latitude = res.getDouble("latitude");
		airport.type = res.getInt("type");
		return airport;
	}

	public static String createTableSql() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("CREATE TABLE airports ");
		stringBuilder
				.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,airportName varchar,airportCode varchar,cityCode varchar,type int,longtitude double,latitude double);");
		return stringBuilder.toString();
	}

	public static List queryByCityCode(String cityCode, SQLiteDatabase db) {
		List<Airport> airports = new ArrayList<Airport>();
		// String.valueOf makes a null cityCode the text "null", which matches only rows storing
		// that text.
		Cursor cursor = db.rawQuery("select * from airports where cityCode = ?",
				new String[] { String.valueOf(cityCode) });
		while (cursor.moveToNext()) {
			Airport airport = new Airport();
			airport.airportName = cursor.getString(cursor
					.getColumnIndex("airportName"));
			airport.airportCode = cursor.getString(cursor
					.getColumnIndex("airportCode"));
			airport.cityCode = cursor.getString(cursor
					.getColumnIndex("cityCode"));
			airport.longtitude = cursor.getDouble(cursor
					.getColumnIndex("longtitude"));
			airport.latitude = cursor.getDouble(cursor
					.getColumnIndex("latitude"));
			airport.type = cursor.getInt(cursor.getColumnIndex("type"));
			airports.add(airport);
		}
		cursor.close();
		return airports;
	}

	public static void deleteAll(SQLiteDatabase db) {
		db.execSQL("delete from airports");
	}

	public static void insert(Airport airport, SQLiteDatabase db) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("airportName", airport.airportName);
		contentValues.put("airportCode", airport.airportCode);
		contentValues.put("cityCode", airport.cityCode);
		// Numbers are put as strings; the double and int column types give these columns numeric
		// affinity, so SQLite stores them back as numbers.
		contentValues.put("longtitude", airport.longtitude + "");
		contentValues.put("latitude", airport.latitude + "");
		contentValues.put("type", airport.type+"");
		db.insert("airports", null, contentValues);
	}
}
