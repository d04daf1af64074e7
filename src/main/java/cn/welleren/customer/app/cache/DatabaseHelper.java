/*
 * Creates and rebuilds the app's local SQLite cache database, version 5. The framework calls
 * onCreate on first open to build every table, and calls onUpgrade when the stored version is
 * older. onUpgrade keeps no data: it drops each table and then rebuilds them all through onCreate.
 * DatabaseManager constructs this helper and opens the writable database through it.
 */
package cn.welleren.customer.app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.model.Airport;
import cn.welleren.customer.model.AirportNo;
import cn.welleren.customer.model.City;
import cn.welleren.customer.model.Contact;
import cn.welleren.customer.model.Coupon;
import cn.welleren.customer.model.Order;
import cn.welleren.customer.model.PoiInfoModel;
import cn.welleren.customer.model.PushLog;

public final class DatabaseHelper extends SQLiteOpenHelper {

    final DatabaseManager manager;

    public DatabaseHelper(DatabaseManager manager, Context context) {
        // A null cursor factory gives default cursors. Raising the version from 5 makes the next
        // open run onUpgrade, which erases all cached rows.
        super(context, "welleren_customer.db", null, 5);
        this.manager = manager;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.d(DatabaseManager.tag, "create table contact");
        // The same Contact schema is created under two table names, one of them for used contacts.
        db.execSQL(Contact.createTableSql("contact"));
        db.execSQL(Contact.createTableSql("contact_used"));

        // poi info table
        db.execSQL(PoiInfoModel.createTableSql());

        // address tables
        db.execSQL(AddressModel.createTableSql(AddressModel.tableName));
        // As with contacts, the address schema is created twice, under the plain and the used
        // table name.
        db.execSQL(AddressModel.createTableSql(AddressModel.usedTableName));

        // create citys table
        Log.d(DatabaseManager.tag, "create table citys");
        db.execSQL(City.createTableSql());

        // create airport table
        Log.d(DatabaseManager.tag, "create table airport");
        db.execSQL(Airport.createTableSql());

        // create order detail table
        Log.d(DatabaseManager.tag, "create table order_detail_model");
        db.execSQL(Order.createTableSql());

        // create airport_no table
        Log.d(DatabaseManager.tag, "create table airport_no_table");
        db.execSQL(AirportNo.createTableSql());

        // create coupon table
        Log.d(DatabaseManager.tag, "create table coupons_table");
        db.execSQL(Coupon.createTableSql());

        // create push log table
        Log.d(DatabaseManager.tag, "create table push_log_table");
        db.execSQL(PushLog.createTableSql());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(DatabaseManager.tag, "drop table contact");
        // IF EXISTS lets each drop succeed even when the table was never created in the old
        // schema.
        db.execSQL("DROP TABLE IF EXISTS contact");
        db.execSQL("DROP TABLE IF EXISTS contact_used");

        // drop poi info table
        db.execSQL("DROP TABLE IF EXISTS poi_info_model");

        // drop address tables
        db.execSQL("DROP TABLE IF EXISTS " + AddressModel.usedTableName);
        db.execSQL("DROP TABLE IF EXISTS " + AddressModel.tableName);

        // drop citys table
        Log.d(DatabaseManager.tag, "drop table citys");
        db.execSQL("DROP TABLE IF EXISTS citys");

        // drop airport table
        Log.d(DatabaseManager.tag, "drop table airport");
        db.execSQL("DROP TABLE IF EXISTS airports");

        // drop order detail table
        Log.d(DatabaseManager.tag, "drop table order_detail_model");
        db.execSQL("DROP TABLE IF EXISTS order_detail_model");

        // drop airport_no table
        Log.d(DatabaseManager.tag, "drop table airport_no_table");
        db.execSQL("DROP TABLE IF EXISTS " + AirportNo.airportNoTableName);

        // drop coupon table
        Log.d(DatabaseManager.tag, "drop table coupons_table");
        db.execSQL("DROP TABLE IF EXISTS coupons_table");

        // drop push log table
        Log.d(DatabaseManager.tag, "drop table push_log_table");
        db.execSQL("DROP TABLE IF EXISTS push_log_table");

        // This call is required. Without it the tables dropped above would stay missing, and every
        // later query on them would fail.
        onCreate(db);
    }
}
