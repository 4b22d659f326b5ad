/*
 * Holds one shipment record as a plain mutable bean: time, goods, order number, carrier, current
 * and previous transporter, consignee, a picture string and several integer or boolean flags.
 * Every getter returns its field unchanged and every setter overwrites it without checks, so any
 * int or null string is accepted and callers must fill each field themselves.
 */
package com.example.zaitusiji.toosl;

public class GuangBoXinXi {
    private String time;//发布时间
    private String goods;//货物详情
    /**
     * Like the other int fields, this starts at 0 until its setter runs.
     */
    private int status;
    private String mocode;//订单号/单号
    private String carer;//承运人
    private int tmp;
    /**
     * Stored as an int rather than a boolean, so any value is kept as given.
     */
    private int iszhuanyun;//是否可以转运
    private String yunshuren;//当前运输人
    private String lastyunshuren;//上一个运输人
    private String shouhuoren;//收货人
    /**
     * Like the other string fields, this stays null until its setter runs.
     */
    private String ztupian;
    /**
     * Starts false; its getter uses a get prefix rather than is.
     */
    private boolean flas = false;

    public String getZtupian() {
        return ztupian;
    }

    public void setZtupian(String ztupian) {
        this.ztupian = ztupian;
    }

    public boolean getFlas() {
        return flas;
    }

    public void setFlas(boolean flas) {
        this.flas = flas;
    }

    public String getShouhuoren() {
        return shouhuoren;
    }

    public void setShouhuoren(String shouhuoren) {
        this.shouhuoren = shouhuoren;
    }

    public String getYunshuren() {
        return yunshuren;
    }

    public void setYunshuren(String yunshuren) {
        this.yunshuren = yunshuren;
    }

    public String getLastyunshuren() {
        return lastyunshuren;
    }

    public void setLastyunshuren(String lastyunshuren) {
        this.lastyunshuren = lastyunshuren;
    }

    public int getIszhuanyun() {
        return iszhuanyun;
    }

    public void setIszhuanyun(int iszhuanyun) {
        this.iszhuanyun = iszhuanyun;
    }

    public int getTmp() {
        return tmp;
    }

    public void setTmp(int tmp) {
        this.tmp = tmp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMocode() {
        return mocode;
    }

    public void setMocode(String mocode) {
        this.mocode = mocode;
    }

    public String getCarer() {
        return carer;
    }

    public void setCarer(String carer) {
        this.carer = carer;
    }
}
