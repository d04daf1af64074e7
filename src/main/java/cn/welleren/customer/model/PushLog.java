/*
 * Logs push messages by their SHA-1 digest in push_log_table so that a repeated message can be
 * recognised. The one-argument constructor hashes and timestamps a message, and save inserts it.
 * exists hashes its argument the same way and looks for a matching row, and deleteExpired drops
 * rows that are thirty minutes old or older.
 */
package cn.welleren.customer.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.welleren.customer.util.SignUtil;

/**
 * 
 * 类: PushLog. <br/>
 * 功能: 推送日志. <br/>
 * 
 */
public final class PushLog implements Serializable {

	public int id;
	/**
	 * 保存时间
	 */
	public long saveTime;
	/**
	 * 消息内容
	 */
	public String msg;

	public PushLog() {
	}

	public PushLog(String msg) {
		this.saveTime = System.currentTimeMillis();
		this.msg = SignUtil.sha1(msg);
	}

	private static PushLog fromCursor(Cursor cursor) {
		PushLog pushLog = new PushLog();
		pushLog.id = cursor.getInt(cursor.getColumnIndex("id"));
		pushLog.saveTime = cursor.getLong(cursor.getColumnIndex("saveTime"));
		pushLog.msg = cursor.getString(cursor.getColumnIndex("msg"));
		return pushLog;
	}

	public static String createTableSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE push_log_table (").append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("saveTime long,").append("msg varchar")
				.append(");");
		return sb.toString();
	}

	public static void deleteExpired(SQLiteDatabase db) {
		try {
			Cursor cursor = db.rawQuery("select * from push_log_table", null);
			long now = System.currentTimeMillis();

			while (cursor.moveToNext()) {
				PushLog log = fromCursor(cursor);
				// 过期时间30分钟
				if (now - log.saveTime >= 1000 * 60 * 30) {
					// The age limit is 1000 * 60 * 30 = 1,800,000 ms, so a row saved at t is
					// deleted by a call made at t + 1,800,000 or later.
					db.execSQL("delete from push_log_table where id = " + log.id);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void save(SQLiteDatabase db, PushLog log) {
		ContentValues values = new ContentValues();
		// saveTime is passed as text, but the declared type long gives the column numeric affinity
		// in SQLite, so the value is kept as an integer that fromCursor reads with getLong.
		values.put("saveTime", log.saveTime + "");
		values.put("msg", log.msg);
		db.insert("push_log_table", null, values);
	}

	public static boolean exists(String message, SQLiteDatabase db) {
		String msg = SignUtil.sha1(message);
		List<PushLog> logs = new ArrayList<PushLog>();
		Cursor cursor = db.rawQuery("select * from push_log_table where msg = ?",
				new String[] { String.valueOf(msg) });
		while (cursor.moveToNext()) {
			PushLog log = fromCursor(cursor);
			logs.add(log);
		}
		cursor.close();
		// True when at least one row carries the same digest.
		return logs.size() > 0;
	}

}
