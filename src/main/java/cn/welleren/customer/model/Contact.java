/*
 * Holds a contact's name and mobile, parsed from JSON or read from a SQLite row in a table whose
 * name the caller chooses. fromJson maps the JSON id to contactId and treats every key as
 * optional; fromCursor also reads the row id.
 */
package cn.welleren.customer.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Contact implements Serializable {
	public String name, mobile, contactId;// 姓名,手机,id
	/**
	 * id is the SQLite row id filled by fromCursor; state is neither read nor written here.
	 */
	public int state = 0, id;

	public Contact() {
	}

	public Contact(String name, String mobile) {
		this.name = name;
		this.mobile = mobile;
	}

	public static Contact fromJson(JSONObject res) throws JSONException {
		Contact contact = new Contact();
		if (res.has("id")) {
			contact.contactId = res.getString("id");
		}
		if (res.has("name")) {
			contact.name = res.getString("name");
		}
		if (res.has("mobile")) {
			contact.mobile = res.getString("mobile");
		}
		return contact;
	}

	public static Contact fromCursor(Cursor cursor) {
		Contact contact = new Contact();
		contact.name = cursor.getString(cursor
				.getColumnIndex("name"));
		contact.mobile = cursor.getString(cursor
				.getColumnIndex("mobile"));
		contact.contactId = cursor.getString(cursor
				.getColumnIndex("contactId"));
		contact.id = cursor.getInt(cursor.getColumnIndex("id"));
		return contact;
	}

	public static String createTableSql(String table) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ");
		builder.append(table);
		builder.append(" ")
				.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,contactId varchar,name varchar,mobile varchar);");
		return builder.toString();
	}

	/**
	 * Only name and mobile are written, so contactId and state never reach the table and a row
	 * read back has a null contactId.
	 */
	public final ContentValues toContentValues(){
		ContentValues contentValues = new ContentValues();
		contentValues.put("name", name);
		contentValues.put("mobile", mobile);
		return contentValues;
	}
}
