/*
 * Holds one order record as plain mutable state: private fields, each read and written only
 * through its own public getter and setter, with no logic or checks between them. Callers build an
 * instance with the implicit no-argument constructor and fill it field by field. Any field never
 * set keeps the Java default: null for String, 0 for int, 0.0 for double. Fields are independent,
 * so setter calls may come in any order, and a later call simply overwrites an earlier value.
 */
package com.example.zaitusiji.caozuo.bean;

/**
 * No equals, hashCode or toString is declared, so two instances with identical field values still
 * compare unequal under equals and print in the default Object form.
 */
public class OrderInfo {

    /**
     * The String fields have no format enforced; whatever text a setter receives, including null,
     * is stored and returned unchanged.
     */
    private String fahuoren;
    private String fahuorenphone;
    /**
     * Kept as text rather than a date type, so comparing or sorting it needs parsing by the
     * caller; the same holds for succDate further down.
     */
    private String fahuoDate;
    private String fayundi;
    private String lastname;
    private String lastyunshuren;
    private String yudaori;
    //货物总价
    private double zs;
    //货物名称
    private String goodsname;
    /**
     * A String while allcount below is an int, so arithmetic on goodscount needs parsing first,
     * and a non-numeric value fails at that point rather than when it is set.
     */
    private String goodscount;
    //数据来源
    private int datasource;
    //单号
    private String ordercode;
    //装卸货员姓名
    private String yunshuren;
    //装卸货员名称
    private String yunshurenname;
    //装卸货图片
    private String yunshurenpic;
    //货物尺寸数量
    private String weightsizecount;
    //装卸费用
    private double sx;
    //服务费
    private double fw;
    //数据状态
    private int datastatus;
    private String yushupicturs;
    /**
     * Starts at 0 until setAllcount is called, so a reader cannot tell an unset count from a real
     * zero.
     */
    private int allcount;
    private String shouhuoren;
    private int iszhuanyun;
    private String succDate;
    private String fahuomudidi;
    /**
     * A String rather than a boolean, so any yes/no meaning rests on string comparison done by
     * callers.
     */
    private String isviewer;
    private String kind;
    /**
     * An int in this class, whereas TransOrderInfo and UsersInfo declare a field of the same name
     * as String, so moving the value between them needs an explicit conversion such as
     * Integer.parseInt or String.valueOf.
     */
    private int mocode;
    private String nousual;

    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public int getDatasource() {
        return datasource;
    }

    public void setDatasource(int datasource) {
        this.datasource = datasource;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getYushupicturs() {
        return yushupicturs;
    }

    public void setYushupicturs(String yushupicturs) {
        this.yushupicturs = yushupicturs;
    }



    public int getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public String getGoodscount() {
        return goodscount;
    }

    public void setGoodscount(String goodscount) {
        this.goodscount = goodscount;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public int getIszhuanyun() {
        return iszhuanyun;
    }

    public void setIszhuanyun(int iszhuanyun) {
        this.iszhuanyun = iszhuanyun;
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

    public String getFayundi() {
        return fayundi;
    }

    public void setFayundi(String fayundi) {
        this.fayundi = fayundi;
    }

    public String getFahuomudidi() {
        return fahuomudidi;
    }

    public void setFahuomudidi(String fahuomudidi) {
        this.fahuomudidi = fahuomudidi;
    }

    public String getYunshuren() {
        return yunshuren;
    }

    public void setYunshuren(String yunshuren) {
        this.yunshuren = yunshuren;
    }

    public String getYunshurenname() {
        return yunshurenname;
    }

    public void setYunshurenname(String yunshurenname) {
        this.yunshurenname = yunshurenname;
    }

    public String getYunshurenpic() {
        return yunshurenpic;
    }

    public void setYunshurenpic(String yunshurenpic) {
        this.yunshurenpic = yunshurenpic;
    }

    public String getFahuoDate() {
        return fahuoDate;
    }

    public void setFahuoDate(String fahuoDate) {
        this.fahuoDate = fahuoDate;
    }

    public String getYudaori() {
        return yudaori;
    }

    public void setYudaori(String yudaori) {
        this.yudaori = yudaori;
    }

    public String getFahuorenphone() {
        return fahuorenphone;
    }

    public void setFahuorenphone(String fahuorenphone) {
        this.fahuorenphone = fahuorenphone;
    }

    public String getFahuoren() {
        return fahuoren;
    }

    public void setFahuoren(String fahuoren) {
        this.fahuoren = fahuoren;
    }

    public int getMocode() {
        return mocode;
    }

    public void setMocode(int mocode) {
        this.mocode = mocode;
    }

    public String getNousual() {
        return nousual;
    }

    public void setNousual(String nousual) {
        this.nousual = nousual;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getIsviewer() {
        return isviewer;
    }

    public void setIsviewer(String isviewer) {
        this.isviewer = isviewer;
    }

    public String getShouhuoren() {
        return shouhuoren;
    }

    public void setShouhuoren(String shouhuoren) {
        this.shouhuoren = shouhuoren;
    }

    public String getSuccDate() {
        return succDate;
    }

    public void setSuccDate(String succDate) {
        this.succDate = succDate;
    }

    /**
     * Returns the held reference; because String is immutable, callers cannot change the stored
     * text through it, only replace it via the setter.
     */
    public String getWeightsizecount() {
        return weightsizecount;
    }

    public void setWeightsizecount(String weightsizecount) {
        this.weightsizecount = weightsizecount;
    }

    public double getSx() {
        return sx;
    }

    public void setSx(double sx) {
        this.sx = sx;
    }

    public double getFw() {
        return fw;
    }

    public void setFw(double fw) {
        this.fw = fw;
    }

    public double getZs() {
        return zs;
    }

    public void setZs(double zs) {
        this.zs = zs;
    }
}
