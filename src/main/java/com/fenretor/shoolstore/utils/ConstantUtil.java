/*
 * Holds app-wide settings, order and message status codes, and five-minute timeouts as public
 * static fields that are not final, so any code can change them at runtime.
 */
package com.fenretor.shoolstore.utils;

public class ConstantUtil {
    //后台数据库的应用id
    public static  String BMOBAPPID ="";

    //消息聊天的客户端，userName或者storeName
    public static  String CUSTOMER_CLIENT ="";
    public static  String STORE_CLIENT ="mystore";
    //订单的状态的定义
    public static int ORDER_NEW  = 0;//最新的状态
    public static int ORDER_DONE  = 1;//完成的状态
    public static int ORDER_OVERDUE  = 2;//过期的状态
    public static int ORDER_REPLY  = 3;//回复的状态
    //消息的类型的定义
    public static int MSG_CUSTOMER_SEND_TYPE = 0;//顾客发送消息
    public static int MSG_SELLER_BACK_TYPE = 1;//卖家回复
    public static int MSG_SELLER_SEND_TYPE = 2;//商家内部的信息发送
    public static int MSG_MANAGER_BACK_TYPE = 3;//管理员回复

    /**
     * Counts milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static int ORDER_OVERDUE_SEC = 5 * 60 * 1000;//五分钟过期
    public static int CACHE_AGE = 60 * 5;//五分钟过期
}
