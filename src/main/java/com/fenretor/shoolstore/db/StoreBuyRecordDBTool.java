/*
 * Keeps store buy records in the storebuyrecord table, saving and loading only the order id, buyer
 * id, price, goods JSON, time and state of an OrderModel. Other OrderModel fields are not stored
 * and are left unset when records are read back. Each call opens and closes its own database
 * handle.
 */
package com.fenretor.shoolstore.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenretor.shoolstore.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

public class StoreBuyRecordDBTool {
    private CreateMyDB myDB;
    private String tableName;

    public StoreBuyRecordDBTool(Context context){
        myDB = new CreateMyDB(context);
        tableName = CreateMyDB.STOREBUYRECORD;
    }

    /**
     * Null items are skipped; a repeated orderId is not rejected and adds another row.
     */
    public void saveStoreBuyRecord(OrderModel item){
        if (item!=null){
            SQLiteDatabase db = myDB.getWritableDatabase();
            db.execSQL("insert into " + tableName
                    + " (orderId,buyUserId,orderPrice,orderGoodsJson,orderTime,orderState) values(?,?,?,?,?,?)",
                    new Object[]{item.getOrderId(),item.getBuyUserId(),item.getOrderPrice(),item.getOrderGoodsJson(),item.getOrderTime(),item.getOrderState()});
            db.close();
        }
    }

    /**
     * Pages newest first, with the offset equal to currentPage times pageSize. So page 0 with size
     * 20 reads the 20 latest records, and page 1 reads the next 20.
     */
    public List<OrderModel> getStoreBuyRecords(int pageSize,int currentPage){
        SQLiteDatabase db = myDB.getReadableDatabase();
        List<OrderModel> list = new ArrayList<>();
        // Limit and offset are bound as strings, and SQLite converts them to integers for LIMIT
        // and OFFSET.
        Cursor c = db.rawQuery("SELECT * from "+tableName+" order by orderTime desc Limit ? Offset ?",new String[]{""+pageSize, "" + currentPage * pageSize});
        while (c.moveToNext()){
            OrderModel item = new OrderModel();
            item.setOrderId(c.getString(c.getColumnIndex("orderId")));
            item.setBuyUserId(c.getString(c.getColumnIndex("buyUserId")));
            item.setOrderPrice(c.getString(c.getColumnIndex("orderPrice")));
            item.setOrderGoodsJson(c.getString(c.getColumnIndex("orderGoodsJson")));
            item.setOrderTime(c.getLong(c.getColumnIndex("orderTime")));
            item.setOrderState(c.getInt(c.getColumnIndex("orderState")));
            list.add(item);
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * Updates every row sharing this orderId.
     */
    public void updateStoreBuyRecordState(int orderState,String orderId){
        SQLiteDatabase db = myDB.getWritableDatabase();
        db.execSQL("update "+tableName+" set orderState=? where orderId=? ", new Object[]{orderState,orderId});
        db.close();
    }

    public void deleteStoreBuyRecord(String orderId){
        SQLiteDatabase db = myDB.getWritableDatabase();
        db.execSQL("delete from "+tableName+" where orderId=?", new String[]{orderId});
        db.close();
    }

    /**
     * Deletes every row regardless of state, unlike the state-filtered bulk deletes of the other
     * two order tables.
     */
    public void deleteAllStoreBuyRecord(){
        SQLiteDatabase db = myDB.getWritableDatabase();
        db.execSQL("delete from "+tableName);
        db.close();
    }
}
