/*
 * Serves as the element type of TransOrderInfo's zhuanyunrenInfos list. It has five String fields
 * with plain getters and setters and no checks, and each field stays null until its setter is
 * called.
 */
package com.example.zaitusiji.caozuo.bean;

public class ZhuanyunrenInfo {

    /**
     * These share names with single fields on TransOrderInfo but are stored separately, so a value
     * set here does not appear there.
     */
    private String zhcarer;
    private String zhphone;
    private String zhuanyunpictrues;
    private String zyname;
    private String zhuanyunren;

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

    public String getZyname() {
        return zyname;
    }

    public void setZyname(String zyname) {
        this.zyname = zyname;
    }

    public String getZhuanyunren() {
        return zhuanyunren;
    }

    public void setZhuanyunren(String zhuanyunren) {
        this.zhuanyunren = zhuanyunren;
    }
}
