/*
 * Stores airport number strings in one SQLite table and searches them by substring. insertAll
 * loads many values through a single compiled statement inside one transaction, queryLike finds
 * matches, and deleteAll clears the table.
 */
package cn.welleren.customer.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class AirportNo implements Serializable {
	public String airportNo;
	public static String airportNoModelName = "airport_no_model";
	public static String airportNoTableName = "airport_no_table";

	public static String createTableSql() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ");
		builder.append(airportNoTableName);
		builder.append(" ").append(
				"(id INTEGER PRIMARY KEY AUTOINCREMENT,airportNo varchar);");
		return builder.toString();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List queryLike(String str, SQLiteDatabase db) {
		List<AirportNo> airportNos = new ArrayList<AirportNo>();
		// The term is wrapped in % on both sides, so it matches anywhere in the value; % or _
		// inside str also act as wildcards, and SQLite's LIKE ignores ASCII case.
		Cursor cursor = db.rawQuery("select * from " + airportNoTableName
				+ " where airportNo like ?", new String[] { "%" + str + "%" });
		while (cursor.moveToNext()) {
			AirportNo airportNo = new AirportNo();
			airportNo.airportNo = cursor.getString(cursor.getColumnIndex("airportNo"));
			airportNos.add(airportNo);
		}
		cursor.close();
		return airportNos;
	}

	public static void deleteAll(SQLiteDatabase db) {
		db.execSQL("delete from " + airportNoTableName);
	}

	public static boolean insertAll(SQLiteOpenHelper dbHelper, String[] args) {
		SQLiteDatabase db = null;
		SQLiteStatement statement = null;
		boolean isSuccess = false;
		// A null helper, null array or empty array skips all work and returns false.
		if (dbHelper != null && args != null && args.length > 0) {
			try {
				db = dbHelper.getWritableDatabase();
				statement = db
						.compileStatement("insert into " + airportNoTableName
								+ "(airportNo) values(?)");
				db.beginTransaction();
				for (int i = 0, len = args.length; i < len; i++) {
					statement.bindString(1, args[i]);
					statement.executeInsert();
				}
				// Marks the batch for commit; if any insert throws first, this is skipped and
				// endTransaction rolls back every row of the batch.
				db.setTransactionSuccessful();
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (statement != null)
					statement.close();
				if (db != null) {
					try {
						// A failure here is printed, not thrown, so the return value still
						// reflects whether the inserts ran.
						db.endTransaction();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		return isSuccess;
	}
}
