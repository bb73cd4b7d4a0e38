/*
 * Stores and reads rows of the cusorderrecord table through CreateMyDB, mapping each row to and
 * from an OrderModel, including store name, logo and the two owner ratings. Every method opens the
 * database, runs one statement and closes it again, so no handle is held between calls. Reads
 * return pages of orders sorted newest first by orderTime.
 */
package com.fenretor.shoolstore.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class CusOrderRecordDBTool {
    private CreateMyDB myDB;
    private String tableName;

    public CusOrderRecordDBTool(Context context){
        myDB = new CreateMyDB(context);
        tableName = CreateMyDB.CUSORDERRECORD;
    }

    /**
     * A null item is ignored. orderId has no unique constraint, so saving the same order twice
     * stores two rows. The twelve values bind to the placeholders in the listed column order.
     */
    public void saveCusOrder(OrderModel item){
        if (item!=null){
            SQLiteDatabase db = myDB.getWritableDatabase();
            db.execSQL("insert into " + tableName
                    + " (orderId,storeId,buyUserId,storeUserId,storeName,storeLogo,orderPrice,orderGoodsJson,orderTime,orderState,ownerSpeed,ownerQuality) values(?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{item.getOrderId(),item.getStoreId(),item.getBuyUserId(),item.getStoreUserId(),item.getStoreName(),item.getStoreLogo(),item.getOrderPrice(),item.getOrderGoodsJson(),item.getOrderTime(),item.getOrderState(),item.getOwnerSpeed(),item.getOwnerQuality()});
            db.close();
        }
    }

    /**
     * currentPage is zero-based. With pageSize 10 and currentPage 2 the offset is 20, which
     * returns rows 21 to 30 in descending orderTime. An offset past the last row yields an empty
     * list.
     */
    public List<OrderModel> getCustomerOrders(int pageSize,int currentPage){
        SQLiteDatabase db = myDB.getReadableDatabase();
        List<OrderModel> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * from "+tableName+" order by orderTime desc Limit ? Offset ?",new String[]{""+pageSize, "" + currentPage * pageSize});
        while (c.moveToNext()){
            OrderModel item = new OrderModel();
            item.setOrderId(c.getString(c.getColumnIndex("orderId")));
            item.setStoreId(c.getString(c.getColumnIndex("storeId")));
            item.setBuyUserId(c.getString(c.getColumnIndex("buyUserId")));
            item.setStoreUserId(c.getString(c.getColumnIndex("storeUserId")));
            item.setStoreName(c.getString(c.getColumnIndex("storeName")));
            item.setStoreLogo(c.getString(c.getColumnIndex("storeLogo")));
            item.setOrderPrice(c.getString(c.getColumnIndex("orderPrice")));
            item.setOrderGoodsJson(c.getString(c.getColumnIndex("orderGoodsJson")));
            item.setOrderTime(c.getLong(c.getColumnIndex("orderTime")));
            item.setOrderState(c.getInt(c.getColumnIndex("orderState")));
            item.setOwnerSpeed(c.getInt(c.getColumnIndex("ownerSpeed")));
            item.setOwnerQuality(c.getInt(c.getColumnIndex("ownerQuality")));
            list.add(item);
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * Changes the state of every row with this orderId, including all copies if the order was
     * saved more than once; an id with no match changes nothing.
     */
    public void updateCusOrderState(int orderState,String orderId){
        SQLiteDatabase db = myDB.getWritableDatabase();
        db.execSQL("update "+tableName+" set orderState=? where orderId=? ", new Object[]{orderState,orderId});
        db.close();
    }

    public void deleteCusOrder(String orderId){
        SQLiteDatabase db = myDB.getWritableDatabase();
        db.execSQL("delete from "+tableName+" where orderId=?", new String[]{orderId});
        db.close();
    }

    /**
     * Removes only rows whose state equals ConstantUtil.ORDER_DONE; rows in any other state stay.
     */
    public void deleteAllDoneCusOrders(){
        SQLiteDatabase db = myDB.getWritableDatabase();
        db.execSQL("delete from "+tableName+" where orderState=?", new Object[]{ConstantUtil.ORDER_DONE});
        db.close();
    }
}
