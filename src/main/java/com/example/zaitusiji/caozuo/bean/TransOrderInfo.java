/*
 * Carries one transport order as a mutable bean: each private field is reached only through its
 * public getter and setter, and no method computes, checks or links values. Besides scalar fields
 * it holds two lists, one of TransInfo and one of ZhuanyunrenInfo. The setters store these lists
 * by reference, so the object shares each list with whoever passed it in. Unset fields keep Java
 * defaults: null for Strings and lists, 0 for ints, 0.0 for doubles.
 */
package com.example.zaitusiji.caozuo.bean;

import java.util.List;

/**
 * Like the other beans in this package it declares no constructor, equals, hashCode or toString,
 * so identity-based equality and the default Object string form apply.
 */
public class TransOrderInfo {

    private String yushupicturs;
    //上货时间
    private String fahuotime;
    //预达时间
    private String yudaori;
    /**
     * Null until setInfos is called, so code iterating getInfos() must handle null; an empty list
     * and an unset list are distinct states.
     */
    private List<TransInfo> infos;
    //发运地
    private String fayundi;
    //货物重量体积尺寸
    private String weightsizecount;
    //运费
    private double money;
    //公里数
    private double distancekm;
    //车辆长度
    private double carlength;
    //车辆类型
    private String cartype;
    //货物类型
    private String goodstype;
    //已行驶公里
    private double rundistance;
    private String nowaddress;
    //距目的地
    private double nowdistance;
    //货物名称
    private String goodsname;
    //订单状态
    private int status;
    private String lastyunshuren;
    private String lastname;
    //订单单号
    private String ordercode;


    /**
     * shixiao, fuwu and zhisun are ints with no bounds enforced, so their setters accept any
     * value, including negatives.
     */
    private int shixiao;
    private String nousual;
    private String succDate;
    private String fahuomudidi;
    private String fayunshang;
    private String carercompany;
    private String carerpic;

    //服务
    private int fuwu;
    //诚信
    private int zhisun;

    //上货人
    private String shr;
    private String shrname;
    private String shrpic;
    private String shrcompany;

    //发货人
    private String fhr;
    private String fhrname;
    private String fhrpic;
    private String fhrcompany;
    private String fhrpictrues;

    //装运员电话
    private String carerphone;
    //装运员姓名
    private String carer;


    /**
     * The single zhcarer, zhphone and zhuanyunpictrues fields below are independent of the
     * zhuanyunrenInfos list, whose ZhuanyunrenInfo elements carry fields of the same names;
     * setting one side does not update the other.
     */
    private int iszhuanyun;
    private String zhcarer;
    private String zhphone;
    private String zhuanyunpictrues;
    /**
     * Declared as String here but as int in OrderInfo, so transferring it between the two classes
     * needs an explicit conversion.
     */
    private String mocode;
    private String datadesc;


    /**
     * Follows the same sharing rule as infos: setZhuanyunrenInfos keeps the caller's list object,
     * so later adds or removes on that list show through getZhuanyunrenInfos.
     */
    private List<ZhuanyunrenInfo> zhuanyunrenInfos;


    /**
     * Returns the held list itself rather than a copy, so modifying the returned list changes this
     * object's contents.
     */
    public List<TransInfo> getInfos() {
        return infos;
    }

    /**
     * Accepts null and stores it as is; no copy is taken.
     */
    public void setInfos(List<TransInfo> infos) {
        this.infos = infos;
    }

    public List<ZhuanyunrenInfo> getZhuanyunrenInfos() {
        return zhuanyunrenInfos;
    }

    public void setZhuanyunrenInfos(List<ZhuanyunrenInfo> zhuanyunrenInfos) {
        this.zhuanyunrenInfos = zhuanyunrenInfos;
    }

    public String getMocode() {
        return mocode;
    }

