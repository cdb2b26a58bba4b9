/*
 * Snapshot of a user's profile (nickname, real name, mobile, jdPin, avatar) plus account flags and
 * the mJDRealName string, passed around as a Bundle. asBundle writes each field under its own name
 * and the Bundle constructor reads the same keys back, so the two must be changed together. A
 * private constructor reads the same fields from a Parcel in a fixed order.
 */
package com.jd.jrapp.library.common.bean.export;

import android.os.Bundle;
import android.os.Parcel;

public class UserInfoExport implements PageNameProvider {

    /**昵称*/
    public String nickName;
    /**真实姓名*/
    public String realName;
    /**手机号*/
    public String mobile;
    /**京东Pin*/
    public String jdPin;
    /**用户头像*/
    public String avatar;
    /**
     * 是否激活
     */
    public  boolean  hasActivateXJK = false;
    /**
     * 是否存在有效身份证实名
     */
    public  boolean  hasRealName = false;
    /**
     * 是否京东实名
     */
    public  boolean  hasJDRealName = false;

    /**
     * Starts as an empty string, but the Bundle constructor sets it to null when the key is
     * absent.
     */
    public  String  mJDRealName = "";

    /**
     * 是否设置支付密码
     */
    public  boolean  hasPayPwd = false;

    public UserInfoExport(){

    }

    /**
     * Absent keys give null strings and false flags, so a Bundle without hasPayPwd reads as no
     * payment password set.
     */
    public UserInfoExport(Bundle args){
        this.nickName = args.getString("nickName");
        this.realName  = args.getString("realName");;
        this.mobile  = args.getString("mobile");;
        this.jdPin  = args.getString("jdPin");;
        this.avatar  = args.getString("avatar");;
        this.hasActivateXJK  = args.getBoolean("hasActivateXJK");;
        this.hasRealName  = args.getBoolean("hasRealName");;
        this.hasJDRealName  = args.getBoolean("hasJDRealName");;
        this.mJDRealName  = args.getString("mJDRealName");;
        this.hasPayPwd  = args.getBoolean("hasPayPwd");;
    }

    /**
     * The read order is five strings, three flag bytes, mJDRealName, then the hasPayPwd byte, and
     * any Parcel given to it must have been written in that same order.
     */
    private UserInfoExport(Parcel in) {
        this.nickName = in.readString();
        this.realName  = in.readString();;
        this.mobile  = in.readString();;
        this.jdPin  = in.readString();;
        this.avatar  = in.readString();;
        // Only a byte equal to 1 counts as true; 0 or any other value gives false.
        this.hasActivateXJK  = in.readByte()==1;;
        this.hasRealName  = in.readByte()==1;;
        this.hasJDRealName  = in.readByte()==1;;
        this.mJDRealName  = in.readString();;
        this.hasPayPwd  = in.readByte()==1;;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setHasActivateXJK(boolean hasActivateXJK) {
        this.hasActivateXJK = hasActivateXJK;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHasRealName(boolean hasRealName) {
        this.hasRealName = hasRealName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setHasJDRealName(boolean hasJDRealName) {
        this.hasJDRealName = hasJDRealName;
    }

    public String getJdPin() {
        return jdPin;
    }

    public void setJdPin(String jdPin) {
        this.jdPin = jdPin;
    }

    public void setHasPayPwd(boolean hasPayPwd) {
        this.hasPayPwd = hasPayPwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isHasActivateXJK() {
        return hasActivateXJK;
    }

    /**
     * Sets mJDRealName; the parameter name drops the m prefix but holds the same value.
     */
    public void setMJDRealName(String JDRealName) {
        mJDRealName = JDRealName;
    }

    public boolean isHasRealName() {
        return hasRealName;
    }

    public boolean isHasJDRealName() {
        return hasJDRealName;
    }


    /**
     * 获取京东实名(京东实名名字)
     * @return String
     */
    public String getMJDRealName() {
        return mJDRealName;
    }

    public boolean isHasPayPwd() {
        return hasPayPwd;
    }

    @Override
    public Bundle asBundle() {
        // Every field is written, null strings and false flags included, so the Bundle constructor
        // finds every key present.
        Bundle ret = new Bundle();
        ret.putString("nickName",nickName);
        ret.putString("realName",realName);
        ret.putString("mobile",mobile);
        ret.putString("jdPin",jdPin);
        ret.putString("avatar",avatar);
        ret.putBoolean("hasActivateXJK",hasActivateXJK);
        ret.putBoolean("hasRealName",hasRealName);
        ret.putBoolean("hasJDRealName",hasJDRealName);
        ret.putString("mJDRealName",mJDRealName);
        ret.putBoolean("hasPayPwd",hasPayPwd);
        return ret;
    }
}
