/*
 * Creates and versions the SQLite database holding three order tables named by the constants
 * below. Each table keeps an autoincrement key, an order id, the price as text, the goods as a
 * JSON string, a time and a state. The tables differ in the buyer or store columns they add. The
 * DB tool classes each build this helper and address their own table through these constants.
 */
package com.fenretor.shoolstore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CreateMyDB extends SQLiteOpenHelper {
    public static final String STOREORDERRECORD = "storeorderrecord";
    public static final String STOREBUYRECORD = "storebuyrecord";
    public static final String CUSORDERRECORD = "cusorderrecord";

    public static final String APP_DB_NAME = "schoolstore.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file, and a higher
     * value makes onUpgrade run on the next open.
     */
    private static final int APP_DB_VERSION = 5;

    public CreateMyDB(Context context) {
        super(context, APP_DB_NAME, null, APP_DB_VERSION);
    }

    /**
     * Runs when the database file is first created and again from onUpgrade; IF NOT EXISTS lets
     * each statement run without error if its table is already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE table IF NOT EXISTS "+ CUSORDERRECORD +" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "orderId TEXT, " +
                "storeId TEXT, " +
                "buyUserId TEXT, " +
                "storeUserId TEXT, " +
                "storeName TEXT, " +
                "storeLogo TEXT, " +
                "orderPrice TEXT, " +
                "orderGoodsJson TEXT, " +
                "orderTime INTEGER DEFAULT 0, " +
                "orderState INTEGER DEFAULT 0, " +
                "ownerSpeed INTEGER DEFAULT 0, " +
                "ownerQuality INTEGER DEFAULT 0)");

        db.execSQL("CREATE table IF NOT EXISTS "+ STOREORDERRECORD +" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "orderId TEXT, " +
                "buyUserId TEXT, " +
                "buyUserName TEXT, " +
                "buyUserAddress TEXT, " +
                "buyUserPhone TEXT, " +
                "orderPrice TEXT, " +
                "orderGoodsJson TEXT, " +
                "orderTime INTEGER DEFAULT 0, " +
                "orderState INTEGER DEFAULT 0)");

        db.execSQL("CREATE table IF NOT EXISTS "+ STOREBUYRECORD +" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "orderId TEXT, " +
                "buyUserId TEXT, " +
                "orderPrice TEXT, " +
                "orderGoodsJson TEXT, " +
                "orderTime INTEGER DEFAULT 0, " +
                "orderState INTEGER DEFAULT 0)");

    }

    /**
     * Every upgrade, whatever oldVersion and newVersion are, drops all three tables and recreates
     * them empty, so all locally stored records are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+ CUSORDERRECORD);
        db.execSQL("DROP TABLE IF EXISTS "+ STOREORDERRECORD);
        db.execSQL("DROP TABLE IF EXISTS "+ STOREBUYRECORD);
        onCreate(db);
    }
}
