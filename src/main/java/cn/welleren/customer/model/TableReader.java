/*
 * Reads every row of a caller-named table as Contact objects through Contact.fromCursor, so the
 * table needs the id, contactId, name and mobile columns.
 */
package cn.welleren.customer.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class TableReader {

	public static List queryTable(SQLiteDatabase db,String tableName) {
		String sql = "select * from " + tableName;
		List<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			contacts.add(Contact.fromCursor(cursor));
		}
		cursor.close();
		return contacts;
	}
}
