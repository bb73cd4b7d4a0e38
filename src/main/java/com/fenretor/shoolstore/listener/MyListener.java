/*
 * Holds one static slot per callback interface, so one part of the app can register a listener and
 * another can fire it without holding a reference to it. Each slot starts null and holds at most
 * one listener; assigning a new one replaces the old. Callers must null-check a slot before
 * invoking it, as the push receiver does with onMsgRecieveListener.
 */
package com.fenretor.shoolstore.listener;

import com.fenretor.shoolstore.model.BuildAreaModel;
import com.fenretor.shoolstore.model.CityModel;
import com.fenretor.shoolstore.model.GoodsModel;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.model.SchoolModel;

public class MyListener {
    public interface OnRefreshUserInfoListener{
        void onRefreshPhoneNum(String phoneNum);
        void onRefreshAddress(String address);
    }
    public interface OnSelectInfosListener {
        void onSelectSchool(CityModel city, SchoolModel school);
        void onSelectArea(BuildAreaModel buildArea);
        void onSelectBuildNum(String buildNum);
    }
    public interface OnRefreshMainViewListener{
        void onRefreshArroundStore(String schoolName,String areaId);
        void onRefreshOrderRecord();
        void onFinish();
    }
    public interface OnRefreshStoreMainViewListener{
        void onRefreshOrder(OrderModel orderModel);
        void onFinish();
    }
    public interface OnSelectGoodsListener{
        void onAddGoods(GoodsModel goods);
        void onReduceGoods(GoodsModel goods);
    }
    public interface OnAddGoodsToStoreListener{
        void onRefreshMyStore();
    }
    /**
     * Fired by the push receiver once an incoming message has been parsed into an order, before
     * the notification is shown.
     */
    public interface OnMsgRecieveListener{
        void onOrderMsgRecieve(OrderModel orderModel);
    }
    /**
     * Slots are plain static fields with no synchronization, so registering and firing are
     * expected on the same thread.
     */
    public static OnRefreshUserInfoListener onRefreshUserInfoListener=null;
    public static OnSelectInfosListener onSelectInfosListener=null;
    public static OnRefreshMainViewListener onRefreshMainViewListener=null;
    public static OnRefreshStoreMainViewListener onRefreshStoreMainViewListener=null;
    public static OnSelectGoodsListener onSelectGoodsListener=null;
    public static OnAddGoodsToStoreListener onAddGoodsToStoreListener=null;
    public static OnMsgRecieveListener onMsgRecieveListener=null;
}