    public void setMocode(String mocode) {
        this.mocode = mocode;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public double getNowdistance() {
        return nowdistance;
    }

    public void setNowdistance(double nowdistance) {
        this.nowdistance = nowdistance;
    }

    public String getNowaddress() {
        return nowaddress;
    }

    public void setNowaddress(String nowaddress) {
        this.nowaddress = nowaddress;
    }

    public double getRundistance() {
        return rundistance;
    }

    public void setRundistance(double rundistance) {
        this.rundistance = rundistance;
    }

    public String getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(String goodstype) {
        this.goodstype = goodstype;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public double getCarlength() {
        return carlength;
    }

    public void setCarlength(double carlength) {
        this.carlength = carlength;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getWeightsizecount() {
        return weightsizecount;
    }

    public void setWeightsizecount(String weightsizecount) {
        this.weightsizecount = weightsizecount;
    }

    public double getDistancekm() {
        return distancekm;
    }

    public void setDistancekm(double distancekm) {
        this.distancekm = distancekm;
    }

    public String getDatadesc() {
        return datadesc;
    }

    public void setDatadesc(String datadesc) {
        this.datadesc = datadesc;
    }

    public String getYushupicturs() {
        return yushupicturs;
    }

    public void setYushupicturs(String yushupicturs) {
        this.yushupicturs = yushupicturs;
    }

    public String getFahuotime() {
        return fahuotime;
    }

    public void setFahuotime(String fahuotime) {
        this.fahuotime = fahuotime;
    }

    public String getYudaori() {
        return yudaori;
    }

    public void setYudaori(String yudaori) {
        this.yudaori = yudaori;
    }

    public String getFayundi() {
        return fayundi;
    }

    public void setFayundi(String fayundi) {
        this.fayundi = fayundi;
    }

    public String getCarer() {
        return carer;
    }

    public void setCarer(String carer) {
        this.carer = carer;
    }

    public String getCarerphone() {
        return carerphone;
    }

    public void setCarerphone(String carerphone) {
        this.carerphone = carerphone;
    }

    public String getLastyunshuren() {
        return lastyunshuren;
    }

    public void setLastyunshuren(String lastyunshuren) {
        this.lastyunshuren = lastyunshuren;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public int getIszhuanyun() {
        return iszhuanyun;
    }

    public void setIszhuanyun(int iszhuanyun) {
        this.iszhuanyun = iszhuanyun;
    }

    public String getZhcarer() {
        return zhcarer;
    }

    public void setZhcarer(String zhcarer) {
        this.zhcarer = zhcarer;
    }

    public String getZhphone() {
        return zhphone;
    }

    public void setZhphone(String zhphone) {
        this.zhphone = zhphone;
    }

    public String getZhuanyunpictrues() {
        return zhuanyunpictrues;
    }

    public void setZhuanyunpictrues(String zhuanyunpictrues) {
        this.zhuanyunpictrues = zhuanyunpictrues;
    }

    public String getFahuomudidi() {
        return fahuomudidi;
    }

    public void setFahuomudidi(String fahuomudidi) {
        this.fahuomudidi = fahuomudidi;
    }

    public String getShr() {
        return shr;
    }

    public void setShr(String shr) {
        this.shr = shr;
    }

    public String getShrname() {
        return shrname;
    }

    public void setShrname(String shrname) {
        this.shrname = shrname;
    }

    public String getShrpic() {
        return shrpic;
    }

    public void setShrpic(String shrpic) {
        this.shrpic = shrpic;
    }

    public String getShrcompany() {
        return shrcompany;
    }

    public void setShrcompany(String shrcompany) {
        this.shrcompany = shrcompany;
    }

    public String getFhr() {
        return fhr;
    }

    public void setFhr(String fhr) {
        this.fhr = fhr;
    }

    public String getFhrname() {
        return fhrname;
    }

    public void setFhrname(String fhrname) {
        this.fhrname = fhrname;
    }

    public String getFhrpictrues() {
        return fhrpictrues;
    }

    public void setFhrpictrues(String fhrpictrues) {
        this.fhrpictrues = fhrpictrues;
    }

    public String getFhrcompany() {
        return fhrcompany;
    }

    public void setFhrcompany(String fhrcompany) {
        this.fhrcompany = fhrcompany;
    }

    public String getFhrpic() {
        return fhrpic;
    }

    public void setFhrpic(String fhrpic) {
        this.fhrpic = fhrpic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getSuccDate() {
        return succDate;
    }

    public void setSuccDate(String succDate) {
        this.succDate = succDate;
    }

    public String getNousual() {
        return nousual;
    }

    public void setNousual(String nousual) {
        this.nousual = nousual;
    }
    //发运商
    public String getFayunshang() {
        return fayunshang;
    }

    public void setFayunshang(String fayunshang) {
        this.fayunshang = fayunshang;
    }
    //时效
    public int getShixiao() {
        return shixiao;
    }

    public void setShixiao(int shixiao) {
        this.shixiao = shixiao;
    }
    //服务
    public int getFuwu() {
        return fuwu;
    }

    public void setFuwu(int fuwu) {
        this.fuwu = fuwu;
    }
    //诚信
    public int getZhisun() {
        return zhisun;
    }

    public void setZhisun(int zhisun) {
        this.zhisun = zhisun;
    }

    /**
     * carercompany and carerpic sit beside carer and carerphone but are set independently; filling
     * one does not fill the others.
     */
    public String getCarercompany() {
        return carercompany;
    }

    public void setCarercompany(String carercompany) {
        this.carercompany = carercompany;
    }

    public String getCarerpic() {
        return carerpic;
    }

    public void setCarerpic(String carerpic) {
        this.carerpic = carerpic;
    }
}
