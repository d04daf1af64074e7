/*
 * Holds a single, lazily created DatabaseManager that owns one DatabaseHelper and the writable
 * database it opens. Callers must call getOrCreate with a Context before getInstance, which
 * otherwise returns null. The other methods run SQL directly on that shared database.
 */
package cn.welleren.customer.app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.welleren.customer.model.AddressModel;

public class DatabaseManager {
	public DatabaseHelper helper;
	public SQLiteDatabase database;

	public final static String tag = DatabaseManager.class.getSimpleName();

	private DatabaseManager(Context context){
		if(helper == null){
			helper = new DatabaseHelper(this, context);
			// Opening here may run DatabaseHelper.onCreate or onUpgrade on the calling thread.
			database = helper.getWritableDatabase();
		}
	}

	private static DatabaseManager instance;

	/**
	 * Returns null until getOrCreate has run once.
	 */
	public synchronized static DatabaseManager getInstance(){
		return instance;
	}

	public synchronized static DatabaseManager getOrCreate(Context context){
		if(instance == null){
			instance = new DatabaseManager(context);
		}

		return instance;
	}

	public final void clearTable(String table){
		// Removes every row but keeps the table and its schema. The name is concatenated unquoted,
		// so it must be a valid table identifier.
		String sql = "delete from " + table;
		database.execSQL(sql);
		Log.d(tag, sql);
	}

	/**
	 * 建地址表（表已存在时不变）
	 */
	public final void createTable(String table){
		// Only the first "CREATE TABLE " is rewritten, so running this on an existing table leaves
		// that table as it is.
		String sql = AddressModel.createTableSql(table).replaceFirst("CREATE TABLE ",
				"CREATE TABLE IF NOT EXISTS ");
		database.execSQL(sql);
		Log.d(tag, sql);
	}

}
