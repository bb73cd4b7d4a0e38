/*
 * Wraps one private SharedPreferences file, named by the constructor argument, with typed getters
 * and setters for first-run, login type, location, contact and screen width values. One Editor is
 * made in the constructor and reused by every setter, and each setter commits at once, so a value
 * is on disk before the setter returns. Getters read straight from the preferences and fall back
 * to a default when the key was never written.
 */
package com.fenretor.shoolstore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lint is silenced because the Editor is kept in a field and committed later in each setter, not
 * right after edit().
 */
@SuppressLint("CommitPrefEdits")
public class SpUtil {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SpUtil(Context context,String caheName) {
        sp = context.getSharedPreferences(caheName, Context.MODE_PRIVATE);
        // Shared by all setters; pending edits are only written by the commit at the end of a
        // setter.
        editor = sp.edit();
    }

    //清除位置的信息
    public void clearInfos(){
        // Overwrites the nine location and contact keys and commits them together; isFirstInStore,
        // loginType and screenwidth are kept.
        editor.putString("cityId", "");
        editor.putString("cityName", "");
        editor.putString("schoolId", "");
        editor.putString("schoolName", "");
        editor.putString("buildAreaId", "");
        editor.putString("buildArea", "");
        editor.putString("buildNum", "");
        editor.putString("doorNum", "");
        editor.putString("phoneNum", "");
        editor.commit();
    }

    public void setIsFirstInStore(boolean isFirstInStore) {
        editor.putBoolean("isFirstInStore", isFirstInStore);//以boolean类型保存
        editor.commit();
    }

    public boolean isFirstInStore() {
        // Defaults to true, so a fresh install counts as a first visit until
        // setIsFirstInStore(false) is called.
        return sp.getBoolean("isFirstInStore", true);//默认是第一次进去
    }
    //登录的类型
    public void setLoginType(String loginType) {
        editor.putString("loginType", loginType);//保存登录的类型
        editor.commit();
    }

    public String getLoginType() {
        return sp.getString("loginType", "");//默认为空值
    }

    //城市的id
    public void setCityId(String cityId) {
        editor.putString("cityId", cityId);
        editor.commit();
    }

    public String getCityId() {
        return sp.getString("cityId", "");//默认为空值
    }
    //城市的名称
    public void setCityName(String cityName) {
        editor.putString("cityName", cityName);
        editor.commit();
    }

    public String getCityName() {
        return sp.getString("cityName", "");//默认为空值
    }
    //学校的id
    public void setSchoolId(String schoolId) {
        editor.putString("schoolId", schoolId);
        editor.commit();
    }

    public String getSchoolId() {
        return sp.getString("schoolId", "");//默认为空值
    }
    //学校的名称
    public void setSchoolName(String schoolName) {
        editor.putString("schoolName", schoolName);
        editor.commit();
    }

    public String getSchoolName() {
        return sp.getString("schoolName", "");//默认为空值
    }
    //构建区的id
    public void setBuildAreaId(String buildAreaId) {
        editor.putString("buildAreaId", buildAreaId);
        editor.commit();
    }

    public String getBuildAreaId() {
        return sp.getString("buildAreaId", "");//默认为空值
    }
    //构建区的名称
    public void setBuildArea(String buildArea) {
        editor.putString("buildArea", buildArea);
        editor.commit();
    }

    public String getBuildArea() {
        return sp.getString("buildArea", "");//默认为空值
    }

    //设置楼号
    public void setBuildNum(String buildNum) {
        editor.putString("buildNum", buildNum);
        editor.commit();
    }

    public String getBuildNum() {
        return sp.getString("buildNum", "");//默认为空值
    }
    //设置门牌号
    public void setDoorNum(String doorNum) {
        editor.putString("doorNum", doorNum);
        editor.commit();
    }

    public String getDoorNum() {
        return sp.getString("doorNum", "");//默认为空值
    }
    //设置电话号码
    public void setPhoneNum(String phoneNum) {
        editor.putString("phoneNum", phoneNum);
        editor.commit();
    }

    public String getPhoneNum() {
        return sp.getString("phoneNum", "");//默认为空值
    }
    /*
    设置屏幕的宽度
     */
    public void setScreenWidth(int sWidth) {
        // Stored under the lowercase key screenwidth, which getScreenWidth must read with the same
        // spelling.
        editor.putInt("screenwidth", sWidth);
        editor.commit();
    }

    public int getScreenWidth() {
        // Returns 0 when no width was ever saved, so callers should treat 0 as unknown.
        return sp.getInt("screenwidth", 0);
    }
}
